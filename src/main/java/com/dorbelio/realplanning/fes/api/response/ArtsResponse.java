/*
 * Adds the list under JSON key arts to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Art;

import java.util.ArrayList;

public class ArtsResponse extends GenericResponse {

    private ArrayList<Art> arts;

    public ArrayList<Art> getArts() {
        return arts;
    }

}
