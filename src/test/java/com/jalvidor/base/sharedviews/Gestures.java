package com.jalvidor.base.sharedviews;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger dragged across a view, and the frames that follow it. */
final class Gestures {

    private Gestures() {
    }

    /** Down at (x0, y0), ten moves, up at (x1, y1). */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        hold(view, x0, y0, x1, y1);
        release(view, x1, y1);
    }

    /** Down at (x0, y0) and ten moves to (x1, y1), the finger still down. */
    static void hold(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All events share one down time, and their event times step by 10 ms. The ten moves span
        // 100 ms, which gives the view a speed for flings.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lands i/10 of the way, so the tenth move ends exactly on (x1, y1).
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
    }

    static void release(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The up comes at +110 ms, one step after hold's last move at +100 ms, when the clock has
        // not moved in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the given time pass in frames of 16 ms, each laid out and drawn as the screen would. */
    static void frames(View view, long millis) {
        View root = view.getRootView();
        // The width and height are at least 1, because createBitmap rejects a zero size, which a
        // view has before its first layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            // Moves the main looper's clock on 16 ms and runs what falls due, so animations
            // advance. 600 ms gives 38 frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }
}
