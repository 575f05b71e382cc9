/*
 * Declares the four course supervision endpoints, relative to the base address of the Retrofit
 * that builds the proxy.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.CoursePackageEn;
import com.jalvidor.base.common.entity.ObjectListEn;
import com.jalvidor.base.common.entity.ResultEn;
import com.jalvidor.base.common.entity.TokenEn;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Course supervision endpoints used by CourseTrackManager.
 */
public interface StudyApi {

    /**
     * Retrofit leaves a query parameter out of the address when its String value is null, so a
     * missing id is not sent.
     */
    @GET("v1/heartbeat")
    Call<ResultEn> heartbeat(@Query("userId") String userId, @Query("planId") String planId, @Query("userPlanId") String userPlanId);

    @POST("v1/checkCode")
    Call<ResultEn> checkCode(@Body TokenEn body);

    /**
     * The body is serialized by the converter of the Retrofit in use.
     */
    @POST("v1/studyEnd")
    Call<ResultEn> studyEnd(@Body CoursePackageEn body);

    @GET("v1/studyLog")
    Call<ObjectListEn> studyLog(@Query("userId") String userId, @Query("mapUserId") int mapUserId, @Query("type") int type,
                                @Query("modelId") String modelId, @Query("itemId") String itemId);
}
