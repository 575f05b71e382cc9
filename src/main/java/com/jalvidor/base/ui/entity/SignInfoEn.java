/*
 * Collects the fields of one sign-in request as text through setters and gives them back through
 * getters. No method checks, trims or converts a value, so whatever a caller sets, null or empty
 * included, is what is read back.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * What a training sign-in sends: which sign-in and course, the class end time, where the user is
 * (from the location service, as text) and, for a QR code sign-in, the time on the code.
 */
public class SignInfoEn extends BaseEntity {

    /**
     * Every field starts as null and stays null until its setter is called.
     */
    private String signId;
    private String courseId;
    private String endTime;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Coordinates are held as strings, so the caller chooses their number format when setting
     * them.
     */
    private String latitude;
    private String longitude;
    private String checkTime;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCheckTime() {
        return checkTime;
    }

    /**
     * Overwrites any earlier value; calling it again replaces the value rather than adding to it.
     */
    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }
}
