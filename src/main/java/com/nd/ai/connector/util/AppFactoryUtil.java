package com.nd.ai.connector.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nd.ai.connector.ConnectorConfig;

/**
 * The app factory: the host that hands the AI components the SDP app id, keys and component
 * settings. In this app it is the application's manifest meta-data, and it counts as present when
 * the meta-data names an SDP app id ("sdp_app_id").
 */
public class AppFactoryUtil {

    public static boolean isAppFactoryAvailable() {
        // Only the app id decides; a secret without an id still counts as absent.
        return getAppId() != null;
    }

    public static String getAppId() {
        return getMetaData("sdp_app_id");
    }

    /**
     * A meta-data value of the application as text, or null when it is not set.
     */
    public static String getMetaData(String key) {
        Context context = ConnectorConfig.getContext();
        if (context == null) {
            // Before the application context exists, every key reads as not set.
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Numeric values come back as numbers, so 12345 in the manifest gives "12345".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
