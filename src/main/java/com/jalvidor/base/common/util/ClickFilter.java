package com.jalvidor.base.common.util;

import android.os.SystemClock;

/** Drops taps that come too soon after the last accepted one, so a screen opens only once. */
public class ClickFilter {

    private static final long MIN_INTERVAL_MS = 1000;
    /**
     * Shared by every caller, so an accepted tap anywhere blocks taps everywhere for the next
     * second.
     */
    private static long lastClickTime;

    /** True for the first tap and for any tap a second or more after the last accepted one. */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no tap has been accepted yet.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
