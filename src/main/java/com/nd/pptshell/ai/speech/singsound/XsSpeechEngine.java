/*
 * Drives a ResourceLoader evaluation engine and turns its callbacks into SpeechListener calls.
 * initEngine and startEngine both build the engine through createEngine, differing only in server
 * mode (CLOUD or NATIVE). createEngine stores the listener and user id, wires both engine
 * listeners, applies the init config and starts initialization. Once onEngineReady sets ready,
 * startRecording builds a per-session start config and starts recording. initialize plays the last
 * recording back, and destroy deletes the engine and clears the flags.
 */
package com.nd.pptshell.ai.speech.singsound;

import android.content.Context;
import android.text.TextUtils;

import com.constraint.CoreType2;
import com.constraint.EngineMode;
import com.constraint.ResultBody;
import com.lansalix.engine.ResourceLoader;
import com.lansalix.engine.SpeechEngineBase;
import com.lansalix.engine.result.ResultListener;
import com.nd.pptshell.ai.speech.AbstractSpeechEngine;
import com.nd.pptshell.ai.speech.EngineConfig;
import com.nd.pptshell.ai.speech.EngineType;
import com.nd.pptshell.ai.speech.SpeechListener;
import com.nd.pptshell.ai.speech.eval.EvalType;
import com.nd.pptshell.ai.speech.eval.ScoreRank;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 先声语音评测引擎: the evaluation engine of SpeechEngineBase (cloud scoring for evaluation, native
 * scoring for the offline mode), reporting through SpeechListener like the Chivox engine.
 */
public class XsSpeechEngine extends AbstractSpeechEngine {

    /**
     * Null until createEngine runs and again after destroy; startRecording throws while it is
     * null.
     */
    private ResourceLoader engine;
    private SpeechListener callback;
    /** The caller's id (its app id or package name), sent as the session's user id. */
    private String userId;
    /**
     * Both flags are written from engine callbacks as well as from the calling methods; volatile
     * makes each write visible to other threads.
     */
    private volatile boolean ready;
    private volatile boolean replaying;

    @Override
    protected void initEngine(Context context, String appId, SpeechListener listener, EngineConfig engineConfig) {
        createEngine(context, appId, listener, engineConfig, EngineMode.CLOUD);
    }

    @Override
    protected void startEngine(Context context, String appId, SpeechListener listener, EngineConfig engineConfig) {
        createEngine(context, appId, listener, engineConfig, EngineMode.NATIVE);
    }

