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

    /**
     * The years the year spinners offer: the current year back to 2019, newest first.
     */
    public static String[] years() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[currentYear - 2019 + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(currentYear - i);
        }
        return years;
    }
}
