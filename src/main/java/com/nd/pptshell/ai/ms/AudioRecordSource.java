package com.nd.pptshell.ai.ms;

import android.media.AudioRecord;

/**
 * Audio source of the speech library's recognizer: it pulls the microphone's audio through read.
 */
public class AudioRecordSource extends com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback {

    private AudioRecord audioRecord;

    /**
     * Fills the buffer with recorded audio; 0, which ends the stream, when nothing is recording.
     */
    @Override
    public int read(byte[] dataBuffer) {
        if (audioRecord == null) {
            return 0;
        }
        return Math.max(0, audioRecord.read(dataBuffer, 0, dataBuffer.length));
    }

    @Override
    public void close() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void stopRecording() {
        // Does nothing when no AudioRecord was ever assigned.
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }
}