    /**
     * The listener is kept in callback for errors that the public methods report later, and appId
     * becomes the session user id.
     */
    private void createEngine(Context context, String appId, final SpeechListener listener, EngineConfig config, EngineMode mode) {
        this.callback = listener;
        this.userId = appId;
        engine = ResourceLoader.create(context);
        engine.setServerType(mode);
        engine.setEngineListener(new SpeechEngineBase.EngineListener() {
            @Override
            public void onRecordBegin() {
                listener.onStart();
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onAudioData2(byte[] data, int size) {
                listener.onRealTimeVolume(volumeOf(data, size));
            }

            @Override
            public void onPlaybackEnd() {
                replaying = false;
                listener.onReplayCompleted();
            }

            @Override
            public void onEngineReady() {
                ready = true;
                listener.onEngineSuccess();
            }

            @Override
            public void onRecordTimeout() {
                // When recording times out, the engine is stopped just as stopRecording would,
                // which ends the session.
                engine.stop();
            }

            @Override
            public void onRecordEnd() {
            }
        });
        engine.setResultListener(new ResultListener() {
            @Override
            public void onResult(ResultBody body) {
                // Errors reach the listener through onError above; only results are passed here.
                if (body.getCode() == 0) {
                    // The result text goes out together with the engine's current result path,
                    // which is the recording that initialize later replays.
                    listener.onResult(body.getMessage(), engine.getResultPath());
                }
            }
        });
        try {
            // With no config, null credentials go into the init JSON.
            engine.setNewCfg(engine.buildInitJson(config == null ? null : config.appId, config == null ? null : config.apiKey));
        } catch (JSONException e) {
            // A bad init config is reported as 2005, and initEngine is not called.
            listener.onError(2005, "评测参数错误");
            return;
        }
        engine.initEngine();
    }

    @Override
    public boolean startRecording(Context context, String text, EvalType evalType, ScoreRank rank) {
        // This check comes before any use of callback.
        if (engine == null) {
            throw new RuntimeException("请先初始化引擎");
        }
        if (TextUtils.isEmpty(text)) {
            callback.onError(2001, "需要评测的文本为空");
            return false;
        }
        if (evalType == null) {
            callback.onError(2002, "评测类型为NULL");
            return false;
        }
        try {
            JSONObject request;
            // PASS_THROUGH text must itself be a JSON request and is sent unchanged. Other types
            // build coreType, refText and rank, and a null rank becomes 100.
            if (evalType == EvalType.PASS_THROUGH) {
                request = new JSONObject(text);
            } else {
                request = new JSONObject();
                request.put("coreType", coreTypeOf(evalType));
                request.put("refText", text);
                request.put("rank", rank == null ? ScoreRank.RANK_100.getValue() : rank.getValue());
            }
            // Malformed pass-through JSON lands in the catch below as error 2005, and recording
            // does not start.
            engine.setStartCfg(engine.buildStartJson(userId, request));
        } catch (JSONException e) {
            callback.onError(2005, "解析失败，透传内容或参数有误");
            return false;
        }
        engine.start();
        return true;
    }

    /**
     * EN_WORD uses the default branch. PASS_THROUGH never reaches this method because
     * startRecording handles it first.
     */
    private static String coreTypeOf(EvalType evalType) {
        switch (evalType) {
            case CN_WORD:
                return CoreType2.CN_WORD_SCORE.getValue();
            case CN_SENT:
                return CoreType2.CN_SENT_SCORE.getValue();
            case EN_SENT:
                return CoreType2.EN_SENT_SCORE.getValue();
            case EN_PRED:
                return CoreType2.EN_PRED_SCORE.getValue();
            default:
                return CoreType2.EN_WORD_SCORE.getValue();
        }
    }

    /**
     * Loudness of a chunk of 16-bit PCM in decibels above one sample step.
     */
    private static double volumeOf(byte[] data, int size) {
        // The samples are little-endian 16-bit values. The low byte is masked to 0..255 and the
        // high byte keeps its sign, and the short cast gives -32768..32767.
        double sum = 0;
        // An odd trailing byte is skipped by the loop and is not counted here.
        int samples = size / 2;
        for (int i = 0; i + 1 < size; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
        }
        // For example, the samples 1000 and -1000 give sum 2,000,000 and rms 1000, which is
        // 20·log10(1000) = 60 dB.
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        // An rms below 1 gives 0 instead of a negative value, and silence gives 0 instead of
        // log10(0).
        return rms < 1 ? 0 : 20 * Math.log10(rms);
    }

    /**
     * This engine scores only what it records itself.
     */
    @Override
    public boolean startRecordingFromFile(File file, String text, EvalType evalType, ScoreRank rank) {
        // Before the engine is created, no callback exists, so the call just returns false.
        if (callback != null) {
            callback.onError(2003, "先声引擎不支持文件评测");
        }
        return false;
    }

    @Override
    public void stopRecording() {
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * 回放最近一次录音
     */
    @Override
    public void initialize(Context context) {
        // Replay needs a ready engine and an existing file at the result path. Otherwise it
        // reports -1 and changes nothing.
        if (engine == null || !ready || engine.getResultPath() == null || !new File(engine.getResultPath()).exists()) {
            if (callback != null) {
                callback.onError(-1, "当前缓存的录音文件不存在");
            }
            return;
        }
        replaying = true;
        engine.playback();
    }

    @Override
    public void stopReplay() {
        // Only a playback that initialize started is stopped; onPlaybackEnd also clears replaying
        // when playback finishes on its own.
        if (engine != null && ready && replaying) {
            engine.stopPlayBack();
            replaying = false;
        }
    }

    @Override
    public void destroy() {
        // Clearing the field makes startRecording throw until an engine is created again.
        if (engine != null) {
            engine.delete();
            engine = null;
        }
        ready = false;
        replaying = false;
    }

    @Override
    public EngineType getEngineType() {
        return EngineType.TYPE_XS;
    }

    @Override
    public boolean isInitialized() {
        // This reflects onEngineReady having fired, not merely that an engine object exists.
        return ready;
    }
}
