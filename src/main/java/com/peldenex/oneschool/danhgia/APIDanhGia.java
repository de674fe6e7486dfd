/*
 * Declares, for Retrofit, the single request for a child's evaluation: a GET carrying an
 * Authorization header and the kidId and createdDate query values. It returns the raw body, which
 * the caller parses.
 */
package com.peldenex.oneschool.danhgia;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIDanhGia {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/evaluates")
    Call<ResponseBody> getDanhGia(@Header("Authorization") String authorization, @Query("kidId") long id, @Query("createdDate") String createdDate);

}
