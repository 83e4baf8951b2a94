/*
 * Records one Project 30 entry as Gson-mapped JSON, with the person as a nested Person and
 * created_on bound to createdOn.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A Project 30 entry. age, children and income hold the chosen option (1 based), not the
 * values themselves.
 */
public class Project30 implements Serializable {

    /**
     * There is no id field, so entries with the same content cannot be told apart by id.
     */
    private Person person;
    private Integer age;
    private Integer children;
    private Integer income;
    /**
     * zone and origin are free text with no fixed set of values here.
     */
    private String zone;
    private String origin;
    /**
     * createdOn has only a getter, so an entry built in the app keeps it null.
     */
    @SerializedName("created_on")
    @Expose
    private Date createdOn;

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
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

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

}
