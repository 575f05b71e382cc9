/*
 * Declares two POST calls to speech-evaluation endpoints. One sends a SpeechEvalRequest for
 * sentence recognition, and the other sends a SentenceEvalRequest to initialise oral processing.
 * Both paths start with a slash, so Retrofit resolves them from the host root.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.SpeechEvalRequest;
import com.jalvidor.base.common.entity.SpeechEvalResult;
import com.jalvidor.base.common.entity.SentenceEvalRequest;
import com.jalvidor.base.common.entity.OralProcessResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SpeechApi {

    @POST("/v1/tencent/SentenceRecognition")
    Call<SpeechEvalResult> recognizeSentence(@Body SpeechEvalRequest params);

    @POST("/v1/tencent/transmitOralProcessWithInit")
    Call<OralProcessResult> initOralProcess(@Body SentenceEvalRequest params);
}
