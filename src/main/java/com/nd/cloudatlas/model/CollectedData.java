/*
 * Groups collected records into five separate lists: login history, sessions, events, errors and
 * device snapshots. Four of the lists are reached through getters that return the live list
 * itself, so callers fill or drain it in place. equals, hashCode and toString cover all five lists
 * in a fixed order.
 */
package com.nd.cloudatlas.model;

import java.util.LinkedList;
import java.util.List;

public final class CollectedData {
    /**
     * Has no getter and is read only by equals, hashCode and toString.
     */
    private final List<LoginHistory> loginHisList = new LinkedList<>();

    private final List<SessionStatus> sessionList = new LinkedList<>();

    private final List<EventInfo> eventList = new LinkedList<>();

    private final List<ErrorInfo> errorList = new LinkedList<>();

    private final List<DeviceInfo> deviceList = new LinkedList<>();

    public List<SessionStatus> getSessionList() {
        return sessionList;
    }

    public List<EventInfo> getEventList() {
        return eventList;
    }

    public List<ErrorInfo> getErrorList() {
        return errorList;
    }

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CollectedData)) return false;

        CollectedData collectedData = (CollectedData) o;

        // Lists compare element by element using each element type's own equals, so two DeviceInfo
        // entries that differ only in, say, battery still count as equal here.
        return sessionList.equals(collectedData.sessionList)
                && loginHisList.equals(collectedData.loginHisList)
                && eventList.equals(collectedData.eventList)
                && errorList.equals(collectedData.errorList)
                && deviceList.equals(collectedData.deviceList);
    }

    @Override
    public int hashCode() {
        int result = sessionList.hashCode();
        result = 31 * result + loginHisList.hashCode();
        result = 31 * result + eventList.hashCode();
        result = 31 * result + errorList.hashCode();
        result = 31 * result + deviceList.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CollectedData{" +
                "sessionList=" + sessionList +
                ", loginHisList=" + loginHisList +
                ", eventList=" + eventList +
                ", errorList=" + errorList +
                ", deviceList=" + deviceList +
                '}';
    }

    /**
     * Adds the sizes of four lists, leaving loginHisList out, so one session, two events and no
     * errors or devices give 3 whatever login history holds.
     */
    public int totalCount() {
        return sessionList.size() + eventList.size() + errorList.size() + deviceList.size();
    }
}
