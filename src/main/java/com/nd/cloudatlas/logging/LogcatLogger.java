/*
 * Default Logger that writes to Android Logcat under the tag CloudAtlas, mapping debug, warn and
 * error to Log.d, Log.w and Log.e.
 */
package com.nd.cloudatlas.logging;

import android.util.Log;

public final class LogcatLogger implements Logger {

    @Override
    public void debug(String message) {
        Log.d("CloudAtlas", message);
    }

    @Override
    public void warn(String message) {
        Log.w("CloudAtlas", message);
    }

    @Override
    public void error(String message) {
        Log.e("CloudAtlas", message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.e("CloudAtlas", message, throwable);
    }

}
