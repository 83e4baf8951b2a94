/*
 * Describes a client or contact as Gson-mapped JSON, shared by the record types that embed it.
 * Every field is optional and boxed, so a partly filled person is valid here, with the remaining
 * fields null.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The client or contact behind every record. Mapped to JSON by Gson and Serializable, like
 * InitialInterview.
 */
public class Person implements Serializable {

    private String firstname;
    private String lastname;
    /**
     * age and birthdate are stored separately; setting one does not update the other, so the two
     * can disagree.
     */
    private Integer age;
    /**
     * gender and jobType are Integer codes; this class assigns them no meaning or range.
     */
    private Integer gender;
    private String job;
    @SerializedName("job_type")
    @Expose
    private Integer jobType;
    /**
     * phone is text, not a number, so leading zeros and signs such as + are kept.
     */
    private String phone;
    private String email;
    private Date birthdate;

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

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Integer getJobType() {
        return jobType;
    }

    public void setJobType(Integer jobType) {
        this.jobType = jobType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

}
