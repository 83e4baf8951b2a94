/*
 * Carries one business's monthly targets to and from the API as Gson-mapped JSON. All targets are
 * boxed, so one the business does not use can stay null and no default of zero is invented.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The monthly objectives of one business. Each business uses only its own fields.
 */
public class Objective implements Serializable {

    /**
     * id stays null on an objective built in the app that was never given one.
     */
    private Integer id;
    @SerializedName("business_id")
    @Expose
    private Integer businessId;
    /**
     * Each count is an Integer, so unboxing one the business leaves unset throws
     * NullPointerException.
     */
    @SerializedName("initial_interview_quantity")
    @Expose
    private Integer initialInterviewQuantity;
    @SerializedName("closures_quantity")
    @Expose
    private Integer closuresQuantity;
    /**
     * closuresAmount is a Long, unlike the Integer counts, so an amount above 2,147,483,647 still
     * fits.
     */
    @SerializedName("closures_amount")
    @Expose
    private Long closuresAmount;
    @SerializedName("referrals_quantity")
    @Expose
    private Integer referralsQuantity;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public Integer getInitialInterviewQuantity() {
        return initialInterviewQuantity;
    }

    public void setInitialInterviewQuantity(Integer initialInterviewQuantity) {
        this.initialInterviewQuantity = initialInterviewQuantity;
    }

    public Integer getClosuresQuantity() {
        return closuresQuantity;
    }

    public void setClosuresQuantity(Integer closuresQuantity) {
        this.closuresQuantity = closuresQuantity;
    }

    public Long getClosuresAmount() {
        return closuresAmount;
    }

    public void setClosuresAmount(Long closuresAmount) {
        this.closuresAmount = closuresAmount;
    }

    public Integer getReferralsQuantity() {
        return referralsQuantity;
    }

    public void setReferralsQuantity(Integer referralsQuantity) {
        this.referralsQuantity = referralsQuantity;
    }

}
