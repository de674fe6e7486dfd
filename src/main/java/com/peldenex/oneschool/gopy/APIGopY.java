/*
 * Declares the two Retrofit calls on the parent feedbacks endpoint: a paged GET that lists a kid's
 * entries and a POST that creates one. Both send the token in the Authorization header.
 */
package com.peldenex.oneschool.gopy;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIGopY {
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/parent/feedbacks")
    Call<ResponseBody> getGopY(@Header("Authorization") String token, @Query("page") int page, @Query("size") int size,
                               @Query("kidId") long kidId);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("/api/parent/feedbacks")
    Call<ResponseBody> taoGopY(@Header("Authorization") String token, @Body ModelApiGopY modelApiGopY);
}
