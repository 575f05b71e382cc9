/*
 * Reports one tracking event to the data server. trackEvent gathers the app version, the current
 * user from UserInfo2, the stored tenantId and the caller's event fields into one string map and
 * posts it through BuriedDataApi. Observers hear "data/buried" with a null payload on success and
 * NULL_2 on failure.
 */
package com.jalvidor.base.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BuriedDataManager extends BusinessManager {

    private Retrofit retrofit;
    private BuriedDataApi buriedDataApi;

    public BuriedDataManager(BusinessRuntime runtime) {
        retrofit = RetrofitFactory.createRetrofit(AppConfig.dataBaseUrl);
        buriedDataApi = retrofit.create(BuriedDataApi.class);
    }

    public void trackEvent(int eventType, String param1, int screen, String param2, String param3) {
        // The literal is non-empty, so tenant is always "huaxin".
        String tenant = "huaxin".length() > 0 ? "huaxin" : "base";
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup threw, the stack trace was printed and edition becomes "none".
        String edition = packageInfo == null ? "none" : packageInfo.versionName;
        UserInfo2 userInfo2 = UserInfo2.getInstance(BaseApplication.getInstance());
        // Reads the tenantId that AccountManager stores after a login or mobile reset.
        String tenantId = SpHelper.getInstance().getDefaultString("tenantId");
        Map<String, String> params = new HashMap<>();
        // Concatenating with the empty st turns the int arguments into strings; for example,
        // eventType 3 gives "3".
        String st = "";
        params.put("type", st + eventType);
        params.put("param1", param1);
        params.put("userId", userInfo2.user_id);
        params.put("loginIp", "");
        params.put("clientType", "Android");
        params.put("userName", userInfo2.account_code);
        params.put("tenantId", tenantId);
        params.put("tenantCode", tenant);
        params.put("timePartition", "");
        params.put("screen", st + screen);
        params.put("edition", edition);
        params.put("param2", param2);
        params.put("param3", param3);
        params.put("fullName", userInfo2.person_name);
        buriedDataApi.reportData(params).enqueue(new ResponseCallback<Void>(false) {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "data/buried", null);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "data/buried", NULL_2);
            }
        });
    }
}
