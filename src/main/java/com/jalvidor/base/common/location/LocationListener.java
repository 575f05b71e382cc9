/*
 * Turns AMap location callbacks into two outcomes: a successful fix copied into a LocationInfo, or
 * a failure code. Subclasses implement onLocationSuccess and onLocationFailed. The name is used
 * only to tag log lines.
 */
package com.jalvidor.base.common.location;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jalvidor.lib.log.FLog;

public abstract class LocationListener implements AMapLocationListener {
    public static final String TAG = "e";
    private String name;

    /**
     * The name is stored before it is checked. A null or empty name throws NullPointerException,
     * so every listener carries a name for the logs.
     */
    public LocationListener(String name) {
        this.name = name;
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("name must not be null");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        FLog.d(TAG, "onLocationChanged, name=" + name);
        if (aMapLocation != null) {
            int errorCode = aMapLocation.getErrorCode();
            // Only error code 0 counts as success; any other code is passed through unchanged.
            if (errorCode == 0) {
                FLog.d(TAG, "Location Success, name=" + name);
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setLatitude(aMapLocation.getLatitude());
                locationInfo.setLongitude(aMapLocation.getLongitude());
                locationInfo.setProvince(aMapLocation.getProvince());
                locationInfo.setCity(aMapLocation.getCity());
                locationInfo.setDistrict(aMapLocation.getDistrict());
                // The SDK's road value fills the street field.
                locationInfo.setStreet(aMapLocation.getRoad());
                locationInfo.setAddress(aMapLocation.getAddress());
                locationInfo.setCountry(aMapLocation.getCountry());
                locationInfo.setCityCode(aMapLocation.getCityCode());

                FLog.d(TAG, locationInfo.toString());

                onLocationSuccess(locationInfo);
            } else {
                FLog.d(TAG, "Location Fail But AMapLocation Not Null, error code=" + errorCode + " name=" + name);
                onLocationFailed(errorCode);
            }
        } else {
            FLog.d(TAG, "Location Fail, name=" + name);
            // A null location is reported with code 13, not with a code from the SDK.
            onLocationFailed(13);
        }
    }

    public abstract void onLocationSuccess(LocationInfo locationInfo);

    public abstract void onLocationFailed(int errCode);

}
