/*
 * Posts a partner course's learning progress as a JSON map through a Retrofit proxy built once in
 * the constructor. The reply goes to observers of manager 4 under the key "zhongou/learn-rate",
 * which LearnRateListener matches exactly.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ExamResultWrapperEn;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.lib.core.BusinessManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Reports the learning progress of partner ("zhongou") courses. Created by BusinessRuntime as
 * manager 4; results go to LearnRateListener.
 */
public class LearnRateManager extends BusinessManager {
    private Retrofit retrofit;
    private LearnRateApi api;

    public LearnRateManager(BusinessRuntime runtime) {
        retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
        api = retrofit.create(LearnRateApi.class);
    }

    /**
     * Sends the ids taken from the course page's address; the reply carries the study status.
     */
    public void postLearnRate(int companyId, String code, int trainPlanId, int resourcesId, String loginName, String accessToken) {
        // The keys are the server's field names, so they must not be renamed to match the
        // parameters; the company id, for instance, is sent under "from".
        Map<String, Object> body = new HashMap<>();
        body.put("from", companyId);
        body.put("code", code);
        body.put("trainplan_id", trainPlanId);
        body.put("resources_id", resourcesId);
        body.put("login_name", loginName);
        body.put("access_token", accessToken);
        api.postLearnRate(body).enqueue(new ResponseCallback<ExamResultWrapperEn>(false) {
            @Override
            public void onSuccessResponse(Call<ExamResultWrapperEn> call, Response<ExamResultWrapperEn> response, int statusCode) {
                // Success carries the parsed reply body, which holds the study status.
                notifyObserver(true, "zhongou/learn-rate", response.body());
            }

            @Override
            public void handleResult(Call<ExamResultWrapperEn> call, Throwable t, Response<ExamResultWrapperEn> response, int statusCode) {
                // The failure notice uses the same key, so listeners can tell the two cases apart
                // only by the flag.
                notifyObserver(false, "zhongou/learn-rate", NULL_2);
            }
        });
    }
}
