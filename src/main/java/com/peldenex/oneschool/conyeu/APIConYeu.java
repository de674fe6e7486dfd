/*
 * A Retrofit interface for the parent-side kid endpoints: reading a kid's profile, reading and
 * updating extra info, reading and posting the avatar, and changing the nickname. Each method
 * takes the Authorization header value as its first argument. Each returns a Call<ResponseBody>,
 * whose raw body the caller parses itself.
 */
package com.peldenex.oneschool.conyeu;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIConYeu {

	// thong tin con yeu
		@GET("/api/parent/kids/{id}")
		@Headers("Content-Type:application/json;charset=utf-8")
		Call<ResponseBody> getConYeuAPI(
				@Header("Authorization") String token,
				@retrofit2.http.Path("id") long id);

		// thong tin suc khỏe chung
		@GET("/api/parent/kid-extra-infors")
		@Headers("Content-Type:application/json;charset=utf-8")
		Call<ResponseBody> getAPI(@Header("Authorization") String token,
				@Query("kidId") long kidId);

		/**
		 * Sends ModelPutApiConYeu as the request body, serialized by the converter of the Retrofit
		 * instance that creates this interface.
		 */
		@Headers("Content-Type:application/json;charset=utf-8")
		@PUT("/api/parent/kid-extra-infors")
		Call<ResponseBody> putAPI(@Header("Authorization") String token,
				@Body ModelPutApiConYeu model);

		@GET("/api/parent/kid-avatars")
		@Headers("Content-Type:application/json;charset=utf-8")
		Call<ResponseBody> getApiAvatarConYeu(
				@Header("Authorization") String token, @Query("kidId") long kidId);

		@Headers("Content-Type:application/json;charset=utf-8")
		@POST("/api/parent/kid-avatars")
		Call<ResponseBody> postApiAvatarConYeu(@Header("Authorization") String token, @Body ModelPostAvartarConYeu model);

		/**
		 * The kid id goes into the path and the new nickname into the query string; this call has
		 * no body.
		 */
		@Headers("Content-Type:application/json;charset=utf-8")
		@PUT("/api/parent/kids/{id}/change-nickname")
		Call<ResponseBody> putApiNickName(@Header("Authorization") String token, @Path("id") long id, @Query("nickName") String nickName);

}
