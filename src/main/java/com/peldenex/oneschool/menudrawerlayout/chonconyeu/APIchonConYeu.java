/*
 * Declares Retrofit endpoints for a parent's children: listing them, switching the current child,
 * and fetching a child's avatars. Each call puts the caller's token in the Authorization header.
 * Because the paths start with a slash, Retrofit resolves them from the host root of the base URL.
 */
package com.peldenex.oneschool.menudrawerlayout.chonconyeu;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface APIchonConYeu {
    /**
     * Same endpoint as getKids, but the converter maps the reply to ModelApiKids objects, while
     * getKids leaves the raw body to the caller.
     */
    @GET("/api/parent/kids")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<List<ModelApiKids>> getAPIKids(@Header("Authorization") String token);

    @GET("/api/parent/kids")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getKids(@Header("Authorization") String token);

    @PUT("/api/parent/user-current-kids")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> thayDoiConHienTai(@Header("Authorization") String token, @Body Integer kidId);

    @GET("/api/parent/kid-avatars")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getApiAvatarConYeu(@Header("Authorization") String token, @Query("kidId") long kidId);
}
