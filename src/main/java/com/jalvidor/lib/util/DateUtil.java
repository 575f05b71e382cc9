package com.jalvidor.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts: timestamps in "yyyy-MM-dd HH:mm:ss" and durations for counters and rankings.
 */
public class DateUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String format(String pattern, Date date) {
        // A new formatter is made on every call because SimpleDateFormat must not be shared
        // between threads. Text follows the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return format(DATE_TIME, new Date());
    }

    /**
     * Compares two "yyyy-MM-dd HH:mm:ss" times.
     *
     * @return -1 when first is earlier than second, 1 when later, 0 when equal or either can't
     * be read
     */
    public static int compare_date(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.getDefault());
        try {
            long a = format.parse(first).getTime();
            long b = format.parse(second).getTime();
            return Long.compare(a, b);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A study duration as hours and minutes: 3 h 5 min gives "3H05M", 5 min gives "05M", less
     * than a minute gives "00M".
     */
    public static String formatTime2(long millis) {
        // Seconds are dropped, so 3 h 5 min 59 s still gives "3H05M".
        long totalMinutes = millis / 60000L;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%dH%02dM", hours, minutes);
        }
        return String.format(Locale.US, "%02dM", minutes);
    }

    /**
     * A countdown: whole days followed by dayUnit, then "HH:mm:ss", e.g. "2" + dayUnit +
     * " 05:03:09"; the day part is left out below one day.
     */
    public static String formatTime3(String dayUnit, long millis) {
        // For example, 190989000 ms is 190989 s. That gives 2 days (172800 s), then 5 h (18000 s),
        // then 3 min 9 s.
        long totalSeconds = millis / 1000L;
        long days = totalSeconds / 86400;
        // Hours are taken after whole days, so they never exceed 23 when days are shown.
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        if (days > 0) {
            return days + dayUnit + " " + time;
        }
        return time;
    }
}
