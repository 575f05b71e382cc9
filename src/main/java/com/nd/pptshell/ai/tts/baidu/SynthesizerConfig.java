/*
 * Holds everything needed to set up a synthesizer in one object: app id, app key, secret key,
 * TtsMode, a map of synthesizer parameters and the SDK listener. Values are set once by the public
 * constructor and only read through getters.
 */
package com.nd.pptshell.ai.tts.baidu;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 合成器配置信息
 * params: 合成器参数
 */
public class SynthesizerConfig {

    private String appId;
    private String appKey;
    private String secretKey;
    private TtsMode mode;
    /**
     * The map reference is stored directly, so later changes by the caller are visible here.
     */
    private Map<String, String> params;
    private SpeechSynthesizerListener listener;

    private SynthesizerConfig() {
    }

    /**
     * No argument is checked, so null values are stored and returned as given.
     */
    public SynthesizerConfig(String appId, String appKey, String secretKey, TtsMode mode,
                             Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.mode = mode;
        this.params = params;
        this.listener = listener;
    }

    /**
     * 获得合成监听
     */
    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    /**
     * 获得合成参数
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getMode() {
        return mode;
    }

}
