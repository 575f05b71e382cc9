/*
 * Mutable holder for one located position. Callers fill it through the setters and read it back
 * through the getters, and toString prints every field on one line.
 */
package com.jalvidor.base.common.location;

/** A located position: coordinates and the address parts reported for it. */
public class LocationInfo {

    /**
     * The coordinates start at 0.0, so an unset latitude or longitude looks the same as a real
     * position at 0.
     */
    private double latitude;
    private double longitude;
    /**
     * country and street have setters but no getters, so toString is the only place in this class
     * that reads them.
     */
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // String concatenation prints each unset field as the text "null", for example city=null,
        // so this never throws when parts of the address are missing.
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", country=" + country
                + ", province=" + province + ", city=" + city + ", cityCode=" + cityCode
                + ", district=" + district + ", street=" + street + ", address=" + address + "}";
    }
}
