/*
 * Integer ids for the businesses; ClosuresActivity compares its received business id against the
 * id-1 entry to decide commission totals and menu hiding.
 */
package com.dorbelio.realplanning.fes;

public class Constants {

    public static final Integer BUSINESSES_ID_ZURICH = 1;
    public static final Integer BUSINESSES_ID_INVESTMENT = 2;
    public static final Integer BUSINESSES_ID_PATRIMONIAL = 3;
    public static final Integer BUSINESSES_ID_ART = 4;
    public static final Integer BUSINESSES_ID_SMG_LIFE = 5;
}
