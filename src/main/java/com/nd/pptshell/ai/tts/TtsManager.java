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

    public abstract void start(Context context, VoiceType voice, TtsParams params, TtsListener callback);

    public abstract void release();

    /**
     * Returns the id (sn) of the synthesis request, or null when it was not started.
     */
    public abstract String synthesize(Context context, String text);

    public abstract void stopSynthesize(String sn);

    /**
     * Each voice has a fixed code that does not follow declaration order (Female is 0, Male is 1),
     * so store getSpeakerId() rather than ordinal().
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

        public int getSpeakerId () {
            return code;
        }
    }

    public static class TtsParams {
        public String appId;
        public String appKey;
        public String secretKey;
        public String voice;
        public String text;
        public String language;
        /**
         * MIX is the default unless the caller sets another mode.
         */
        public TtsMode ttsMode = TtsMode.MIX;
    }

    public interface TtsListener {
        void onBegin(String uuid);
        void onAudioReady(String uuid, String path);
        void onEnd(String uuid);
        void onError(String uuid, String error);
    }

    public interface TtsCallback extends TtsListener {
        void onInitSuccess();
        void onInitFailed();
    }

}
