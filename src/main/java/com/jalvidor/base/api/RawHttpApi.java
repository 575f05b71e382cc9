/*
 * Exposes untyped calls whose URL or path is given per call through @Url: a GET with query
 * parameters, and a PUT and a POST that send a prebuilt RequestBody. Each returns the raw
 * ResponseBody for the caller to read.
 */
package com.jalvidor.base.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RawHttpApi {
    @GET
    Call<ResponseBody> queryRaw(@Url String path, @QueryMap Map<String, String> params);

    @PUT
    Call<ResponseBody> putRaw(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> postRaw(@Url String url, @Body RequestBody body);
}
