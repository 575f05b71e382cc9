/*
 * Builds a header view in code: an outer vertical layout holds one horizontal container with a
 * spinner and two stacked text lines, and only that container's height changes as the header is
 * revealed. Callers drive it through setState, which swaps the hint string and shows or hides the
 * spinner, and through setVisibleHeight and getVisibleHeight, which write and read the container's
 * layout height. getContentHeight gives the fixed 60 dp height to compare a pull against.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Pull-to-refresh header of the X lists: a hint line and a last-refresh line, revealed as the user
 * pulls, with a spinner while refreshing.
 */
public class XListViewHeader extends LinearLayout {

    /**
     * Header states passed to setState; only STATE_REFRESHING shows the spinner.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final TextView timeView;
    private final int contentHeight;
    /**
     * Starts at -1, a value no state constant has, so the constructor's setState(STATE_NORMAL) is
     * not skipped by the equality check and the normal hint is set.
     */
    private int state = -1;

    public XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentHeight = dp(60);

        container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // The container starts 0 pixels tall, so the header takes no space until setVisibleHeight
        // is called.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        progressBar = new ProgressBar(context);
        container.addView(progressBar, new LayoutParams(dp(24), dp(24)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(dp(10), 0, 0, 0);
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(hintView);
        texts.addView(timeView);
        container.addView(texts);
        setState(STATE_NORMAL);
    }

    /**
     * Converts dp to pixels for the current density and truncates, e.g. 60 dp at density 1.5 gives
     * 90 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setState(int newState) {
        // Repeated calls with the same state, as during a drag, leave the text and spinner as they
        // are.
        if (newState == state) {
            return;
        }
        progressBar.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (newState) {
            case STATE_READY:
                hintView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            // Covers STATE_NORMAL and any value that is not one of the three constants.
            default:
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        state = newState;
    }

    public int getState() {
        return state;
    }

    public void setTime(CharSequence time) {
        timeView.setText(time);
    }

    /** Height at which a release starts a refresh. */
    public int getContentHeight() {
        return contentHeight;
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights are clamped to 0, so a drag past the start hides the header rather than
        // failing.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the last height given to setVisibleHeight, not the measured height.
        return container.getLayoutParams().height;
    }
}
