package com.peldenex.oneschool.khoahoc;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Courses and services of the school (type "COURSE" or "SERVICE") with the kid's registration,
 * and registering the kid for one of them.
 */
public interface APIKhoaHoc {
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/courses")
    Call<ResponseBody> getAPI(@Header("Authorization") String token, @Query("kidId") long kidId,
                              @Query("type") String type);

    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/api/parent/course-registers")
    Call<ResponseBody> postAPI(@Header("Authorization") String token, @Body ModelPostApiKhoaHocDichVu model);
}
