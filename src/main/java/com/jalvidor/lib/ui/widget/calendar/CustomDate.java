package com.jalvidor.lib.ui.widget.calendar;

/**
 * A calendar day: year, month (1 to 12) and day of month. Two dates are equal when all three
 * match, so lists of them can be searched with contains().
 */
public class CustomDate {
    public int year;
    /**
     * 1 to 12, unlike java.util.Calendar's 0-based MONTH.
     */
    public int month;
    public int day;

    public CustomDate() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomDate)) {
            return false;
        }
        CustomDate other = (CustomDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Uses only the fields equals() compares, so equal dates hash alike. Year 1, month 2, day
        // 3 gives (12 + 2) × 31 + 3 = 437.
        return (year * 12 + month) * 31 + day;
    }
}
