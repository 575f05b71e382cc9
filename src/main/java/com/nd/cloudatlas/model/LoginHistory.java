/*
 * Read-only view of one login record: time, formatted time, type, user, provider and session id,
 * exposed through getters. Value equality and hashing cover every field except the formatted time.
 */
package com.nd.cloudatlas.model;

public final class LoginHistory {
    private long timestamp = 0L;
    private String timeFormat;
    private int type;
    private String userId;
    private String provider;
    private String sessionId;

    public long getTimestamp() {
        return timestamp;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getProvider() {
        return provider;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoginHistory that = (LoginHistory) o;

        // timeFormat takes no part here or in hashCode, so it never decides equality.
        if (timestamp != that.timestamp) return false;
        if (type != that.type) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (provider != null ? !provider.equals(that.provider) : that.provider != null)
            return false;
        return sessionId != null ? sessionId.equals(that.sessionId) : that.sessionId == null;
    }

    @Override
    public int hashCode() {
        // Starts from the timestamp folded to 32 bits, then mixes in type, user, provider and
        // session id with factor 31; a null string adds 0.
        int result = (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + type;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the formatted time but not the raw timestamp.
        return "LoginHis{" +
                "provider='" + provider + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", userId='" + userId + '\'' +
                ", type=" + type +
                ", timeFormat='" + timeFormat + '\'' +
                '}';
    }
}
