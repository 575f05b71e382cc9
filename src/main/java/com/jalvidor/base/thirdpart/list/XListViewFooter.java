/*
 * Builds in code a centred row holding a spinner and a hint text. setState shows the spinner and
 * the loading text for STATE_LOADING, and the normal hint for any other value. PullRefreshHelper
 * sets its state and shows or hides it.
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

/** Load-more footer of the X lists: "load more", or a spinner while loading. */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private int state = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        // 12dp in pixels, used as padding and, doubled, as the spinner's size.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LayoutParams(pad * 2, pad * 2));
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setPadding(pad, 0, 0, 0);
        content.addView(hintView);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sets the first hint text, since the text view starts empty.
        setState(STATE_NORMAL);
    }

    public void setState(int newState) {
        state = newState;
        progressBar.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (newState == STATE_LOADING) {
            hintView.setText(R.string.xlistview_footer_hint_loading);
        } else {
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public int getState() {
        return state;
    }

    /** Collapses the footer to nothing, or brings it back. */
    public void setShown(boolean shown) {
        // Only the inner row is hidden; the footer stays in the list but, with its only child gone
        // and no padding of its own, takes no height.
        content.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
