/*
 * Keeps one lazily created instance that owns the app's Retrofit client; initRetrofit must run
 * before that client exists, since the field starts null. Each call builds an OkHttp client with a
 * basic-level logging interceptor, then a Retrofit with Gson conversion and RxJava 2 call
 * adapters, replacing any earlier one.
 */
package com.lansalix;

import com.jalvidor.base.common.AppConfig;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static RetrofitClient instance;
    private Retrofit retrofit;

    private RetrofitClient(){

    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }

        return instance;
    }

    public void initRetrofit() {
        LoggingInterceptor.Builder logging = new LoggingInterceptor.Builder();
        logging.setLevel(Level.BASIC);
        logging.log(2);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging.build())
                .build();

        // The base URL passes through AppConfig.toServer before Retrofit uses it.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.toServer("https://voice-api.example"))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
