/*
 * Adds the list of commissions under JSON key commissions to the inherited code and message
 * fields.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Commission;

import java.util.ArrayList;

public class CommissionsResponse extends GenericResponse {

    private ArrayList<Commission> commissions;

    public ArrayList<Commission> getCommissions() {
        return commissions;
    }

}
