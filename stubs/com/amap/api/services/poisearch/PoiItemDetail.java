// Stand-in for PoiItemDetail of the AMap search SDK, which Maven Central does not serve: only named
// by the listener; the app asks for no place details.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
