// Stand-in for PoiItem of the AMap search SDK, which Maven Central does not serve: one place found.
package com.amap.api.services.core;

import android.location.Address;

/**
 * Unlike the AMap PoiItem, this one carries no place id, distance or type code, since the platform
 * Address offers none of them.
 */
public class PoiItem {
    private final String title;
    private final String snippet;
    private final String cityName;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String snippet, String cityName, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.latLonPoint = latLonPoint;
    }

    /** A place from one address of the platform geocoder. */
    public static PoiItem fromAddress(Address address) {
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        String title = address.getFeatureName() != null ? address.getFeatureName() : line;
        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        LatLonPoint point = address.hasLatitude() && address.hasLongitude()
                ? new LatLonPoint(address.getLatitude(), address.getLongitude()) : null;
        return new PoiItem(title, line, city, point);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
