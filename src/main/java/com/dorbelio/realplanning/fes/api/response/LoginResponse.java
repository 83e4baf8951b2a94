/*
 * Adds the session token under JSON key jwt, which BaseDrawerActivity stores in Login and
 * preferences.
 */
package com.dorbelio.realplanning.fes.api.response;


public class LoginResponse extends GenericResponse {

    private String jwt;

    public String getJwt() {
        return jwt;
    }

}
