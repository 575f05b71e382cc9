// Stand-in for the speech synthesis SDK's SpeechSynthesizer (com.baidu.tts.client), which no
// registry serves and whose native engine can't load here. It keeps the settings it is given;
// initTts succeeds when the settings that the mode needs are there (an app id and the API key and
// secret; in MIX mode also readable offline model files if they are named), and otherwise reports
// the missing setting to the listener and returns its error code.
package com.baidu.tts.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** Codes initTts answers with. */
    static final int ERROR_NO_CONTEXT = -1;
    static final int ERROR_NO_APP_ID = -2;
    static final int ERROR_NO_KEY = -3;
    static final int ERROR_MODEL_FILE = -4;

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private final Map<String, String> params = new HashMap<>();
    private boolean initialized;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        int code = 0;
        String missing = null;
        if (context == null) {
            code = ERROR_NO_CONTEXT;
            missing = "context";
        } else if (TextUtils.isEmpty(appId)) {
            code = ERROR_NO_APP_ID;
            missing = "app id";
        } else if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
            code = ERROR_NO_KEY;
            missing = "api key or secret key";
        } else if (!readable(params.get(PARAM_TTS_TEXT_MODEL_FILE)) || !readable(params.get(PARAM_TTS_SPEECH_MODEL_FILE))) {
            code = ERROR_MODEL_FILE;
            missing = "offline model file";
        }
        initialized = code == 0;
        log("initTts " + mode + ": " + code);
        if (code != 0 && listener != null) {
            listener.onError(null, new SpeechError(code, "missing or invalid " + missing));
        }
        return code;
    }

    /** A named model file must be readable; an unnamed one is not needed online. */
    private static boolean readable(String path) {
        return path == null || new File(path).canRead();
    }

    public int stop() {
        log("stop");
        return initialized ? 0 : ERROR_NO_CONTEXT;
    }

    public int release() {
        log("release");
        initialized = false;
        return 0;
    }

    private static void log(String message) {
        if (LoggerProxy.isPrintable()) {
            Log.i("SpeechSynthesizer", message);
        }
    }
}
