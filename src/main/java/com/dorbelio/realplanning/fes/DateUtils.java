package com.dorbelio.realplanning.fes;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Returns the same day at midnight, so two dates compare equal when they fall on the same day.
     */
    public static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
