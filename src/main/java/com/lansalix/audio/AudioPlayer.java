/*
 * Keeps at most one MediaPlayer in the shared field: play() stops and releases whatever is there,
 * prepares the new file synchronously and starts it. The completion handler clears the field and
 * releases the finished player. Reads and writes of the field in play, stop and the completion
 * handler all happen under the instance lock.
 */
package com.lansalix.audio;

import android.media.MediaPlayer;

import com.lansalix.util.DebugLog;

import java.io.IOException;

/**
 * Plays one audio file at a time; starting another stops the one playing.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer mediaPlayer;

    public interface PlaybackListener {
        void onPlaybackEnd();
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public boolean play(String path) {
        return play(path, null);
    }

    /**
     * Starts playing the file; false when it can't be played. The listener hears when playback
     * reaches the end, not when it is stopped.
     */
    public synchronized boolean play(String path, final PlaybackListener listener) {
        // Releases the earlier player before a new one is built.
        stop();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare() blocks while the file is opened, so a bad path or format fails here and
            // the new player is released.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            DebugLog.error(TAG, "can't play " + path + ": " + e.getMessage());
            player.release();
            return false;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (AudioPlayer.this) {
                    // Clears the field only if it still holds this player; a newer play() may
                    // already have replaced it, and clearing that one would leave stop() unable to
                    // reach it.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                }
                // Released outside the lock because this player is no longer reachable through the
                // field.
                mp.release();
                if (listener != null) {
                    listener.onPlaybackEnd();
                }
            }
        });
        mediaPlayer = player;
        player.start();
        return true;
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                DebugLog.error(TAG, "stop: " + e.getMessage());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
