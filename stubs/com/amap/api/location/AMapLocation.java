// Stand-in for AMapLocation of the AMap location SDK, which Maven Central does not serve: one fix,
// with error code 0 on success, and its address parts where the device's geocoder knows them.
package com.amap.api.location;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    /** no fix could be had from the device */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    /** the app holds no location permission */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** the privacy consent was not given before locating */
    public static final int ERROR_CODE_FAILURE_PRIVACY = 18;

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    String country;
    String province;
    String city;
    String cityCode;
    String district;
    String road;
    String address;

    AMapLocation(int errorCode) {
        this(errorCode, 0d, 0d);
    }

    AMapLocation(int errorCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** AMap's own city code, which the device's geocoder does not know: null in this stand-in. */
    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getAddress() {
        return address;
    }
}
