/*
 * Declares one Retrofit GET call that fetches a kid's tuition rows, with the token sent as the
 * Authorization header and kidId as a query parameter.
 */
package com.peldenex.oneschool.hocphi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIHocPhi {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/get-tuition")
    Call<ResponseBody> getAPI(@Header("Authorization") String Authorization,
                              @Query("kidId") long kidId);
}
