package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A career plan category and the VRUSS a user must reach to hold it.
 */
public class Category implements Serializable {

    private Integer id;
    private String name;
    @SerializedName("money_target")
    @Expose
    private Integer moneyTarget;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getMoneyTarget() {
        return moneyTarget;
    }

}
