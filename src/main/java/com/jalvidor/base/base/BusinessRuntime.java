/*
 * Lazily builds and caches fourteen business managers by integer id, routes observers to the
 * managers they ask for, and destroys them on destroy or exit. It also holds the current screen, a
 * cached sign-in state for today, and static login and mode flags read from shared preferences. A
 * bridge sends HTTP requests for a web view and answers through a JavaScript callback. That answer
 * goes out through the AppEventManager held as manager 6, so sendRequest needs that slot to be
 * buildable. Managers are built only in getManager, and registerObserver, unregisterObserver and
 * sendRequest all reach them through it.
 */
package com.jalvidor.base.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.BadgeManager;
import com.jalvidor.base.api.BigDataManager;
import com.jalvidor.base.api.BuriedDataManager;
import com.jalvidor.base.api.DownloadManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.PushManager;
import com.jalvidor.base.api.RawHttpApi;
import com.jalvidor.base.api.LearnRateManager;
import com.jalvidor.base.api.CourseTrackManager;
import com.jalvidor.base.api.SlotNineManager;
import com.jalvidor.base.api.SpeechBusinessManager;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BusinessRuntime extends AppBaseRuntime {
    /**
     * Static and public, so every instance shares it; it guards creation of the manager array and
     * of each manager slot.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    private BaseActivity activity;
    /**
     * Indexed by manager id 0..13 and created on the first getManager call; a slot stays null
     * until its id is requested, or if building it failed.
     */
    private BusinessManager[] managers;
    private RawHttpApi apiService;
    private Retrofit retrofit;

    /**
     * Zero means there is no cached sign-in period; the setter ties zero to todaySigned.
     */
    private long signValidUntil = 0;
    private boolean todaySigned = true;

    @Override
    public void onDestroy() {
        if (managers == null) {
            return;
        }
        // Walks all 14 fixed slots; a manager whose onDestroy throws is only logged, so the rest
        // are still destroyed. The array itself is kept.
        for (int i = 0; i < 14; ++i) {
            BusinessManager manager = managers[i];
            if (manager == null) {
                continue;
            }
            try {
                manager.onDestroy();
            } catch (Throwable e) {
                FLog.e("ElnRuntime", e, null);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BusinessManager> T getManager(int id) {
        // Valid ids are 0 to 13, matching the cases in createManager; for example, 14 or -1 throws
        // here before any lock is taken.
        if (id <= -1 || id >= 14) {
            throw new IllegalArgumentException("manager id=" + id + " isn't valid[0,13].");
        }

        // The array is created once under the lock and checked again inside it, so two threads
        // racing here do not replace each other's array.
        if (managers == null) {
            lock.lock();
            try {
                if (managers == null) {
                    managers = new BusinessManager[14];
                }
            } finally {
                lock.unlock();
            }
        }

        // Fast path: a manager that is already built is returned without locking.
        BusinessManager manager = null;
        manager = managers[id];
        if (manager != null) {
            return (T) manager;
        }

        lock.lock();
        try {
            // Checks again under the lock, so a manager that another thread built in the meantime
            // is reused rather than built twice.
            manager = managers[id];
            if (manager != null) {
                return (T) manager;
            }

            // A constructor that throws is logged and null is stored, so the caller gets null and
            // the next call for that id tries to build it again.
            try {
                manager = createManager(id);
            } catch (Throwable e) {
                FLog.e("ElnRuntime", e, "getManager()");
            }
            managers[id] = manager;
        } finally {
            lock.unlock();
        }

        return (T) manager;
    }

    private BusinessManager createManager(int id) {
        BusinessManager manager = null;

        // Each id maps to one manager class; getManager already rejects ids outside 0..13, so the
        // null default is never reached from there.
        switch (id) {
            case 0:
                manager = new AccountManager(this);
                break;
            case 1:
                manager = new ElnRemoteBusiness(this);
                break;
            case 2:
                manager = new MomentManager(this);
                break;
            case 3:
                manager = new ApiManager(this);
                break;
            case 4:
                manager = new LearnRateManager(this);
                break;
            case 5:
                manager = new CourseTrackManager(this);
                break;
            case 6:
                manager = new AppEventManager(this);
                break;
            case 7:
                manager = new BuriedDataManager(this);
                break;
            case 8:
                manager = new BigDataManager(this);
                break;
            case 9:
                manager = new SlotNineManager(this);
                break;
            case 10:
                manager = new SpeechBusinessManager(this);
                break;
            case 11:
                manager = new PushManager(this);
                break;
            case 12:
                manager = new DownloadManager(this);
                break;
            case 13:
                manager = new BadgeManager(this);
                break;
        }
        return manager;
    }

    public void registerObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }
        // The observer names the managers it wants by id; a null or empty list registers nothing.
        int[] deliveryIds = observer.deliveryByManager();
        if (deliveryIds == null || deliveryIds.length == 0) {
            return;
        }

        for (int id : deliveryIds) {
            // An out-of-range id, or a manager that could not be built, ends the loop, so ids
            // listed after it are skipped while earlier ones stay registered.
            if (id <= -1 || id >= 14) {
                return;
            }
            BusinessManager manager = getManager(id);
            if (manager == null) {
                return;
            }
            manager.addObserver(observer);
        }
    }

    public void unregisterObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }
        int[] deliveryIds = observer.deliveryByManager();
        if (deliveryIds == null || deliveryIds.length == 0) {
            return;
        }

        // Mirrors registerObserver and stops the same way at an invalid id or a missing manager;
        // getManager may build a manager here only to remove the observer from it.
        for (int id : deliveryIds) {
            if (id <= -1 || id >= 14) {
                return;
            }
            BusinessManager manager = getManager(id);
            if (manager == null) {
                return;
            }
            manager.removeObserver(observer);
        }
    }



    public void setActivity(BaseActivity activity) {
        this.activity = null;
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void clearActivity() {
        this.activity = null;
    }

    // The home screens keep today's sign-in state here: signValidUntil is the time until which the
    // cached flag holds, todaySigned the flag; logout resets signValidUntil to 0.
    public long getSignValidUntil() {
        return signValidUntil;
    }

    /**
     * Setting zero also puts todaySigned back to true, its initial value, so after a reset the
     * flag reads as signed until it is set again.
     */
    public void setSignValidUntil(long signValidUntil) {
        if (signValidUntil == 0) {
            setTodaySigned(true);
        }

        this.signValidUntil = signValidUntil;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    /**
     * Both ids fall back to "0" when no user info is stored or the online flag in preferences is
     * false.
     */
    public static String getAccountCode() {
        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        if (userInfo == null || !isOnline()) {
            return "0";
        }
        return userInfo.account_code;
    }

    public static String getUserId() {
        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        if (userInfo == null || !isOnline()) {
            return "0";
        }
        return userInfo.user_id;
    }

    /*离线模式*/
    public static boolean isOfflineMode() {
        return SpHelper.getInstance().getDefaultBoolean("key_offLineMode");
    }

    /**
     * A missing key counts as not online.
     */
    public static boolean isOnline() {
        return SpHelper.getInstance().getDefaultBoolean("key_isOnline", false);
    }

    public static boolean isDownloadApplicationActive() {
        return SpHelper.getInstance().getDefaultBoolean("IS_DOWNLOAD_APPLICATION_ACTIVE", false);
    }

    /**
     * Leaving the app: closes the open screens and releases the managers.
     */
    public void exitApp() {
        BaseActivity.finishAll();
        clearActivity();
        onDestroy();
    }

    public void enterOfflineMode(Activity activity) {
        // commit writes the offline flag synchronously before the next screen starts, and the flag
        // is set even when the user is not online and only sees the toast.
        SpHelper.getInstance().putDefaultBoolean("key_offLineMode", true).commit();
        // An online user goes to the home screen when a study arrangement is cached, otherwise to
        // the downloads list; in every case, including no login, the calling activity is finished.
        if (isOnline()) {
            String studyArrange = SpHelper.getInstance().getString("study_arrange", null);
            if (!TextUtils.isEmpty(studyArrange)) {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, MyDownloadActivity.class);
                activity.startActivity(intent);
                ToastUtil.showToast(activity, ElnApplication.getInstance().getString(R.string.enter_offline_mode));
            }

        } else {
            ToastUtil.showToast(activity, ElnApplication.getInstance().getString(R.string.need_login_to_offline_mode));

        }
        activity.finish();
    }

    /**
     * webViewId and method are required. url is resolved against AppConfig.BASE_URL. parameterLink
     * is JSON text, used as query parameters for GET and as the body for PUT and POST. The answer
     * arrives later, on the callback, as a javascript:app_callback(name, data) string passed to
     * AppEventManager.
     */
    public void sendRequest(final String webViewId, String url, final String callbackName, String method, String parameterLink) {
        if (webViewId == null) {
            return;
        }
        if (method == null) {
            return;
        }

        // Retrofit and the raw API are built on first use and reused by later requests;
        // handleResult also needs retrofit for its error converter.
        if (retrofit == null) {
            retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
        }

        if (apiService == null) {
            apiService = retrofit.create(RawHttpApi.class);
        }

        Call<ResponseBody> rawCall = null;
        if ("GET".equalsIgnoreCase(method)) {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(parameterLink)) {
                try {
                    // Each top-level key becomes one query parameter with its value as a string,
                    // e.g. {"page":2,"q":"a"} gives page=2&q=a; malformed JSON is printed and the
                    // request goes out with no parameters.
                    JSONObject params = new JSONObject(parameterLink);
                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = params.optString(key, "");
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            rawCall = apiService.queryRaw(url, map);
        } else if ("PUT".equalsIgnoreCase(method)) {
            // The parameter text is sent unchanged as the JSON body, or empty when it is null.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), parameterLink == null ? "" : parameterLink);
            rawCall = apiService.putRaw(url, body);
        } else if ("POST".equalsIgnoreCase(method)) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), parameterLink == null ? "" : parameterLink);
            rawCall = apiService.postRaw(url, body);
        }
        // Any other method, such as DELETE, sends nothing and never calls back.
        if (rawCall == null) {
            return;
        }
        // 因为使用了返回字符串，所以解析要自己实现。
        rawCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response, int resultCode) {
                ResponseBody body = response.body();
                String str = "";
                try {
                    // A failed read leaves the empty string, which becomes "{}" just like an empty
                    // body, so the page still receives an object.
                    str = body.string();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (TextUtils.isEmpty(str)) {
                    str = "{}";
                }
                try {
                    String requestUrl = response.raw().request().url().uri().toString();
                    String temp = "";
                    // Replies from an /exercise endpoint are percent-encoded instead, with spaces
                    // as %20 rather than +, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
                    if (requestUrl.endsWith("/exercise")) {
                        String exerciseCallback = "javascript:app_callback(" + toJsString(callbackName) + ",";
                        temp = exerciseCallback + URLEncoder.encode(str, "utf-8").replace("+", "%20") + ")";
                    } else {
                        String exerciseCallback = "javascript:app_callback(" + toJsString(callbackName) + ",";
                        // Other replies go in as a JSON literal, e.g. app_callback("cb",{"a":1}).
                        temp = exerciseCallback + toJsonLiteral(str) + ")";
                    }
                    ((AppEventManager) getManager(6)).fireWebCommonResponse(true, webViewId, temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleResult(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int resultCode) {
                // A failure replies with a fixed object whose errorCode comes from the server's
                // error body, e.g. {"appcall_status":0, "errorCode":401}; with no response, as on
                // a network failure, or with an unreadable body, the code is 0.
                String str = "{\"appcall_status\":0, \"errorCode\":";
                int errorCode = 0;
                if (response != null) {
                    try {
                        Converter<ResponseBody, ErrorResponse> converter = retrofit.responseBodyConverter(ErrorResponse.class, ErrorResponse.class.getAnnotations());
                        ErrorResponse errorInfo = converter.convert(response.errorBody());
                        errorCode = errorInfo.errorCode;
                    } catch (IOException e) {
                        e.printStackTrace();
                        errorCode = 0;
                    }
                }
                str += Integer.toString(errorCode);
                str += "}";
                String tmpCallback = "javascript:app_callback(" + toJsString(callbackName) + ",";
                String data = tmpCallback + str + ")";
                ((AppEventManager) getManager(6)).fireWebCommonResponse(true, webViewId, data);
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value == null ? "" : value).replace("%", "\\u0025");
    }

    /**
     * Turns the body into JavaScript source: objects, arrays, booleans, null and numbers are
     * written out again as values, and anything else is quoted as one string, e.g. 42 stays 42 and
     * hello becomes "hello"; % is escaped as in toJsString.
     */
    private static String toJsonLiteral(String str) {
        String literal;
        try {
            Object value = new JSONTokener(str).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean || value == JSONObject.NULL) {
                literal = value.toString();
            } else if (value instanceof Number) {
                literal = JSONObject.numberToString((Number) value);
            } else {
                literal = JSONObject.quote(str);
            }
        } catch (JSONException e) {
            literal = JSONObject.quote(str);
        }
        return literal.replace("%", "\\u0025");
    }
}
