/*
 * Keeps its settings in static fields and appends timestamped lines through the synchronized
 * write(), so concurrent callers don't mix their lines in the file. Each call opens the file in
 * append mode and closes it again, and nothing reaches the file until setLogDir has given a
 * folder.
 */
package com.lansalix.engine.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The engine's log file: lines are appended to "<name>.log" in the log folder, and may also go to
 * Logcat under the error tag.
 */
public class LocalLog {
    private static String name = "speech";
    private static String errorTag = "LocalLog";
    /**
     * Logcat output is off until setup() turns it on, while file output starts on.
     */
    private static boolean toLogcat;
    private static boolean toFile = true;
    private static String logDir;

    public static void init(String logName) {
        name = logName;
    }

    public static void setErrorTag(String tag) {
        errorTag = tag;
    }

    public static void setup(boolean logcat, boolean file) {
        toLogcat = logcat;
        toFile = file;
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static synchronized void write(String tag, String message) {
        if (toLogcat) {
            Log.e(errorTag, tag + ": " + message);
        }
        if (!toFile || logDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(logDir, name + ".log"), true)) {
            writer.write(time + " " + tag + " " + message + "\n");
        } catch (IOException e) {
            // A failed file write is reported to Logcat even when Logcat output is off, and the
            // line is lost.
            Log.e(errorTag, "write log failed: " + e.getMessage());
        }
    }
}
