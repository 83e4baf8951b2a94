/*
 * Holds one patrimonial insurance policy of a client as Gson-mapped JSON, with snake_case keys
 * bound through @SerializedName and the client as a nested Person. The attachment travels inside
 * the record, so the JSON grows with the PDF: Base64 turns every 3 bytes into 4 characters, a 300
 * KB file into about 400 KB of text.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A patrimonial insurance policy. file holds an attached PDF as Base64 text.
 */
public class Patrimonial implements Serializable {

    private Integer id;
    private Person person;
    @SerializedName("policy_type")
    @Expose
    private String policyType;
    /**
     * policyNumber is an Integer, so a number above 2,147,483,647 does not fit, and leading zeros
     * are not kept.
     */
    @SerializedName("policy_number")
    @Expose
    private Integer policyNumber;
    @SerializedName("insurance_carrier")
    @Expose
    private String insuranceCarrier;
    /**
     * monthlyAmount is a whole number; there is no field for cents.
     */
    @SerializedName("monthly_amount")
    @Expose
    private Integer monthlyAmount;
    private String file;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    /**
     * java.util.Date is mutable, and getDate returns the stored object itself.
     */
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

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public Integer getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(Integer policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getInsuranceCarrier() {
        return insuranceCarrier;
    }

    public void setInsuranceCarrier(String insuranceCarrier) {
        this.insuranceCarrier = insuranceCarrier;
    }

    public Integer getMonthlyAmount() {
        return monthlyAmount;
    }

    public void setMonthlyAmount(Integer monthlyAmount) {
        this.monthlyAmount = monthlyAmount;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
