/*
 * Mutable description of one app session: its id, stored record id, status, user, app version,
 * registration flag, start time with formatted text, and network, location, battery and memory
 * details. It is copied field by field through the copy constructor and read from and written to
 * snake_case JSON keys. RunningEnv stores and serializes it as its current session. Equality
 * covers only session id, status, user, app version, registration flag and start time, so a
 * session with changed battery or network readings still compares equal.
 */
package com.nd.cloudatlas.model;

import com.nd.cloudatlas.logging.CloudLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStatus {
    //当前会话ID
    private String sessionId;

    /**
     * 记录id
     */
    private long recordId;

    /**
     * 当前会话状态
     */
    private int sessionStatus;

    //登录会话session对应的用户Id
    private String userId;
    //app版本code
    private String appVer;
    //是否注册
    private int isRegister;
    //会话起始时间 long型时间戳
    private long time;
    //会话起始时间，格式化文本
    private String timeFormat;
    //会话起始IP
    private String ip;
    //GPS
    private String gps;
    //网络状态
    private String networkType;
    // 当前电量
    private int battery;
    // 当前剩余内存
    private String remainRam;


    /**
     * Leaves every number at 0 and every string null until set or filled by fromJson.
     */
    public SessionStatus() {
    }

    /**
     * Copies all thirteen fields, recordId included; since they are primitives or immutable
     * Strings, later changes to either object never show in the other. Throws NullPointerException
     * if other is null.
     */
    public SessionStatus(SessionStatus other) {
        this.recordId = other.recordId;
        this.sessionId = other.sessionId;
        this.sessionStatus = other.sessionStatus;
        this.userId = other.userId;
        this.appVer = other.appVer;
        this.isRegister = other.isRegister;
        this.time = other.time;
        this.timeFormat = other.timeFormat;
        this.ip = other.ip;
        this.gps = other.gps;
        this.networkType = other.networkType;
        this.battery = other.battery;
        this.remainRam = other.remainRam;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * Unlike the timestamp setters of EventInfo and ErrorInfo, this does not update timeFormat, so
     * the two must be set separately to stay consistent.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getUserId() {
        return userId;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public long getTime() {
        return time;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setRemainRam(String remainRam) {
        this.remainRam = remainRam;
    }

    public String getIp() {
        return ip;
    }

    public String getGps() {
        return gps;
    }

    public String getNetworkType() {
        return networkType;
    }

    public int getBattery() {
        return battery;
    }

    public String getRemainRam() {
        return remainRam;
    }

    /**
     * Overwrites this instance and returns it, or returns null for a null input without touching
     * the fields. RunningEnv relies on that null to clear its session when current_session is
     * absent.
     */
    public SessionStatus fromJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            // recordId is not read here, so it keeps its previous value.
            this.sessionId = jsonObj.optString("session_id", null);
            // Absent numeric keys fall back to 0 and absent strings to null; a missing time also
            // reads as 0.
            this.sessionStatus = jsonObj.optInt("session_status", 0);
            this.isRegister = jsonObj.optInt("is_register", 0);
            this.userId = jsonObj.optString("user_id", null);
            this.appVer = jsonObj.optString("app_ver", null);
            this.time = jsonObj.optLong("time");
            this.timeFormat = jsonObj.optString("time_format", null);
            this.ip = jsonObj.optString("ip", null);
            this.gps = jsonObj.optString("gps", null);
            this.networkType = jsonObj.optString("network_type", null);
            this.battery = jsonObj.optInt("battery", 0);
            this.remainRam = jsonObj.optString("remain_ram", null);
            return this;
        }
        return null;
    }

    /**
     * Writes every field except recordId under the same snake_case keys that fromJson reads,
     * skipping null strings; returns null if a put throws.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.putOpt("session_id", sessionId);
            jsonObj.putOpt("session_status", sessionStatus);
            jsonObj.putOpt("is_register", isRegister);
            jsonObj.putOpt("user_id", userId);
            jsonObj.putOpt("app_ver", appVer);
            jsonObj.putOpt("time", time);
            jsonObj.putOpt("time_format", timeFormat);
            jsonObj.putOpt("ip", ip);
            jsonObj.putOpt("gps", gps);
            jsonObj.putOpt("network_type", networkType);
            jsonObj.putOpt("battery", battery);
            jsonObj.putOpt("remain_ram", remainRam);
        } catch (JSONException e) {
            CloudLog.error(e.getMessage(), e);
            jsonObj = null;
        }
        return jsonObj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof admits subclasses, so a subclass instance can compare equal to a
        // SessionStatus.
        if (!(o instanceof SessionStatus)) {
            return false;
        }

        SessionStatus that = (SessionStatus) o;

        // recordId, timeFormat, ip, gps, networkType, battery and remainRam take no part, so they
        // cannot make two sessions unequal.
        if (sessionStatus != that.sessionStatus) {
            return false;
        }
        if (isRegister != that.isRegister) {
            return false;
        }
        if (time != that.time) {
            return false;
        }
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null) {
            return false;
        }
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
            return false;
        }

        return appVer != null ? appVer.equals(that.appVer) : that.appVer == null;

    }

    @Override
    public int hashCode() {
        // Uses exactly the six fields that equals compares, so equal sessions hash alike; time is
        // folded to 32 bits by XOR of its two halves.
        int result = sessionId != null ? sessionId.hashCode() : 0;
        result = 31 * result + sessionStatus;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (appVer != null ? appVer.hashCode() : 0);
        result = 31 * result + isRegister;
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Omits recordId and the raw time.
        return "SessionStatus{" +
                "sessionId='" + sessionId + '\'' +
                ", sessionStatus=" + sessionStatus +
                ", userId='" + userId + '\'' +
                ", appVer='" + appVer + '\'' +
                ", isRegister=" + isRegister +
                ", timeFormat='" + timeFormat + '\'' +
                ", ip='" + ip + '\'' +
                ", gps='" + gps + '\'' +
                ", networkType='" + networkType + '\'' +
                ", battery=" + battery +
                ", remainRam='" + remainRam + '\'' +
                '}';
    }
}
