package com.dorbelio.realplanning.fes.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFES {

    private static Retrofit retrofit;

    private ApiClientFES() {
    }

    /**
     * Returns the Retrofit client of the API, built once per base URL. The system property
     * fes.api.url, when set, replaces baseUrl, so a run or a test can point the app at another
     * server.
     */
    public static synchronized Retrofit getClient(String baseUrl, Activity activity) {
        String url = System.getProperty("fes.api.url", baseUrl);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
