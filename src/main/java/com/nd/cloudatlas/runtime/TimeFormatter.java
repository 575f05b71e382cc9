package com.nd.cloudatlas.runtime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Readable local time of an epoch-millisecond value, e.g. "2020-01-02 03:04:05.006".
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Uses the device's default time zone. Locale.US keeps the digits ASCII on any device locale.
     */
    public static String formatTime(long timeMillis) {
        // A new format per call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }
}
