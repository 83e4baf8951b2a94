/*
 * Holds one closed sale as Gson maps it to and from the API's JSON, with snake_case keys bound
 * through @SerializedName. Every field is a boxed type, so a key missing from the JSON leaves
 * null, and unboxing that null in arithmetic throws NullPointerException.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A closed sale of a business (Zurich, SMG Life...) with its product, amount, term and the
 * commissions worked out from them. file holds an attached PDF as Base64 text.
 */
public class Closure implements Serializable {

    private Integer id;
    private Person person;
    /**
     * productId and product are separate fields: setting the id does not fill product, and a
     * product parsed from JSON does not set the id.
     */
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    private Product product;
    @SerializedName("business_id")
    @Expose
    private Integer businessId;
    private Integer amount;
    private Integer term;
    /**
     * The commissions are Float, so sums over many closures carry single-precision rounding of
     * about seven significant digits.
     */
    @SerializedName("commission_amount")
    @Expose
    private Float commissionAmount;
    @SerializedName("leader_commission_amount")
    @Expose
    private Float leaderCommissionAmount;
    private String file;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    /**
     * date is a java.util.Date, so its text form in the JSON depends on the date format of the
     * Gson instance that maps it.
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

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * businessId has no getter here; Gson reads the field directly when this object is serialized.
     */
    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public Float getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(Float commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public void setLeaderCommissionAmount(Float leaderCommissionAmount) {
        this.leaderCommissionAmount = leaderCommissionAmount;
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
