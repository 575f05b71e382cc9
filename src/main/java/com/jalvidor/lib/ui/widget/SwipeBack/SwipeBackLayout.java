/*
 * Takes the activity's decor child as its one content view and moves it with a ViewDragHelper. A
 * touch-down while idle picks the tracked edge it is near. DragCallback captures the content only
 * when an edge was picked, limits movement to that edge's axis and direction, and records the
 * distance in mScrollPercent. On release the content settles fully out or back to 0; once
 * mScrollPercent reaches 1 the activity finishes. drawChild uses the same percent to dim the
 * uncovered strip, and computeScroll keeps settling frames coming. attachToActivity must run
 * first: until then mContentView is null and all touches are refused.
 */
package com.jalvidor.lib.ui.widget.SwipeBack;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds an activity's content and lets it be dragged off the screen from the tracked edges; once
 * it is fully off, the activity finishes. Edges are ViewDragHelper's flags (1 left, 2 right,
 * 8 bottom), and a drag must start within the edge size of one of them.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Past this part of the width (or height) a release finishes the activity. */
    private static final float FINISH_THRESHOLD = 0.3f;
    /**
     * Alpha is 0x99, or 153 out of 255, over black.
     */
    private static final int SCRIM_COLOR = 0x99000000;
    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlags = ViewDragHelper.EDGE_LEFT;
    private int mEdgeSize;
    /**
     * 0 means no edge. It is set on an idle ACTION_DOWN, and by scrollToFinishActivity.
     */
    private int mTrackingEdge;
    private float mScrollPercent;
    /**
     * Makes sure finish() is called at most once, even though the position callback can report 1
     * more than once.
     */
    private boolean mFinishing;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // 20dp rounded to the nearest pixel; at density 2.625 that is 52.5 + 0.5, so 53.
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.mEdgeFlags = edgeFlags;
    }

    /** How far from an edge, in pixels, a drag may start. */
    public void setEdgeSize(int size) {
        this.mEdgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        this.mEnable = enable;
    }

    /**
     * Moves the activity's content into this layout, with the theme's window background behind
     * it, and puts this layout in the content's place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // A 0 here means the attribute gave no resource, and the content keeps its own background.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // A view can have only one parent, so it must leave the decor before it is added here.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out over the first tracked edge (left, then right, then bottom). */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            return;
        }
        // Does not check mEnable, so it still works while gestures are turned off.
        if ((mEdgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
            mTrackingEdge = ViewDragHelper.EDGE_LEFT;
        } else if ((mEdgeFlags & ViewDragHelper.EDGE_RIGHT) != 0) {
            mTrackingEdge = ViewDragHelper.EDGE_RIGHT;
        } else {
            mTrackingEdge = ViewDragHelper.EDGE_BOTTOM;
        }
        // smoothSlideViewTo only starts the motion, and computeScroll carries it on. When the
        // content arrives, onViewPositionChanged sees 1 and finishes the activity.
        mDragHelper.smoothSlideViewTo(mContentView, finalLeft(), finalTop());
        invalidate();
    }

    private int finalLeft() {
        if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
            // Left edge: the content moves right by its full width. Right edge: it moves left.
            // Bottom: it moves up by its height (see finalTop).
            return mContentView.getWidth();
        }
        if (mTrackingEdge == ViewDragHelper.EDGE_RIGHT) {
            return -mContentView.getWidth();
        }
        return 0;
    }

    private int finalTop() {
        return mTrackingEdge == ViewDragHelper.EDGE_BOTTOM ? -mContentView.getHeight() : 0;
    }

    /** The tracked edge that a touch at (x, y) is near, or 0. */
    private int edgeAt(float x, float y) {
        // Checked left, right, then bottom, so a corner touch picks a side edge. With width 1080
        // and size 53, x ≤ 53 is left and x ≥ 1027 is right.
        if ((mEdgeFlags & ViewDragHelper.EDGE_LEFT) != 0 && x <= mEdgeSize) {
            return ViewDragHelper.EDGE_LEFT;
        }
        if ((mEdgeFlags & ViewDragHelper.EDGE_RIGHT) != 0 && x >= getWidth() - mEdgeSize) {
            return ViewDragHelper.EDGE_RIGHT;
        }
        if ((mEdgeFlags & ViewDragHelper.EDGE_BOTTOM) != 0 && y >= getHeight() - mEdgeSize) {
            return ViewDragHelper.EDGE_BOTTOM;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mTrackingEdge = edgeAt(event.getX(), event.getY());
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // A pointer index that went stale between events.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mTrackingEdge = edgeAt(event.getX(), event.getY());
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances one frame of the settle; another frame is asked for until it reports
        // it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Dims what the content uncovers, fading as it leaves.
        if (child == mContentView && mScrollPercent > 0 && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // With percent 0.4 the alpha is 153 × 0.6 = 91.8, cut to 91, so the dimming fades as
            // the content leaves.
            int alpha = (int) ((SCRIM_COLOR >>> 24) * (1 - mScrollPercent));
            int color = (alpha << 24) | (SCRIM_COLOR & 0xFFFFFF);
            canvas.save();
            if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
                // Clips to the strip the content has uncovered, between this layout's edge and the
                // child's edge.
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else if (mTrackingEdge == ViewDragHelper.EDGE_RIGHT) {
                canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
            } else {
                canvas.clipRect(0, child.getBottom(), getWidth(), getHeight());
            }
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capture depends on the edge picked by edgeAt, not on ViewDragHelper's own edge
            // tracking.
            return mEnable && child == mContentView && mTrackingEdge != 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (mActivity != null) {
                // The window turns translucent at capture, so what lies below can show while the
                // content moves.
                SwipeUtils.convertActivityToTranslucent(mActivity);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range of 0 on an axis means ViewDragHelper will not treat movement on that axis as
            // a drag.
            return (mTrackingEdge & (ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT)) != 0 ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mTrackingEdge == ViewDragHelper.EDGE_BOTTOM ? child.getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
                // Left-edge drags keep left within 0..width, so the content can only move right.
                return Math.max(0, Math.min(left, child.getWidth()));
            }
            if (mTrackingEdge == ViewDragHelper.EDGE_RIGHT) {
                return Math.max(-child.getWidth(), Math.min(left, 0));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (mTrackingEdge == ViewDragHelper.EDGE_BOTTOM) {
                return Math.max(-child.getHeight(), Math.min(top, 0));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (mTrackingEdge == ViewDragHelper.EDGE_BOTTOM) {
                // For example, with a height of 2000 and top at -600, the percent is 0.3.
                mScrollPercent = Math.abs((float) top / changedView.getHeight());
            } else {
                mScrollPercent = Math.abs((float) left / changedView.getWidth());
            }
            invalidate();
            // Reaches 1 only when the content is fully off; finishing with no transition keeps a
            // second animation from playing.
            if (mScrollPercent >= 1 && !mFinishing && mActivity != null && !mActivity.isFinishing()) {
                mFinishing = true;
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean out;
            if (mTrackingEdge == ViewDragHelper.EDGE_LEFT) {
                // Any fling toward the exit finishes and any fling back returns. With no velocity,
                // the 0.3 threshold decides: 0.35 goes out, 0.25 comes back.
                out = xvel > 0 || (xvel == 0 && mScrollPercent > FINISH_THRESHOLD);
            } else if (mTrackingEdge == ViewDragHelper.EDGE_RIGHT) {
                out = xvel < 0 || (xvel == 0 && mScrollPercent > FINISH_THRESHOLD);
            } else {
                out = yvel < 0 || (yvel == 0 && mScrollPercent > FINISH_THRESHOLD);
            }
            // Settles to the exit position or back to (0, 0); computeScroll drives the motion.
            mDragHelper.settleCapturedViewAt(out ? finalLeft() : 0, out ? finalTop() : 0);
            invalidate();
        }
    }
}
