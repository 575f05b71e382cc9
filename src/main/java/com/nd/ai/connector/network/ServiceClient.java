/*
 * Builds Retrofit services whose OkHttp interceptor fills in missing JSON headers, an sdp-app-id
 * and, when it can, a signed Authorization header, then runs requests through RxJava and reports
 * results to a ResultCallback. getApiService caches one ApiService built with EnvConfig's base
 * URL. request posts an EventBus event before subscribing and another on success or on error, and
 * failures reach the callback as an ApiError made by ApiError.fromThrowable. The signing step
 * switches the global EnvConfig environment and thread under a shared static lock and restores
 * both before the request goes on.
 */
package com.nd.ai.connector.network;

import com.nd.ai.connector.ConnectorConfig;
import com.nd.ai.connector.EnvConfig;
import com.nd.ai.connector.network.api.ApiService;
import com.nd.ai.connector.util.AuthSignUtil;
import retrofit2.converter.gson.GsonConverterFactory;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.nd.ai.connector.event.EventMessage;
import com.nd.ai.connector.util.AppFactoryUtil;
import com.nd.ai.connector.util.ConnectorLog;

public class ServiceClient {

    /**
     * Created on the first getApiService call; a later change of base URL does not rebuild it.
     */
    private static ApiService apiService;
    /**
     * Static, so signing is serialized across every client made by createService, not only one
     * instance.
     */
    private static Object lock = new Object();

    /**
     * 获取ApiService实例
     *
     * @return
     */
    public static ApiService getApiService() {
        // The base URL is read only here, on first creation.
        if (apiService == null) {
            apiService = createService(EnvConfig.getBaseUrl(), ApiService.class);
        }
        return apiService;
    }

