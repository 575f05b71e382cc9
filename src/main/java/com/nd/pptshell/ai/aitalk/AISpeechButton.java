/*
 * Draws a round button icon over a fading white ripple and turns touch gestures into
 * ButtonTouchListener callbacks. A press posts a 300 ms long-press runnable on a Handler. Lifting
 * earlier reports a tap and lifting later reports a release. Moving more than 50 px cancels the
 * long press, and moving more than 20 px marks a drag that ends with onMoveEnd. setState is the
 * shared hub: it swaps the icon, restarts or cancels the timer that turns an idle Normal button
 * Translucent, and starts the ripple on Press.
 */
package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.ai.R;
import com.nd.pptshell.ai.imtalk.DimenUtils;

import java.util.HashMap;

public class AISpeechButton extends View {
    public interface ButtonTouchListener {
        void onTap();
        void onLongPress();
        void onTouchDown();
        void onRelease();

        void onCancel();
        void onMoveEnd();
    }

    public enum ButtonState {
        Normal,
        Press,
        Translucent,
        Unable
    }

    /**
     * Only Press has its own icon; the other three states share one. setState unboxes the lookup,
     * so every state needs an entry.
     */
    private static HashMap<ButtonState, Integer> iconByState = new HashMap<ButtonState, Integer>();

    static {
        iconByState.put(ButtonState.Normal, R.drawable.btn_ai_normal_new);
        iconByState.put(ButtonState.Press, R.drawable.btn_ai_pressed_new);
        iconByState.put(ButtonState.Translucent, R.drawable.btn_ai_normal_new);
        iconByState.put(ButtonState.Unable, R.drawable.btn_ai_normal_new);
    }

    private Context context;
    private Handler handler;

    private Paint paint;
    private Bitmap bitmap;

    private int radius;
    private int minRadius;
    private int maxRadius;
    /**
     * rippleStep is the radius growth in pixels per frame, and rippleFadeStep is the alpha lost
     * per frame.
     */
    private int rippleStep = 0;
    private int rippleFadeStep = 0;
    private int rippleAlpha;
    private int maxRippleAlpha;

    private ButtonTouchListener touchListener;

    private ButtonState state = ButtonState.Normal;
    private boolean initialized = false;

    private long downTime;
    private float downX, downY;
    private boolean longTouchCancelled;
    private boolean moved;
    private boolean dragging;
    private long translucentDelayMs = 5000;

    public AISpeechButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AISpeechButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Overrides the previously set button touch listener.
     *
     * @param listener new listener instance
     */
    public void setOnButtonTouch(ButtonTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Overrides the amount of static seconds it takes for the AISpeechButton
     * to become translucent. Default one is 5.
     *
     * @param delay delay in seconds
     */
    public void setTranslucentAfterStaticSec(int delay) {
        // Multiplying by 1000L keeps the product in long. The new delay applies from the next
        // scheduleTranslucent call, not to a callback already posted.
        translucentDelayMs = delay * 1000L;
    }

    private void init() {
        // Must exist before setState on the next lines, because setState(Normal) schedules the
        // translucency runnable on it.
        handler = new Handler();

        initialized = false;
        setBackgroundColor(Color.TRANSPARENT);
        setState(ButtonState.Normal);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        minRadius = DimenUtils.toPx(context, 37);
        maxRadius = DimenUtils.toPx(context, 42);
        radius = minRadius;
        // For example, radii of 74 and 84 px give a step of 1. A gap under 10 px divides to 0, and
        // the clamp below raises it to 1.
        rippleStep = (maxRadius - minRadius) / 10;
        if (rippleStep < 1) rippleStep = 1;
        // 51 of 255 gives the ripple about 20% opacity at its start.
        maxRippleAlpha = 51;
        rippleAlpha = 0;
        // 51 / 10 = 5, so alpha goes 51, 46, … 1 and is then clamped to 0. That makes 11 growth
        // frames.
        rippleFadeStep = maxRippleAlpha / 10;
    }

    private int counter = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAlpha(rippleAlpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

        if (bitmap != null) {
            if (state == ButtonState.Translucent) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(255);
            }
            canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2,
                paint);
        }

