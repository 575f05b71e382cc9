/*
 * Runs one AudioRecord capture at a time: start() opens the recorder on the caller's thread, then
 * a worker thread reads buffers until the volatile stop flag is set, writing each to the file and
 * forwarding it to the listener. stop() and cancel() only set flags; the worker notices them
 * between reads and then reports onRecordStop or onCancel. For WAV output a 44-byte placeholder
 * goes first and is overwritten with the real header once the data length is known.
 */
package com.lansalix.engine.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.lansalix.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit audio on its own thread into a file (a WAV file for format code 1,
 * raw PCM otherwise) and hands every chunk to the listener as it arrives.
 */
public class RecordManager {
    public static final int SAMPLE_RATE = 16000;
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    /**
     * Cleared by the worker in its finally block, so it stays true until the recorder has been
     * released.
     */
    private volatile boolean recording;
    private volatile boolean stopRequested;
    private volatile boolean cancelRequested;
    private Thread thread;
    private RecordListener listener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public interface RecordListener {
        void onBeginRecorder();

        void onRecordStop();

        /** Stopped before any audio arrived, or by cancel(). */
        void onCancel();

        /** Replaced by a newer recording before it ended. */
        void onCancelQuiet();

        void onAudioData(byte[] data, int size);

        void onError(int code, String message);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts recording from the audio source; false when the recorder can't be opened. A recording
     * still running is ended first and its listener told onCancelQuiet.
     */
    public synchronized boolean start(final String path, int source, final int formatCode, final RecordListener recordListener) {
        if (recording) {
            // Captured before the field is replaced below, so the old recording's own listener
            // gets onCancelQuiet.
            RecordListener previous = listener;
            stopAndWait();
            if (previous != null) {
                previous.onCancelQuiet();
            }
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least a tenth of a second of 16-bit mono audio, 16000 / 10 * 2 = 3200 bytes, or the
        // device minimum when that is larger.
        final int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 10 * 2);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            recordListener.onError(70006, "no record authority: " + e.getMessage());
            return false;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            recordListener.onError(70006, "no record authority");
            return false;
        }
        listener = recordListener;
        // The flags are reset before the thread starts, so a stop left over from the previous
        // capture does not end this one at once.
        stopRequested = false;
        cancelRequested = false;
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is passed in rather than read from the field, so a later start()
                // that replaces the field does not redirect this worker's callbacks.
                record(audioRecord, path, formatCode == 1, bufferSize, recordListener);
            }
        }, "ssound-record");
        thread.start();
        return true;
    }

    public void stop() {
        stopRequested = true;
    }

    /** Ends the recording; its listener is told onCancel instead of onRecordStop. */
    public void cancel() {
        cancelRequested = true;
        stopRequested = true;
    }

    private synchronized void stopAndWait() {
        stopRequested = true;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                // Waits at most two seconds; after that start() goes on even if the old worker is
                // still running.
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(AudioRecord audioRecord, String path, boolean wav, int bufferSize, RecordListener recordListener) {
        long dataBytes = 0;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            if (wav) {
                // Reserves room for the header; samples start at byte 44 and the header is written
                // over these zeros after the loop.
                out.write(new byte[44]);
            }
            audioRecord.startRecording();
            recordListener.onBeginRecorder();
            byte[] buffer = new byte[bufferSize];
            // Checked once per buffer, so a stop takes effect after at most one more read.
            while (!stopRequested) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code and is passed to onError as the
                // code.
                if (read < 0) {
                    recordListener.onError(read, "read audio failed");
                    break;
                }
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataBytes += read;
                    // The same buffer is refilled on the next read, so a listener that keeps the
                    // data must copy it.
                    recordListener.onAudioData(buffer, read);
                }
            }
            if (wav) {
                out.seek(0);
                out.write(wavHeader(dataBytes, SAMPLE_RATE, 1));
            }
        } catch (IOException | RuntimeException e) {
            DebugLog.error(TAG, "record failed: " + e.getMessage());
            recordListener.onError(70004, "record failed: " + e.getMessage());
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            audioRecord.release();
            // Cleared before the final callback, so a listener may start a new recording from
            // onRecordStop or onCancel.
            recording = false;
        }
        // An empty capture is reported as a cancel even after stop(); after an error this still
        // runs, so onError is followed by onCancel or onRecordStop.
        if (dataBytes == 0 || cancelRequested) {
            recordListener.onCancel();
        } else {
            recordListener.onRecordStop();
        }
    }

    /**
     * The 44-byte header of a 16-bit PCM WAV file holding dataBytes of samples.
     */
    public static byte[] wavHeader(long dataBytes, int sampleRate, int channels) {
        int byteRate = sampleRate * channels * 2;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data,
        // e.g. 32000 data bytes gives 32036.
        putInt(h, 4, (int) (36 + dataBytes));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        // Bytes per second, e.g. 16000 Hz mono gives 16000 * 1 * 2 = 32000.
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, as WAV requires: 0x12345678 is stored as 78 56 34 12.
     */
    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
