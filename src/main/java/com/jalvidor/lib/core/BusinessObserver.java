package com.jalvidor.lib.core;

/**
 * Receives the results a manager reports.
 */
public interface BusinessObserver {

    /**
     * Ids of the managers whose results this observer wants.
     */
    int[] deliveryByManager();

    /**
     * @param success  whether the request succeeded
     * @param method   key of the request that finished
     * @param response payload, its type depends on the key
     */
    void onResponse(boolean success, String method, Object response);
}
