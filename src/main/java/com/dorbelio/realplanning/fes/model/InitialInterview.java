/*
 * Holds one interview record as a mutable bean whose boxed fields start as null and are filled and
 * read only through plain getters and setters, with no checks or derived values. Gson maps it to
 * and from JSON: snake_case keys bind through @SerializedName, and the other fields use their own
 * names as keys. Because it implements Serializable, the whole record, including its nested
 * Person, can go through Java serialization.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization writes the person field too, so a non-null Person that is not Serializable
 * makes writing this object throw NotSerializableException.
 */
public class InitialInterview implements Serializable {

    private Integer id;
    @SerializedName("person_id")
    @Expose
    private Integer personId;
    /**
     * Read from and written to the nested "person" JSON object. Nothing here keeps it in step with
     * personId, so setting one leaves the other unchanged.
     */
    private Person person;
    /**
     * Every field is a boxed type, so a value missing from the JSON stays null, and unboxing it,
     * for example by assigning getTrustLevel() to a float, throws NullPointerException.
     */
    @SerializedName("trust_level")
    @Expose
    private Float trustLevel;
    @SerializedName("personal_presentation")
    @Expose
    private Integer personalPresentation;
    @SerializedName("company_presentation")
    @Expose
    private Integer companyPresentation;
    @SerializedName("adn_presentation")
    @Expose
    private Integer adnPresentation;
    @SerializedName("recognized_need")
    @Expose
    private String recognizedNeed;
    /**
     * The two money amounts are Long rather than Integer, so JSON numbers above 2147483647 still
     * parse. The same number in an Integer field fails to parse.
     */
    @SerializedName("money_to_insure")
    @Expose
    private Long moneyToInsure;
    @SerializedName("money_to_build")
    @Expose
    private Long moneyToBuild;
    private Integer urgency;
    private Integer term;
    private Integer income;
    private Integer egress;
    private Integer contribution;
    @SerializedName("referrals_hot")
    @Expose
    private Integer referralsHot;
    @SerializedName("referrals_cold")
    @Expose
    private Integer referralsCold;
    private Integer agreement;
    /**
     * Gson parses the Date fields with its configured date format. A JSON date string that does
     * not match that format throws JsonSyntaxException instead of leaving the field null.
     */
    @SerializedName("close_interview_date")
    @Expose
    private Date closeInterviewDate;
    private Date date;
    @SerializedName("created_on")
    @Expose
    private Date createdOn;
    @SerializedName("updated_on")
    @Expose
    private Date updatedOn;
    private String extra;
    private Integer decision;
    private Integer year;
    private Integer month;

    /**
     * Gson calls this no-argument constructor when deserializing, so every field the JSON leaves
     * out stays null.
     */
    public InitialInterview() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPersonId() {
        return personId;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Float getTrustLevel() {
        return trustLevel;
    }

    public void setTrustLevel(Float trustLevel) {
        this.trustLevel = trustLevel;
    }

    public Integer getPersonalPresentation() {
        return personalPresentation;
    }

    public void setPersonalPresentation(Integer personalPresentation) {
        this.personalPresentation = personalPresentation;
    }

    public Integer getCompanyPresentation() {
        return companyPresentation;
    }

    public void setCompanyPresentation(Integer companyPresentation) {
        this.companyPresentation = companyPresentation;
    }

    public Integer getAdnPresentation() {
        return adnPresentation;
    }

    public void setAdnPresentation(Integer adnPresentation) {
        this.adnPresentation = adnPresentation;
    }

    public String getRecognizedNeed() {
        return recognizedNeed;
    }

    public void setRecognizedNeed(String recognizedNeed) {
        this.recognizedNeed = recognizedNeed;
    }

    public Integer getUrgency() {
        return urgency;
    }

    public void setUrgency(Integer urgency) {
        this.urgency = urgency;
    }

    public Long getMoneyToInsure() {
        return moneyToInsure;
    }

    public void setMoneyToInsure(Long moneyToInsure) {
        this.moneyToInsure = moneyToInsure;
    }

    public Long getMoneyToBuild() {
        return moneyToBuild;
    }

    public void setMoneyToBuild(Long moneyToBuild) {
        this.moneyToBuild = moneyToBuild;
    }

    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public Integer getEgress() {
        return egress;
    }

    public void setEgress(Integer egress) {
        this.egress = egress;
    }

    public Integer getContribution() {
        return contribution;
    }

    public void setContribution(Integer contribution) {
        this.contribution = contribution;
    }

    public Integer getReferralsHot() {
        return referralsHot;
    }

    public void setReferralsHot(Integer referralsHot) {
        this.referralsHot = referralsHot;
    }

    public Integer getReferralsCold() {
        return referralsCold;
    }

    public void setReferralsCold(Integer referralsCold) {
        this.referralsCold = referralsCold;
    }

    public Integer getAgreement() {
        return agreement;
    }

    public void setAgreement(Integer agreement) {
        this.agreement = agreement;
    }

    public Date getCloseInterviewDate() {
        return closeInterviewDate;
    }

    public void setCloseInterviewDate(Date closeInterviewDate) {
        this.closeInterviewDate = closeInterviewDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getDecision() {
        return decision;
    }

    public void setDecision(Integer decision) {
        this.decision = decision;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

}
