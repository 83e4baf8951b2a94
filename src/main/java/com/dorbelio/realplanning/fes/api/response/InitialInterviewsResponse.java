/*
 * Adds the list of initial interviews to the inherited code and message. @SerializedName maps the
 * JSON key initial_interviews onto the camelCase field, which Gson would otherwise look up by its
 * own name.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.InitialInterview;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InitialInterviewsResponse extends GenericResponse {

    @SerializedName("initial_interviews")
    @Expose
    private ArrayList<InitialInterview> initialInterviews;

    public ArrayList<InitialInterview> getInitialInterviews() {
        return initialInterviews;
    }

}
