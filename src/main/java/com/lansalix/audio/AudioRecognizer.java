package com.lansalix.audio;

import android.content.Context;

import com.lansalix.engine.audio.RecordManager;
import com.lansalix.util.AudioFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the audio test's resampled PCM (8000 Hz, mono, 16-bit) into a WAV file the recognition
 * service takes.
 */
public class AudioRecognizer {
    public static final int WAV_SAMPLE_RATE = 8000;
    public static final int WAV_CHANNELS = 1;

    public interface ResultListener {
        /** outputFilePath is the WAV file; elapsed is in milliseconds. */
        void onSuccess(long elapsed, String outputFilePath);

        void onError(String error);
    }

    /**
     * Reads "<name>.pcm" from the audio folder and writes "<name>.wav" beside it, on a worker
     * thread; the listener is called on that thread.
     */
    public static void convertToWav(Context context, final String name, final ResultListener listener) {
        // Any thread may call this. Both listener callbacks run on the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                File pcm = new File(AudioFileHelper.getAudioDir() + name + ".pcm");
                File wav = new File(AudioFileHelper.getAudioDir() + name + ".wav");
                if (!pcm.exists()) {
                    listener.onError("file not found: " + pcm.getPath());
                    return;
                }
                try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
                    // The header's sizes come from the PCM length before copying, so the file must
                    // not grow meanwhile. For example, 16000 bytes is one second at 8000 Hz mono.
                    out.write(RecordManager.wavHeader(pcm.length(), WAV_SAMPLE_RATE, WAV_CHANNELS));
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                    return;
                }
                // Reached only after both streams are closed, so the WAV file is complete when
                // reported.
                listener.onSuccess(System.currentTimeMillis() - start, wav.getPath());
            }
        }, "audio-to-wav").start();
    }
}
