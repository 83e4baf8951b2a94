/*
 * Adds the list of investments under JSON key investments to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Investment;

import java.util.ArrayList;

public class InvestmentsResponse extends GenericResponse {

    private ArrayList<Investment> investments;

    public ArrayList<Investment> getInvestments() {
        return investments;
    }

}
