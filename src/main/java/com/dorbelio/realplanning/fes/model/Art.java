/*
 * Holds one ART record as the API sends it and as ArtsActivity passes it between screens. Gson
 * fills the fields from JSON, mapping snake_case keys through @SerializedName and reading the rest
 * by field name. Serializable lets the object travel whole as an Intent extra. Getters and setters
 * expose every field except id, which has only a getter and so is filled only by deserialization.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * An ART sale: the company, its contact person and what was presented to it.
 */
public class Art implements Serializable {

    /**
     * ArtsActivity sends this to delete the record. With no setter, an Art built in the app keeps
     * a null id.
     */
    private Integer id;
    private Person person;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    private String cuit;
    @SerializedName("quantity_employees")
    @Expose
    private Integer quantityEmployees;
    /**
     * An Integer, so the JSON value must be a whole number within int range.
     */
    @SerializedName("salary_mass")
    @Expose
    private Integer salaryMass;
    @SerializedName("previous_art")
    @Expose
    private String previousArt;
    @SerializedName("current_art")
    @Expose
    private String currentArt;
    /**
     * Date fields use the yyyy-MM-dd HH:mm:ss format set on the Gson in ApiClientFES.getClient.
     */
    @SerializedName("transfer_date")
    @Expose
    private Date transferDate;
    @SerializedName("app_warns")
    @Expose
    private Date appWarns;
    @SerializedName("integral_commerce_improved")
    @Expose
    private Integer integralCommerceImproved;
    @SerializedName("company_presented")
    @Expose
    private Integer companyPresented;
    @SerializedName("employees_benefit_presented")
    @Expose
    private Integer employeesBenefitPresented;
    @SerializedName("investments_presented")
    @Expose
    private Integer investmentsPresented;
    private Date date;

    public Integer getId() {
        return id;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCuit() {
        return cuit;
    }

    public void setCuit(String cuit) {
        this.cuit = cuit;
    }

    public Integer getQuantityEmployees() {
        return quantityEmployees;
    }

    public void setQuantityEmployees(Integer quantityEmployees) {
        this.quantityEmployees = quantityEmployees;
    }

    public Integer getSalaryMass() {
        return salaryMass;
    }

    public void setSalaryMass(Integer salaryMass) {
        this.salaryMass = salaryMass;
    }

    public String getPreviousArt() {
        return previousArt;
    }

    public void setPreviousArt(String previousArt) {
        this.previousArt = previousArt;
    }

    public String getCurrentArt() {
        return currentArt;
    }

    public void setCurrentArt(String currentArt) {
        this.currentArt = currentArt;
    }

    public Date getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(Date transferDate) {
        this.transferDate = transferDate;
    }

    public Date getAppWarns() {
        return appWarns;
    }

    public void setAppWarns(Date appWarns) {
        this.appWarns = appWarns;
    }

    public Integer getIntegralCommerceImproved() {
        return integralCommerceImproved;
    }

    public void setIntegralCommerceImproved(Integer integralCommerceImproved) {
        this.integralCommerceImproved = integralCommerceImproved;
    }

    public Integer getCompanyPresented() {
        return companyPresented;
    }

    public void setCompanyPresented(Integer companyPresented) {
        this.companyPresented = companyPresented;
    }

    public Integer getEmployeesBenefitPresented() {
        return employeesBenefitPresented;
    }

    public void setEmployeesBenefitPresented(Integer employeesBenefitPresented) {
        this.employeesBenefitPresented = employeesBenefitPresented;
    }

    public Integer getInvestmentsPresented() {
        return investmentsPresented;
    }

    public void setInvestmentsPresented(Integer investmentsPresented) {
        this.investmentsPresented = investmentsPresented;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
