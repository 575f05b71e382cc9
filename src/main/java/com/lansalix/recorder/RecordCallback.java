package com.lansalix.recorder;

/**
 * What AudioRecorder reports about recording and replaying.
 */
public interface RecordCallback {
    void onRecordStart();

    void onRecordStop();

    /** result is the path of the recorded WAV file. */
    void onRecordResult(String result);

    /**
     * Either ERROR_NO_AUDIO or a code passed through from RecordManager.
     */
    void onRecordError(int errorCode);

    void onPlayStart();

    /**
     * Not followed by onPlayComplete.
     */
    void onPlayStop();

    /** errCode 0 when the file played to its end. */
    void onPlayComplete(int errCode);
}
