/*
 * Reads app and device facts and drives the soft keyboard. The version name is read once, when the
 * class is first loaded, through the context held by BaseApplication, so that context must be
 * ready before any member here is first touched. The vendor checks match the Build manufacturer or
 * brand strings, and the keyboard helpers fetch the input method service anew on each call.
 */
package com.jalvidor.lib.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalvidor.lib.base.BaseApplication;

/**
 * Device and app facts, and the soft keyboard.
 */
public class DeviceUtil {

    /** The app's version name, read from its package at start. */
    public static final String VERSION = readVersionName();

    /**
     * Runs during static initialisation, so an unknown package or a null version name gives an
     * empty string instead of making class loading fail.
     */
    private static String readVersionName() {
        Context context = BaseApplication.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The phone's IMEI where the app may read it; otherwise (no telephony, no permission, or
     * Android 10 and later) the device's Android id.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // A denied permission is not fatal: the id stays null and the Android id below is used
            // instead.
            id = null;
        }
        // An empty id from the telephony service counts as missing, so both cases fall through to
        // the Android id.
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * Matches without regard to case, on either the manufacturer or the brand; isMIUI below checks
     * the manufacturer only.
     */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppoOrVivo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Hides the keyboard from whatever view of the activity has focus.
     */
    public static void hideSoftInputFromWindow(Context context) {
        // Contexts that are not activities are ignored. Without a focused view, the decor view
        // still supplies a window token, so the keyboard can be closed.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            hideSoftInputFromWindow(context, focus);
        }
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInputFromWindow(Context context, View view) {
        // Focus is taken first so that the show request is made for the view that now holds it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
