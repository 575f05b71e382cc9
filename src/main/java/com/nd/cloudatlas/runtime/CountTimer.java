/*
 * Posts one Runnable to a main-looper Handler at an uptime deadline; each tick schedules the next
 * one an interval later before calling onTick, so ticks go on until pause or cancel removes the
 * post. nextTickAt holds the pending deadline, pause and cancel turn it into timeLeft, and resume
 * schedules that remainder. The public methods are synchronized, while the handler's ticks run on
 * the main thread.
 */
package com.nd.cloudatlas.runtime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Repeating timer on the main thread: onTick runs every interval while the timer runs. pause keeps
 * the time left until the next tick, and resume goes on from there.
 */
public abstract class CountTimer {

    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean running;
    private long nextTickAt;
    private long timeLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Scheduling before onTick means a pause or cancel made inside onTick removes this new
            // post.
            schedule(intervalMillis);
            onTick(System.currentTimeMillis());
        }
    };

    public CountTimer(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.timeLeft = intervalMillis;
    }

    /**
     * Starts the timer unless it was started already.
     */
    public synchronized void limitStart() {
        if (started) {
            return;
        }
        started = true;
        running = true;
        schedule(intervalMillis);
        onStart(System.currentTimeMillis());
    }

    public synchronized void pause() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(tick);
        // With a 1000 ms interval and a pause 300 ms after scheduling, timeLeft is 700, and resume
        // schedules the next tick 700 ms later.
        timeLeft = Math.max(0, nextTickAt - SystemClock.uptimeMillis());
        running = false;
        onPause(timeLeft);
    }

    public synchronized void resume() {
        if (!started || running) {
            return;
        }
        running = true;
        schedule(timeLeft);
        onResume(timeLeft);
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        // When already paused, the remainder saved by pause is kept and reported.
        if (running) {
            timeLeft = Math.max(0, nextTickAt - SystemClock.uptimeMillis());
        }
        // Clearing started lets limitStart run again, beginning with a full interval.
        started = false;
        running = false;
        onCancel(timeLeft);
    }

    private void schedule(long delay) {
        // Uptime, not wall time, because postAtTime counts on the uptime clock; onTick still gets
        // wall time.
        nextTickAt = SystemClock.uptimeMillis() + delay;
        handler.postAtTime(tick, nextTickAt);
    }

    public abstract void onStart(long startTime);

    public abstract void onResume(long resumeTimeLeft);

    public abstract void onPause(long pauseTimeLeft);

    public abstract void onCancel(long cancelTimeLeft);

    public abstract void onTick(long finishTime);
}
