/*
 * Static front for SDK logging that forwards to a replaceable Logger, which is Logcat by default.
 * Debug and warn messages pass only after logging is enabled, while errors pass either way. Null
 * or empty messages are dropped in every case.
 */
package com.nd.cloudatlas.logging;

import android.text.TextUtils;

/**
 * 用来收集SDK日志
 */
public final class CloudLog {

    /**
     * Defaults to false, so debug and warn stay silent until setEnabled(true) is called.
     */
    private static boolean enabled;

    private static Logger logger = new LogcatLogger();

    public static void setLogger(Logger logger) {
        // A null argument is ignored, so the logger field, which starts non-null, keeps its
        // current value.
        if (logger != null) {
            CloudLog.logger = logger;
        }
    }

    public static void setEnabled(boolean enabled) {
        CloudLog.enabled = enabled;
    }

    public static void debug(String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            logger.debug(message);
        }
    }

    public static void debug(String message, Throwable throwable) {
        if (enabled && !TextUtils.isEmpty(message)) {
            // The stack trace is appended after a newline because Logger.debug takes a single
            // string.
            logger.debug(message + '\n' + android.util.Log.getStackTraceString(throwable));
        }
    }

    public static void warn(String message) {
        if (enabled && !TextUtils.isEmpty(message)) {
            logger.warn(message);
        }
    }

    public static void error(String message) {
        if (!TextUtils.isEmpty(message)) {
            logger.error(message);
        }
    }

    public static void error(String message, Throwable throwable) {
        if (!TextUtils.isEmpty(message)) {
            logger.error(message, throwable);
        }
    }

}
