/*
 * Holds the planning API's key string and the base URL that ApiFES uses.
 */
package com.dorbelio.realplanning.fes.api;

public class ApiConstantFES {

    public static final String APIKEY = "YOUR_API_KEY";

    /*
     * Implementación v1
     */
    public static final String URL = "https://planning-api.example/api/v1/";
}
