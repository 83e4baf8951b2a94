package com.dorbelio.realplanning.fes;

import java.math.BigDecimal;

public class Utilities {

    /**
     * Rounds half up to the given number of decimal places, so 7.333 with 2 places gives 7.33.
     */
    public static Float round(Float value, int decimalPlaces) {
        return new BigDecimal(Float.toString(value)).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
