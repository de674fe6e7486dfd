/*
 * Declares the three Retrofit GET calls that the album screen chains together: a page of albums
 * for one child, then the picture ids of one album, then one picture's data. Each call sends the
 * caller's token in the Authorization header and returns the raw body for the caller to parse.
 */
package com.peldenex.oneschool.trangchu.albumanh;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIAlbumAnh {

    //API lấy danh sách album
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/album-pictures")
    Call<ResponseBody> layAlbum(@Header("Authorization") String token, @Query("page") int trang, @Query("size") int soLuongAlBum, @Query("kidId") long kidId);

    //API lấy danh sách id ảnh từ 1 album
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/album-pictures/{albumId}/pictureIds")
    Call<ResponseBody> layIdAnhTuAlbum(@Header("Authorization") String token, @Path("albumId") long idAlbum);

    //Api lấy dữ liệu từ ảnh
    @Headers("Content-Type:application/json;charset=utf-8")
    @GET("/api/parent/pictures/{id}")
    Call<ResponseBody> layDataTuAnh(@Header("Authorization") String token, @Path("id") long idAnh);

}
