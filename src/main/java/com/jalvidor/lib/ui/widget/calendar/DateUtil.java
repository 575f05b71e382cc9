package com.jalvidor.lib.ui.widget.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date helpers for the calendar widget.
 */
public class DateUtil {
    /**
     * At most nine digits, so Integer.parseInt can't overflow; a longer run is read as several
     * numbers, e.g. "2023051212" gives 202305121 and then 2.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d{1,9}");

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The current month, 1 to 12.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Reads dates written year, month, day in that order with any separators, such as
     * "2023-05-12" or "2023/5/12 08:00:00". Strings with fewer than three numbers are skipped; a
     * null array gives an empty list. Digit runs are read at most nine digits at a time.
     */
    public static List<CustomDate> parseStringToCustomDate(String[] dates) {
        List<CustomDate> list = new ArrayList<>();
        if (dates == null) {
            return list;
        }
        for (String text : dates) {
            if (text == null) {
                continue;
            }
            Matcher matcher = NUMBER.matcher(text);
            int[] parts = new int[3];
            int found = 0;
            // Only the first three numbers count, so a time after the date, as in "2023/5/12
            // 08:00:00", is never read.
            while (found < 3 && matcher.find()) {
                parts[found++] = Integer.parseInt(matcher.group());
            }
            // Such a string adds nothing, so the list can be shorter than the array.
            if (found < 3) {
                continue;
            }
            CustomDate date = new CustomDate();
            date.year = parts[0];
            date.month = parts[1];
            date.day = parts[2];
            list.add(date);
        }
        return list;
    }
}
