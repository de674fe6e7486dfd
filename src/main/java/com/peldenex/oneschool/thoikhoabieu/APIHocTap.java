/*
 * Retrofit call that fetches a child's timetable for one date; the token goes in the Authorization
 * header, and the kid id and date go as query parameters.
 */
package com.peldenex.oneschool.thoikhoabieu;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIHocTap {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/timetables")
    Call<ResponseBody> getThoiKhoaBieu(@Header("Authorization") String token, @Query("kidId") long kidId, @Query("date") String date);
}
