/*
 * Base recognition listener holding a callback and a status code: onRecognizing sets status 3,
 * onFinished sets 6, and reset does nothing here.
 */
package com.nd.pptshell.ai.recognize.listener;

import com.nd.pptshell.ai.recognize.VoiceRecognizer;

/**
 * 识别回调基类，记录当前识别状态
 */
public class BaseRecogListener {

    protected VoiceRecognizer.RecognizeCallback callback;

    //用于EventBus 标识当前状态。
    protected int status;

    /**
     * 开始识别一个文件
     */
    public void onRecognizing(String file) {
        status = 3;
    }

    /**
     * 一个文件识别结束
     */
    public void onFinished() {
        status = 6;
    }

    public void reset() {

    }
}
