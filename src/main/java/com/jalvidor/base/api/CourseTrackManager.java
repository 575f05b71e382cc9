/*
 * Sends the course supervision requests (study log, heartbeat, face check code and study end)
 * through one StudyApi proxy built from the shared base address. Each public method builds its
 * call and enqueues it, so the caller gets no return value. The outcome reaches observers only
 * through notifyObserver, with a success flag, the endpoint path as the method key, and either the
 * reply body or null on the failure path. No state is kept between calls, so requests may be sent
 * in any order and several may be in flight at once.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.CoursePackageEn;
import com.jalvidor.base.common.entity.ObjectListEn;
import com.jalvidor.base.common.entity.ResultEn;
import com.jalvidor.base.common.entity.TokenEn;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.lib.core.BusinessManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Course supervision calls (course tracking for the human-society study switch): study log,
 * heartbeat, face check code and study end. Created by BusinessRuntime as manager 5; results go
 * to ApiResponseObserver.
 */
public class CourseTrackManager extends BusinessManager {
    public CourseTrackManager(BusinessRuntime appConfig) {
    }
    /**
     * Field initializers run before the constructor body, in the order they are declared; retrofit
     * must stay above studyApi, because studyApi is built from it and would otherwise meet a null.
     */
    private Retrofit retrofit = RetrofitFactory.createDefaultRetrofit(AppConfig.BASE_URL);
    private StudyApi studyApi = retrofit.create(StudyApi.class);

    public void sendHeartbeat(String userId, String planId, String userPlanId) {
        Call<ResultEn> call = studyApi.heartbeat(userId, planId, userPlanId);
        ResponseCallback<ResultEn> heartbeatCallback = new ResponseCallback<ResultEn>() {

            @Override
            public void onSuccessResponse(Call<ResultEn> call, Response<ResultEn> response, int statusCode) {
                ResultEn result = response.body();
                notifyObserver(true, "v1/heartbeat", result);
            }

            @Override
            public void handleResult(Call<ResultEn> call, Throwable t, Response<ResultEn> response, int statusCode) {
                notifyObserver(false, "v1/heartbeat", null);
            }
        };
        call.enqueue(heartbeatCallback);
    }

    /**
     * Wraps the token and the face check code in a TokenEn body for the POST. Observers must match
     * the key "/v1/checkCode" with its leading slash, unlike the other three keys of this class.
     */
    public void checkCode(String token, String code) {
        TokenEn tokenEn = new TokenEn();
        tokenEn.token = token;
        tokenEn.code = code;
        Call<ResultEn> call = studyApi.checkCode(tokenEn);
        ResponseCallback<ResultEn> responseCallback = new ResponseCallback<ResultEn>() {

            @Override
            public void onSuccessResponse(Call<ResultEn> call, Response<ResultEn> response, int statusCode) {
                ResultEn result = response.body();
                notifyObserver(true, "/v1/checkCode", result);
            }

            @Override
            public void handleResult(Call<ResultEn> call, Throwable t, Response<ResultEn> response, int statusCode) {
                notifyObserver(false, "/v1/checkCode", null);
            }
        };
        call.enqueue(responseCallback);
    }

    /**
     * Reports the end of study: the user id goes into the body's token field, the model id into
     * courseId and the user plan id into packageId, and the body is posted to v1/studyEnd. The
     * observer key is "v1/studyEnd", not the name of this method.
     */
    public void sendSocietyStatus(String userId, String modelId, String userPlanId) {
        CoursePackageEn coursePackageEn = new CoursePackageEn();
        coursePackageEn.token = userId;
        coursePackageEn.courseId = modelId;
        coursePackageEn.packageId = userPlanId;
        Call<ResultEn> call = studyApi.studyEnd(coursePackageEn);
        ResponseCallback<ResultEn> responseCallback = new ResponseCallback<ResultEn>() {

            @Override
            public void onSuccessResponse(Call<ResultEn> call, Response<ResultEn> response, int statusCode) {
                ResultEn result = response.body();
                notifyObserver(true, "v1/studyEnd", result);
            }

            @Override
            public void handleResult(Call<ResultEn> call, Throwable t, Response<ResultEn> response, int statusCode) {
                notifyObserver(false, "v1/studyEnd", null);
            }
        };
        call.enqueue(responseCallback);
    }

    /**
     * The reply here is an ObjectListEn rather than a ResultEn and is passed under the key
     * "v1/studyLog"; the two ints are sent as decimal query values.
     */
    public void startCourseTrack(String userId, int mapUserId, int type, String modelId, String itemId) {
        final Call<ObjectListEn> call = studyApi.studyLog(userId, mapUserId, type, modelId, itemId);
        call.enqueue(new ResponseCallback<ObjectListEn>() {

            @Override
            public void onSuccessResponse(Call<ObjectListEn> call, Response<ObjectListEn> response, int statusCode) {
                ObjectListEn result = response.body();
                notifyObserver(true, "v1/studyLog", result);
            }

            @Override
            public void handleResult(Call<ObjectListEn> call, Throwable t, Response<ObjectListEn> response, int statusCode) {
                notifyObserver(false, "v1/studyLog", null);
            }
        });
    }


}
