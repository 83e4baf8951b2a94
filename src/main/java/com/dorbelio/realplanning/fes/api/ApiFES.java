/*
 * Creates the ApiServiceFES Retrofit service on ApiConstantFES.URL, through a client built with
 * the calling activity.
 */
package com.dorbelio.realplanning.fes.api;

import android.app.Activity;

public class ApiFES {
    private ApiFES(){}


    public static ApiServiceFES getAPIService(Activity activity) {

        return ApiClientFES.getClient(ApiConstantFES.URL, activity).create(ApiServiceFES.class);
    }
}
