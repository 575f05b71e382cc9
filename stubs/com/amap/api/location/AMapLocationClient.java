// Stand-in for AMapLocationClient of the AMap location SDK, which Maven Central does not serve: it
// answers from the device itself. startLocation takes the newest last-known fix of the platform's
// LocationManager (error 12 without a location permission, 4 with no fix), fills the address parts
// from the platform Geocoder when the option asks for an address, and reports on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public synchronized void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /**
     * Each call reports at most once in this stub, even when onceLocation is false, whereas the
     * AMap client keeps reporting at the option's interval until stopLocation is called.
     */
    public synchronized void startLocation() {
        started = true;
        final AMapLocationClientOption current = option;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = locate(current);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(location);
                    }
                });
            }
        }, "amap-location").start();
    }

    public synchronized void stopLocation() {
        started = false;
    }

    public synchronized void onDestroy() {
        started = false;
        listeners.clear();
    }

    private void deliver(AMapLocation location) {
        List<AMapLocationListener> targets;
        synchronized (this) {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            }
            targets = new ArrayList<>(listeners);
        }
        for (AMapLocationListener listener : targets) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Of the option, only needAddress is read here; the location mode, HTTP timeout and mock
     * setting have no effect, while the AMap client uses them to choose and limit its sources.
     */
    private AMapLocation locate(AMapLocationClientOption option) {
        if (!privacyShown || !privacyAgreed) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_PRIVACY);
        }
        boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location candidate = manager.getLastKnownLocation(provider);
                if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                    best = candidate;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        if (best == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        AMapLocation location = new AMapLocation(AMapLocation.LOCATION_SUCCESS, best.getLatitude(), best.getLongitude());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.country = address.getCountryName();
                    location.province = address.getAdminArea();
                    location.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                    location.district = address.getSubLocality();
                    location.road = address.getThoroughfare();
                    location.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (IOException | IllegalArgumentException e) {
                // the fix stands without its address
            }
        }
        return location;
    }
}
