/*
 * Static wrapper over android.util.Log that forwards a message only when its priority is at or
 * above a stored threshold. The threshold starts at VERBOSE, the lowest Log priority, so every
 * call is forwarded as the class stands.
 */
package com.nd.cloudatlas.vtrack.util;

import android.util.Log;

/**
 * 可埋点内部使用
 *
 */
public class VTrackLog {
	private static int level = Log.VERBOSE;

	public static void verbose(String tag, String msg) {
		if (isLoggable(Log.VERBOSE)) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (isLoggable(Log.DEBUG)) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (isLoggable(Log.INFO)) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (isLoggable(Log.WARN)) {
			Log.w(tag, msg);
		}
	}

    public static void warn(String tag, String msg, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg, throwable);
        }
    }

	public static void error(String tag, String msg) {
		if (isLoggable(Log.ERROR)) {
			Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable throwable) {
		if (isLoggable(Log.ERROR)) {
			Log.e(tag, msg, throwable);
		}
	}

	/**
	 * Log priorities rise from VERBOSE (2) to ERROR (6). With level at VERBOSE, DEBUG (3) passes
	 * because 2 <= 3.
	 */
	private static boolean isLoggable(int _level) {
		return level <= _level;
	}
}
