package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.ExamResultWrapperEn;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Learning progress report of partner ("zhongou") courses, used by LearnRateManager.
 */
public interface LearnRateApi {

    /**
     * Relative to the API base. The manager reports under this same string, which is what
     * LearnRateListener matches.
     */
    @POST("zhongou/learn-rate")
    Call<ExamResultWrapperEn> postLearnRate(@Body Map<String, Object> body);
}
