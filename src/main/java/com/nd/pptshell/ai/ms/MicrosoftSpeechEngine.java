/*
 * Keeps one shared engine that holds an audio recorder and a speech recognizer, and shuts them
 * down. release asks the recorder to stop, then closes the recognizer, and prints any exception
 * instead of throwing it.
 */
package com.nd.pptshell.ai.ms;

import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.nd.pptshell.ai.recognize.VoiceRecognizer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MicrosoftSpeechEngine extends VoiceRecognizer {

    private AudioRecordSource recorder;
    /**
     * Only close() is called on it here.
     */
    private SpeechRecognizer recognizer;

    /**
     * Built eagerly when the class loads; getInstance returns this same object.
     */
    private static MicrosoftSpeechEngine instance = new MicrosoftSpeechEngine();
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static VoiceRecognizer getInstance() {
        return instance;
    }

    @Override
    public void release() {
        try {
            stopRecorder();
            if (recognizer != null) {
                recognizer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecorder() {
        // The stop runs on the shared pool, so release can close the recognizer before the
        // recorder has stopped. The field is cleared inside the task.
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (recorder != null) {
                    try {
                        recorder.stopRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    recorder = null;
                }
                return null;
            }
        });


    }


}
