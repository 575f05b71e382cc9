package com.lansalix.util;

import android.util.Log;

/**
 * Logcat output of the speech module, one method per level.
 */
public class DebugLog {

    /**
     * Tag and text pass to android.util.Log unchanged; nothing is filtered here.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
