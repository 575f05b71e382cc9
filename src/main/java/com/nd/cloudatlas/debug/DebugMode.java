/*
 * Holds one process-wide debug flag that starts off; reading it while on also logs a warning,
 * which shows only if CloudLog is enabled.
 */
package com.nd.cloudatlas.debug;

import com.nd.cloudatlas.logging.CloudLog;

public class DebugMode {
    private static boolean debugEnabled = false;

    /**
     * 是否处于调试模式
     */
    public static boolean isDebugEnabled() {
        if (debugEnabled) {
            CloudLog.warn("云图SDK处于调试模式（只用于本地开发调试），会抛出异常，正式版本千万不要开启调试模式");
        }
        return debugEnabled;
    }

    /**
     * 设置调试模式是否打开
     */
    public static void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
    }
}
