/*
 * Draws a 3x3 grid of circles and turns a finger's path over them into a gesture string.
 * onSizeChanged places the circles, onTouchEvent collects touched points through hitTest, and on
 * lift finishGesture builds the string and sends it down the setting path or the check path. In
 * setting mode the first accepted drawing is kept in firstGesture and the next one is compared
 * with it. In check mode each drawing is compared with firstGesture, counted against maxTries and
 * reported. Running out of tries blocks touch input until resetPassword.
 */
package com.jalvidor.base.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jalvidor.base.view.gesture.listener.GestureEventListener;
import com.jalvidor.base.view.gesture.listener.GesturePasswordListener;
import com.jalvidor.base.view.gesture.listener.GestureTimeoutListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture lock. A gesture is the sequence of touched points as a string of their indices
 * (0 to 8, row by row). In setting mode a gesture is drawn twice to set it; in check mode each
 * drawn gesture is reported to the event listener.
 */
public class GestureLockViewGroup extends RelativeLayout {

    private static final int SIDE = 3;
    private static final int NORMAL_COLOR = 0xFFBDBDBD;
    private static final int SELECTED_COLOR = 0xFF1E88E5;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] centerX = new float[SIDE * SIDE];
    private final float[] centerY = new float[SIDE * SIDE];
    /**
     * Indices of touched points in touch order; each point is added at most once.
     */
    private final List<Integer> selected = new ArrayList<>();
    private float radius;
    private float touchX;
    private float touchY;
    /**
     * True while a finger is down, so onDraw adds a line from the last point to the finger.
     */
    private boolean drawing;

    private boolean settingMode = true;
    private boolean showPath = true;
    /**
     * Set by the first accepted drawing in setting mode; null before that and after resetPassword.
     */
    private String firstGesture;
    private String lastGesture = "";

    /**
     * Count of checks used so far; a negative value turns counting off.
     */
    private int retryTimes;
    private boolean retryTimeLimit = true;
    private int maxTries;
    /**
     * Set when the tries run out; touches are then ignored until resetPassword.
     */
    private boolean blocked;

    private GesturePasswordListener passwordListener;
    private GestureEventListener eventListener;
    private GestureTimeoutListener timeoutListener;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns it back on so the grid is drawn.
        setWillNotDraw(false);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3f);
        dotPaint.setColor(SELECTED_COLOR);
        pathPaint.setColor(SELECTED_COLOR);
        pathPaint.setStrokeWidth(6f);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGesturePasswordSettingListener(GesturePasswordListener listener) {
        this.passwordListener = listener;
    }

    public void setGestureEventListener(GestureEventListener listener) {
        this.eventListener = listener;
    }

    /** After maxTries checked gestures (counted unless switched off) input stops and the listener hears. */
    public void setCheckTimeout(int maxTries, GestureTimeoutListener listener) {
        this.maxTries = maxTries;
        this.timeoutListener = listener;
    }

    /** Sets how many checks count as used; a negative value switches the counting off. */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setRetryTimeLimit(boolean limit) {
        this.retryTimeLimit = limit;
    }

    public void setInPasswordSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
    }

    /** With false, the touched points still light up but no lines are drawn between them. */
    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
        invalidate();
    }

    /** The gesture drawn last. */
    public String getPassword() {
        return lastGesture;
    }

    /** Forgets the first drawing and the used checks, and returns to setting mode. */
    public void resetPassword() {
        firstGesture = null;
        settingMode = true;
        retryTimes = 0;
        blocked = false;
        resetView();
    }

    /** Clears the drawn gesture. */
    public void resetView() {
        selected.clear();
        drawing = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells are square and the grid is centred along the longer side. Example: w 900 and h
        // 1200 give cell 300, left 0 and top 150, so point 4 (row 1, column 1) sits at (450, 600)
        // with radius 90.
        float cell = Math.min(w, h) / (float) SIDE;
        float left = (w - cell * SIDE) / 2;
        float top = (h - cell * SIDE) / 2;
        for (int i = 0; i < SIDE * SIDE; i++) {
            centerX[i] = left + cell * (i % SIDE + 0.5f);
            centerY[i] = top + cell * (i / SIDE + 0.5f);
        }
        radius = cell * 0.3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored, so nothing under the view receives them while input is
        // blocked.
        if (blocked) {
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the previous drawing, including one left on screen after a
                // finished gesture.
                resetView();
                drawing = true;
                hitTest();
                break;
            case MotionEvent.ACTION_MOVE:
                hitTest();
                break;
            case MotionEvent.ACTION_UP:
                // drawing is cleared first so the final frame has no loose line running to the
                // finger.
                drawing = false;
                hitTest();
                finishGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetView();
                break;
        }
        invalidate();
        return true;
    }

    private void hitTest() {
        for (int i = 0; i < SIDE * SIDE; i++) {
            float dx = touchX - centerX[i];
            float dy = touchY - centerY[i];
            // Circles are 0.6 cells wide and one cell apart, so one test adds at most one point; a
            // point crossed between two move events is not added.
            if (!selected.contains(i) && dx * dx + dy * dy <= radius * radius) {
                selected.add(i);
            }
        }
    }

    private void finishGesture() {
        // A touch that hit no point produces no gesture and no callback.
        if (selected.isEmpty()) {
            return;
        }
        // Example: touching points 0, 4 and 8 in turn gives "048".
        StringBuilder sb = new StringBuilder();
        for (int index : selected) {
            sb.append(index);
        }
        String gesture = sb.toString();
        lastGesture = gesture;
        if (settingMode) {
            onSettingGesture(gesture);
        } else {
            onCheckGesture(gesture);
        }
    }

    private void onSettingGesture(String gesture) {
        if (passwordListener == null) {
            return;
        }
        if (firstGesture == null) {
            // The listener decides whether the length is enough; a rejected first drawing is
            // simply cleared so the user can draw again.
            if (passwordListener.onPasswordLengthCheck(gesture.length())) {
                firstGesture = gesture;
            }
            resetView();
        } else if (firstGesture.equals(gesture)) {
            // The matching second drawing stays on screen, and the mode is not changed here, so
            // leaving setting mode is up to the caller through setInPasswordSettingMode.
            passwordListener.onPasswordSet(gesture);
        } else {
            // On a mismatch firstGesture is kept, so the next drawing is compared with it again.
            passwordListener.onPasswordError();
        }
    }

    private void onCheckGesture(String gesture) {
        // A value of -1 tells the listener that tries are not being counted.
        int remaining = -1;
        // Every checked drawing counts, right or wrong. Example: maxTries 5 and retryTimes 3 give
        // retryTimes 4 and remaining 1; the next check gives 0 and blocks input.
        if (retryTimeLimit && retryTimes >= 0 && maxTries > 0) {
            retryTimes++;
            remaining = Math.max(0, maxTries - retryTimes);
        }
        if (eventListener != null) {
            // The match is made against firstGesture, so it is false when no gesture has been set
            // in this view.
            eventListener.onGestureEvent(firstGesture != null && firstGesture.equals(gesture), remaining, gesture);
        }
        if (remaining == 0) {
            blocked = true;
            if (timeoutListener != null) {
                timeoutListener.onTimeout();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < SIDE * SIDE; i++) {
            boolean on = selected.contains(i);
            circlePaint.setColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(centerX[i], centerY[i], radius, circlePaint);
            if (on) {
                canvas.drawCircle(centerX[i], centerY[i], radius / 3, dotPaint);
            }
        }
        // With showPath off, only the circles and dots are drawn.
        if (!showPath || selected.isEmpty()) {
            return;
        }
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1);
            int b = selected.get(i);
            canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], pathPaint);
        }
        if (drawing) {
            // While the gesture is being drawn, a line follows the finger from the last touched
            // point.
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, pathPaint);
        }
    }
}
