/*
 * Gives each callback declared here an empty body, so a subclass overrides only the events it
 * needs and inherits no-ops for the rest.
 */
package com.lansalix;

/**
 * A SpeechListener that ignores every event; subclasses override the ones they want.
 */
public abstract class AudioFileTestListener implements SpeechListener {
    @Override
    public void onStartAudioFileTest() {
    }

    @Override
    public void onAudioFileTestCompleted(int errorCode, String errorMessage, String data) {
    }

    @Override
    public void onStartFileRecognition() {
    }

    /**
     * This overload carries the error code as a string beside a message, while the next one takes
     * an int code; both are no-ops, so a subclass must override the one its caller invokes.
     */
    @Override
    public void onFileRecognitionCompleted(String data, String errorCode, String errorMessage) {
    }

    @Override
    public void onFileRecognitionCompleted(String data, int errorCode) {
    }

    @Override
    public void onCancelFileRecognition() {
    }

    @Override
    public void onStopAudioFileTest() {
    }

    @Override
    public void onStartRecord() {
    }

    @Override
    public void onStopRecord(String data, long duration, int errorCode) {
    }

    @Override
    public void onStartSynthetize() {
    }

    @Override
    public void onCancelSynthetize() {
    }

    @Override
    public void onSynthetizeCompleted(int errorCode, String errorMessage, String data) {
    }

    @Override
    public void onInitAudioFileTestEngine(int errorCode, String errorMessage) {
    }

    @Override
    public void onInitASREngine() {
    }

    @Override
    public void onStopReplay() {
    }

    @Override
    public void onStartReplay() {
    }

    @Override
    public void onReplayCompleted(int errorCode) {
    }
}
