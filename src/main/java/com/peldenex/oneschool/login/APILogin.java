/*
 * Declares the Retrofit calls for login and account setup, each returning the raw ResponseBody for
 * the caller to parse. Every call except login sends the token as an Authorization header.
 */
package com.peldenex.oneschool.login;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APILogin {

  @Headers("Content-Type:application/json;charset=utf-8")
  @POST("api/authenticate")
  Call<ResponseBody> login(@Body User user);

  @Headers("Content-Type:application/json;charset=utf-8")
  @GET("/api/account")
  Call<ResponseBody> getUser(@Header("Authorization") String authorization);

  @Headers("Content-Type:application/json;charset=utf-8")
  @GET("/api/parent/infor-noti")
  Call<ResponseBody> getThongTinThongBao(@Header("Authorization") String authorization,
      @Query("kidId") long kidId);

  @Headers("Content-Type:application/json;charset=utf-8")
  @GET("/api/version-controls-latest")
  Call<ResponseBody> getVersionLatest(@Header("Authorization") String authorization);

  @Headers("Content-Type:application/json;charset=utf-8")
  @POST("/api/user/device_token")
  Call<ResponseBody> postDeviceToken(@Header("Authorization") String authorization,
      @Body DeviceToken deviceToken );
}
