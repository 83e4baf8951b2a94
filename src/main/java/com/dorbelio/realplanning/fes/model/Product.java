/*
 * Names one product by id; Gson fills both fields from JSON, since neither has a setter.
 */
package com.dorbelio.realplanning.fes.model;

import java.io.Serializable;

/**
 * A product of a business.
 */
public class Product implements Serializable {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
