/*
 * Connects RecordManager and AudioPlayer to a list of RecordCallback listeners: startRecord picks
 * a timestamped file, starts a WAV capture from the microphone and turns each RecordManager event
 * into listener calls, and play and stopPlay do the same for AudioPlayer. Listeners sit in a
 * copy-on-write list, so one may be added or removed from inside a callback while a loop is
 * iterating. The context is held weakly and has to be set before startRecord.
 */
package com.lansalix.recorder;

import android.content.Context;
import android.media.MediaRecorder;

import com.lansalix.audio.AudioPlayer;
import com.lansalix.engine.audio.RecordManager;
import com.lansalix.util.DeviceStorage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the microphone into a new WAV file (16 kHz mono) under the app's record folder and
 * replays recordings, telling every listener.
 */
public class AudioRecorder {
    /** No audio arrived before the recording was stopped. */
    public static final int ERROR_NO_AUDIO = 2;
    /** The file could not be played. */
    public static final int ERROR_PLAY = -1;

    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private final List<RecordCallback> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Context> contextRef = new WeakReference<>(null);

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Only a weak reference is kept, so the caller must keep the context alive; once it is
     * collected, startRecord reports ERROR_NO_AUDIO and records nothing.
     */
    public void setContext(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public void addListener(RecordCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RecordCallback listener) {
        listeners.remove(listener);
    }

    public boolean isRecording() {
        return RecordManager.getInstance().isRecording();
    }

    public void startRecord() {
        Context context = contextRef.get();
        if (context == null) {
            for (RecordCallback listener : listeners) {
                listener.onRecordError(ERROR_NO_AUDIO);
            }
            return;
        }
        File dir = new File(DeviceStorage.getAppDir(context), "record");
        dir.mkdirs();
        // Named by milliseconds since the epoch, e.g. record/1700000000000.wav.
        final String path = new File(dir, System.currentTimeMillis() + ".wav").getPath();
        // Format code 1 makes RecordManager write a WAV header; the boolean result is not checked
        // because both failed opens are already reported through onError.
        RecordManager.getInstance().start(path, MediaRecorder.AudioSource.MIC, 1, new RecordManager.RecordListener() {
            // These callbacks run on RecordManager's worker thread, not on the caller's.
            @Override
            public void onBeginRecorder() {
                for (RecordCallback listener : listeners) {
                    listener.onRecordStart();
                }
            }

            @Override
            public void onRecordStop() {
                for (RecordCallback listener : listeners) {
                    listener.onRecordStop();
                    listener.onRecordResult(path);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled or empty capture leaves no file behind.
                new File(path).delete();
                for (RecordCallback listener : listeners) {
                    listener.onRecordStop();
                    listener.onRecordError(ERROR_NO_AUDIO);
                }
            }

            @Override
            public void onCancelQuiet() {
                // A recording replaced by a newer start is deleted without telling the listeners.
                new File(path).delete();
            }

            @Override
            public void onAudioData(byte[] data, int size) {
            }

            @Override
            public void onError(int code, String message) {
                for (RecordCallback listener : listeners) {
                    listener.onRecordError(code);
                }
            }
        });
    }

    public void stopRecord() {
        RecordManager.getInstance().stop();
    }

    public void play(String path) {
        // onPlayStart goes out before the attempt, so a file that can't be played yields
        // onPlayStart followed by onPlayComplete(ERROR_PLAY).
        for (RecordCallback listener : listeners) {
            listener.onPlayStart();
        }
        boolean started = AudioPlayer.getInstance().play(path, new AudioPlayer.PlaybackListener() {
            @Override
            public void onPlaybackEnd() {
                for (RecordCallback listener : listeners) {
                    listener.onPlayComplete(0);
                }
            }
        });
        if (!started) {
            for (RecordCallback listener : listeners) {
                listener.onPlayComplete(ERROR_PLAY);
            }
        }
    }

    public void stopPlay() {
        // Stopping releases the player before it reaches the end, so the completion callback is
        // not sent and onPlayStop takes the place of onPlayComplete.
        AudioPlayer.getInstance().stop();
        for (RecordCallback listener : listeners) {
            listener.onPlayStop();
        }
    }
}
