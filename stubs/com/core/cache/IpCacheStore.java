// Stand-in for the speech evaluation engine's IpCacheStore (com.core.cache), which no registry
// serves: the last healthy server ("domain_Acme_ip") and the device's session uuid, kept in the
// app's preferences.
package com.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class IpCacheStore {
    private static IpCacheStore instance;
    private final SharedPreferences prefs;

    private IpCacheStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ssound_ip_cache", Context.MODE_PRIVATE);
    }

    public static synchronized IpCacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new IpCacheStore(context);
        }
        return instance;
    }

    /** The cached server, or "" when none is cached. */
    public String getCachedIp() {
        return prefs.getString("ip", "");
    }

    public void saveIp(String value) {
        prefs.edit().putString("ip", value).apply();
    }

    public void clear() {
        prefs.edit().remove("ip").apply();
    }

    public String getUuid() {
        return prefs.getString("uuid", "");
    }

    public void saveUuid(String uuid) {
        prefs.edit().putString("uuid", uuid).apply();
    }
}
