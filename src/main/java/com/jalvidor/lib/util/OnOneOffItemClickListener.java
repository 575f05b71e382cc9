package com.jalvidor.lib.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that ignores further clicks for a moment after one, so a double tap does
 * not open a screen twice.
 */
public abstract class OnOneOffItemClickListener implements AdapterView.OnItemClickListener {

    /** Clicks closer than this to the last accepted one are ignored. */
    private static final long MIN_INTERVAL_MS = 1000;

    /**
     * Zero means no click accepted yet; lists sharing this listener share the wait.
     */
    private long lastClickTime;

    public abstract void onSingleClick(View view, int position);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // Ignored clicks do not restart the wait; it runs from the last accepted click.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(view, position);
    }
}
