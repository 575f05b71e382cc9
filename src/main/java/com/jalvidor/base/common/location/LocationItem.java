/*
 * Plain holder for one place from a nearby search. It is filled through its setters and read back
 * through its getters.
 */
package com.jalvidor.base.common.location;

/** One place found by a nearby search: its name, its address line and its position. */
public class LocationItem {

    private String title;
    private String subTitle;
    /**
     * city can be set but has no getter, so only title, subTitle and the coordinates can be read
     * back.
     */
    private String city;
    /**
     * Coordinates that are never set stay at 0.0.
     */
    private double latitude;
    private double longitude;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
