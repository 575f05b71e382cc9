// Stand-in for PoiSearch of the AMap search SDK, which Maven Central does not serve: a keyword search
// answered by the platform Geocoder (place names), kept to the query's city when one is given and
// cut to the asked page, reported on the main thread with code 0 on success (the code the callers
// test), SEARCH_FAILED when the geocoder fails or is absent.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    /**
     * Success is reported as 0 in this stub, while the AMap search SDK reports success as 1000.
     */
    public static final int SEARCH_OK = 0;
    public static final int SEARCH_FAILED = 1900;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Context context;
    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> page = new ArrayList<>();
                int code = SEARCH_FAILED;
                if (Geocoder.isPresent() && query != null && !TextUtils.isEmpty(query.keyword)) {
                    try {
                        // The query's type is never read, so results are not narrowed by place
                        // category as AMap narrows them; only the keyword and the city shape the
                        // search.
                        int wanted = Math.max(1, query.pageSize) * (Math.max(0, query.pageNum) + 1);
                        List<Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocationName(query.keyword, wanted);
                        List<PoiItem> all = new ArrayList<>();
                        if (found != null) {
                            for (Address a : found) {
                                PoiItem item = PoiItem.fromAddress(a);
                                if (TextUtils.isEmpty(query.city) || query.city.equals(item.getCityName())) {
                                    all.add(item);
                                }
                            }
                        }
                        int from = Math.max(0, query.pageNum) * Math.max(1, query.pageSize);
                        for (int i = from; i < all.size() && page.size() < query.pageSize; i++) {
                            page.add(all.get(i));
                        }
                        code = SEARCH_OK;
                    } catch (IOException | IllegalArgumentException e) {
                        code = SEARCH_FAILED;
                    }
                }
                final PoiResult result = new PoiResult(query, page);
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, rCode);
                        }
                    }
                });
            }
        }, "amap-poisearch").start();
    }
}
