/*
 * Callbacks an engine raises during evaluation: errors with a code, engine ready, a JSON result
 * with the recorded audio path, replay done, recording start and live volume.
 */
package com.nd.pptshell.ai.speech;

public interface SpeechListener
{

    /**
     * 评测结束报错
     */
    public void onError(int errorCode, String message);

    /**
     * 引擎创建成功
     */
    public void onEngineSuccess();

    /**
     * 结果回调
     */
    public void onResult(String jsonResult,String localAudioPath);

    /**
     * 录音回放回调
     */

    public void onReplayCompleted();

    /**
     * 录音开始回调
     */
    public void onStart();


    /**
     * 当前音量回调
     */
    public void onRealTimeVolume(double volume);

}
