/*
 * Callbacks SpeechManager delivers to every registered listener for synthesis, evaluation, file
 * recognition, recording and replay. Code 0 marks success and 5 means the needed engine was not
 * initialised. One file-recognition overload carries the host's error code and message.
 */
package com.lansalix;

public interface SpeechListener {
    void onStartAudioFileTest();

    void onAudioFileTestCompleted(int errorCode, String errorMessage, String data);

    void onStartFileRecognition();

    void onFileRecognitionCompleted(String data, String errorCode, String errorMessage);

    void onFileRecognitionCompleted(String data, int errorCode);

    void onCancelFileRecognition();

    void onStopAudioFileTest();

    void onStartRecord();

    void onStopRecord(String data, long duration, int errorCode);

    void onStartSynthetize();

    void onCancelSynthetize();

    void onSynthetizeCompleted(int errorCode, String errorMessage, String data);

    void onInitAudioFileTestEngine(int errorCode, String errorMessage);

    void onInitASREngine();

    void onStopReplay();

    void onStartReplay();

    void onReplayCompleted(int errorCode);
}
