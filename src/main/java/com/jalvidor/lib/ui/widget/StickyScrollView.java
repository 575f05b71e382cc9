/*
 * Scans the scroll content for views whose String tag contains "sticky", then on each layout and
 * scroll decides which one is pinned and how far it is pushed up. dispatchDraw draws that view a
 * second time at the top of the visible area, shifted by that offset. dispatchTouchEvent sends
 * touches in that band to the view, moved into its own coordinates. The drawing and touch paths
 * share mCurrentSticky and mStickyOffset, and only updateCurrentSticky sets them.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that pins views tagged "sticky" to its top edge once they scroll past it. The next
 * sticky view pushes the pinned one up and out. The pinned copy also takes the touches that land
 * on it. After tags change, call {@link #notifyStickyAttributeChanged()}.
 */
public class StickyScrollView extends ScrollView {
    private static final String STICKY_TAG = "sticky";
    /**
     * Refilled from scratch on every layout and notify call.
     */
    private final List<View> mStickyViews = new ArrayList<>();
    private View mCurrentSticky;
    /**
     * Always 0 or negative: how far the next sticky view pushes the pinned one up.
     */
    private int mStickyOffset;
    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture, so that moves and the final up
     * go to the same place.
     */
    private boolean mTouchOnSticky;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Finds the sticky views again and redraws. */
    public void notifyStickyAttributeChanged() {
        findStickyViews();
        updateCurrentSticky();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can move or add tagged views, so the list and the pinned choice are rebuilt here.
        findStickyViews();
        updateCurrentSticky();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateCurrentSticky();
    }

    private void findStickyViews() {
        mStickyViews.clear();
        if (getChildCount() > 0) {
            collect(getChildAt(0));
        }
    }

    private void collect(View view) {
        Object tag = view.getTag();
        // Matching uses contains, and the search stops at a match, so tagged views nested inside a
        // sticky view are never collected.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            mStickyViews.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /** Picks the sticky view to pin: the lowest one already at or above the top edge. */
    private void updateCurrentSticky() {
        View current = null;
        // The MIN_VALUE and MAX_VALUE starts let the first candidate on each side win.
        int currentTop = Integer.MIN_VALUE;
        View next = null;
        int nextTop = Integer.MAX_VALUE;
        for (View view : mStickyViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            // This is the top relative to the visible top edge; 0 or less means the view has
            // reached or passed the edge.
            int top = topInContent(view) - getScrollY();
            if (top <= 0) {
                if (top > currentTop) {
                    current = view;
                    currentTop = top;
                }
            } else if (top < nextTop) {
                next = view;
                nextTop = top;
            }
        }
        View old = mCurrentSticky;
        mCurrentSticky = current;
        mStickyOffset = 0;
        if (current != null && next != null) {
            // If the pinned view is 50px tall and the next one's top is 30px, the offset is -20
            // and the pinned copy slides up 20px. With the next top at 80px, min(0, 30) leaves it
            // at 0.
            mStickyOffset = Math.min(0, nextTop - current.getHeight());
        }
        // While a view is pinned, each scroll redraws, because its offset may have changed even
        // when the view has not.
        if (old != current || current != null) {
            invalidate();
        }
    }

    private int topInContent(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        // Adds up parent tops until it reaches the content child; the content child's own top is
        // added once after the loop.
        while (parent != null && parent != getChildAt(0)) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top + (getChildCount() > 0 ? getChildAt(0).getTop() : 0);
    }

    private int leftInContent(View view) {
        int left = view.getLeft();
        View parent = (View) view.getParent();
        while (parent != null && parent != getChildAt(0)) {
            left += parent.getLeft();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return left + (getChildCount() > 0 ? getChildAt(0).getLeft() : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentSticky != null) {
            canvas.save();
            // The canvas is in content coordinates, so adding getScrollY puts the copy at the
            // visible top edge.
            canvas.translate(leftInContent(mCurrentSticky), getScrollY() + mStickyOffset);
            canvas.clipRect(0, 0, mCurrentSticky.getWidth(), mCurrentSticky.getHeight());
            mCurrentSticky.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The event's y is relative to the visible area, which is the same frame the pinned
            // copy is drawn in.
            mTouchOnSticky = mCurrentSticky != null
                    && ev.getY() >= mStickyOffset && ev.getY() <= mStickyOffset + mCurrentSticky.getHeight();
        }
        if (mTouchOnSticky && mCurrentSticky != null) {
            int action = ev.getActionMasked();
            MotionEvent event = MotionEvent.obtain(ev);
            // Moves the event into the sticky view's local coordinates: x by the scroll minus the
            // view's left, and y by the push-up offset.
            event.offsetLocation(getScrollX() - leftInContent(mCurrentSticky), -mStickyOffset);
            mCurrentSticky.dispatchTouchEvent(event);
            event.recycle();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchOnSticky = false;
            }
            // The touch is consumed here, so the scroll view neither scrolls nor passes it on
            // while it falls on the pinned copy.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
