// Stand-in for ReaderView of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven Central does
// not serve: shows one page of its adapter at a time, fitted to the view and scaled by the zoom; a
// horizontal fling turns the page, a tap and a drag are reported to subclasses.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public class ReaderView extends ViewGroup {
    public interface ViewMapper {
        void applyToView(View view);
    }

    private static final float MIN_FLING_VELOCITY = 500f;

    private Adapter adapter;
    private int current;
    private View currentView;
    private float scale = 1.0f;
    private final GestureDetector gestureDetector;

    public ReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTapMainDocArea();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag here only reports onDocMotion and never moves the page, unlike MuPDF's
                // ReaderView, which scrolls the page by the drag distance.
                onDocMotion();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
                    setDisplayedViewIndex(velocityX < 0 ? current + 1 : current - 1);
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        showCurrent();
        // the first page is now the one shown
        if (currentView != null) {
            onMoveToChild(current);
        }
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /** Indexes past either end are ignored. */
    public void setDisplayedViewIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount() || (index == current && currentView != null)) {
            return;
        }
        current = index;
        showCurrent();
        onMoveToChild(index);
    }

    public void setmScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) {
            mapper.applyToView(getChildAt(i));
        }
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    /**
     * Only the current page becomes a child here, unlike MuPDF's ReaderView, which also lays out
     * the pages on either side of it.
     */
    private void showCurrent() {
        View old = currentView;
        removeAllViewsInLayout();
        currentView = adapter == null || adapter.getCount() == 0 ? null : adapter.getView(current, old, this);
        if (currentView != null) {
            addViewInLayout(currentView, 0, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.max(1, MeasureSpec.getSize(widthMeasureSpec));
        int height = Math.max(1, MeasureSpec.getSize(heightMeasureSpec));
        if (currentView != null) {
            currentView.measure(MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec((int) (height * scale), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (currentView == null) {
            return;
        }
        int w = currentView.getMeasuredWidth();
        int h = currentView.getMeasuredHeight();
        int left = (r - l - w) / 2;
        int top = (b - t - h) / 2;
        currentView.layout(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-finger gestures are recognised here, so there is no pinch zoom, unlike
        // MuPDF's ReaderView.
        return gestureDetector.onTouchEvent(event);
    }
}
