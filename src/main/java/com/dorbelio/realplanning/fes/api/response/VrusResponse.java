/*
 * Adds one Vrus under JSON key vrus to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Vrus;

public class VrusResponse extends GenericResponse {

    private Vrus vrus;

    public Vrus getVrus() {
        return vrus;
    }

}
