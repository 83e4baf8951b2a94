/*
 * Carries one investment record to and from the API as Gson-mapped JSON, with snake_case keys
 * bound through @SerializedName and the client held as a nested Person. Fields are boxed, so
 * absent keys read as null rather than zero.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * An investment sold to a client.
 */
public class Investment implements Serializable {

    private Integer id;
    /**
     * setPerson stores the given object itself, so later edits to that Person show through this
     * investment.
     */
    private Person person;
    /**
     * zurichClient, investorProfile and commissionerAccount are Integer codes, not text; this
     * class gives them no meaning or range.
     */
    @SerializedName("zurich_client")
    @Expose
    private Integer zurichClient;
    @SerializedName("investor_profile")
    @Expose
    private Integer investorProfile;
    /**
     * contributedCapital is an Integer, so it holds amounts only up to 2,147,483,647.
     */
    @SerializedName("contributed_capital")
    @Expose
    private Integer contributedCapital;
    @SerializedName("commissioner_account")
    @Expose
    private Integer commissionerAccount;
    /**
     * portfolio is free text with no check on its content.
     */
    private String portfolio;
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

    public Integer getZurichClient() {
        return zurichClient;
    }

    public void setZurichClient(Integer zurichClient) {
        this.zurichClient = zurichClient;
    }

    public Integer getInvestorProfile() {
        return investorProfile;
    }

    public void setInvestorProfile(Integer investorProfile) {
        this.investorProfile = investorProfile;
    }

    public Integer getContributedCapital() {
        return contributedCapital;
    }

    public void setContributedCapital(Integer contributedCapital) {
        this.contributedCapital = contributedCapital;
    }

    public Integer getCommissionerAccount() {
        return commissionerAccount;
    }

    public void setCommissionerAccount(Integer commissionerAccount) {
        this.commissionerAccount = commissionerAccount;
    }

    public String getPortfolio() {
        return portfolio;
    }

    public void setPortfolio(String portfolio) {
        this.portfolio = portfolio;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
