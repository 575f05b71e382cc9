/*
 * Reads calendar fields of a millisecond time as seen in the GMT+8 zone and builds zero-padded
 * timestamp and duration strings from them. All numeric getters share one static Calendar, move it
 * to the requested time only when it differs, and lock on the class, so each field read is
 * consistent across threads. The text getters pad those numbers, and the format methods join
 * several such reads, each taking the lock separately. formatTime and parseTime stand apart and
 * use the device's default zone and locale.
 */
package com.jalvidor.base.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Gmt8TimeUtil {
    /**
     * Shared by every getter; its current time acts as a one-entry cache, so repeated reads of the
     * same instant skip setTimeInMillis.
     */
    public static Calendar gmt8Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

    public synchronized static int getYear(long timeInMillis){
        if (Gmt8TimeUtil.gmt8Calendar.getTimeInMillis() != timeInMillis) {
            Gmt8TimeUtil.gmt8Calendar.setTimeInMillis(timeInMillis);
        }
        return Gmt8TimeUtil.gmt8Calendar.get(Calendar.YEAR);
    }


    public synchronized static int getMonth(long timeInMillis){
        if (Gmt8TimeUtil.gmt8Calendar.getTimeInMillis() != timeInMillis) {
            Gmt8TimeUtil.gmt8Calendar.setTimeInMillis(timeInMillis);
        }
        // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
        return Gmt8TimeUtil.gmt8Calendar.get(Calendar.MONTH) + 1;
    }


    public synchronized static String getMonthText(long timeInMillis, boolean isTwoBit){
        int monthInt = Gmt8TimeUtil.getMonth(timeInMillis);
        // Padding applies only below 10, giving 01 to 09; other values pass through unchanged.
        if (isTwoBit) {
            if (monthInt < 10){
                return "0" + Integer.toString(monthInt);
            }
        }

        return Integer.toString(monthInt);
    }


    public synchronized static int getDay(long timeInMillis){
        if (Gmt8TimeUtil.gmt8Calendar.getTimeInMillis() != timeInMillis) {
            Gmt8TimeUtil.gmt8Calendar.setTimeInMillis(timeInMillis);
        }
        return Gmt8TimeUtil.gmt8Calendar.get(Calendar.DAY_OF_MONTH);
    }


    public synchronized static String getDayText(long timeInMillis, boolean isTwoBit){
        int dayInt = Gmt8TimeUtil.getDay(timeInMillis);
        if (isTwoBit) {
            if (dayInt < 10){
                return "0" + Integer.toString(dayInt);
            }
        }
        return Integer.toString(dayInt);
    }



    public synchronized static int getHour(long timeInMillis){
        if (Gmt8TimeUtil.gmt8Calendar.getTimeInMillis() != timeInMillis) {
            Gmt8TimeUtil.gmt8Calendar.setTimeInMillis(timeInMillis);
        }
        return Gmt8TimeUtil.gmt8Calendar.get(Calendar.HOUR_OF_DAY);
    }


    public static  String getHourText(long timeInMillis, boolean isTwoBit){
        // Not synchronized itself; the lock is taken inside getHour.
        int hourInt = Gmt8TimeUtil.getHour(timeInMillis);
        if (isTwoBit) {
            if (hourInt < 10){
                return "0" + Integer.toString(hourInt);
            }
        }
        return Integer.toString(hourInt);
    }


    public synchronized static int getMinute(long timeInMillis){
        if (Gmt8TimeUtil.gmt8Calendar.getTimeInMillis() != timeInMillis) {
            Gmt8TimeUtil.gmt8Calendar.setTimeInMillis(timeInMillis);
        }
        return Gmt8TimeUtil.gmt8Calendar.get(Calendar.MINUTE);
    }


    public static  String getMinuteText(long timeInMillis, boolean isTwoBit){
        int hourInt = Gmt8TimeUtil.getMinute(timeInMillis);
        if (isTwoBit) {
            if (hourInt < 10){
                return "0" + Integer.toString(hourInt);
            }
        }
        return Integer.toString(hourInt);
    }


    public synchronized static int getSecond(long timeInMillis){
        if (Gmt8TimeUtil.gmt8Calendar.getTimeInMillis() != timeInMillis) {
            Gmt8TimeUtil.gmt8Calendar.setTimeInMillis(timeInMillis);
        }
        return Gmt8TimeUtil.gmt8Calendar.get(Calendar.SECOND);
    }


    public static  String getSecondText(long timeInMillis, boolean isTwoBit){
        int timeInt = Gmt8TimeUtil.getSecond(timeInMillis);
        if (isTwoBit) {
            if (timeInt < 10){
                return "0" + Integer.toString(timeInt);
            }
        }
        return Integer.toString(timeInt);
    }


    public synchronized static int getMillisecond(long timeInMillis){
        if (Gmt8TimeUtil.gmt8Calendar.getTimeInMillis() != timeInMillis) {
            Gmt8TimeUtil.gmt8Calendar.setTimeInMillis(timeInMillis);
        }
        return Gmt8TimeUtil.gmt8Calendar.get(Calendar.MILLISECOND);
    }


    public static  String getMillisecondText(long timeInMillis, boolean isThreeBit){
        // Pads to three digits: 7 becomes 007 and 45 becomes 045.
        int timeInt = Gmt8TimeUtil.getMillisecond(timeInMillis);
        if (timeInt < 10) {
            return "00" + Integer.toString(timeInt);
        }else if (timeInt < 100) {
            return "0" + Integer.toString(timeInt);
        }else {
            return Integer.toString(timeInt);
        }
    }


    public static  String formatFileTimestamp(long timeInMillis){
        // Produces year-MM-dd_HH:mm:ss.SSS in GMT+8, with an underscore between date and time.
        return  Gmt8TimeUtil.getYear(timeInMillis)+ "-" +
                Gmt8TimeUtil.getMonthText(timeInMillis, true)+ "-" +
                Gmt8TimeUtil.getDayText(timeInMillis, true)+ "_" +
                Gmt8TimeUtil.getHourText(timeInMillis, true)+ ":" +
                Gmt8TimeUtil.getMinuteText(timeInMillis, true)+ ":" +
                Gmt8TimeUtil.getSecondText(timeInMillis, true)+ "." +
                Gmt8TimeUtil.getMillisecondText(timeInMillis, true);

    }

    /** 时间信息(精确到分钟) */
    public static  String formatDateTimeMinute(long timeInMillis){
        return  Gmt8TimeUtil.getYear(timeInMillis)+ "-" +
                Gmt8TimeUtil.getMonthText(timeInMillis, true)+ "-" +
                Gmt8TimeUtil.getDayText(timeInMillis, true)+ " " +
                Gmt8TimeUtil.getHourText(timeInMillis, true)+ ":" +
                Gmt8TimeUtil.getMinuteText(timeInMillis, true);

    }

    /** 时间信息(精确到小时) */
    public static  String formatDateTimeUnderscore(long timeInMillis){
        // Stops at the hour, as year-MM-dd_HH, so all times within one GMT+8 hour give the same
        // string.
        return  Gmt8TimeUtil.getYear(timeInMillis)+ "-" +
                Gmt8TimeUtil.getMonthText(timeInMillis, true)+ "-" +
                Gmt8TimeUtil.getDayText(timeInMillis, true)+ "_" +
                Gmt8TimeUtil.getHourText(timeInMillis, true);
    }

    /**
     * The result runs from the smallest unit to the largest: index 0 milliseconds, 1 seconds, 2
     * minutes, 3 hours. For 3723456 ms the hour is 1, leaving 123456, then 2 minutes leave 3456,
     * then 3 seconds leave 456, giving [456, 3, 2, 1]. Hours are not wrapped into days.
     */
    public static  long[] splitDuration(long durationInMillis) {
        long[] duration = new long[4];
        long remain = durationInMillis;
        long hour = remain / (60 * 60 * 1000);
        remain = remain - hour * 60 * 60 * 1000;
        long minute = remain / (60 * 1000);
        remain = remain - minute * 60 * 1000;
        long second = remain / 1000;
        remain = remain - second * 1000;

        duration[0] = remain;
        duration[1] = second;
        duration[2] = minute;
        duration[3] = hour;

        return  duration;
    }

    public static  long getHourStartMillis(long millis){
        // Subtracts the GMT+8 minute, second and millisecond fields, so the result is the top of
        // the hour in that zone.
        return  millis - (Gmt8TimeUtil.getMinute(millis)*60L*1000L + Gmt8TimeUtil.getSecond(millis)*1000L + Gmt8TimeUtil.getMillisecond(millis));
    }


    public static  long getDayStartMillis(long millis){
        // Subtracting the hour as well gives midnight in GMT+8, not in the device's zone.
        return  millis - (Gmt8TimeUtil.getHour(millis)*60L*60L*1000L + Gmt8TimeUtil.getMinute(millis)*60L*1000L + Gmt8TimeUtil.getSecond(millis)*1000L + Gmt8TimeUtil.getMillisecond(millis));
    }


    public static String formatDuration(long duration) {
        // Rounds up to whole seconds: 61500 ms becomes 62 s, so h is 0, m is 1, s is 2 and the
        // result is 01:02; the hour part appears only when it is non-zero.
        long ds = (long) Math.ceil(duration / 1000.0);

        long h = ds / (60 * 60);
        long m = (ds % (60 * 60)) / 60;
        long s = ds % 60;

        String durationString;
        if (0 != h) {
            durationString = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            durationString = String.format("%02d:%02d", m, s);
        }

        return durationString;
    }


    public static String formatTime(long millis, String format) {
        // Uses the device's default time zone and locale, unlike the GMT+8 helpers above.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(cal.getTime());
    }

    public static long parseTime(String dateStr, String format) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            Date date = dateFormat.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
