/*
 * Maps one row of the commission table from JSON, binding the product_id and category_id keys to
 * camelCase fields. percentage is a Float and all fields are boxed, so any missing key comes back
 * as null.
 */
package com.dorbelio.realplanning.fes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The percentage a category earns for a product and term.
 */
public class Commission implements Serializable {

    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    private Integer term;
    private Float percentage;

    public Integer getProductId() {
        return productId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getTerm() {
        return term;
    }

    public Float getPercentage() {
        return percentage;
    }

}
