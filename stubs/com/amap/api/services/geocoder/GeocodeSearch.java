// Stand-in for GeocodeSearch of the AMap search SDK, which Maven Central does not serve: reverse
// geocoding answered by the platform Geocoder on a worker thread, reported on the main thread with
// code 0 on success (the code the callers test), SEARCH_FAILED when the geocoder fails or is absent.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    /**
     * Success is reported as 0 in this stub, while the AMap search SDK reports success as 1000.
     */
    public static final int SEARCH_OK = 0;
    public static final int SEARCH_FAILED = 1900;
    private static final int MAX_RESULTS = 20;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = null;
                int code = SEARCH_FAILED;
                if (Geocoder.isPresent() && query != null && query.point != null) {
                    try {
                        // The query's radius and coordinate type are ignored: the geocoder is
                        // asked for up to 20 addresses at the point itself, whereas AMap searches
                        // around the point within the radius.
                        List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(
                                query.point.getLatitude(), query.point.getLongitude(), MAX_RESULTS);
                        List<PoiItem> pois = new ArrayList<>();
                        if (found != null) {
                            for (Address a : found) {
                                pois.add(PoiItem.fromAddress(a));
                            }
                        }
                        address = new RegeocodeAddress(pois);
                        code = SEARCH_OK;
                    } catch (IOException | IllegalArgumentException e) {
                        code = SEARCH_FAILED;
                    }
                }
                final RegeocodeResult result = new RegeocodeResult(query, address);
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }, "amap-regeocode").start();
    }
}
