/*
 * Sends debug and warning messages to logcat under one fixed tag, so they can be filtered
 * together.
 */
package com.nd.ai.connector.util;

import android.util.Log;

/**
 * Logcat output of the AI connector.
 */
public class ConnectorLog {
    private static final String TAG = "AIConnector";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
