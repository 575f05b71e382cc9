/*
 * Watches for horizontal drags over its children and stretches an inflated arrow view while a drag
 * moves right. When the finger is lifted more than a quarter of the screen width to the right of
 * where it went down, it calls PullBackListener. onInterceptTouchEvent decides when a drag counts
 * as a swipe and takes the gesture from the children; onTouchEvent then tracks the position and
 * drives the arrow scale and the final check. Both methods share startX/startY, lastX/lastY and
 * isSwiping.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.EnvironmentUtils;

public class SwipeBackRelativeLayout extends RelativeLayout {
    public static final String TAG = "SwipeBackRelativeLayout";

    private boolean isSwiping = false;
    private float lastX;
    private float lastY;
    private float startY;
    private float startX;
    private View arrowView;
    private int touchSlop;

    private int screenWidth;

    private PullBackListener pullBackListener;


    public SwipeBackRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor calls init, so arrowView, touchSlop and screenWidth are always set.
        init(context);
    }

    public SwipeBackRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // EnvironmentUtils is initialised with this context before the screen width is read from
        // it.
        EnvironmentUtils.init(context);
        screenWidth = EnvironmentUtils.getScreenWidth();

        // Inflated without attaching and then added, so the arrow becomes a child of this layout.
        arrowView = LayoutInflater.from(context).inflate(R.layout.layout_iv_arrow, this, false);
        addView(arrowView);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isSwiping = false;
                return false;
            case MotionEvent.ACTION_DOWN: {
                startX = ev.getX();
                startY = ev.getY();
                lastY = startY;
                lastX = startX;
                isSwiping = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float newY = ev.getY();
                float newX = ev.getX();
                float dY = newY - lastY;
                float dX = newX - lastX;
                float adX = Math.abs(dX);
                // A move counts as a swipe only if its horizontal step from the last recorded
                // point is larger than both the touch slop and the vertical step. Until then,
                // lastX and lastY stay at the down position, so small moves add up. Once it is
                // true, returning true hands the rest of the gesture to onTouchEvent.
                if (adX > touchSlop && adX > Math.abs(dY)) {
                    if (dX >= 1){
                        isSwiping = true;
                        lastY = newY;
                        lastX = newX;
                    }else if (dX <= -1) {
                        isSwiping = true;
                        lastY = newY;
                        lastX = newX;
                    }
                }
                break;
            }
        }
        return isSwiping;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // A down that touches a screen edge is refused, so this layout gets nothing more of that
        // gesture.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getEdgeFlags() != 0)) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                lastY = startY;
                lastX = startX;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isSwiping) {
                    break;
                }
                isSwiping = false;
                finishSwipe();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives here before any swipe was detected reruns the intercept test
                // on it, which can start the swipe.
                if (!isSwiping && !onInterceptTouchEvent(ev)) {
                    break;
                }
                lastY = ev.getY();
                lastX = ev.getX();
                updateArrowScale();
                return true;
            default:
                break;
        }
        return false;
    }

    private void updateArrowScale() {
        float dX = lastX - startX;
        int delta = Math.round(Math.max(dX, 0));

        // On a 1080 px screen, dragWidth is 270; a 135 px rightward drag gives 0.5, so the arrow
        // scales to 1.25 wide and 0.875 high. At or beyond 270 the scale stops changing, and
        // leftward drags count as 0.
        int dragWidth = screenWidth / 4;
        if (delta != 0) {
            float scrollPct = (float) Math.abs(delta) / dragWidth;
            Log.d(TAG, "newScrollValue: " + delta + " scale: " + scrollPct);
            if (scrollPct < 1){
                arrowView.setScaleX(1 + scrollPct * 0.5f);
                arrowView.setScaleY(1 - scrollPct * 0.25f);
            }
        }
    }

    private void finishSwipe() {
        arrowView.setScaleX(1);
        arrowView.setScaleY(1);

        float dX = lastX - startX;
        int delta = Math.round(Math.max(dX, 0));

        int dragWidth = screenWidth / 4;
        float scrollPct = (float) Math.abs(delta) / dragWidth;
        // The check is strictly greater: with dragWidth 270, releasing 300 px to the right calls
        // the listener but 270 px does not. The listener is called without a null check, so
        // setPullBack must run first.
        if (scrollPct > 1.0f) {
            pullBackListener.moveToPreviousClass();
        }
    }

    public void setPullBack(PullBackListener pullBackListener) {
        this.pullBackListener = pullBackListener;
    }

    /**
     * Called when a swipe to the right goes past a quarter of the screen width.
     */
    public static interface PullBackListener {
        /**
         * move back to the previous screen
         */
        void moveToPreviousClass();
    }
}
