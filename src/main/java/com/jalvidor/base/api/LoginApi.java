/*
 * Declares the Retrofit endpoints for logout, password recovery by mobile, extended login,
 * requesting a dynamic code and changing a password. Each relative path is the same string that
 * ProgressCallback.onResponse compares against as the method name.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.LoginResultEn;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LoginApi {
    @GET("certification/center/logout")
    Call<Void> logout();

    @GET("findPwdByMobile")
    Call<Map<String, String>> findPasswordByMobile(@Query("tenant_code") String tenantCode, @Query("mobile_phone") String phone, @Query("valid_code") String dynacode, @Query("country_code") String countryCode);

    @POST("certification/center/login_ex")
    Call<LoginResultEn> loginEx(@Body Map<String, Object> map);

    /**
     * With encoded = true, Retrofit inserts the map's keys and values as given, so callers must
     * URL-encode them first.
     */
    @GET("getDynamicCode")
    Call<Void> getDynamicCode(@QueryMap(encoded = true) Map<String, String> map);

    @POST("account/changePassByBindedPhone")
    Call<Void> changePasswordByPhone(@Body Map<String, String> map);
}
