/*
 * Declares the Retrofit calls for a kid's weight-and-height measurements: a GET that lists them
 * for one kidId, a DELETE of one entry by id, and a POST that creates one from a ModelApiPostSodo
 * body. Every call sends the caller's token as the Authorization header and returns the raw
 * ResponseBody, which callers parse as JSON themselves.
 */
package com.peldenex.oneschool.conyeu.chieucaocannang;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APISoDo {
    @GET("/api/parent/kid-weight-heights")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getSoDo(@Header("Authorization") String Authorization, @Query("kidId") long kidId);

    @DELETE("/api/parent/kid-weight-heights/{id}")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> dellSoDo(@Header("Authorization") String Authorization, @Path("id") long id);

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/api/parent/kid-weight-heights")
    Call<ResponseBody> postSoDo(@Header("Authorization") String Authorization, @Body ModelApiPostSodo bodyApiPostSodo);

}
