/*
 * Live session bean that also serves as its own marquee item. getStatus maps a null or
 * about_to_start status to not_start. Month, day, hour, minute and the two time strings are
 * derived lazily from begin_time through Gmt8TimeUtil. They are cached in fields whose sentinel is
 * -1 or null. Once a cached value exists, later changes to begin_time do not refresh it; only its
 * setter replaces it.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.view.marqueeview.MarqueeItem;

public class LiveSessionEn extends BaseEntity implements MarqueeItem {
    public final static String STATUS_ON_LIVE = "on_live";// 直播中
    public final static String STATUS_OVER = "over";// 已结束
    // 标注为即将开始  读取状态时会变成not_start
    public final static String STATUS_ABOUT_TO_START = "about_to_start";// 即将开始
    public final static String STATUS_NOT_START = "not_start";// 未开始

    public final static String TYPE_MEETING = "meeting";// 会议
    public final static String TYPE_LIVE = "live";// 直播
    public final static String TYPE_OPEN = "open";// 公开直播/开放直播
    public final static String TYPE_INSPECTION = "inspection";// 查房

    /**
     * Private fields are reached through getters and setters, while begin_time, end_time and
     * status are also public, so direct reads skip getter logic.
     */
    private long id;
    private String name;
    public long begin_time;
    public long end_time;
    public String status;
    private String img;
    private String lecture;
    private int total_count;
    private int rest_count;
    private String type;

    /**
     * -1 means not yet computed; getMonth and getDay fill these from begin_time on first use.
     */
    private int month = -1;
    private int day = -1;
    /**
     * null means not yet computed; the hour and minute getters fill these on first use.
     */
    private String hour = null;
    private String minute = null;
    /**
     * Cached HH:mm text, built by getTimeStr(false) or set directly through setTimeStr.
     */
    private String timeHHmm;
    /**
     * Cached month-day-time text, built from the month, the day and timeHHmm.
     */
    private String timeMMddHHmm;

    private boolean has_study;
    private boolean has_entered;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLecture() {
        return lecture;
    }

    public void setLecture(String lecture) {
        this.lecture = lecture;
    }

    public String getStatus() {
        // Reading the public field directly skips this mapping. Through the getter,
        // "about_to_start" and null both come back as "not_start", and "over" comes back
        // unchanged.
        return (status == null || STATUS_ABOUT_TO_START.equals(status)) ? STATUS_NOT_START : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getRest_count() {
        return rest_count;
    }

    public void setRest_count(int rest_count) {
        this.rest_count = rest_count;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHas_study() {
        return has_study;
    }

    public void setHas_study(boolean has_study) {
        this.has_study = has_study;
    }

    public int getMonth() {
        // The month is computed once and reused. Calling setMonth(-1) makes the next call derive
        // it again from begin_time.
        if (-1 == month) {
            month = Gmt8TimeUtil.getMonth(begin_time);
        }
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        if (-1 == day) {
            day = Gmt8TimeUtil.getDay(begin_time);
        }
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getHour() {
        if (hour == null) {
            hour = Gmt8TimeUtil.getHourText(begin_time, true);
        }
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        if (minute == null) {
            minute = Gmt8TimeUtil.getMinuteText(begin_time, true);
        }
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    /**
     * The true branch calls getTimeStr(false) first, so timeHHmm is filled before it is
     * concatenated. Without that call, a fresh object would produce the text "null". Month and day
     * below 10 get a leading zero: month 3, day 7 with hour text 09 and minute text 05 gives
     * "03-07 09:05".
     */
    public String getTimeStr(boolean needMonthDay) {
        if (needMonthDay) {
            if (timeMMddHHmm == null) {
                getTimeStr(false);
                int month = getMonth();
                int day = getDay();
                // These locals shadow the fields but hold the same values the getters cache.
                timeMMddHHmm = (month < 10 ? "0" + month : month)
                       + "-" + (day < 10 ? "0" + day : day) + " " + timeHHmm;
            }
            return timeMMddHHmm;
        } else {
            if (timeHHmm == null) {
                timeHHmm = getHour() + ":" + getMinute();
            }
            return timeHHmm;
        }
    }

    /**
     * Replaces only the HH:mm cache; a month-day string already built keeps the old time.
     */
    public void setTimeStr(String timeStr) {
        this.timeHHmm = timeStr;
    }

    public boolean isHas_entered() {
        return has_entered;
    }

    public void setHas_entered(boolean has_entered) {
        this.has_entered = has_entered;
    }

    @Override
    public LiveSessionEn marqueeItem() {
        return this;
    }
}
