package com.jalvidor.lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

/**
 * Screen, resource and device facts of the running app. {@link #init} stores the application
 * context once; the application calls it at start.
 */
public class EnvironmentUtils {

    /**
     * Only the application context is kept, so this static never holds an Activity. Every getter
     * below needs init to have run, since before it appContext is null.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    private static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * The shorter side of the screen in pixels.
     */
    public static int getScreenMin() {
        // The result is the same in both orientations.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static boolean isVertical() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getStatusBarHeight() {
        Resources resources = getResources();
        // The platform's status bar dimension is looked up by name. The result is 0 when it is not
        // found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(float dip) {
        // Adding 0.5 rounds positive values to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dip * getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / getDisplayMetrics().density + 0.5f);
    }

    /**
     * The locale the resources are shown in, e.g. "zh_CN" or "en".
     */
    public static String getDisplayLocale() {
        Configuration config = getResources().getConfiguration();
        // The locale list can be empty, in which case the JVM default is used.
        Locale locale = config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
        return locale.toString();
    }

    /**
     * The device's Android id, which stays the same for this app on this device.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getExternalCachePath() {
        File dir = appContext.getExternalCacheDir();
        if (dir == null) {
            // With no external storage available, the internal cache is used instead.
            dir = appContext.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
