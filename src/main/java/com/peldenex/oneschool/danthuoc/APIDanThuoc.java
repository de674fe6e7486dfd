/*
 * Retrofit declarations for the medicine-request endpoints: a paged list for one kid, creating a
 * request from a JSON body, and reading the server's current time. Each call carries the login
 * token in the Authorization header and returns the raw body for the caller to parse.
 */
package com.peldenex.oneschool.danthuoc;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIDanThuoc {

    @GET("/api/parent/medicine-coaches")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getDanThuoc(@Header("Authorization") String token, @Query("page") int page, @Query("size") int size, @Query("kidId") long kidId);

    @POST("/api/parent/medicine-coaches")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> taoDanThuoc(@Header("Authorization") String token, @Body ModelApiDanThuoc modelApiDanThuoc);

    @GET("/api/server/currentTime")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getTimeCurrent(@Header("Authorization") String token);

}
