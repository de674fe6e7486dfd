/*
 * Declares the Retrofit calls for absence letters: a paged list for one kid, creating a letter
 * from a ModelApiXinNghi JSON body, and reading the server's current time. Each call sends the
 * login token as the Authorization header and returns the raw ResponseBody, so callers parse the
 * JSON themselves.
 */
package com.peldenex.oneschool.XinNghi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIXinNghi {

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("/api/parent/absent-letters")
    Call<ResponseBody> getXinNghi(@Header("Authorization") String token,
                                  @Query("page") int page,
                                  @Query("size") int size,
                                  @Query("kidId") long kidId);

    @Headers({"Content-Type:application/json;charset=utf-8"})
    @POST("/api/parent/absent-letters")
    Call<ResponseBody> taoXinNghi(@Header("Authorization") String token,
                                  @Body ModelApiXinNghi modelApiXinNghi);

    /**
     * The reply is a JSON string, and callers strip its quotes before parsing it as an instant.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/server/currentTime")
    Call<ResponseBody> getTimeCurrent(@Header("Authorization") String token);

}
