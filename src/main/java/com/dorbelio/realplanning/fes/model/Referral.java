/*
 * Holds one referred person as Gson-mapped JSON, tied to its referrer both by concerning_id and by
 * an optional nested Concerning. The two are set independently, so one can be filled while the
 * other is null.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person referred by a Concerning. A new one starts with an empty Person, since the new
 * referral rows write into it at once.
 */
public class Referral implements Serializable {

    private Integer id;
    @SerializedName("concerning_id")
    @Expose
    private Integer concerningId;
    private Concerning concerning;
    private Person person;
    private String relationship;
    /**
     * children and income are Integer values with no range given here.
     */
    private Integer children;
    private Integer income;
    @SerializedName("job_zone")
    @Expose
    private String jobZone;

    /**
     * Gson calls this no-argument constructor, so a referral parsed from JSON that has no person
     * keeps an empty Person instead of null.
     */
    public Referral() {
        person = new Person();
    }

    public Integer getId() {
        return id;
    }

    public Integer getConcerningId() {
        return concerningId;
    }

    public Concerning getConcerning() {
        return concerning;
    }

    public void setConcerning(Concerning concerning) {
        this.concerning = concerning;
    }

    /**
     * There is no setPerson, so callers fill the Person returned here in place.
     */
    public Person getPerson() {
        return person;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public Integer getChildren() {
        return children;
    }

    public void setChildren(Integer children) {
        this.children = children;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public String getJobZone() {
        return jobZone;
    }

    public void setJobZone(String jobZone) {
        this.jobZone = jobZone;
    }

}
