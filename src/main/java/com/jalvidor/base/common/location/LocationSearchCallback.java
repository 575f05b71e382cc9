/*
 * Receives the outcome of LocationHelper.searchNearby: the fix together with the found items, or a
 * failure.
 */
package com.jalvidor.base.common.location;

import java.util.List;

public interface LocationSearchCallback {
    void onSuccess(LocationInfo location, List<LocationItem> items);

    void onFail();
}
