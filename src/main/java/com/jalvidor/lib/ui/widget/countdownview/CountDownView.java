package com.jalvidor.lib.ui.widget.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as mm:ss (h:mm:ss from an hour up) and counts it down once a second.
 * The clock runs on the main looper, not on the view, so it keeps going and still reports the end
 * while the view is detached (for example in a closed dialog).
 */
public class CountDownView extends TextView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CountDownListener mListener;
    private long mStartDuration;
    /**
     * Based on elapsedRealtime, so wall-clock changes don't move the end and time asleep still
     * counts.
     */
    private long mEndTime;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long remain = mEndTime - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                // Cleared before the listener runs, so the listener may call start() again.
                mRunning = false;
                showTime(0);
                if (mListener != null) {
                    mListener.onFinishCountDown();
                }
                return;
            }
            showTime(remain);
            // Wakes up again when the shown second changes.
            long next = remain % 1000;
            // E.g. 2350 ms left shows 00:03 and waits 350 ms; at 2000 ms it still shows 00:02
            // until 1000 ms, a full second later.
            mHandler.postDelayed(this, next == 0 ? 1000 : next);
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(CountDownListener listener) {
        this.mListener = listener;
    }

    /**
     * The time to count down from, in milliseconds; shown at once, used by the next start().
     */
    public void setStartDuration(long duration) {
        this.mStartDuration = Math.max(0, duration);
        // While running, the text belongs to the running count and is left alone.
        if (!mRunning) {
            showTime(mStartDuration);
        }
    }

    public void start() {
        // A second start() doesn't restart the count; stop() first.
        if (mRunning) {
            return;
        }
        mRunning = true;
        // A zero duration ends on the first tick, which is posted, not run here.
        mEndTime = SystemClock.elapsedRealtime() + mStartDuration;
        // Drops any pending tick so only one chain of ticks runs.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    /**
     * Stops the clock without telling the listener; the time shown stays where it was.
     */
    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void showTime(long millis) {
        // Rounded up, so the last second shows 00:01 and 00:00 only at the end.
        long seconds = (millis + 999) / 1000;
        // E.g. 3725000 ms is 3725 s, shown as 1:02:05.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps Western digits whatever the device locale.
            setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", minutes, secs));
        }
    }
}
