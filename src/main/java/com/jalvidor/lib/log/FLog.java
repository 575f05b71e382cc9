package com.jalvidor.lib.log;

import android.util.Log;

/**
 * App-wide log: debug lines go to logcat and, once a sink is set, to the sink as well; errors
 * go to the sink, which echoes them to logcat, or straight to logcat without one.
 */
public class FLog {

    /**
     * Volatile. Each method reads it once into a local, so one call uses a single sink even if
     * setLogger runs at the same time.
     */
    private static volatile FLogInterface logger;

    public static void setLogger(FLogInterface sink) {
        logger = sink;
    }

    public static void d(String tag, String msg) {
        // A null message is dropped entirely, both from logcat and from the sink.
        if (msg == null) {
            return;
        }
        Log.d(tag, msg);
        FLogInterface sink = logger;
        if (sink != null) {
            sink.d(tag, msg);
        }
    }

    /**
     * Written to the sink whatever the debug setting; logcat only when there is no sink.
     */
    public static void f(String tag, String msg) {
        FLogInterface sink = logger;
        if (sink != null) {
            // With a sink, a null message is passed on; only the logcat fallback drops it.
            sink.f(tag, msg);
        } else if (msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        FLogInterface sink = logger;
        if (sink != null) {
            sink.e(tag, msg);
        } else if (msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable t, String desc) {
        FLogInterface sink = logger;
        if (sink != null) {
            sink.e(tag, t, desc);
        } else {
            // A null description is written as an empty one.
            Log.e(tag, desc == null ? "" : desc, t);
        }
    }

    public static void wtf(String tag, String msg) {
        FLogInterface sink = logger;
        if (sink != null) {
            sink.wtf(tag, msg);
        } else if (msg != null) {
            // Without a sink, wtf goes to logcat at error level.
            Log.e(tag, msg);
        }
    }

    public static String getCurrentLogPath() {
        FLogInterface sink = logger;
        // Null without a sink.
        return sink == null ? null : sink.getCurrentLogPath();
    }

    public static void requestLogConfig() {
        FLogInterface sink = logger;
        if (sink != null) {
            sink.requestLogConfig();
        }
    }
}
