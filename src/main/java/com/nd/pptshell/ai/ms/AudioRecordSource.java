package com.nd.pptshell.ai.ms;

import android.media.AudioRecord;

/**
 * Audio source built on the speech library's class; this file shows only how it stops.
 */
public class AudioRecordSource extends com.microsoft.cognitiveservices.speech.a.a_2 {

    private AudioRecord audioRecord;

    public void stopRecording() {
        // Does nothing when no AudioRecord was ever assigned.
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }
}
