// Stand-in for AMapLocationListener of the AMap location SDK, which Maven Central does not serve.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
