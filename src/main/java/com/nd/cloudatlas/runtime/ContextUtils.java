package com.nd.cloudatlas.runtime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Facts about the running app and device that sessions and device records carry.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "latitude,longitude" of the last known position, or "" without location permission or fix.
     */
    public static String getGps(Context context) {
        // && binds before ||, so either location permission is enough; "" only when both are
        // denied or context is null.
        if (context == null
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return "";
        }
        Location best = null;
        // Enabled providers only; the newest fix wins, not the most accurate.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // Full double text, e.g. "12.5,-3.25".
        return best == null ? "" : best.getLatitude() + "," + best.getLongitude();
    }

    /**
     * Type name of the active network in lower case ("wifi", "mobile" ...), or "none".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String name = info.getTypeName();
        if (name == null) {
            // Some platforms leave the name unset; the type still tells wifi from mobile.
            name = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        // "WIFI" becomes "wifi", "MOBILE" becomes "mobile".
        return name.toLowerCase();
    }

    /**
     * Operator code (MCC+MNC) of the SIM, or "" when there is none.
     */
    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        // MCC 001 with MNC 01 gives "00101"; null is mapped to "".
        return operator == null ? "" : operator;
    }

    /**
     * The activity's title, or "" when it has none.
     */
    public static String getPageTitle(Activity activity) {
        CharSequence title = activity.getTitle();
        // The title as plain text; styling is dropped.
        return title == null ? "" : title.toString();
    }
}
