/*
 * Runs an AndroidMediaPlayer from the player engine behind a FrameLayout that holds one picture
 * surface. setVideoURI stores the source and opens a fresh player at once. The player's prepared,
 * completion and error callbacks move mCurrentState, while start, pause and seekTo record what the
 * caller wants in mTargetState and mSeekWhenPrepared when the player isn't ready yet. When
 * preparing ends, the callback sizes the surface, applies the speed, tells the caller's listener,
 * then carries out the saved seek and start. The inner surface hands its holder to the player when
 * it is created and pauses playback when it is destroyed, unless enterBackground was called.
 */
package com.jalvidor.lib.ui.widget.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video view over the player engine: set a source, then start, pause and seek it like the
 * platform VideoView. Calls made before the source is prepared are remembered and applied once
 * it is. The picture surface keeps the video's aspect ratio, centred.
 */
public class IjkVideoView2 extends FrameLayout {
    /**
     * States run from IDLE through PREPARING and PREPARED to PLAYING, PAUSED or
     * PLAYBACK_COMPLETED, and an error moves to ERROR; calls reach the player only from PREPARED
     * on, and never in ERROR.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri mUri;
    private Map<String, String> mHeaders;
    private IMediaPlayer mMediaPlayer;
    /**
     * mCurrentState is where the player is now, and mTargetState is what the caller last asked
     * for, so a start() made while preparing can be done later in the prepared callback.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * A seek in ms asked for before the player was ready; 0 means none, so a pending seek to 0 is
     * simply not made.
     */
    private int mSeekWhenPrepared;
    /**
     * Speeds of 0 or less are stored but never applied, because applySpeed checks for a positive
     * value.
     */
    private float mSpeed = 1f;
    /** While set, losing the surface doesn't pause playback (it goes on in the background). */
    private boolean mInBackground;
    private RenderSurface mRenderView;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public IjkVideoView2(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The surface is made once and centred with WRAP_CONTENT; its own onMeasure picks its size
        // from the video's aspect ratio.
        mRenderView = new RenderSurface(context);
        addView(mRenderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /** Opens the source at once; headers go with network requests. */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        // A new source drops any pending seek but keeps the target state.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // Passing false keeps mTargetState, so start() called before setVideoURI still plays:
        // target PLAYING, then open, then onPrepared sees PLAYING and calls start().
        release(false);
        AndroidMediaPlayer player = new AndroidMediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mPreparedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        // The surface may not exist yet; if so, surfaceCreated attaches it to the player later.
        if (mRenderView.getHolder().getSurface() != null && mRenderView.getHolder().getSurface().isValid()) {
            player.setDisplay(mRenderView.getHolder());
        }
        try {
            player.setDataSource(getContext(), mUri, mHeaders);
        } catch (IOException e) {
            // A failed setDataSource takes the same path as a player error, so both states become
            // ERROR, the caller's error listener hears of it, and the state never becomes
            // PREPARING.
            mErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // prepareAsync returns at once, and onPrepared runs later.
        player.prepareAsync();
        mCurrentState = STATE_PREPARING;
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The state is set first, so the seekTo and start below see isInPlaybackState true and
            // act on the player instead of saving the request again.
            mCurrentState = STATE_PREPARED;
            mRenderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            applySpeed();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The caller's listener runs before the saved seek and start are made.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // PLAYBACK_COMPLETED still counts as a playback state, so a later start() goes
            // straight to the player.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Returns true only when a caller's listener is set and reports the error as handled.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private boolean isInPlaybackState() {
        // True with a player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Set even when the player isn't ready, so the prepared callback starts it.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // The player is paused only while it is actually playing; the target still becomes PAUSED
        // either way.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** In ms; -1 until the source is prepared. */
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        // 0 until the source is prepared.
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Saved and made in onPrepared; a later seek replaces an earlier one.
            mSeekWhenPrepared = msec;
        }
    }

    /** Stops and drops the player; the source stays set. */
    public void stopPlayback() {
        release(true);
    }

    /**
     * Drops the player. With clearTargetState false, a start asked for earlier is kept for the
     * next source.
     */
    public void release(boolean clearTargetState) {
        // With no player nothing changes, not even the target state.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isInPlaybackState()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Speed is set through the platform MediaPlayer inside AndroidMediaPlayer, only for that
        // player type and only for a positive speed.
        if (mMediaPlayer instanceof AndroidMediaPlayer && mSpeed > 0) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(mSpeed);
            ((AndroidMediaPlayer) mMediaPlayer).getInternalMediaPlayer().setPlaybackParams(params);
            // On the platform player, setting playback params can start playback, so a player not
            // meant to be playing is paused again.
            if (mCurrentState != STATE_PLAYING) {
                mMediaPlayer.pause();
            }
        }
    }

    /** Lets playback go on without a surface until the surface comes back. */
    public void enterBackground() {
        mInBackground = true;
    }

    /**
     * The picture surface, sized to the video's aspect ratio within what the parent allows.
     */
    private class RenderSurface extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
        /**
         * Both are 0 until the source is prepared, and then onMeasure simply fills the space it is
         * given.
         */
        private int mVideoWidth;
        private int mVideoHeight;

        RenderSurface(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        void setVideoSize(int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
                // The products are compared as longs so large sizes can't overflow. Example: a
                // 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so the video is wider and
                // the height becomes 1000*1080/1920 = 562.
                if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                    height = (int) ((long) width * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) height * mVideoWidth / mVideoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new surface ends background mode and is handed to the player if one exists.
            mInBackground = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Without a surface the picture can't be shown, so playback pauses unless it was
            // sent to the background.
            if (!mInBackground && isPlaying()) {
                pause();
            }
        }
    }
}
