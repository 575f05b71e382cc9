// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the SDK's small store of
// settings, kept in the app's preferences.
package com.gensee.fastsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferUtil {
    private static final String PREFS = "gensee_prefer";
    private static PreferUtil instance;
    private final SharedPreferences prefs;

    private PreferUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void initPref(Context context) {
        if (instance == null) {
            instance = new PreferUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static synchronized PreferUtil getIns() {
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
