/*
 * Drives account requests against the login server: dynamic-code requests, two login variants,
 * password reset by mobile, password change and logout. Each is sent asynchronously through
 * LoginApi and reported to observers by notifyObserver under a fixed code string. Both login
 * variants go through buildLoginParams, which assembles the request map, and then performLogin,
 * which reads type, tenant and user name back out of that map before sending. A successful login
 * or mobile reset writes the ticket, tenant id and tenant code into SpHelper defaults, and logout
 * undoes this in clearLoginState before reopening the login screen. init must run first so that
 * exitObserver is registered on the ElnRemoteBusiness manager and can trigger a logout.
 */
package com.jalvidor.base.api;

import android.text.TextUtils;
import android.util.Base64;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.LoginResultEn;
import com.jalvidor.base.common.util.AppUsage;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.util.UsageUploadData;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.entity.DataCountEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccountManager extends BusinessManager {

    /**
     * Kept after building loginApi because performLogin reuses it to get a converter that parses
     * login error bodies.
     */
    private Retrofit retrofit;
    private LoginApi loginApi;
    private BusinessRuntime runtime;

    public AccountManager(BusinessRuntime manager) {
        this.runtime = manager;
        retrofit = RetrofitFactory.createRetrofit(AppConfig.loginBaseUrl);
        loginApi = retrofit.create(LoginApi.class);
    }

    public void requestDynamicCode(int loginType, String tenant, String phoneNum) {
        Map<String, String> querys = new HashMap<String, String>();
        querys.put("mobile_phone", phoneNum);
        querys.put("type", Integer.toString(loginType));
        querys.put("tenant_code", tenant);
        // country_code "65" is added only when SerializeUtil.isEnabled(); buildLoginParams and
        // resetPasswordByMobile repeat the same rule.
        if (SerializeUtil.isEnabled()) querys.put("country_code", "65");
        // Observers get only a success flag under "getDynamicCode"; both branches pass NULL_2 as
        // the payload.
        loginApi.getDynamicCode(querys).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "getDynamicCode", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "getDynamicCode", NULL_2);
            }
        });
    }

    public void login(int type, final String tenant, final String userName, String realPwd, boolean forceLogin, String code) {
        // Type 2 sends the password as given, while every other type sends its MD5 hash, which
        // types 4 and 5 hash again with a timestamp in buildLoginParams. The user name is
        // Base64-encoded with flags 0 (Base64.DEFAULT).
        String pwd = type == 2 ? realPwd : Md5Util.md5(realPwd);
        Map<String, Object> querys = buildLoginParams(type, tenant, Base64.encodeToString(userName.getBytes(), 0), pwd, forceLogin, code, true);
        performLogin(querys);
    }

    /**
     * Unlike login, hashes the password for every type, including 2, and passes privacy false so
     * read_privacy is left out of the request.
     */
    public void loginPlain(int type, final String tenant, final String userName, String realPwd, boolean forceLogin, String code) {
        String pwd = Md5Util.md5(realPwd);
        Map<String, Object> querys = buildLoginParams(type, tenant, Base64.encodeToString(userName.getBytes(), 0), pwd, forceLogin, code, false);
        performLogin(querys);
    }

    private Map<String, Object> buildLoginParams(int type, String tenant, String userName, String pwd, boolean forceLogin, String code, boolean privacy) {
        long timestamp;
        Map<String, Object> querys = new HashMap<>();
        querys.put("type", Integer.toString(type));
        querys.put("user_name", userName);
        // types 4 and 5 send the hashed password salted with a timestamp
        if (4 == type || 5 == type) {
            // Example: a hash "ab" with timestamp 1000 becomes md5("ab1000"), and "1000" is sent
            // alongside it as time_stamp.
            timestamp = System.currentTimeMillis();
            String str = pwd + timestamp;
            pwd = Md5Util.md5(str);
            querys.put("time_stamp", String.valueOf(timestamp));
        }
        querys.put("password", pwd);

        querys.put("tenant_code", tenant);
        // forceLogin travels as the string "true" or "false".
        querys.put("skip_duplicate_entries", Boolean.toString(forceLogin));
        querys.put("device_code", EnvironmentUtils.getDeviceId());
        // A null or empty code is left out rather than sent blank.
        if (!TextUtils.isEmpty(code)) {
            querys.put("code", code);
        }
        if (privacy) {
            querys.put("read_privacy", Arrays.asList("duoxue", "e", "teacher", "mall"));
        }
        if (SerializeUtil.isEnabled()) querys.put("country_code", "65");
        // user is logged in its Base64 form, since that is what the callers pass in.
        FLog.d("LoginProtocol", "start login:type=" + type + "tenant=" + tenant + " user=" + userName + " force=" + forceLogin);
        return querys;
    }

    private void performLogin(Map<String, Object> querys) {
        // Type, tenant and user name are read back from the map, so the keys and the string form
        // of type set in buildLoginParams must stay in step. user_name is the Base64 form, so
        // nameAndtenant below stores the Base64 name followed by the tenant.
        int type = Integer.parseInt((String) querys.get("type"));
        final String tenant = (String) querys.get("tenant_code");
        final String userName = (String) querys.get("user_name");
        final CallResult<DataCountEn> failCall = new CallResult<>();
        // The login type reaches failure observers through failCall.startTime.
        failCall.startTime = type;
        final CallResult<LoginResultEn> loginCall = new CallResult<>();
        loginApi.loginEx(querys).enqueue(new ResponseCallback<LoginResultEn>() {
            @Override
            public void onSuccessResponse(Call<LoginResultEn> call, Response<LoginResultEn> response, int statusCode) {
                LoginResultEn enBody = response.body();
                String tenantId = enBody.tenantId;
                String ticket = enBody.ticket;
                String pwd = enBody.alias;
                // The response's alias field, held in the local named pwd, is stored under "alias"
                // next to the ticket and tenant values, and key_isOnline true marks the session as
                // online.
                SpHelper.getInstance().putDefaultString("ticket", ticket).
                        putDefaultString("tenantId", tenantId)
                        .putDefaultString("alias", pwd)
                        .putDefaultString("tenantCode", tenant)
                        .putDefaultBoolean("key_isOnline", true)
                        .putDefaultString("SHARE_Tenant", tenant)
                        .putDefaultString("nameAndtenant", userName + tenant)
                        .commit();
                FLog.d("LoginProtocol", "login success");
                // Observers of certification/center/login_ex read startTime: 1 when the response
                // asks for a password change, 0 otherwise.
                if (enBody.needToChangePwd) {
                    loginCall.startTime = 1;
                } else {
                    loginCall.startTime = 0;
                }
                notifyObserver(true, "certification/center/login_ex", loginCall);
                FLog.requestLogConfig();
            }

            @Override
            public void handleResult(Call<LoginResultEn> call, Throwable t, Response<LoginResultEn> response, int statusCode) {
                try {
                    DataCountEn en = null;
                    // With no response, for example on a network failure, en stays null. Otherwise
                    // the error body is parsed into DataCountEn with this Retrofit's converter. If
                    // parsing throws IOException, the trace is printed and the failure is still
                    // reported, with failCall.data left unset.
                    if (response != null) {
                        Converter<ResponseBody, DataCountEn> converter =
                                retrofit.responseBodyConverter(DataCountEn.class, DataCountEn.class.getAnnotations());
                        en = converter.convert(response.errorBody());
                    }
                    failCall.data = en;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(false, "certification/center/login_ex", failCall);
            }
        });
    }

    public void resetPasswordByMobile(String tenant, String phoneNum, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("tenant_code", tenant);
        params.put("mobile_phone", phoneNum);
        params.put("valid_code", code);
        String countryCode = SerializeUtil.isEnabled() ? "65" : null;
        // countryCode is "65" when SerializeUtil is enabled and null otherwise.
        loginApi.findPasswordByMobile(tenant, phoneNum, code, countryCode).enqueue(new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccessResponse(Call<Map<String, String>> call, Response<Map<String, String>> response, int statusCode) {
                Map<String, String> body = response.body();
                String tenantId = body.get("tenantId");
                String ticket = body.get("ticket");
                // Writes the same ticket, tenantId and tenantCode keys that a login writes, but
                // not alias or key_isOnline.
                SpHelper.getInstance().putDefaultString("ticket", ticket).putDefaultString("tenantId", tenantId).putDefaultString("tenantCode", tenant).commit();
                notifyObserver(true, "findPwdByMobile", NULL_2);
            }

            @Override
            public void handleResult(Call<Map<String, String>> call, Throwable t, Response<Map<String, String>> response, int statusCode) {
                notifyObserver(false, "findPwdByMobile", NULL_2);
            }
        });
    }

    public void changePasswordByPhone(String newPwd) {
        Map<String, String> params = new HashMap<>();
        // Only the MD5 hash of the new password is sent, under new_pass.
        params.put("new_pass", Md5Util.md5(newPwd));
        loginApi.changePasswordByPhone(params).enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true, "account/changePassByBindedPhone", NULL_2);
            }

            @Override
            public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false, "account/changePassByBindedPhone", NULL_2);
            }
        });
    }

    public void init() {
        // Registers exitObserver on the manager at index 1; without this call the
        // observer-triggered logout never happens.
        ElnRemoteBusiness business = (ElnRemoteBusiness) runtime.getManager(1);
        business.addObserver(exitObserver);

        AppUsage.onAppStateChanged(false);
    }

    public void logout(AppRuntime appRuntime, boolean setOffline) {
        // Does nothing when BusinessRuntime.isOnline() is false. When online, both outcomes clear
        // local login state, notify observers and destroy appRuntime, so the device is logged out
        // locally whatever the server answers.
        if (BusinessRuntime.isOnline()) {
            loginApi.logout().enqueue(new ResponseCallback<Void>(false) {
                @Override
                public void onSuccessResponse(Call<Void> call, Response<Void> response, int statusCode) {
                    clearLoginState(setOffline);
                    notifyObserver(true, "certification/center/logout", NULL_2);
                    appRuntime.onDestroy();
                }

                @Override
                public void handleResult(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                    clearLoginState(setOffline);
                    notifyObserver(false, "certification/center/logout", NULL_2);
                    appRuntime.onDestroy();
                }
            });
        }
    }

    // clear login state and return to the login screen
    private void clearLoginState(boolean setOffline) {
        // Preferences are reset first, and downloads are paused and shut down before the login
        // screen launches with setOffline. After that, push state is cleared, the badge is
        // scheduled to 0 and the runtime's sign validity is reset to 0.
        SpHelper.getInstance()
                .putDefaultBoolean("key_isOnline", false)
                .remove("tenantId")
                .putDefaultString("ticket", "")
                .remove("is_alias_bind")
                .commit();
        DownloadController.getInstance().pauseAll(false);
        DownloadController.getInstance().shutdown();
        LoginActivity.launch(BaseApplication.getInstance(), setOffline, false);
        PushManager pushManager = (PushManager) runtime.getManager(11);
        pushManager.clear();
        BadgeManager badgeManager = (BadgeManager) runtime.getManager(13);
        badgeManager.scheduleBadgeUpdate(0);
        AppUsage.onAppStateChanged(false);
        runtime.setSignValidUntil(0);
    }

    /**
     * Reacts to onLoginStatisticsAdded whatever succeed is. It logs out through the manager at
     * index 0 with setOffline false, then removes itself from ElnRemoteBusiness so later
     * statistics events do not log out again.
     */
    private ResponseDispatcher exitObserver = new ResponseDispatcher() {
        @Override
        public void onLoginStatisticsAdded(boolean succeed, UsageUploadData usage) {
            if (runtime != null) {
                ((AccountManager) runtime.getManager(0)).logout(runtime, false);
                ((ElnRemoteBusiness) runtime.getManager(1)).removeObserver(exitObserver);
            }
        }
    };
}
