/*
 * Inflates the same control-bar layout as the other course bars, keeps all four of its controls,
 * and sends their taps to one ControlBarCallback. The host sets the read-only progress and its
 * text, and reflects the orientation on the full-screen button. It calls setBarVisible to swap
 * between the full bar and the small show handle. Tapping the handle only reports onShowBar, so
 * the host must call setBarVisible(true) itself to bring the bar back.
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
 * Bottom bar of the H5 chapter: menu, study-time progress (shown only), refresh and full-screen
 * buttons. In full screen the bar is hidden and only a small handle is left to bring it back.
 */
public class H5ControlBarView extends RelativeLayout implements View.OnClickListener {
    private final View barLayout;
    private final SeekBar seekBar;
    private final TextView progressText;
    private final View menuButton;
    private final View refreshButton;
    private final View screenButton;
    private final View showButton;
    /**
     * Null until setControlBarCallback; onClick ignores every tap while it is unset.
     */
    private ControlBarCallback callback;

    public interface ControlBarCallback {
        void onMenuClick();

        void onFullScreenClick();

        void onRefreshClick();

        void onShowBar();
    }

    public H5ControlBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_course_control_bar, this, true);
        barLayout = findViewById(R.id.ll_bar);
        seekBar = (SeekBar) findViewById(R.id.sb_bar_progress);
        // Disabled, so the user can't move it; only setSeekBarMax and setSeekBarProgress change
        // it.
        seekBar.setEnabled(false);
        progressText = (TextView) findViewById(R.id.tv_bar_text);
        menuButton = findViewById(R.id.iv_bar_menu);
        refreshButton = findViewById(R.id.iv_bar_refresh);
        screenButton = findViewById(R.id.iv_bar_screen);
        showButton = findViewById(R.id.tv_bar_show);
        // The handle starts hidden because the bar starts visible; setBarVisible always sets the
        // two to opposite visibilities.
        showButton.setVisibility(View.GONE);
        menuButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
    }

    public void setControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setText(String text) {
        progressText.setText(text);
    }

    public void onOrientationChanged(int orientation) {
        // Selected only for ORIENTATION_LANDSCAPE; portrait, square or undefined all clear it.
        screenButton.setSelected(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Shows the bar, or hides it and leaves the handle that brings it back.
     */
    public void setBarVisible(boolean visible) {
        // Example: setBarVisible(false) removes the bar from layout (GONE) and shows the handle,
        // and setBarVisible(true) reverses both.
        barLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        showButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, a tap on the handle does nothing either; the bar stays hidden until
        // the host calls setBarVisible(true).
        if (callback == null) {
            return;
        }
        if (v == menuButton) {
            callback.onMenuClick();
        } else if (v == refreshButton) {
            callback.onRefreshClick();
        } else if (v == screenButton) {
            callback.onFullScreenClick();
        } else if (v == showButton) {
            callback.onShowBar();
        }
    }
}
