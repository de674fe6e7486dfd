package com.peldenex.oneschool.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the school's server. The server's address is the system property
 * "oneschool.baseUrl", by default this machine.
 */
public class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "oneschool.baseUrl";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
