/*
 * Mutable record of one tracked event: its id, when it happened with a formatted copy, the user
 * and app version it belongs to, its parameters as a single JSON string, and an upload time.
 * setTimestamp fills both the raw and the formatted time. Equality rests only on id, time, user,
 * version and the parameter string.
 */
package com.nd.cloudatlas.model;

import com.nd.cloudatlas.runtime.TimeFormatter;

public class EventInfo {
    //事件ID
    private String id;
    //事件发生时间
    private long timestamp;
    //事件发生时间的格式化文本
    private String timeFormat;
    //用户Id
    private String userId;
    //app版本号，即版本代码
    private String appVer;
    //设置参数 Map， 以JsonObj字符串存储到 String 类型 key=key value=value
    private String valueMapStr;
    /**
     * 事件上传时间
     */
    private long uploadTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValueMapStr() {
        return valueMapStr;
    }

    public void setValueMapStr(String valueMapStr) {
        this.valueMapStr = valueMapStr;
    }

    /**
     * Always regenerates timeFormat, replacing any value given earlier through setTimeFormat, so
     * to keep a stored text, call setTimeFormat after this.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        this.timeFormat = TimeFormatter.formatTime(this.timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAppVer() {
        return appVer;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals an EventInfo.
        if (o == null || getClass() != o.getClass()) return false;

        EventInfo evt = (EventInfo) o;
        // timeFormat and uploadTime are not compared, so the same event before and after upload
        // counts as equal.
        if (timestamp != evt.timestamp) return false;
        if (id != null ? !id.equals(evt.id) : evt.id != null) return false;
        // valueMapStr is compared as raw text, so two strings holding the same pairs in a
        // different key order make different events.
        if (valueMapStr != null ? !valueMapStr.equals(evt.valueMapStr) :
                evt.valueMapStr != null) return false;
        if (appVer != null ? !appVer.equals(evt.appVer) : evt.appVer != null) return false;
        return userId != null ? userId.equals(evt.userId) : evt.userId == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (valueMapStr != null ? valueMapStr.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (appVer != null ? appVer.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The raw timestamp and uploadTime are omitted; the formatted time stands in for the
        // timestamp.
        return "Event{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", appVer='" + appVer + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", valueMapStr='" + valueMapStr + '\'' +
                '}';
    }
}
