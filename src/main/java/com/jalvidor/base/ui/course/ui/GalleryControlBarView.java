/*
 * Inflates the shared control-bar layout, removes the refresh button and show handle that this bar
 * doesn't use, and sends taps on the menu and rotation buttons to one ControlBarCallback. The host
 * pushes the progress maximum, the progress and the text in from outside. The bar keeps no state
 * of its own beyond the callback.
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
 * Bottom bar of the picture-gallery chapter: menu button, study-time progress (shown only, not
 * draggable), its text and the screen-rotation button.
 */
public class GalleryControlBarView extends RelativeLayout implements View.OnClickListener {
    private final SeekBar seekBar;
    private final TextView progressText;
    private final View menuButton;
    private final View screenButton;
    /**
     * Null until setControlBarCallback is called; onClick drops every tap until then.
     */
    private ControlBarCallback callback;

    public interface ControlBarCallback {
        void openMenu();

        void changeScreenConfiguration();
    }

    public GalleryControlBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_course_control_bar, this, true);
        seekBar = (SeekBar) findViewById(R.id.sb_bar_progress);
        // Disabled, so only the host's setSeekBarMax and setSeekBarProgress calls move the
        // progress.
        seekBar.setEnabled(false);
        progressText = (TextView) findViewById(R.id.tv_bar_text);
        menuButton = findViewById(R.id.iv_bar_menu);
        screenButton = findViewById(R.id.iv_bar_screen);
        // The shared layout also holds a refresh button and a show handle. This bar uses neither,
        // so both are taken out of the layout.
        findViewById(R.id.iv_bar_refresh).setVisibility(View.GONE);
        findViewById(R.id.tv_bar_show).setVisibility(View.GONE);
        menuButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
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

    /**
     * Marks the rotation button while the screen is in landscape.
     */
    public void updateOrientation(int orientation) {
        screenButton.setSelected(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // Buttons are told apart by identity against the views found in the constructor; a tap on
        // any other view does nothing.
        if (v == menuButton) {
            callback.openMenu();
        } else if (v == screenButton) {
            callback.changeScreenConfiguration();
        }
    }
}
