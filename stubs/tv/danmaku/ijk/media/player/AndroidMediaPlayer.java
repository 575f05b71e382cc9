/*
 * Stand-in for the ijkplayer engine's AndroidMediaPlayer (the platform-player backend; the engine
 * is not served by Maven Central). It decodes nothing: preparing reads the source's duration and
 * picture size from its metadata (MediaMetadataRetriever), and playback is a clock that runs at
 * the set speed, reports its position, and reports completion when it reaches the duration. A
 * source whose duration can't be read is reported as an I/O error.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays by clock alone: prepareAsync reads metadata on a worker thread and hands the result to the
 * main-looper handler, where a generation check drops results that arrive after release. While
 * playing, the position is the base plus elapsed real time times the speed, capped at the
 * duration, and the base and clock start are re-taken at every pause, seek or speed change. A
 * runnable on the same handler fires completion once the position reaches the duration.
 */
public class AndroidMediaPlayer implements IMediaPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SpeedPlayer mInternalPlayer = new SpeedPlayer();
    private Context mContext;
    private Uri mUri;
    private Map<String, String> mHeaders;
    /** Bumped by release(), so a prepare that finishes late is dropped. */
    private int mGeneration;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mBufferingReported;
    private long mDuration = -1;
    private int mVideoWidth;
    private int mVideoHeight;
    /** Position at mClockStart, in ms. */
    private long mPositionBase;
    private long mClockStart;
    private float mSpeed = 1f;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            long position = getCurrentPosition();
            if (position < mDuration) {
                scheduleCompletion();
                return;
            }
            mPlaying = false;
            mPositionBase = mDuration;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(AndroidMediaPlayer.this);
            }
        }
    };

    /**
     * The platform player object that callers set playback parameters on; its speed drives the
     * clock.
     */
    public MediaPlayer getInternalMediaPlayer() {
        return mInternalPlayer;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUri = uri;
        mHeaders = headers;
    }

    /** Nothing is drawn, so the surface is not used. */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void prepareAsync() {
        final int generation = mGeneration;
        final Context context = mContext;
        final Uri uri = mUri;
        final Map<String, String> headers = mHeaders;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] info = readInfo(context, uri, headers);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onInfoRead(generation, info);
                    }
                });
            }
        }, "AndroidMediaPlayer-prepare").start();
    }

    /** Duration, width and height from the source's metadata; null when they can't be read. */
    private static long[] readInfo(Context context, Uri uri, Map<String, String> headers) {
        if (context == null || uri == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(uri.toString(), headers != null ? headers : new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return null;
            }
            return new long[]{Long.parseLong(duration.trim()),
                    parseOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parseOrZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing is left to free.
            }
        }
    }

    private static long parseOrZero(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onInfoRead(int generation, long[] info) {
        if (generation != mGeneration) {
            return;
        }
        if (info == null) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            }
            return;
        }
        mDuration = info[0];
        mVideoWidth = (int) info[1];
        mVideoHeight = (int) info[2];
        mPositionBase = 0;
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPositionBase >= mDuration) {
            mPositionBase = 0;
        }
        mClockStart = SystemClock.elapsedRealtime();
        mPlaying = true;
        scheduleCompletion();
        if (!mBufferingReported) {
            // Nothing is fetched, so the whole source counts as buffered from the start.
            mBufferingReported = true;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
            }
        }
    }

    @Override
    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPositionBase = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    @Override
    public void seekTo(long msec) {
        if (!mPrepared) {
            return;
        }
        mPositionBase = Math.max(0, Math.min(msec, mDuration));
        mClockStart = SystemClock.elapsedRealtime();
        if (mPlaying) {
            scheduleCompletion();
        }
    }

    @Override
    public void release() {
        mGeneration++;
        mPrepared = false;
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
        mInternalPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPositionBase;
        }
        long elapsed = SystemClock.elapsedRealtime() - mClockStart;
        return Math.min(mDuration, mPositionBase + (long) (elapsed * mSpeed));
    }

    @Override
    public long getDuration() {
        return mPrepared ? mDuration : -1;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        long left = mDuration - getCurrentPosition();
        // The delay is the time left divided by the speed, rounded up: 10000 ms left at speed 2
        // gives 5000 ms; the runnable re-checks and reschedules if it fires early.
        mHandler.postDelayed(mCompletion, Math.max(0, (long) Math.ceil(left / mSpeed)));
    }

    private void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        mPositionBase = getCurrentPosition();
        mClockStart = SystemClock.elapsedRealtime();
        mSpeed = speed;
        if (mPlaying) {
            scheduleCompletion();
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** Nothing is fetched or drawn, so there is no buffering or rendering info to report. */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    /** Takes the speed of the playback parameters set on it for the clock. */
    private class SpeedPlayer extends MediaPlayer {
        @Override
        public void setPlaybackParams(PlaybackParams params) {
            // Unlike the platform player, nothing plays here; the speed only drives the clock, and
            // a speed of zero or less is ignored.
            setSpeed(params.getSpeed());
        }
    }
}
