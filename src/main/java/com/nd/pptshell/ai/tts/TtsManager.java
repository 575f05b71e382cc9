package com.nd.pptshell.ai.tts;

import android.content.Context;

import com.baidu.tts.client.TtsMode;
import com.nd.pptshell.ai.tts.baidu.BaiduTtsManager;

public abstract class TtsManager {

    /**
     * Always returns the Baidu-backed singleton, so callers never pick another engine here.
     */
    public static TtsManager getInstance() {
        return BaiduTtsManager.getInstance();
    }

    public abstract String getResourcePath(Context context, String voiceFile);

    public abstract void startSynthesis(Context context, VoiceType voice, TtsParams params, TtsListener callback);

    public abstract void speak(String s);

    public abstract void stop();

    /**
     * Each voice has a fixed code that does not follow declaration order (Female is 0, Male is 1),
     * so store getCode() rather than ordinal().
     */
    public enum VoiceType {
        Male(1),
        Female(0),
        SpecialMale(2),
        DuXiaoYao(3),
        DuYaYa(4),
        DuBW(106),
        DuXT(110),
        DuXM(111),
        DuXJ(103);

        private int code;

        VoiceType(int code) {
            this.code = code;
        }

        public int getCode () {
            return code;
        }
    }

    public static class TtsParams {
        public String voice;
        public String text;
        public String language;
        /**
         * MIX is the default unless the caller sets another mode.
         */
        public TtsMode mode = TtsMode.MIX;
    }

    public interface TtsListener {
        void onSpeechStart(String uuid);
        void onSynthesizeStart(String uuid, String path);
        void onSpeechFinish(String uuid);
        void onError(String uuid, String error);
    }

    public interface TtsCallback extends TtsListener {
        void onReady();
        void onStopped();
    }

}