        // Each frame with visible alpha enlarges and fades the circle, then invalidates to request
        // the next frame, so the animation drives itself until alpha hits 0. The radius stays
        // enlarged until startRipple resets it.
        if (rippleAlpha > 0) {
            radius += rippleStep;
            rippleAlpha -= rippleFadeStep;
            if (rippleAlpha < 0) rippleAlpha = 0;
            invalidate();
        }
    }

    private Runnable translucentTask = new Runnable() {
        @Override
        public void run() {
            setState(ButtonState.Translucent);
        }
    };

    private boolean flag = false;
    /**
     * Updates the button state, its icon and the translucency timer.
     *
     * @param state new button state
     */
    public void setState(ButtonState state) {
        this.state = state;

        // Decodes a fresh bitmap on every call, even when the state is unchanged.
        bitmap = BitmapFactory.decodeResource(getResources(), iconByState.get(state));

        // Normal restarts the idle timer, Unable stops it, and Press only starts the ripple.
        // Translucent leaves the timer as it is.
        if (this.state == ButtonState.Normal) {
            scheduleTranslucent();
        } else if (this.state == ButtonState.Unable) {
            cancelTranslucent();
        } else if (this.state == ButtonState.Press) {
            startRipple();
        }

        invalidate();
    }

    public void startRipple() {
        rippleAlpha = maxRippleAlpha;
        radius = minRadius;
        invalidate();
    }

    private Runnable longTouchTask = new Runnable() {
        @Override
        public void run() {
            // Set on release, so a runnable still pending after a quick tap returns without
            // acting.
            if (longTouchCancelled) {
                return;
            }
            // A drag past 50 px sets moved, which also blocks the long press.
            if (touchListener != null && !moved) {
                setState(ButtonState.Press);
                touchListener.onLongPress();
                Log.i("MotionEvent", "longTouch:");
            }
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("MotionEvent", "action:" + event.getAction());
        switch (event.getAction()) {
            // The gesture was taken away, so the state returns to Normal and a drag in progress
            // still gets its onMoveEnd.
            case MotionEvent.ACTION_CANCEL:
                setState(ButtonState.Normal);
                if (touchListener != null) {
                    handler.removeCallbacks(longTouchTask);
                    touchListener.onCancel();
                    Log.i("MotionEvent", "touchCancel:");
                }
                if (dragging && touchListener != null) {
                    touchListener.onMoveEnd();
                    Log.i("MotionEvent", "moveEnd:");
                }
                dragging = false;
                moved = false;
                break;
            // Clears the gesture flags, records where and when the press began, and reposts the
            // long-press check 300 ms later.
            case MotionEvent.ACTION_DOWN:
                longTouchCancelled = false;
                moved = false;
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                downTime = SystemClock.elapsedRealtime();
                handler.removeCallbacks(longTouchTask);
                handler.postDelayed(longTouchTask, 300);
                if (touchListener != null) {
                    touchListener.onTouchDown();
                    Log.i("MotionEvent", "touchDown:");
                }
                break;
            // Falls through into the ACTION_UP case, so it is handled as a release.
            case MotionEvent.ACTION_HOVER_MOVE:
                longTouchCancelled = true;
            case MotionEvent.ACTION_UP:
                longTouchCancelled = true;
                // Duration from the press decides the result. Lifting at 180 ms sets Press
                // (ripple) and calls onTap. Lifting at 450 ms, after the long press fired, sets
                // Normal and calls onRelease.
                if (SystemClock.elapsedRealtime() - downTime < 300) {
                    setState(ButtonState.Press);
                    if (touchListener != null) {
                        touchListener.onTap();
                        Log.i("MotionEvent", "touchDown:");
                    }
                } else {
                    setState(ButtonState.Normal);
                    if (touchListener != null) {
                        touchListener.onRelease();
                        handler.removeCallbacks(longTouchTask);
                        Log.i("MotionEvent", "touchUp:");
                    }

                }
                if (dragging && touchListener != null) {
                    touchListener.onMoveEnd();
                    Log.i("MotionEvent", "moveEnd:");
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX(), y = event.getY();
                // Straight-line distance from the press point. A 30 px move only marks a drag,
                // while a 60 px move also cancels the long press and resets the state to Normal.
                if (Math.sqrt(Math.pow(x - downX, 2) + Math.pow(y - downY, 2)) > 50) {
                    moved = true;
                    setState(ButtonState.Normal);
                    handler.removeCallbacks(longTouchTask);
                    Log.i("MotionEvent", "touchACTION_MOVE>50:");
                }
                if (Math.sqrt(Math.pow(x - downX, 2) + Math.pow(y - downY, 2)) > 20) {
                    dragging = true;
                    Log.i("MotionEvent", "touchACTION_MOVE>20:");
                }
                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    public void scheduleTranslucent() {
        // Removing first leaves at most one translucency callback pending, timed from the latest
        // call.
        handler.removeCallbacks(translucentTask);
        handler.postDelayed(translucentTask, translucentDelayMs);
    }

    public void cancelTranslucent() {
        handler.removeCallbacks(translucentTask);
    }
}
