package com.lansalix.util;

import com.lansalix.audio.AudioPlayer;
import com.lansalix.recorder.AudioRecorder;

/**
 * The audio devices that the speech module holds: release() ends a recording still running and
 * the playback, so that a reset leaves neither the microphone nor the player in use.
 */
public class SpeechResources {

    public static void release() {
        // The recorder is stopped only while recording; the player is always stopped.
        if (AudioRecorder.getInstance().isRecording()) {
            AudioRecorder.getInstance().stopRecord();
        }
        AudioPlayer.getInstance().stop();
    }
}
