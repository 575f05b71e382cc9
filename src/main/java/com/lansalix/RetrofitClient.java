package com.lansalix;

import com.d.a.c_2;
import com.d.a.e_2;
import com.e.a.a.a.g;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazy singleton without synchronization. initRetrofit rebuilds the client on every
 * SpeechManager.init.
 */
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

    /**
     * Requests go through a BASIC-level logging interceptor. Responses are parsed with Gson, and
     * calls go through the registered call adapter.
     */
    public void initRetrofit() {
        e_2.a_2 logging = new e_2.a_2();
        logging.a(c_2.BASIC);
        logging.a(2);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging.j())
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://voice-api.example")
                .client(client)
                .addCallAdapterFactory(g.a())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
