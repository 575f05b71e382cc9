/*
 * Converts timestamp strings in the yyyy-MM-dd HH:mm:ss form into shorter or localized display
 * strings, and turns a past time into a relative label such as minutes ago, today, yesterday or a
 * date. Every formatter is built per call with the default locale. The words for month, day,
 * today, yesterday and the minutes plural come from the application's resources. The isToday,
 * isYesterday, isDayBeforeYesterday and isSameYear helpers compare a millisecond time with the
 * current clock and choose the branches of getTimeDescription.
 */
package com.jalvidor.base.common.util;

import android.text.TextUtils;
import android.text.format.Time;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    public static String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * A string that does not parse is returned as given, so callers get either a date-only string
     * or the original text.
     */
    public static String formatDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(dateString);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return dateString;
        }
    }

    /**
     * 格式化日期到分钟 ( 2015-05-21 23:59:45 -> 2015-05-21 23:59 )
     */
    public static String formatDateToMinute(String dateTime) {
        // Empty input and unparseable input both give an empty string; only the parse failure is
        // logged.
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }

        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date d = sdf.parse(dateTime);
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatMonthDayTime(String dateTime) {
        String dateStr = "";
        if (!TextUtils.isEmpty(dateTime)){

            try{
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime);

                SimpleDateFormat formatDate = null;
                // English keeps numeric separators, while other locales put the localized month
                // and day words into the pattern; any exception here yields an empty string.
                if (LocaleUtil.isEnglishLocale()) {
                    formatDate = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                } else {
                    String month = ElnApplication.getInstance().getString(R.string.month);
                    String day = ElnApplication.getInstance().getString(R.string.day);
                    formatDate = new SimpleDateFormat("MM" + month + "dd" + day + " HH:mm", Locale.getDefault());
                }

                dateStr = formatDate.format(date);

            }catch (Exception e){
                return "";
            }
        }

        return dateStr;

    }

    /**
     * A null or unparseable input is logged and returns an empty string.
     */
    public static String formatShortMonthDayTime(String dateTime) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date d = sdf.parse(dateTime);
            date = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getTimeDescription(String dateTime) {
        // Missing input is treated as just now and gets the one-minute label.
        if (TextUtils.isEmpty(dateTime)) {
            return "1" + ElnApplication.getInstance().getResources().getQuantityString(R.plurals.min_before, 1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Formatting and reparsing the current time drops its milliseconds, so both calendars are
        // compared at whole-second precision.
        String nowDateTime = sdf.format(new Date(System.currentTimeMillis()));

        Calendar cNow = Calendar.getInstance();
        Calendar cMsg = Calendar.getInstance();

        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            cNow.setTime(sdf.parse(nowDateTime));
            cMsg.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
        // Elapsed seconds between now and the message; a time in the future gives a negative
        // value, which falls into the first branch.
        double time = (cNow.getTimeInMillis() - cMsg.getTimeInMillis()) * 1.0;
        time = time / 1000;
        double inMinute = time / 60.0;
        String relativeTime;
        if (inMinute <= 1) {
            relativeTime = "1" + ElnApplication.getInstance().getResources().getQuantityString(R.plurals.min_before, 1);
        } else if (inMinute > 1 && inMinute <= 60.0) {
            // Whole minutes are truncated: 150 seconds gives inMinute 2.5 and minutes 2, so the
            // label is 2 followed by the plural form chosen for 2.
            long minutes = (long) time / 60;
            int day1 = (int) minutes;
            relativeTime = minutes + ElnApplication.getInstance().getResources().getQuantityString(R.plurals.min_before, day1);
        } else {
            // Past the hour the label becomes a day word plus HH:mm, then MM-dd HH:mm within the
            // current year, and the full date otherwise.
            if (isToday(cMsg.getTimeInMillis())) {
                SimpleDateFormat format = new SimpleDateFormat(ElnApplication.getInstance().getString(R.string.today) + " HH:mm", Locale.getDefault());
                relativeTime = format.format(new Date(cMsg.getTimeInMillis()));
            } else if (isYesterday(cMsg.getTimeInMillis())) {
                SimpleDateFormat format = new SimpleDateFormat(ElnApplication.getInstance().getString(R.string.yesterday) + " HH:mm", Locale.getDefault());
                relativeTime = format.format(new Date(cMsg.getTimeInMillis()));
            } else if (isDayBeforeYesterday(cMsg.getTimeInMillis())) {
                SimpleDateFormat format = new SimpleDateFormat(ElnApplication.getInstance().getString(R.string.the_day_before_yesterday) + " HH:mm", Locale.getDefault());
                relativeTime = format.format(new Date(cMsg.getTimeInMillis()));
            } else {
                if (isSameYear(cMsg.getTimeInMillis())) {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    relativeTime = format.format(new Date(cMsg.getTimeInMillis()));
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    relativeTime = format.format(new Date(cMsg.getTimeInMillis()));
                }
            }
        }
        return relativeTime;
    }

    public static boolean isSameYear(long when) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        boolean sameYear = then.year == now.year;
        return sameYear;
    }

    public static boolean isToday(long when) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        // Returns false whenever the years differ, so the day offset is counted only within one
        // calendar year; the next two helpers use the same rule with offsets of 1 and 2.
        boolean sameYear = then.year == now.year;
        if (!sameYear) {
            return false;
        }

        long day = now.yearDay - then.yearDay;
        boolean sameDay = day == 0;
        return sameDay;
    }

    public static boolean isYesterday(long when) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        boolean sameYear = then.year == now.year;
        if (!sameYear) {
            return false;
        }

        long day = now.yearDay - then.yearDay;
        boolean sameDay = day == 1;
        return sameDay;
    }

    public static boolean isDayBeforeYesterday(long when) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        boolean sameYear = then.year == now.year;
        if (!sameYear) {
            return false;
        }

        long day = now.yearDay - then.yearDay;
        boolean sameDay = day == 2;
        return sameDay;
    }

    public static int daysBetween(String date1, String date2) {
        // This parser expects dots between date parts, not the dashes used by the other methods
        // here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        long days = 0;
        try {
            Date now = sdf.parse(date1);
            Date date = sdf.parse(date2);
            long l = now.getTime() - date.getTime();
            // Integer division truncates to whole days, so times 47 hours apart count as 1; the
            // sign is dropped at return, and a parse failure leaves 0.
            days = l / 1000 / 60 / 60 / 24;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (int) Math.abs(days);
    }


    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }
}
