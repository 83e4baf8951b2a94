package com.dorbelio.realplanning.fes.model;

import java.util.ArrayList;
import java.util.Date;

/**
 * A referrer in the referrals ranking, with the referrals it gave. Built by ReferencesActivity
 * from the referrals; not a JSON model. Sorting puts the one with the most referrals first.
 */
public class Reference implements Comparable<Reference> {

    private Integer id;
    private String firstname;
    private String lastname;
    private Date date;
    private Integer position;
    private ArrayList<Referral> referrals = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public ArrayList<Referral> getReferrals() {
        return referrals;
    }

    @Override
    public int compareTo(Reference other) {
        return Integer.compare(other.referrals.size(), referrals.size());
    }

}
