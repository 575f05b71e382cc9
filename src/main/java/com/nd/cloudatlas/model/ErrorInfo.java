/*
 * Mutable record of one reported error: a numeric type, a message, the time with a formatted copy,
 * the app version, extra parameters held as one JSON string, and an upload time. setTimestamp
 * keeps the formatted text in step with the raw time. equals and hashCode treat records with the
 * same type, message, time, version and parameters as one, ignoring the formatted time and the
 * upload time.
 */
package com.nd.cloudatlas.model;

import android.text.TextUtils;
import android.util.Log;

import com.nd.cloudatlas.runtime.TimeFormatter;

public class ErrorInfo {

    private int errorType;
    private String msg;
    private long timestamp;
    private String appVer;
    private String timeFormat;
    //设置参数 Map， 以JsonObj字符串存储到 String 类型
    private String valueMapStr;
    private long uploadTime;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Replaces any text set earlier through setTimeFormat.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        this.timeFormat = TimeFormatter.formatTime(timestamp);
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getValueMapStr() {
        return valueMapStr;
    }

    public void setValueMapStr(String valueMapStr) {
        this.valueMapStr = valueMapStr;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Returns null for a null throwable; otherwise Android's Log.getStackTraceString renders its
     * stack trace as text.
     */
    public static String stackTraceToString(Throwable e) {
        if (e != null) {
            return Log.getStackTraceString(e);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals an ErrorInfo, unlike the
        // instanceof check that DeviceInfo uses.
        if (o == null || getClass() != o.getClass()) return false;

        ErrorInfo errorInfo = (ErrorInfo) o;

        if (errorType != errorInfo.errorType) return false;
        if (timestamp != errorInfo.timestamp) return false;
        if (appVer != null ? !appVer.equals(errorInfo.appVer) : errorInfo.appVer != null)
            return false;
        if (!TextUtils.equals(valueMapStr, errorInfo.valueMapStr)) return false;
        return msg != null ? msg.equals(errorInfo.msg) : errorInfo.msg == null;
    }

    @Override
    public int hashCode() {
        int result = errorType;
        result = 31 * result + (msg != null ? msg.hashCode() : 0);
        // Folds the 64-bit time into an int by XOR of its two halves; for timestamp 0x100000001
        // that is 0x100000000, whose low 32 bits give 0.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (appVer != null ? appVer.hashCode() : 0);
        result = 31 * result + (valueMapStr != null ? valueMapStr.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Error{" +
                "type=" + errorType +
                ", appVer='" + appVer + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", valueMapStr='" + valueMapStr + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
