/*
 * Retrofit service that fetches the server's current time as a raw response body, passing the
 * caller's token in the Authorization header.
 */
package com.peldenex.oneschool.util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

public interface APITimeCurrent {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/server/currentTime")
    Call<ResponseBody> getTimeCurrent(@Header("Authorization") String token);
}
