/*
 * Adapts the speech SDK's synthesizer callbacks to the app's TtsListener and logs each event under
 * the tag "MessageListener". Playback start and end are forwarded directly as onBegin and onEnd,
 * errors are forwarded through the Android main thread, and synthesis start/finish are only
 * logged. Audio data and progress callbacks are ignored.
 */
package com.nd.pptshell.ai.tts.baidu;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.nd.pptshell.ai.tts.TtsManager;

public class LoggingListener implements SpeechSynthesizerListener {

    /**
     * May be null; every forwarding call checks it first, so events are then only logged.
     */
    protected TtsManager.TtsListener listener;

    public LoggingListener(TtsManager.TtsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        logInfo("准备开始合成,序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        logInfo("合成结束回调, 序列号:" + utteranceId);
    }

    /**
     * onBegin fires when playback starts, not when synthesis starts, and the utteranceId is passed
     * through unchanged as the uuid.
     */
    @Override
    public void onSpeechStart(String utteranceId) {
        logInfo("播放开始回调, 序列号:" + utteranceId);
        if (listener != null) {
            listener.onBegin(utteranceId);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        logInfo("播放结束回调, 序列号:" + utteranceId);
        if (listener != null) {
            listener.onEnd(utteranceId);
        }
    }

    @Override
    public void onError(final String utteranceId, final SpeechError error) {
        logError("错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
        if (listener != null) {
            // Unlike onBegin and onEnd, which run on the thread that delivers the callback, the
            // error is posted to the Android main thread via RxAndroid.
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    listener.onError(utteranceId, error.toString());
                }
            });
        }
    }

    private void logError(String msg) {
        log(msg, true);
    }

    public void logInfo(String msg) {
        log(msg, false);
    }

    /**
     * Protected so subclasses can redirect logging; both levels share one tag.
     */
    protected void log(String msg, boolean isError) {
        if (isError) {
            Log.e("MessageListener", msg);
        } else {
            Log.i("MessageListener", msg);
        }
    }

}
