/*
 * Retrofit endpoints for score data: one fetches the score table of a given term for a child, the
 * other the school's current term. Both send the login token as the Authorization header and
 * return the raw body for manual parsing.
 */
package com.peldenex.oneschool.bangdiem;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIBangDiem {

    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/score-tables")
    Call<ResponseBody> getBangDiem(@Header("Authorization") String token,
                                   @Query("term") int term,
                                   @Query("kidId") long kidId);

    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/user/school-current-term")
    Call<ResponseBody> getHocKyHienTai(@Header("Authorization") String token,
                                       @Query("kidId") long kidId);
}
