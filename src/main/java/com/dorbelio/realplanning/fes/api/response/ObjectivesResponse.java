/*
 * Adds the list of objectives under JSON key objectives to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Objective;

import java.util.ArrayList;

public class ObjectivesResponse extends GenericResponse {

    private ArrayList<Objective> objectives;

    public ArrayList<Objective> getObjectives() {
        return objectives;
    }

}
