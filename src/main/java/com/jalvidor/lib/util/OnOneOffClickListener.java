package com.jalvidor.lib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores further clicks for a moment after one, so a double tap does not
 * open a screen twice.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

    /** Clicks closer than this to the last accepted one are ignored. */
    private static final long MIN_INTERVAL_MS = 1000;

    /**
     * Zero means no click accepted yet; views sharing one listener share this wait.
     */
    private long lastClickTime;

    public abstract void onOneClick(View v);

    @Override
    public final void onClick(View v) {
        // Monotonic clock, so changes to the wall clock do not affect the wait.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onOneClick(v);
    }
}
