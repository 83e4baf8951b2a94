/*
 * Adds the list of Vrus items under JSON key vruses to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Vrus;

import java.util.ArrayList;

public class VrusesResponse extends GenericResponse {

    private ArrayList<Vrus> vruses;

    public ArrayList<Vrus> getVruses() {
        return vruses;
    }

}
