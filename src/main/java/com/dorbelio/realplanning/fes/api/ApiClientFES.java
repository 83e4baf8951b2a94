package com.dorbelio.realplanning.fes.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFES {

    private ApiClientFES() {
    }

    /**
     * Builds the Retrofit client of the API. The system property fes.api.url, when set, replaces
     * baseUrl, so a run or a test can point the app at another server.
     */
    public static Retrofit getClient(String baseUrl, Activity activity) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("fes.api.url", baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
