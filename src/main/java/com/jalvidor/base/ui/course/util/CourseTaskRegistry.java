package com.jalvidor.base.ui.course.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drives the countdowns of the task items a screen shows: while anything is registered, every
 * second each registered countdown is told one second has passed, on the main thread. There is
 * one registry per activity; it stops when the activity finishes or nothing is left registered.
 */
public class CourseTaskRegistry {
    private static final long TICK_MILLIS = 1000;
    /**
     * Keyed weakly by activity, so the entry and its registry can go once the activity is
     * collected.
     */
    private static final Map<Activity, CourseTaskRegistry> registries = new WeakHashMap<>();

    private final WeakReference<Activity> activityRef;
    private final Map<String, Countdown> countdowns = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    public interface Countdown {
        /**
         * Always passed TICK_MILLIS, in milliseconds.
         */
        void timeMinus(long time);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Activity activity = activityRef.get();
            // Stopping drops every countdown. After the activity finishes, or once all countdowns
            // are unregistered, callers must register and start again.
            if (activity == null || activity.isFinishing() || countdowns.isEmpty()) {
                running = false;
                countdowns.clear();
                return;
            }
            // a countdown may unregister itself while being told
            for (Countdown countdown : new ArrayList<>(countdowns.values())) {
                countdown.timeMinus(TICK_MILLIS);
            }
            // The next tick is posted only after all countdowns have run, so the work time adds to
            // each one-second interval.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    private CourseTaskRegistry(Activity activity) {
        // held weakly: the registry map keeps its activities weakly too
        this.activityRef = new WeakReference<>(activity);
    }

    public static synchronized CourseTaskRegistry getInstance(Activity activity) {
        CourseTaskRegistry registry = registries.get(activity);
        if (registry == null) {
            registry = new CourseTaskRegistry(activity);
            registries.put(activity, registry);
        }
        return registry;
    }

    /**
     * The running flag keeps a second tick chain from starting, which would count down twice as
     * fast. The first tick comes one second after start. If nothing is registered by then, the
     * timer stops.
     */
    public void startTimer() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    /**
     * A second countdown under the same key replaces the first.
     */
    public void register(String key, Countdown countdown) {
        // LinkedHashMap tells countdowns in registration order. Replacing a key keeps its original
        // place.
        countdowns.put(key, countdown);
    }

    public void unregister(String key) {
        countdowns.remove(key);
    }
}
