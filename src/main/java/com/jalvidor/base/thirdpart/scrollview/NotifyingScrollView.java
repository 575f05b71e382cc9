package com.jalvidor.base.thirdpart.scrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that fades a title bar in as a header view scrolls away: the alpha runs from 0 at the
 * top to 1 once the header's height has been scrolled, and is applied to the added views and
 * drawables.
 */
public class NotifyingScrollView extends ScrollView {

    public interface OnAlphaChangeListener {
        void onAlphaChange(float alpha);
    }

    private final List<View> alphaViews = new ArrayList<>();
    private final List<Drawable> alphaDrawables = new ArrayList<>();
    private View notifyingView;
    private OnAlphaChangeListener alphaChangeListener;
    /**
     * -1 is never a computed alpha, so the first scroll always applies the alpha.
     */
    private float lastAlpha = -1;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The header whose height the title needs to become fully opaque. */
    public void setNotifyingByView(View view) {
        this.notifyingView = view;
    }

    public void addAlphaView(View view) {
        alphaViews.add(view);
    }

    public void addAlphaDrawable(Drawable drawable) {
        alphaDrawables.add(drawable);
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Before the header is laid out its height is 0, and the division below would have no
        // meaning.
        if (notifyingView == null || notifyingView.getHeight() <= 0) {
            return;
        }
        // With a 400px header, t = 100 gives 0.25 and t = 600 gives 1. Negative overscroll gives
        // 0.
        float alpha = Math.max(0f, Math.min(1f, t / (float) notifyingView.getHeight()));
        // Scrolling further past the header keeps alpha at 1 and does no work.
        if (alpha == lastAlpha) {
            return;
        }
        lastAlpha = alpha;
        for (View view : alphaViews) {
            view.setAlpha(alpha);
        }
        for (Drawable drawable : alphaDrawables) {
            // Drawables take 0..255, so 0.25 becomes 63.
            drawable.setAlpha((int) (alpha * 255));
        }
        if (alphaChangeListener != null) {
            alphaChangeListener.onAlphaChange(alpha);
        }
    }
}
