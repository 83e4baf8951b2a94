/*
 * Adds the list of closures under JSON key closures to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Closure;

import java.util.ArrayList;

public class ClosuresResponse extends GenericResponse {

    private ArrayList<Closure> closures;

    public ArrayList<Closure> getClosures() {
        return closures;
    }

}
