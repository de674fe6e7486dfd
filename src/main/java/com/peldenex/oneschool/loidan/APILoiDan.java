/*
 * Declares the two Retrofit calls to /api/parent/coaches: a paged GET of a kid's entries and a
 * POST that creates one. Each sends the Authorization token and returns the raw body for the
 * caller to parse.
 */
package com.peldenex.oneschool.loidan;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APILoiDan {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/coaches")
    Call<ResponseBody> getLoiDan(@Header("Authorization") String token,
                                 @Query("page") int page,
                                 @Query("size") int size,
                                 @Query("kidId") long kidId);

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/api/parent/coaches")
    Call<ResponseBody> taoLoiDan(@Header("Authorization") String token,
                                 @Body ModelApiLoiDan coach);
}
