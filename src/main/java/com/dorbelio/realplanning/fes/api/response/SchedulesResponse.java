/*
 * Adds the list of schedules under JSON key schedules to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Schedule;

import java.util.ArrayList;

public class SchedulesResponse extends GenericResponse {

    private ArrayList<Schedule> schedules;

    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

}
