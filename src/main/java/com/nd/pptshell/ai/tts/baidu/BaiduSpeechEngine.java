/*
 * Configures the SpeechSynthesizer that getInstance returns from a SynthesizerConfig, then
 * initializes it at once in the constructor. Listener, credentials and extra parameters are all
 * set before initTts, and the callback hears the outcome. stop and release are passed straight to
 * the synthesizer.
 */
package com.nd.pptshell.ai.tts.baidu;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.nd.pptshell.ai.tts.TtsManager;

import java.util.Map;

/**
 * The speech synthesizer set up from a SynthesizerConfig: credentials, listener and parameters.
 * The callback hears whether the synthesizer started.
 */
public class BaiduSpeechEngine {

    private final SpeechSynthesizer synthesizer;

    public BaiduSpeechEngine(Context context, SynthesizerConfig config, TtsManager.TtsCallback callback) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        Map<String, String> params = config.getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                synthesizer.setParam(param.getKey(), param.getValue());
            }
        }
        // The mode comes from the config; a return of 0 counts as success, and any other value
        // counts as failure.
        int result = synthesizer.initTts(config.getMode());
        // The callback is optional; without it, the outcome of initTts is not reported anywhere.
        if (callback != null) {
            if (result == 0) {
                callback.onInitSuccess();
            } else {
                callback.onInitFailed();
            }
        }
    }

    /**
     * Stops what is being spoken; 0 on success.
     */
    public int stop() {
        return synthesizer.stop();
    }

    public void release() {
        synthesizer.release();
    }
}
