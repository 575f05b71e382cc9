/*
 * Inflates the video bar layout and sends taps on play, rotation and menu, plus every slider
 * event, to one ControlBarCallback. The host feeds in the duration, the playback position, the
 * buffer and the time texts. setProgress also raises hasWatchPosition and reports each rise. When
 * progressDrag is false, onProgressChanged pulls any user drag past hasWatchPosition back to it,
 * so the tracking callbacks never get a position beyond it.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Bottom bar of the video chapter: play/pause, elapsed time, the position slider with the
 * buffered part, total time, rotation and menu buttons. Times are milliseconds. Until seeking is
 * allowed the slider only reaches the furthest position watched so far, which the bar tracks
 * and reports as it grows.
 */
public class VideoViewControlBarView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final View playButton;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    private final SeekBar seekBar;
    private final View screenButton;
    private final View menuButton;
    private ControlBarCallback callback;
    private boolean progressDrag;
    /**
     * Furthest position reached through setProgress, or set by setHasWatchPosition. It starts at
     * 0, so with dragging off a fresh bar lets the user seek only to the start.
     */
    private int hasWatchPosition;

    public interface ControlBarCallback {
        void onStartTrack();

        void onProgressTrack(int progress);

        void onStopTrack(int progress);

        void onPlayBtnClick();

        void onScreenChangeClick();

        void onMenuClick();

        /**
         * The furthest position watched moved on to last.
         */
        void onUpdateHasWatchPosition(int last);
    }

    public VideoViewControlBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_video_control_bar, this, true);
        playButton = findViewById(R.id.iv_video_play);
        currentTimeText = (TextView) findViewById(R.id.tv_video_current_time);
        totalTimeText = (TextView) findViewById(R.id.tv_video_total_time);
        seekBar = (SeekBar) findViewById(R.id.sb_video_progress);
        screenButton = findViewById(R.id.iv_video_screen);
        menuButton = findViewById(R.id.iv_video_menu);
        playButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setIVideoControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    public void setOrientation(int orientation) {
        screenButton.setSelected(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void setProgressDrag(boolean progressDrag) {
        this.progressDrag = progressDrag;
    }

    public void setPlayClickEnable(boolean enable) {
        playButton.setEnabled(enable);
    }

    public void setPlayBtnState(ElnVideoView.PlayState playState) {
        // Selected only in PLAYING; every other state shows the button unselected.
        playButton.setSelected(playState == ElnVideoView.PlayState.PLAYING);
    }

    public void setProgressMax(long max) {
        // Narrowed to int because SeekBar takes an int maximum.
        seekBar.setMax((int) max);
    }

    public void setProgress(int position) {
        seekBar.setProgress(position);
        // Only a forward move raises the mark and notifies the callback. Example: with the mark at
        // 30000, setProgress(45000) reports 45000, then setProgress(10000) reports nothing.
        if (position > hasWatchPosition) {
            hasWatchPosition = position;
            if (callback != null) {
                callback.onUpdateHasWatchPosition(hasWatchPosition);
            }
        }
    }

    public void setSecondaryProgress(int buffering) {
        seekBar.setSecondaryProgress(buffering);
    }

    public void setCurrentTimeText(String text) {
        currentTimeText.setText(text);
    }

    public void setTotalTimeText(String text) {
        totalTimeText.setText(text);
    }

    public void setHasWatchPosition(int position) {
        // Overrides the mark in either direction and, unlike setProgress, doesn't notify the
        // callback.
        hasWatchPosition = position;
    }

    public int getHasWatchPosition() {
        return hasWatchPosition;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == playButton) {
            callback.onPlayBtnClick();
        } else if (v == screenButton) {
            callback.onScreenChangeClick();
        } else if (v == menuButton) {
            callback.onMenuClick();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Ignores programmatic changes, including the host's setProgress and the clamp below, so
        // they aren't reported as user tracking.
        if (!fromUser) {
            return;
        }
        // Example with dragging off and the mark at 45000: a drag to 60000 is set back to 45000
        // and 45000 is reported, while a drag to 20000 passes through unchanged.
        if (!progressDrag && progress > hasWatchPosition) {
            progress = hasWatchPosition;
            bar.setProgress(progress);
        }
        if (callback != null) {
            callback.onProgressTrack(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (callback != null) {
            callback.onStartTrack();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // The bar's progress has already been limited by the clamp in onProgressChanged when
        // dragging is off.
        if (callback != null) {
            callback.onStopTrack(bar.getProgress());
        }
    }
}
