/*
 * Sends recorded speech to two server endpoints, sentence recognition and oral evaluation, and
 * relays each reply to observers keyed by its endpoint path. Both calls go through one Retrofit
 * instance kept as a field, because readError reuses its converters to parse the server's error
 * body on the failure path. A success passes the typed reply body; a failure passes a ServerError
 * or null. Observers must therefore check the flag before casting the payload.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.OralProcessResult;
import com.jalvidor.base.common.entity.SentenceEvalRequest;
import com.jalvidor.base.common.entity.ServerError;
import com.jalvidor.base.common.entity.SpeechEvalRequest;
import com.jalvidor.base.common.entity.SpeechEvalResult;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.lib.core.BusinessManager;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Online speech recognition and oral evaluation of recorded files. Created by BusinessRuntime as
 * manager 10; results go to SpeechObserver under the endpoint paths.
 */
public class SpeechBusinessManager extends BusinessManager {
    private Retrofit retrofit;
    private SpeechApi api;

    public SpeechBusinessManager(BusinessRuntime runtime) {
        retrofit = RetrofitFactory.createRetrofit(AppConfig.BASE_URL);
        api = retrofit.create(SpeechApi.class);
    }

    /**
     * Recognizes the sentence in the request's audio data. A failure passes the server's error
     * body as a ServerError when it has one.
     */
    public void recognizeFile(SpeechEvalRequest request) {
        api.recognizeSentence(request).enqueue(new ResponseCallback<SpeechEvalResult>(false) {
            @Override
            public void onSuccessResponse(Call<SpeechEvalResult> call, Response<SpeechEvalResult> response, int statusCode) {
                notifyObserver(true, "/v1/tencent/SentenceRecognition", response.body());
            }

            @Override
            public void handleResult(Call<SpeechEvalResult> call, Throwable t, Response<SpeechEvalResult> response, int statusCode) {
                notifyObserver(false, "/v1/tencent/SentenceRecognition", readError(response));
            }
        });
    }

    /**
     * Evaluates the recorded answer in the request against its reference text.
     */
    public void testAudioFile(SentenceEvalRequest request) {
        // The evaluation reply is an OralProcessResult, not a SpeechEvalResult; observers choose
        // the type by the key.
        api.initOralProcess(request).enqueue(new ResponseCallback<OralProcessResult>(false) {
            @Override
            public void onSuccessResponse(Call<OralProcessResult> call, Response<OralProcessResult> response, int statusCode) {
                notifyObserver(true, "/v1/tencent/transmitOralProcessWithInit", response.body());
            }

            @Override
            public void handleResult(Call<OralProcessResult> call, Throwable t, Response<OralProcessResult> response, int statusCode) {
                notifyObserver(false, "/v1/tencent/transmitOralProcessWithInit", readError(response));
            }
        });
    }

    /**
     * Returns null when there is no response at all, as after a network failure, or when there is
     * no error body to read.
     */
    private ServerError readError(Response<?> response) {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        try {
            // This is the same converter Retrofit uses for reply bodies, so the error JSON is
            // parsed by the same rules as a successful reply.
            Converter<ResponseBody, ServerError> converter = retrofit.responseBodyConverter(ServerError.class, ServerError.class.getAnnotations());
            return converter.convert(response.errorBody());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
