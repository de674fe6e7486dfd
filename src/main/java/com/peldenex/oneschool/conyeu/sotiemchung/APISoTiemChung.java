/*
 * Declares the Retrofit calls behind the vaccination screens. The GET lists a child's records by
 * kidId, and the POST sends one updated record as JSON. Both return a raw ResponseBody, so callers
 * parse the JSON themselves.
 */
package com.peldenex.oneschool.conyeu.sotiemchung;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APISoTiemChung {
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/parent/vaccinates")
    Call<ResponseBody> getSoTiemChung(@Header("Authorization") String token, @Query("kidId") long kidId);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("/api/parent/vaccinate-kids")
    Call<ResponseBody> postSoTiemChung(@Header("Authorization") String token, @Body ModelPostItemSoTiemChung model);

}
