/*
 * Declares the single call that POSTs an event's string map as the JSON body to data/buried.
 */
package com.jalvidor.base.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BuriedDataApi {

    @POST("data/buried")
    Call<Void> reportData(@Body Map<String, String> params);
}
