/*
 * Adds the list of Project30 items, read from JSON key projects_30 through @SerializedName, to the
 * inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Project30;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Project30Response extends GenericResponse {

    @SerializedName("projects_30")
    @Expose
    private ArrayList<Project30> projects30;

    public ArrayList<Project30> getProjects30() {
        return projects30;
    }

}
