package com.jalvidor.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the kind of the current network connection; NetworkChangeReceiver refreshes it on every
 * connectivity change.
 */
public class ConnectionHelper {
    /**
     * The value is false until the first onNetworkChanged call. It is volatile because the
     * receiver writes it and any thread may read it.
     */
    private static volatile boolean wifiConnected = false;

    public static void onNetworkChanged(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, a network that is not connected, or a non-WiFi type all
        // count as not on WiFi.
        wifiConnected = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return wifiConnected;
    }
}
