/*
 * Sends face-detection, face-set creation and face-comparison requests over one shared OkHttp
 * client and delivers each outcome to a FaceCallback on the Android main thread. Each public entry
 * point packs its arguments into request fields and hands them to one of three private senders.
 * Two senders build multipart bodies from a field-name-to-value map, and the third builds a
 * URL-encoded form. All three enqueue the call asynchronously; the OkHttp callback then reads the
 * reply, and notifySuccess or notifyError posts the result through a shared main-looper Handler.
 * Success passes the unparsed response text, and failure passes a status code as text, a fixed
 * message, "timeout" or "error".
 */
package com.jalvidor.base.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 使用okhttp3的post请求类
 */

public class FaceHttpClient {
    /**
     * Bound to the main looper, so every callback posted through notifySuccess and notifyError
     * runs on the UI thread, whichever OkHttp worker thread received the response.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType formDataType = MediaType.parse("form-data");

    /**
     * All three senders use this one client and so share its connection pool. Each timeout is 5
     * seconds, and retryOnConnectionFailure(false) sends a failed connection straight to onFailure
     * instead of retrying it.
     */
    private static final OkHttpClient httpClient = new OkHttpClient()
            .newBuilder()
            .readTimeout(5000, TimeUnit.MILLISECONDS)//设置读取超时时间
            .writeTimeout(5000, TimeUnit.MILLISECONDS)//设置写的超时时间
            .connectTimeout(5000, TimeUnit.MILLISECONDS)//设置连接超时时间
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    request = request.newBuilder()
                            .build();
                    return chain.proceed(request);
                }
            })
            .retryOnConnectionFailure(false)
            .build();

    /**
     * 异步上传图片文件
     */
    public static void detectFace(String key, String secret, File file, final FaceCallback callback) {
        // Map keys become multipart field names: the File becomes a file part named after the
        // file, and the strings become plain text parts, as built in postMultipart.
        Map<String, Object> fileMap = new HashMap<>();
        fileMap.put("api_key", key);
        fileMap.put("api_secret", secret);
        fileMap.put("image_file", file);
        FaceHttpClient.postMultipart(fileMap, AppConfig.toServer("https://api-cn.faceplusplus.com/facepp/v3/detect"), callback);
    }

    /**
     * 创建人脸库
     */
    public static void createFaceSet(String key, String secret, String faceTokens, final FaceCallback callback) {
        Map fileMap = new HashMap<>();
        fileMap.put("api_key", key);
        fileMap.put("api_secret", secret);
        fileMap.put("face_tokens", faceTokens);
        fileMap.put("outer_id", "");
        fileMap.put("force_merge", 1);
        // postForm builds its own form body from these three arguments, fixing force_merge at "1"
        // and deriving outer_id from the stored tenant id and user id.
        FaceHttpClient.postForm(key, secret, faceTokens,
                AppConfig.toServer("https://api-cn.faceplusplus.com/facepp/v3/faceset/create"), callback);
    }

    /**
     * 提交至服务器比较
     */
    public static void compareFaces(String key, String secret, String faceTokens,
                                    File file, final FaceCallback callback) {
        Map<String, Object> fileMap = new HashMap<>();
        fileMap.put("api_key", key);
        fileMap.put("api_secret", secret);
        fileMap.put("image_file2", file);
        fileMap.put("face_token1", faceTokens);
        // The new image goes up as the file part image_file2, to be compared with the face
        // referenced by face_token1. This path goes through postMultipartLogged, which logs every
        // response body before checking the status.
        FaceHttpClient.postMultipartLogged(fileMap, AppConfig.toServer("https://api-cn.faceplusplus.com/facepp/v3/compare"), callback);
    }

    /**
     * 异步上传文件至服务端
     */
    private static synchronized final void postMultipart(final Map<String, Object> fileMap,
                                                         String url,
                                                         final FaceCallback
                                                                 callback) {
        // Null values are skipped, File values become file parts, and any other value is sent as
        // text via toString(), so an Integer 1 would go out as "1". Part order follows HashMap
        // iteration and is therefore unspecified.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType
                (MultipartBody.FORM);
        if (fileMap != null) {
            Set<Map.Entry<String, Object>> set = fileMap.entrySet();
            for (Map.Entry entry : set) {
                if (entry.getValue() == null) continue;

                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    multipartBodyBuilder.addFormDataPart((String) entry
                            .getKey(), file.getName(), RequestBody.create(formDataType, file));
                } else {
                    multipartBodyBuilder.addFormDataPart((String) entry.getKey(), entry
                            .getValue().toString());
                }
            }
        }
        RequestBody requestBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // enqueue returns at once, so the class lock taken by synchronized covers only building
        // and enqueuing the request; the callbacks below run later on an OkHttp worker thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed on both branches;
                // string() reads and closes it, so it cannot be read again. An error reply reports
                // only its status code, e.g. 401 reaches onError as "401".
                String result = response.body().string();

                if (response.isSuccessful()) {
                    Log.i("上传照片", "上传照片成功-->" + result);
                    notifySuccess(callback, result);
                    call.cancel();
                } else {
                    Log.i("faceOkhttp", "请求成功-->" + response.code());
                    notifyError(callback, response.code() + "");
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //上传失败
                Log.i("上传照片", "上传失败-->" + e.getMessage());
                e.getMessage();
                // Timeouts are reported as "timeout"; any other IOException is reported as "error".
                if (e instanceof SocketTimeoutException) {
                    //判断超时异常
                    notifyError(callback, "timeout");
                    Log.i("上传照片", "上传失败-->链接超时" + e.getMessage());

                } else if (e instanceof ConnectException) {
                    //判断连接异常
                    Log.i("上传照片", "上传失败-->连接异常" + e.getMessage());
                    notifyError(callback, "error");
                } else {
                    notifyError(callback, "error");
                }call.cancel();
            }
        });
    }

    private static synchronized final void postForm(String key, String secret, String
            faceTokens, String url, final FaceCallback callback) {

        String saas_code = SpHelper.getInstance().getDefaultString("tenantId");
        FLog.d("hhhhh", saas_code);
        // Integer.parseInt throws NumberFormatException when the stored user id is null or not a
        // decimal integer, and that exception propagates before any request is built.
        int userId = Integer.parseInt(UserInfo2.getInstance(ElnApplication.getContext()).user_id);
        // Only the remainder modulo 10 is kept, so non-negative user ids fall into one of ten
        // suffixes, 0 to 9, per tenant. For example, tenant id "t1" with user 1234 gives outer_id
        // "t1_4", while a negative id such as -7 gives "t1_-7".
        int outer_id = userId % 10;


        RequestBody requestBody = new FormBody.Builder()
                .add("api_key", key)
                .add("api_secret", secret)
                .add("face_tokens", faceTokens)
                .add("force_merge", "1")
                .add("outer_id", saas_code + "_" + outer_id)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike the multipart senders, a non-2xx reply here leaves the body unread and
                // reports a fixed "network unstable, request timed out" message instead of the
                // status code.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("faceOkhttp", "请求成功-->" + result);
                    notifySuccess(callback, result);
                    call.cancel();
                } else {
                    notifyError(callback, "网络不稳定请求超时!");
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //上传失败
                Log.i("faceOkhttp", "请求失败-->" + e.getMessage());
                e.getMessage();
                if (e instanceof SocketTimeoutException) {
                    //判断超时异常
                    notifyError(callback, "timeout");
                    Log.i("faceOkhttp", "请求失败-->链接超时" + e.getMessage());

                } else if (e instanceof ConnectException) {
                    //判断连接异常
                    Log.i("faceOkhttp", "请求失败-->连接异常" + e.getMessage());
                    notifyError(callback, "error");
                } else {
                    notifyError(callback, "error");
                }
                call.cancel();
            }
        });
    }

    /**
     * Builds the body and dispatches it exactly as postMultipart does. The only difference is that
     * the response body is logged under the faceOkhttp tag for every reply, successful or not.
     */
    private static synchronized final void postMultipartLogged(Map<String, Object> fileMap,
                                                               String url, final FaceCallback
                                                                       callback) {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().
                setType(MultipartBody.FORM);

        if (fileMap != null) {
            Set<Map.Entry<String, Object>> set = fileMap.entrySet();
            for (Map.Entry entry : set) {
                if (entry.getValue() == null) continue;

                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    multipartBodyBuilder.addFormDataPart((String) entry
                            .getKey(), file.getName(), RequestBody.create(formDataType, file));
                } else {
                    multipartBodyBuilder.addFormDataPart((String) entry.getKey(),
                            entry
                                    .getValue().toString());
                }


            }
        }
        RequestBody requestBody = multipartBodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("faceOkhttp", "请求成功-->" + result);
                if (response.isSuccessful()) {
                    notifySuccess(callback, result);
                    call.cancel();
                } else {
                    notifyError(callback, response.code() + "");
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //上传失败
                Log.i("faceOkhttp", "请求失败-->" + e.getMessage());
                e.getMessage();
                if (e instanceof SocketTimeoutException) {
                    //判断超时异常
                    notifyError(callback, "timeout");
                    Log.i("faceOkhttp", "请求失败-->链接超时" + e.getMessage());

                } else if (e instanceof ConnectException) {
                    //判断连接异常
                    Log.i("faceOkhttp", "请求失败-->连接异常" + e.getMessage());
                    notifyError(callback, "error");
                } else {
                    notifyError(callback, "error");
                }
                call.cancel();
            }
        });
    }

    /**
     * Delivers the raw response text to onSuccess on the main thread; the posted Runnable keeps
     * callback and result referenced until the main looper runs it.
     */
    private static final void notifySuccess(final FaceCallback callback, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * A null callback drops the error without notice; otherwise onError runs on the main thread
     * with the code or message the caller chose.
     */
    private static final void notifyError(final FaceCallback callback, final String result) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(result);
                }
            });
        }
    }

    /**
     * Both methods are invoked on the main thread. onSuccess receives the unparsed response body;
     * onError receives an HTTP status code as text, "timeout", "error", or postForm's fixed
     * message.
     */
    public interface FaceCallback {
        void onSuccess(String data);

        void onError(String error);
    }
}
