/*
 * Declares Retrofit endpoints for the signed-in account: registering the device's push token,
 * reading the account and the parent record for a given child, changing the password, and reading
 * or replacing the user avatar. Every call takes its Authorization header value from the caller
 * and returns the raw response body for the caller to parse.
 */
package com.peldenex.oneschool.taikhoan;

import com.peldenex.oneschool.login.DeviceToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface APITaiKhoan {
    @POST("/api/user/device_token")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> postDeviceToken(@Header("Authorization") String token, @Body DeviceToken deviceToken);

    @GET("/api/account")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getUser(@Header("Authorization") String token);

    @POST("/api/account/change-password")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> doiMatKhau(@Header("Authorization") String token, @Body ModelDoiMatKhau doiMatKhau);

    /**
     * Sends the child id as the kidId query parameter, for example ?kidId=7.
     */
    @GET("/api/parent/parents/get-current")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getAcount(@Header("Authorization") String token, @Query("kidId") long kidId);

    @GET("/api/user/avatar")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> getApiAvatar(@Header("Authorization") String token);

    @PUT("/api/user/avatar")
    @Headers("Content-Type:application/json;charset=utf-8")
    Call<ResponseBody> putApiAvatar(@Header("Authorization") String token, @Body ModelAvatarTaiKhoan modelAvatarTaiKhoan);
}
