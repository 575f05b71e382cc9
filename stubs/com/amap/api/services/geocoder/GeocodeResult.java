// Stand-in for GeocodeResult of the AMap search SDK, which Maven Central does not serve: only named
// by the listener; the app runs no forward geocoding.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
