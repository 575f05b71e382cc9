package com.jalvidor.lib.util;

import java.util.Locale;

/**
 * Short forms of counts for lists: below ten thousand as they are, above in ten-thousands with
 * one decimal, e.g. 12345 gives "1.2w".
 */
public class NumberUtils {

    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Dividing by 1000 first truncates rather than rounds: 12345 gives 1.2 and 19999 gives
        // 1.9, never 2.0.
        String text = String.format(Locale.US, "%.1f", (count / 1000L) / 10.0);
        // 20000 gives "2.0", shown as "2w".
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "w";
    }

    /**
     * The count in text; text that is not a whole number comes back unchanged.
     */
    public static String format(String count) {
        try {
            return format(Long.parseLong(count.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return count;
        }
    }
}