    /**
     * 创建Service对象
     *
     * @param baseUrl 接口地址
     * @param clazz   service class
     * @return
     */
    public static <T> T createService(String baseUrl, Class<T> clazz) {
        // 初始化okhttp3
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Runs for every request; each header is added only when the request lacks it, so headers
        // set by the ApiService annotations or parameters are kept.
        client.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // 请求定制：添加请求头
                Request.Builder requestBuilder = original.newBuilder();
                Headers headers = original.headers();
                if (headers.get("Accept") == null) {
                    requestBuilder.addHeader("Accept", "application/json");
                }

                if (headers.get("Content-Type") == null) {
                    requestBuilder.addHeader("Content-Type", "application/json");
                }

                // The app id is looked up in order: ConnectorConfig.appConfig, then
                // AppFactoryUtil.getAppId, then a fixed fallback, so a header is always added when
                // none was passed in.
                if (headers.get("sdp-app-id") == null) {
                    String sdpAppId = null;
                    if (ConnectorConfig.appConfig != null
                            && ConnectorConfig.appConfig.sdpAppId != null) {
                        sdpAppId = ConnectorConfig.appConfig.sdpAppId;

                        ConnectorLog.debug("获取传入AI SDK的SDP_APP_ID:" + sdpAppId);
                    } else {
                        //获取是否有工厂sdk
                        try {
                            sdpAppId = AppFactoryUtil.getAppId();
                            if (sdpAppId != null) {
                                ConnectorLog.warn(
                                        "外部未传入SDP_APP_ID给AI SDK 尝试调用工厂方法获取SDP_APP_ID:" + sdpAppId);
                            }
                        } catch (Exception e) {
                            // 工厂方法不可用时使用默认值
                        }
                        if (sdpAppId == null) {
                            sdpAppId = "YOUR_SDP_APP_ID";
                            ConnectorLog.warn(
                                    "外部未传入SDP_APP_ID给AI SDK, 尝试调用工厂方法也未获取到，启用调试默认的SDP_APP_ID，如是外部接入的请按规范接入");

                        }
                    }
                    if (sdpAppId != null) {
                        requestBuilder.addHeader("sdp-app-id", sdpAppId);
                    }

                }

                // Signing needs a context, no Authorization header already on the request, and an
                // available app factory; otherwise the request is sent unsigned.
                if (ConnectorConfig.getContext() != null) {
                    if (headers.get("Authorization") == null
                            && AppFactoryUtil.isAppFactoryAvailable()) {
                        synchronized (lock) {
                            //自定义产生sign
                            EnvConfig.Env crentEnv = EnvConfig.getEnv();
                            EnvConfig.setEnvThread(Thread.currentThread());
                            //服务端强制设置环境
                            if (headers.get("FORCE-ENV") != null) {
                                EnvConfig
                                        .setEnv(EnvConfig.Env.PRODUCT);
                            }

                            try {
                                HttpUrl httpUrl = original.url();
                                String url = httpUrl.uri().toString();
                                Date currentTime = new Date();
                                // Milliseconds since the epoch; a configured timeProvider replaces
                                // the device clock.
                                long timestamp = currentTime.getTime();
                                if (ConnectorConfig.timeProvider != null) {
                                    timestamp = ConnectorConfig.timeProvider.currentTimeMillis();
                                }

                                String securityString = null;
                                // signForProduct is used only when FORCE-ENV switched a
                                // non-product environment to PRODUCT; if it was already PRODUCT,
                                // the normal sign is used.
                                if (crentEnv != EnvConfig.Env.PRODUCT
                                        && EnvConfig.getEnv()
                                        == EnvConfig.Env.PRODUCT) {
                                    securityString = AuthSignUtil
                                            .signForProduct(ConnectorConfig.getContext(),
                                                    httpUrl.host(),
                                                    original.method(),
                                                    url.substring(
                                                            url.indexOf(httpUrl.host()) + httpUrl.host()
                                                                    .length()),
                                                    timestamp);
                                } else {
                                    securityString = AuthSignUtil
                                            .sign(ConnectorConfig.getContext(),
                                                    httpUrl.host(),
                                                    original.method(),
                                                    url.substring(
                                                            url.indexOf(httpUrl.host()) + httpUrl.host()
                                                                    .length()),
                                                    timestamp);
                                }
                                if (securityString != null) {
                                    requestBuilder.addHeader("Authorization", securityString);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after both the try and its catch, so the saved environment is
                            // back in place before the lock is released.
                            EnvConfig.setEnv(crentEnv);
                            EnvConfig.setEnvThread((Thread) null);
                        }
                    }
                }

                Request request = requestBuilder
                        .build();
                return chain.proceed(request);
            }
        });
        // 10 000 ms, that is 10 seconds, for each of connect, read and write.
        client
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS);

        // 初始化Retrofit2
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client.build())
                .baseUrl(baseUrl)
                .addConverterFactory(
                        GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    /**
     * 封装请求回调处理方法
     *
     * @param <T>
     * @param observable 请求方法的回调 Observable 对象
     * @param rCallback  结果回调
     */
    public static <T> void request(Observable<T> observable, final ResultCallback<T> rCallback) {

        // Posted on the caller's thread before the request starts, even if the observable later
        // fails at once.
        EventBus.getDefault().post(new EventMessage("EVENT_AI_SERVICE_REQUEST"));
        // Both the work and the callbacks run on newly created background threads, so
        // ResultCallback methods are not called on the Android main thread.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(
                        new Observer<T>() {

                            Disposable disposable;

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                            }

                            @Override
                            public void onNext(T t) {
                                // The success event is posted for each emitted item, before the
                                // callback runs.
                                EventBus.getDefault()
                                        .post(new EventMessage("EVENT_AI_SERVICE_RESPONSE_SUC"));
                                if (rCallback != null) {
                                    rCallback.onSuccess(t);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                EventBus.getDefault()
                                        .post(new EventMessage("EVENT_AI_SERVICE_RESPONSE_ERROR"));
                                // A null callback is allowed; the events are still posted.
                                if (rCallback != null) {
                                    // ConnectorConfig's context lets fromThrowable report a
                                    // missing network before it looks at the exception type.
                                    rCallback.onError(
                                            ApiError
                                                    .fromThrowable(ConnectorConfig.getContext(), e));
                                }

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

}
