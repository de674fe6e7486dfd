/*
 * Declares the Retrofit GET request for a kid's attendance records, with the login token as the
 * Authorization header and the kid id and date as query parameters; the caller parses the raw
 * body.
 */
package com.peldenex.oneschool.diemdanh;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIDiemDanh {
    @GET("/api/parent/attendances")
    @Headers({
            "Content-Type:application/json;charset=utf-8"
    })
    Call<ResponseBody> getDiemDanh(@Header("Authorization") String Authorization,
                                 @Query("kidId") long kidId,
                                 @Query("date") String date);
}
