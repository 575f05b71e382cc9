/*
 * setWebView places the WebView in a container and watches its layout height. Each height change
 * posts applyHeight. applyHeight converts the content height to pixels, compares it with 150 dp,
 * shows the toggle when the content is taller, and caps the container unless the view is expanded.
 * Tapping the toggle flips expanded and runs applyHeight again.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Holds an HTML description: the WebView is cut to a fixed height with a "more" label below when
 * its content is taller, and the label expands and shrinks it.
 */
public class CollapseWebView extends LinearLayout {

    private final FrameLayout webContainer;
    private final TextView toggleView;
    private final int collapsedHeight;
    private WebView webView;
    private boolean expanded;

    public CollapseWebView(Context context) {
        this(context, null);
    }

    public CollapseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 150 dp in pixels, for example 450 at density 3.
        collapsedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                getResources().getDisplayMetrics());
        webContainer = new FrameLayout(context);
        addView(webContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(0xFF1E88E5);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyHeight();
            }
        });
        addView(toggleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setWebView(WebView view) {
        webContainer.removeAllViews();
        webView = view;
        // Each new page starts collapsed.
        expanded = false;
        webContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Acts only when the height changed: b - t is the new height and ob - ot the old
                // one.
                if (b - t != ob - ot) {
                    // Posted so applyHeight, which changes layout params, runs after the current
                    // layout pass instead of inside it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            applyHeight();
                        }
                    });
                }
            }
        });
    }

    private void applyHeight() {
        // A toggle tap before setWebView does nothing.
        if (webView == null) {
            return;
        }
        // getContentHeight is in CSS pixels, so it is scaled by density to match collapsedHeight.
        // For example, 200 × 3 = 600, which is above 450, so the content counts as tall.
        int contentHeight = (int) (webView.getContentHeight() * getResources().getDisplayMetrics().density);
        boolean tall = contentHeight > collapsedHeight;
        toggleView.setVisibility(tall ? VISIBLE : GONE);
        // The label is set even when hidden, so it is correct whenever it appears.
        toggleView.setText(expanded ? R.string.desc_shrinkup : R.string.more_new);
        ViewGroup.LayoutParams lp = webContainer.getLayoutParams();
        // Tall and collapsed caps the height at collapsedHeight. Short or expanded content uses
        // WRAP_CONTENT.
        int height = tall && !expanded ? collapsedHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Setting params requests a new layout, so an unchanged height is skipped.
        if (lp.height != height) {
            lp.height = height;
            webContainer.setLayoutParams(lp);
        }
    }
}
