/*
 * Builds Retrofit instances that all share one OkHttp client with 25-second timeouts and
 * HeaderLogInterceptor. Both factory methods configure Retrofit the same way. The null-safe
 * converter is registered before Gson, so empty bodies become null, and callbacks run on
 * ThreadPool's executor instead of Retrofit's default.
 */
package com.jalvidor.base.network;

import com.jalvidor.lib.thread.ThreadPool;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Static, so every Retrofit built here shares the same connection pool, dispatcher and header
     * interceptor.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .addInterceptor(new HeaderLogInterceptor())
            .build();

    public static Retrofit createRetrofit(String baseUrl) {
        // 创建 Retrofit
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ThreadPool.getThreadsExecutor())
                .client(client)
                .build();
    }

    public static Retrofit createDefaultRetrofit(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(new NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ThreadPool.getThreadsExecutor())
                .client(client)
                .build();
        return retrofit;
    }
}
