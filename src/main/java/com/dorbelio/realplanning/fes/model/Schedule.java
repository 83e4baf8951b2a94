/*
 * Holds one schedule entry as Gson-mapped JSON, with its type kept as the Integer type_id and its
 * moment as a Date.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * An entry of the user's schedule.
 */
public class Schedule implements Serializable {

    /**
     * id has a getter only, so it stays null on an entry built in the app.
     */
    private Integer id;
    @SerializedName("type_id")
    @Expose
    private Integer typeId;
    private String title;
    private String detail;
    /**
     * date holds both the day and the time, since a java.util.Date is a single instant.
     */
    private Date date;

    public Integer getId() {
        return id;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
