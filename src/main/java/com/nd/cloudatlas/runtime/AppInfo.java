/*
 * Holds application identity in static fields: the app key and channel id read from manifest
 * meta-data, plus the package name, version and label loaded from PackageManager. resolveAppKey
 * prefers the "CLOUD_ATLAS_APP_KEY" entry and falls back to a caller value. getChannelIdOrDefault
 * resolves the channel once from two meta-data keys, cleaned by normalizeChannel, and caches it,
 * with "" meaning none was found. Until loadPackageInfo runs, the version, package and app name
 * getters return null or 0.
 */
package com.nd.cloudatlas.runtime;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.nd.cloudatlas.logging.CloudLog;

public final class AppInfo {
    private static String appKey;
    private static String channelId;
    private static String versionName;
    private static int versionCode;
    private static String packageName;
    private static String appName;

    public static String getAppKey() {
        return appKey;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Overwrites the stored key on every call. A missing or blank meta-data value falls back to
     * appKeyDefine, which is used untrimmed; a blank appKeyDefine leaves the key null. For
     * example, no meta-data and appKeyDefine "abc" yields "abc".
     */
    public static String resolveAppKey(Context context, String appKeyDefine) {
        appKey = readMetaData(context, "CLOUD_ATLAS_APP_KEY");
        if (appKey == null || "".equals(appKey)||appKey.isEmpty()||appKey.trim().length()==0) {
            if (appKeyDefine != null && !"".equals(appKeyDefine)&&!appKeyDefine.isEmpty()&&appKeyDefine.trim().length() != 0) {
                appKey = appKeyDefine;
            } else {
                appKey = null;
            }
        }
        return appKey;
    }

    /**
     * Tries "CLOUD_ATLAS_CHANNEL_ID" first, then "CLOUD_ATLAS_APP_CHANNEL_ID". normalizeChannel
     * yields either null or a non-empty string, so the result is null when neither key gives a
     * usable value.
     */
    public static String resolveChannelId(Context context) {
        // 优先读取 MetaData 中的  CLOUD_ATLAS_CHANNEL_ID
        String rawChannelId = normalizeChannel(readMetaData(context, "CLOUD_ATLAS_CHANNEL_ID"));
        if(!TextUtils.isEmpty(rawChannelId)){
            return rawChannelId;
        }else{
            // 若无CLOUD_ATLAS_CHANNEL_ID,读取 MetaData 中的  CLOUD_ATLAS_APP_CHANNEL_ID
            rawChannelId = normalizeChannel(readMetaData(context, "CLOUD_ATLAS_APP_CHANNEL_ID"));
            if(!TextUtils.isEmpty(rawChannelId)){
                return rawChannelId;
            }
        }
        return rawChannelId;
    }

    /**
     * Removes control characters, trims, rejects values made only of digits and whitespace,
     * lowercases, rejects "app store" and "unknown", then cuts to 200 characters and trims again.
     * Examples: " 123 " gives null, and "GooglePlay\n" gives "googleplay".
     */
    private static String normalizeChannel(String channelIdOrigin) {
        if (channelIdOrigin == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String id = channelIdOrigin.replaceAll("\\p{Cc}", "");
        id = id.trim();
        if (isNumericOrBlank(id)) {
            return null;
        }
        id = id.toLowerCase();
        if (id.equals("app store")) {
            return null;
        }
        if (id.equals("unknown")) {
            return null;
        }
        if (id.length() > 200) {
            id = id.substring(0, 200);
        }
        id = id.trim();
        builder.append(id);
        return builder.toString();

    }

    /**
     * The pattern must match the whole string and allows zero characters, so an empty id also
     * counts as blank.
     */
    private static boolean isNumericOrBlank(String s) {
        Pattern pattern = Pattern.compile("[0-9\\s]*");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * Reads the app's own meta-data and returns the trimmed string for key, or null when the key
     * is missing, blank, not stored as a string (Bundle.getString yields null) or the package
     * lookup fails. Each null result is logged.
     */
    private static String readMetaData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        String value = null;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            if (ai != null && ai.metaData != null) {
                value = ai.metaData.getString(key);
                if (value != null && !value.trim().isEmpty()) {
                    value = value.trim();
                } else {
                    value = null;
                }
            }
            if (value == null) {
                CloudLog.warn("Could not resolve " + key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            CloudLog.error("Could not find " + key, e);
        }
        return value;
    }



    public static void setChannelId(String channelId) {
        AppInfo.channelId = channelId;
    }

    /**
     * Resolves only while the cached value is null. Storing "" when nothing is found stops later
     * calls from reading meta-data again, and setChannelId can replace the cache at any time.
     */
    public static String getChannelIdOrDefault(Context context) {
        if (channelId == null) {
            channelId = (resolveChannelId(context));
            if (channelId == null) {
                channelId = "";
            }
        }
        return channelId;
    }

    /**
     * packageName is set even when the lookup throws. appName is set only when the label is a
     * string resource (labelRes > 0), so otherwise it keeps its previous value.
     */
    public static void loadPackageInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes > 0) {
                appName = context.getString(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            CloudLog.error("Could not resolve app version", e);
        }
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAppName() {
        return appName;
    }
}
