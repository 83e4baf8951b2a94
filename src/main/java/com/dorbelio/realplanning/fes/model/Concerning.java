package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The referrer a group of referrals belongs to. A new one starts with an empty Person, since
 * NewReferralActivity writes the typed names straight into it.
 */
public class Concerning implements Serializable {

    private Integer id;
    private Person person;
    @SerializedName("created_on")
    @Expose
    private Date createdOn;

    public Concerning() {
        person = new Person();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Person getPerson() {
        return person;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

}
