/*
 * Declares the Retrofit calls behind the notification screens: each is a GET that sends the
 * caller's token as the Authorization header and returns the raw ResponseBody, which
 * FragmentThongBao and FragmentXemThongBao read and parse as JSON themselves.
 */
package com.peldenex.oneschool.thongbao;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface APIThongBao {


    @Headers("Content-Type:application/json;charset=utf-8"   )
    @GET("/api/parent/infor-noti")
    public Call<ResponseBody> getThongTinThongBao(
            @Header("Authorization") String token,
            @Query("kidId") long kidId
    );


    /**
     * One page of the list; FragmentThongBao always asks for 20 items and counts pages from 0.
     */
    @Headers("Content-Type:application/json;charset=utf-8"   )
    @GET("/api/parent/notify-alls")
    public Call<ResponseBody> getThongBao(
            @Header("Authorization") String token,
            @Query("page") int page,
            @Query("size") int size,
            @Query("kidId") long kidId
    );

    @Headers("Content-Type:application/json;charset=utf-8"   )
    @GET("/api/user/notify-attachments")
    public Call<ResponseBody> getFileThongBao(
            @Header("Authorization") String token,
            @Query("attachIds") long attachIds
    );


    /**
     * Marks one notification read for the given kid; FragmentThongBao opens an unread item only
     * after this call succeeds.
     */
    @Headers("Content-Type:application/json;charset=utf-8"   )
    @GET("/api/parent/read-noti")
    public Call<ResponseBody> getDocThongBao(
            @Header("Authorization") String token,
            @Query("kidId") long kidId,
            @Query("notifyId") long notifyId
    );
}
