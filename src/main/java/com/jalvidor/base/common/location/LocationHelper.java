/*
 * Wraps the AMap location client as a lazily created singleton that takes one-shot, low-power
 * location fixes, and builds nearby point-of-interest searches on top of them. startLocation
 * builds the client and its options once, swaps in the newest listener and starts a fix.
 * searchNearby supplies its own listener which, on success, runs either a reverse-geocode or a
 * keyword search and hands LocationItem lists to a LocationSearchCallback. The client, the options
 * and the registered listener are shared by all calls, so only one listener is registered at a
 * time. stopLocation unregisters that listener and stops the client; onDestroy releases the
 * client, and the next startLocation builds a new one.
 */
package com.jalvidor.base.common.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    public static final String TAG = "b";
    /**
     * Created by the first getInstance call and never reset.
     */
    private static LocationHelper instance;
    private AMapLocationClient locationClient = null;//声明AMapLocationClient类对象
    /**
     * Built by the first startLocation and reused by every later call, including after onDestroy.
     */
    private AMapLocationClientOption clientOption = null;
    /**
     * The listener now registered with the client; startLocation unregisters it before registering
     * a new one, and stopLocation clears it.
     */
    private AMapLocationListener locationListener;//声明定位回调监听器

    /**
     * Private, so instances come only from getInstance.
     */
    private LocationHelper() {

    }

    /**
     * Every call, not only the first, marks the privacy notice as shown and agreed before the
     * singleton is returned. The context is used only for these two calls; the client itself is
     * built on the application context.
     */
    public static LocationHelper getInstance(Context context) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * 开始定位
     *
     * @param locationListener 定位结果回调监听器，必传
     */
    public void startLocation(LocationListener locationListener) {
        // A null listener makes the whole call a no-op: no client is created and no fix starts.
        if (locationListener == null) {
            return;
        }
        // Any exception from building or starting the client is printed and not rethrown, so the
        // caller sees it only in the log.
        try {

            if (locationClient == null) {
                FLog.d(TAG, "LocationClient is null,will init");
                // Built on the application context, so the long-lived singleton keeps no reference
                // to an activity.
                locationClient = new AMapLocationClient(ElnApplication.getInstance());
            }            //初始化定位参数
            if (clientOption == null) {
                FLog.d(TAG, "LocationOption is null,will init");
                // The options are set once. Because they ask for a single fix, each startLocation
                // call yields one result for its listener.
                clientOption = new AMapLocationClientOption();
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
                clientOption.setNeedAddress(true);//定位时是否需要返回地址信息
                clientOption.setOnceLocation(true);// 是否单次定位
                clientOption.setWifiActiveScan(true);//设置是否强制刷新WIFI
                clientOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
                clientOption.setKillProcess(false);//设置是否杀死定位服务
                clientOption.setMockEnable(false);//设置是否允许模拟位置
            }
            // Only the newest listener stays registered. An earlier caller's listener is removed
            // first, so a request still waiting gets no result once another one starts.
            if (this.locationListener != null) {
                locationClient.unRegisterLocationListener(this.locationListener);
                FLog.d(TAG, "LocationClient unRegisterLocationListener");
            }
            this.locationListener = locationListener;
            //给定位客户端对象设置定位参数
            locationClient.setLocationListener(locationListener);
            // The options are applied before startLocation so that the fix uses them.
            locationClient.setLocationOption(clientOption);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes one fix, then searches from it. An empty or null keyword runs a reverse-geocode of the
     * fix with radius 3000 and returns its POIs. Any other keyword runs a POI search within the
     * fix's city code, asking for a page of at most 20. Because this goes through startLocation,
     * it replaces any listener that is pending. A null callback still runs the search, but its
     * results are dropped.
     */
    public void searchNearby(final String keyword, final LocationSearchCallback callback) {
        // The name must be non-empty, because the LocationListener constructor throws otherwise.
        startLocation(new LocationListener("SearchNearByListener") {
            @Override
            public void onLocationSuccess(final LocationInfo location) {
                if (TextUtils.isEmpty(keyword)) {//无关键字：逆地理编码查询周边
                    LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    RegeocodeQuery query = new RegeocodeQuery(point, 3000, "autonavi");
                    GeocodeSearch geocoderSearch = new GeocodeSearch(ElnApplication.getInstance());
                    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                            if (callback != null) {
                                // Only rCode 0 with a non-null address counts as success; any
                                // other outcome calls onFail.
                                if (rCode == 0 && regeocodeAddress != null) {
                                    List<PoiItem> poiList = regeocodeAddress.getPois();
                                    List<LocationItem> items = new ArrayList<>();
                                    for (PoiItem poi : poiList) {
                                        LocationItem item = new LocationItem();
                                        // Every item here gets the city of the fix. The keyword
                                        // branch instead uses each POI's own city name.
                                        item.setCity(location.getCity());
                                        LatLonPoint point = poi.getLatLonPoint();
                                        // A POI without coordinates leaves the item's latitude and
                                        // longitude unset.
                                        if (point != null) {
                                            item.setLatitude(point.getLatitude());
                                            item.setLongitude(point.getLongitude());
                                        }
                                        item.setTitle(poi.getTitle());
                                        item.setSubTitle(poi.getSnippet());
                                        items.add(item);
                                    }
                                    callback.onSuccess(location, items);
                                } else {
                                    callback.onFail();
                                }
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                    geocoderSearch.getFromLocationAsyn(query);
                } else {//模糊查询
                    // An empty category means no category filter. The search is limited to the
                    // city code taken from the fix.
                    PoiSearch.Query query = new PoiSearch.Query(keyword, "", location.getCityCode());
                    query.setPageSize(20);    // 设置每页最多返回多少条poiitem
                    query.setPageNum(0);//设置查询页码
                    PoiSearch poiSearch = new PoiSearch(ElnApplication.getInstance(), query);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int rCode) {
                            if (callback != null) {
                                // As in the reverse-geocode branch, only rCode 0 is treated as
                                // success.
                                if (rCode == 0) {
                                    List<PoiItem> poiList = poiResult.getPois();
                                    List<LocationItem> items = new ArrayList<>();
                                    for (PoiItem poi : poiList) {
                                        LocationItem item = new LocationItem();
                                        item.setCity(poi.getCityName());
                                        LatLonPoint point = poi.getLatLonPoint();
                                        if (point != null) {
                                            item.setLatitude(point.getLatitude());
                                            item.setLongitude(point.getLongitude());
                                        }
                                        item.setTitle(poi.getTitle());
                                        item.setSubTitle(poi.getSnippet());
                                        items.add(item);
                                    }

                                    // The fix is passed along with the items, so the caller gets
                                    // its own position together with the results.
                                    callback.onSuccess(location, items);
                                } else {
                                    callback.onFail();
                                }
                            }
                        }

                        @Override
                        public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

                        }
                    });
                    poiSearch.searchPOIAsyn();
                }
            }

            @Override
            public void onLocationFailed(int errorCode) {
                // 12：缺少定位权限
                if (errorCode == 12) {
                    ToastUtil.showToast(ElnApplication.getInstance(), ElnApplication.getInstance().getString(R.string.location_fail_authority));
                } else {
                    ToastUtil.showToast(ElnApplication.getInstance(), ElnApplication.getInstance().getString(R.string.location_fail_wait));
                }
                // The toast is shown even when callback is null. The callback learns only that the
                // search failed, not the error code.
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }


    /**
     * Passing an empty keyword selects the reverse-geocode branch.
     */
    public void searchNearby(LocationSearchCallback callback) {
        searchNearby("", callback);
    }


    /**
     * 停止定位
     */
    public void stopLocation() {
        // This is a no-op before the first start and after onDestroy.
        if (locationClient != null) {
            FLog.d(TAG, "stopLocation");
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
                // Cleared so that the next startLocation has nothing to unregister.
                locationListener = null;
            }
            locationClient.stopLocation();//停止定位
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        if (locationClient != null) {
            FLog.d(TAG, "onDestroy");
            locationClient.onDestroy();//销毁定位客户端
        }
        // The options and the listener field are kept, so the next startLocation builds a fresh
        // client with the same options.
        locationClient = null;
    }

}
