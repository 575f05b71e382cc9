/*
 * Listener that follows the file being recognized, reports its start and result to the callback,
 * and posts each state change as a RecognizeEvent on EventBus. VoiceRecognizeManager calls
 * setLanguage and onRecognizing when a group starts, onFinished when its files are done, and reset
 * when the session stops. Every posted event uses the status set by the base class, either 3 or 6,
 * as both type and status. Results are looked up in pendingResults by file name when the file
 * finishes and then removed.
 */
package com.nd.pptshell.ai.recognize.listener;

import android.text.TextUtils;
import android.util.Log;

import com.nd.ai.connector.network.request.RequestDetails;
import com.nd.ai.connector.util.StatisticsUtils;
import com.nd.pptshell.ai.recognize.RecognizeLanguage;
import com.nd.pptshell.ai.recognize.impl.RecognizeEvent;
import com.nd.pptshell.ai.result.AIResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 识别状态通过EventBus抛出，这样不同组件之间，不需要相互引用。
 */
public class MessageRecogListener extends BaseRecogListener {

    /**
     * 待处理识别结果
     */
    private Map<String, AIResult> pendingResults = new HashMap<>();

    /**
     * 是否使用过滤器
     */
    private boolean useFilter;

    private RecognizeLanguage language;

    /**
     * Set only when the callback was told the file started, so onFinished reports nothing for a
     * skipped file.
     */
    private String currentFile;

    /**
     * 是否需要时间戳
     */
    private boolean withTimestamp;

    public void setLanguage(RecognizeLanguage language) {
        this.language = language;
    }

    /**
     * 开始识别一个文件
     */
    @Override
    public void onRecognizing(String file) {
        super.onRecognizing(file);
        logStatus("引擎就绪，可以开始说话。");
        if (callback != null) {
            // Without the filter every file is reported; with it, only files that already have an
            // entry in pendingResults.
            if (!useFilter) {
                callback.onFileStart(file);
                currentFile = file;
            } else {
                if (pendingResults.containsKey(file)) {
                    callback.onFileStart(file);
                    currentFile = file;
                }
            }
        }
    }

    /**
     * 一个文件识别结束，把结果回调出去
     */
    @Override
    public void onFinished() {
        super.onFinished();
        logStatus("文件识别结束");
        if (callback != null && !TextUtils.isEmpty(currentFile)) {
            StatisticsUtils.report(RequestDetails.ServiceType2.SERVICE_TYPE_BAIDU, RequestDetails.ServiceCode.BAIDU_ASR);
            // The callback receives null when no result was stored for the file.
            callback.onFileResult(currentFile, pendingResults.get(currentFile));
            pendingResults.remove(currentFile);
            currentFile = null;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Turns the filter off and drops every undelivered result.
        useFilter = false;
        // pendingResults is created with the listener, so it is never null here.
        pendingResults.clear();
    }

    /**
     * 使用当前状态抛出事件
     */
    private void logStatus(String name) {
        postEvent(name, status);
    }

    /**
     * 将事件抛出
     *
     * @param name   事件具体消息
     * @param status 事件类型
     */
    private void postEvent(String name, int status) {
        dispatchEvent(name, status, false);
    }

    /**
     * 将事件抛出
     *
     * @param name   事件具体消息
     * @param status 事件类型
     */
    private void dispatchEvent(String name, int status, boolean append) {

        if (withTimestamp) {
            // No timestamp is appended for statuses 6 and 2.
            if (status != 6
                    && status != 2) {
                name += "  ;time=" + System.currentTimeMillis();
            }

        }

        Log.i("MessageRecogListener", name);
        RecognizeEvent event = new RecognizeEvent();
        // The type is what VoiceRecognizeManager.onEvent branches on; here it always equals
        // this.status.
        event.type = status;
        event.status = this.status;
        // Both callers pass false, so flag stays 0.
        if (append) {
            event.flag = 1;
        }

        event.payload = name;
        EventBus.getDefault().post(event);
    }

}
