/*
 * Declares the Retrofit GET endpoints used by the contacts screen: the teachers and the parents
 * for a kid id, and one user's avatar by login. Each method sends the caller's Authorization
 * header value as given and returns the raw ResponseBody, so callers parse the JSON themselves.
 */
package com.peldenex.oneschool.danhba;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIDanhBa {
    // lấy giáo viên danh bạ
    @GET("/api/parent/contact/teacher")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getGiaoVien( @Header("Authorization") String bearerToken,
                                    @Query("kidId") long kidId);

    // API Get APIAvatarUser
    @GET("/api/user/{login}/avatar")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getApiAvatarUser(@Header("Authorization") String bearerToken,
                                        @Path("login") String username);

    // lấy phụ huynh
    @GET("/api/parent/contact/parent")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getPhuHuynh(@Header("Authorization") String bearerToken,
                                   @Query("kidId") long kidId);

}
