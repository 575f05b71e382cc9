/*
 * Singleton recognizer that runs file-based speech recognition through a RecogEngine, working
 * through groups of audio files one file at a time. playNext takes the next map entry from
 * fileIterator, makes its list the current file list and tells the listener. startFile then builds
 * engine parameters from prefs and starts the engine on the file at fileIndex. Completion arrives
 * as RecognizeEvent through EventBus: type 2 deletes the finished file and advances, moving to the
 * next group when a list runs out, and type -1 aborts. stopSession clears all traversal state, and
 * release also stops audio and frees the engine.
 */
package com.nd.pptshell.ai.recognize.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;

import com.nd.pptshell.ai.recognize.RecognizeLanguage;
import com.nd.pptshell.ai.recognize.VoiceRecognizer;
import com.nd.pptshell.ai.recognize.listener.MessageRecogListener;
import com.nd.pptshell.ai.recognize.listener.RecogEngine;
import com.nd.pptshell.ai.recognize.listener.RecogParamProvider;
import com.nd.pptshell.ai.util.FileUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 语音识别管理类，单例
 *
 */
public class VoiceRecognizeManager extends VoiceRecognizer {

    /**
     * Created eagerly at class load; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static VoiceRecognizeManager instance = new VoiceRecognizeManager();
    protected boolean ready = false;
    private static String appId = "YOUR_APP_ID";
    private static String apiKey = "YOUR_API_KEY";
    private static String secretKey = "YOUR_SECRET_KEY";
    SharedPreferences prefs;
    Context context;
    protected RecogEngine engine;
    protected RecogParamProvider paramProvider;
    private io.reactivex.disposables.Disposable subscription;
    private Thread workerThread;
    private boolean paused = false;
    /**
     * When still null at startFile it becomes CHS_NORMAL, and that value is kept for later files.
     */
    private RecognizeLanguage language;


    private boolean recognizing = false;

    private String currentFile;
    /**
     * Each entry's key is the name passed to listener.onRecognizing, and its value is the list of
     * files to recognize; null means no traversal is running.
     */
    private Iterator<Map.Entry<String, List<String>>> fileIterator;
    /**
     * Position inside currentFiles; it returns to 0 when a group is exhausted or the session
     * stops.
     */
    private int fileIndex = 0;
    private List<String> currentFiles = new ArrayList<>();

    private MessageRecogListener listener;


    private List<String> tempFiles = new ArrayList<>();
    private AudioTrack audioTrack;
    private boolean audioActive;

    private VoiceRecognizeManager() {

    }


    public static VoiceRecognizeManager getInstance() {
        return instance;
    }

    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopAudio();
        if (engine != null) {
            // The session is stopped before the engine is released so temp files are deleted and
            // the listener is reset first.
            if (recognizing) {
                stopSession(true);
            }
            engine.release();
            context = null;
        }
    }


    public void stopAudio() {
        try {
            // Only an initialized track is stopped and released, but the field is nulled in every
            // case, so a second call does nothing.
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.audioActive = false;
    }


    /**
     * EventBus catch async result.
     */
    public void onEvent(RecognizeEvent event) {
        if (event.payload != null) {
            Log.i("VoiceRecognizeManager", event.payload.toString());
        }
        // Type 2 finishes the current file, and type -1 ends the whole session with temp-file
        // cleanup; any other type, including the 3 and 6 posted by MessageRecogListener, is only
        // logged.
        if (event.type == 2) {
            // After stopSession currentFile is null, so a late type-2 event is ignored rather than
            // advancing a finished session.
            if (TextUtils.isEmpty(currentFile)) {
                return;
            }
            if (!FileUtils2.deleteFile(currentFile)) {
                Log.e("VoiceRecognizeManager", "delete " + currentFile + " is failed!");
            } else {
                Log.d("VoiceRecognizeManager", "delete " + currentFile + " is success!");
            }
            currentFile = null;
            fileIndex++;
            // Example with a group of two files: the first event moves fileIndex to 1 and
            // startFile starts the second file; the next event moves it to 2, which is not below
            // the size of 2, so the group ends and playNext moves on.
            if (!startFile()) {
                fileIndex = 0;
                listener.onFinished();
                playNext();
            }
        } else if (event.type == -1) {
            stopSession(true);
        }
    }


    private void playNext() {
        // Running out of groups ends the session but keeps temp files, because false is passed.
        if (fileIterator == null || !fileIterator.hasNext()) {
            stopSession(false);
        } else {
            Map.Entry<String, List<String>> entry = fileIterator.next();
            this.currentFiles = entry.getValue();
            listener.onRecognizing(entry.getKey());
            startFile();
        }

    }

    /**
     * 开始一个文件的识别
     *
     * @return 是否启动了识别
     */

    private boolean startFile() {
        // A null list or an index past the end means the group is done.
        if (currentFiles == null || fileIndex >= currentFiles.size()) {
            return false;
        }

        currentFile = currentFiles.get(fileIndex);
        Map<String, Object> params = buildParams();

        // Parameters are null when paramProvider or prefs is missing, and the group is then
        // treated as finished.
        if (params == null) {
            return false;
        }

        params.put("vad.endpoint-timeout", 3000);
        params.put("accept-audio-volume", false);

        if (language == null) {
            language = RecognizeLanguage.CHS_NORMAL;
        }
        listener.setLanguage(language);
        // 文件识别时，CHS 使用 CHS_NORMAL 的模型
        params.put("pid", (language == RecognizeLanguage.CHS ? RecognizeLanguage.CHS_NORMAL : language).getCode());

        params.put("infile", currentFile);

        // With no engine the method still returns true, so callers treat the file as started.
        if (engine != null) {
            engine.start(params);
        }

        return true;
    }

    /**
     * 停止一个会话，清除所有的变量
     *
     * @param removeTempFiles 是否删除临时文件
     */
    private void stopSession(Boolean removeTempFiles) {
        // The worker thread is interrupted only when there was a subscription to dispose.
        if (subscription != null) {
            subscription.dispose();
            if (workerThread != null) {
                workerThread.interrupt();
            }
            subscription = null;
        }

        // Each listed path is handed to deleteTempFiles, which removes the sibling files whose
        // names contain its base name and "temp_".
        if (!tempFiles.isEmpty() && removeTempFiles) {
            for (String file : tempFiles) {
                FileUtils2.deleteTempFiles(file);
            }
        }

        if (listener != null) {
            listener.reset();
        }

        fileIndex = 0;
        currentFiles.clear();
        currentFile = null;
        fileIterator = null;
        recognizing = false;
    }

    /**
     * 根据当前识别配置，创建启动引擎参数
     *
     * @return 引擎加载参数
     */
    private Map<String, Object> buildParams() {
        // A null result here makes startFile return false.
        if (paramProvider == null) {
            return null;
        }
        if (prefs == null) {
            return null;
        }
        // The provider's map is used and extended directly with the app credentials.
        Map<String, Object> map = paramProvider.build(prefs);
        map.put("appid", appId);
        map.put("key", apiKey);
        map.put("secret", secretKey);
        return map;
    }

}
