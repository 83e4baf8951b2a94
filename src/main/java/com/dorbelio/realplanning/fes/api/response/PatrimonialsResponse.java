/*
 * Adds the list of patrimonials under JSON key patrimonials to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Patrimonial;

import java.util.ArrayList;

public class PatrimonialsResponse extends GenericResponse {

    private ArrayList<Patrimonial> patrimonials;

    public ArrayList<Patrimonial> getPatrimonials() {
        return patrimonials;
    }

}
