/*
 * Detects a horizontal swipe on a row that has both tagged views and takes the touch stream from
 * the list. It then moves the content's left margin with the finger, clamped between closed (0)
 * and fully open (minus the delete button's width), and on release snaps the row open or closed.
 * Each ACTION_DOWN picks the row under the finger and records where its margin starts, so every
 * gesture works on the row it began on.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * XListView whose rows can be swiped left to uncover a delete button. A row takes part when it
 * holds a view tagged "nor_delete" (the sliding content, shifted through its left margin) and a
 * view tagged "delete" (the button it uncovers).
 */
public class ScrollItemListView extends XListView {

    private static final String TAG_CONTENT = "nor_delete";
    private static final String TAG_DELETE = "delete";

    private final int touchSlop;
    private float downX;
    private float downY;
    private View swipeContent;
    /**
     * Width of the row's delete button, the farthest the content may shift left.
     */
    private int swipeMax;
    /**
     * Left margin of the row at touch down, so a row that is already open can be dragged closed.
     */
    private int startMargin;
    private boolean swiping;

    public ScrollItemListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes every row that is swiped open. */
    public void resetSwipedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i).findViewWithTag(TAG_CONTENT);
            if (content != null) {
                setShift(content, 0);
            }
        }
    }

    private static void setShift(View content, int margin) {
        // The content's parent must give it margin layout params, or this cast fails.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        lp.leftMargin = margin;
        content.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startSwipeTracking(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startSwipeTracking(ev);
        }
        // The list may already be scrolling or pressing a row; a cancel ends that, and through the
        // superclass it also reaches the pull-to-refresh helper.
        if (!swiping && action == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            // With a 200-pixel delete button, a start margin of 0 and the finger 130 pixels left,
            // margin is -130; on release -130 < -100, so the row opens to -200. A row starting
            // open at -200 and dragged 50 right gives -150 and stays open.
            int margin = (int) (startMargin + ev.getX() - downX);
            margin = Math.max(-swipeMax, Math.min(0, margin));
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Snaps open past half the button's width, else closed.
                setShift(swipeContent, margin < -swipeMax / 2 ? -swipeMax : 0);
                swiping = false;
            } else {
                setShift(swipeContent, margin);
            }
            // Swipe events are not passed on, so the list does not scroll while a row slides.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startSwipeTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        swipeContent = null;
        // pointToPosition counts header views; rows without both tags, such as the refresh header,
        // leave swipeContent null and cannot swipe.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        View content = row.findViewWithTag(TAG_CONTENT);
        View delete = row.findViewWithTag(TAG_DELETE);
        // A zero width means the delete button has not been laid out or is gone, and the row is
        // then left out.
        if (content != null && delete != null && delete.getWidth() > 0) {
            swipeContent = content;
            swipeMax = delete.getWidth();
            startMargin = ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).leftMargin;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return swipeContent != null && dx > touchSlop && dx > dy;
    }
}
