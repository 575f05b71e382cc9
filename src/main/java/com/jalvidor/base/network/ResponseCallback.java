/*
 * Base Retrofit callback that splits every reply into a 200 path and an error path, applying
 * app-wide error handling before subclasses see the result. onResponse sends status 200 to
 * onSuccessResponse. Any other status first runs handleHttpError, which parses the error body as
 * ErrorResponse and may log the user out, open the password-change screen, or show a dialog or
 * toast; handleResult is called afterwards. Network failures reach handleResult through onFailure.
 * errorReported is set whenever this class shows a toast or dialog.
 */
package com.jalvidor.base.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.ui.activity.ActivityStack;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.PasswordChangeActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<T> {
    private static final String TAG = "DXCallback";
    /**
     * Filled by the first buildUrlKey call and returned unchanged afterwards, even when a later
     * call passes a different Call.
     */
    protected String cachedUrlKey;
    protected boolean showToast = false;
    protected boolean errorReported = false;

    /**
     * 1.错误提示需内部使用
     */
    public ResponseCallback() {
        // With the no-argument constructor, this class shows error messages itself.
        this.showToast = true;
    }

    /**
     * 2.错误提示需外部控制
     */
    public ResponseCallback(boolean showToast) {
        this.showToast = showToast;
    }

    public abstract void onSuccessResponse(Call<T> call, Response<T> response, int statusCode);


    public abstract void handleResult(Call<T> call, Throwable ex, Response<T> response, int statusCode);


    /**
     * http请求成功
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 take the error
        // path.
        int stateCode = response.code();
        FLog.d(TAG, "onResponse() url[" + buildUrlKey(call) + "]" + stateCode);
        if (200 == stateCode) {
            onSuccessResponse(call, response, stateCode);
        } else {
            handleHttpError(call, stateCode, response != null ? response.errorBody() : null);
            handleResult(call, null, response, stateCode);
        }
    }

    /**
     * 处理https返回非成功状态码
     */
    protected void handleHttpError(Call<T> call, int stateCode, ResponseBody errorBody) {
        String responseString = "";
        if (errorBody != null) {
            BufferedSource source = errorBody.source();
            try {
                source.request(Long.MAX_VALUE); // request the entire body.
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();
            try {
                Charset charset = Charset.forName("UTF-8");
                // Reading a clone keeps the bytes in the buffer, so handleResult can still read
                // the error body through response.errorBody().
                responseString = buffer.clone().readString(charset);

                // Replaces backslash-escaped newline-tab sequences in the text with a real newline
                // and tab, so escaped multi-line content prints readably in the log.
                FLog.d(TAG, "noHttpOK() " + responseString.replaceAll("[\\\\]+n[\\\\]+t", "\n\t"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        ErrorResponse errorResponse = null;
        // Only JsonSyntaxException is caught. Malformed text leaves errorResponse null, which
        // skips all the message handling below.
        try {
            errorResponse = GsonUtil.fromJson(responseString, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // A 403 always logs the user out through the manager returned by getManager(0), whatever
        // showToast is, and no message is shown.
        if (stateCode == 403) {
            BusinessRuntime businessRuntime = (BusinessRuntime) BaseApplication.getInstance().getAppRuntime();
            AccountManager manager = (AccountManager) businessRuntime.getManager(0);
            manager.logout(businessRuntime, false);
        } else if (stateCode == 502) {
            // 502 is checked before the parsed body, so any message inside a 502 body is ignored.
            if (showToast) {
                ToastUtil.showLongToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.error_network) + "(502)");
                errorReported = true;
            }
        } else if (errorResponse != null) {
            String errMsg = errorResponse.message;
            // Turning showToast off lasts for the rest of this callback instance's life, so later
            // replies handled by it also stay silent.
            if (stateCode == 402 && errorResponse.errorCode == 10000) {
                showToast = false;
            }
            // The password-change screen opens for status 400 with error code 123456 unless the
            // URL key contains one of the three excluded fragments, and it opens even when
            // showToast is false.
            if (stateCode == 400 && errorResponse.errorCode == 123456 && !buildUrlKey(call).contains("sta(24)add") && !buildUrlKey(call).contains("badge") &&
                    !buildUrlKey(call).contains("lock")) {
                PasswordChangeActivity.launch(BaseApplication.getInstance());
            }
            // A message is suppressed when it is empty, when it matches a session error, when the
            // call goes to the backend host prefix checked by isVocBackendCall, or when showToast
            // is false.
            if (!TextUtils.isEmpty(errMsg) && !isSessionError(errMsg) && !isVocBackendCall(call) && showToast) {
                if (errorResponse != null && errorResponse.errorCode == 666) {       //该账号已经禁止参加考试
                    try {
                        // The top activity is cast to BaseActivity inside the try, so a top
                        // activity of another type, or any failure while showing the dialog, only
                        // prints a stack trace.
                        int count = ActivityStack.getInstance().getCount();
                        BaseActivity activity = null;
                        if (count > 0) {
                            activity = (BaseActivity) ActivityStack.getInstance().getTop();
                        }
                        if (activity != null) {
                            activity.ShowForbiddenDialog(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(BaseApplication.getInstance(), errMsg);
                }
                errorReported = true;
            }
        }
    }

    private boolean isVocBackendCall(Call<T> call) {
        String tenantUrl = call.request().url().toString();
        return tenantUrl.contains("https://voc-admin-backend-service.example");
    }

    /**
     * 这些错误信息不弹出提示
     */
    private boolean isSessionError(String errorMsg) {
        if (errorMsg == null) {
            return false;
        }
        // Matching is by substring, so any message containing the localized study_time_error text
        // or "token失败" is kept silent.
        List<String> errorList = new ArrayList<>();
        Context context = BaseApplication.getInstance();
        errorList.add(context.getString(R.string.study_time_error));
        errorList.add("token失败");
        for (String error : errorList) {
            if (errorMsg != null && errorMsg.contains(error)) {
                return true;
            }
        }
        return false;
    }

    /**
     * http请求失败
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A null throwable skips the toast and logging but still reaches handleResult.
        if(t != null){
            if (showToast) {
                ToastUtil.showLongToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.error_network));
                errorReported = true;
            }
            Log.e(TAG, t.toString());
            FLog.d(TAG, "onFailure() url[" + buildUrlKey(call) + "]"+t.getMessage());
        }

        // On every failure, subclasses receive a null response and status -1.
        handleResult(call, t, null, -1);
    }

    /**
     * 取url的后部分做为key
     */
    public final String buildUrlKey(Call<T> call) {
        if (cachedUrlKey != null) {
            return cachedUrlKey;
        }
        // The key is the first element of AppConfig.splitUrl's pair, then a slash, then
        // StringUtils.getUrlBodyTag of the second element.
        Pair<String, String> pair = AppConfig.splitUrl(call.request().url().toString());
        String urlKey = pair.first + "/" + StringUtils.getUrlBodyTag(pair.second);
        cachedUrlKey = urlKey;
        return urlKey;
    }
}
