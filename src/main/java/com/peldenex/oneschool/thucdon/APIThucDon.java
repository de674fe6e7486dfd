/*
 * Retrofit interface for fetching menu tables. It sends a GET with an Authorization header and
 * kidId and date query parameters, and returns the raw response body for the caller to parse.
 */
package com.peldenex.oneschool.thucdon;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIThucDon {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/dish-menu-tables")
    Call<ResponseBody> getThucDon(@Header("Authorization") String token
            , @Query("kidId") long kidId
            , @Query("date") String date);
}
