package com.dorbelio.realplanning.fes.model;

import java.io.Serializable;

/**
 * A VRUSS value, which closure amounts and the calculators are converted with.
 */
public class Vrus implements Serializable {

    private Float value;

    public Float getValue() {
        return value;
    }

}
