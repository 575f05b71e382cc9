/*
 * Keeps an app icon badge count and pushes it to the home-screen launcher. scheduleBadgeUpdate
 * stores a clamped count and posts this Runnable to the protocol handler from ThreadPool. run then
 * resolves the default home package and picks one of two channels: a broadcast carrying package,
 * launcher class and count, or a ContentResolver.call on a launcher provider. The provider probe,
 * launcher class and home package are cached in fields, and any home package other than the ones
 * run checks gets no update.
 */
package com.jalvidor.base.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import java.lang.reflect.Method;
import java.util.List;

public class BadgeManager extends BusinessManager implements Runnable {
    /**
     * Starts at -1 so the first scheduleBadgeUpdate, even with 0, differs from it and posts an
     * update.
     */
    private int badgeCount = -1;
    /**
     * Empty means not resolved yet; it is public and static, so a value set elsewhere
     * short-circuits getLauncherClassName for the whole process.
     */
    public static String launchClassName = "";
    /**
     * Tri-state: null until the provider query in updateBadgeSamsung has returned, then true or
     * false for the rest of the process.
     */
    private static Boolean badgeSupported;

    public BadgeManager(BusinessRuntime runtime) {
    }

    public void scheduleBadgeUpdate(int count) {
        // Negative counts become 0, and an unchanged value then skips the post; e.g. calling with
        // -3 while badgeCount is already 0 returns without posting.
        if (count < 0) {
            count = 0;
        }
        if (badgeCount == count) {
            return;
        }
        badgeCount = count;
        // The posted run reads badgeCount when it executes, so it sends whatever value is current
        // then, not necessarily the one passed here.
        ThreadPool.getProtocolHandler().post(this);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int count) {
        // Writes the field without clamping or posting; it only changes what the next
        // scheduleBadgeUpdate compares against.
        this.badgeCount = count;
    }

    public static void updateBadgeSamsung(Context context, int count) {
        Cursor cursor = null;
        try {
            // Probe the Samsung badge provider once and remember whether it exists
            if (badgeSupported == null) {
                final Uri uri = Uri.parse("content://com.sec.badge/apps");
                cursor = context.getContentResolver().query(uri, null, null, null, null);

                // A null cursor marks the provider absent for good; if query throws instead, the
                // catch leaves badgeSupported null and the next call probes again.
                if (cursor == null) {
                    badgeSupported = false;
                    return;
                } else {
                    badgeSupported = true;
                }
            }

            if (badgeSupported) {
                String launcherClassName = getLauncherClassName(context);
                if (launcherClassName == null) {
                    return;
                }

                // Caps the broadcast value, e.g. 150 becomes 99; updateBadgeHuawei sends the count
                // unchanged.
                if (count > 99)
                    count = 99;
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcherClassName);
                context.sendBroadcast(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getLauncherClassName(Context context) {
        if (!TextUtils.isEmpty(launchClassName)) {
            return launchClassName;
        }
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> resolves;
        try {
            resolves = packageManager.queryIntentActivities(intent, 0);

            // Takes the first launcher activity whose package matches ours, ignoring case; a null
            // result is not cached, so a later call queries again.
            for (ResolveInfo res : resolves) {
                if (res.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                    launchClassName = res.activityInfo.name;
                    FLog.d("BadgeMgr", "launch class name=" + launchClassName);
                    return launchClassName;
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private String homePackage;

    public String getHomePackage() {
        // A failed resolve leaves homePackage null, so the lookup repeats on the next call.
        if (homePackage == null) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = ElnApplication.getInstance().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                homePackage = resolveInfo.activityInfo.packageName;
            }
        }
        return homePackage;
    }

    @Override
    public void run() {
        homePackage = getHomePackage();
        FLog.d("Badge", "post run,home.pkg=" + homePackage + " count=" + badgeCount);
        if ("com.sec.android.app.launcher".equals(homePackage) || "com.sec.android.app.twlauncher".equals(homePackage)) {
            updateBadgeSamsung(ElnApplication.getInstance(), badgeCount);
        } else if ("com.huawei.android.launcher".equals(homePackage)) {
            updateBadgeHuawei(badgeCount);
        }
    }

    public static void updateBadgeHuawei(int badgeNumber) {
        try {
            Context context = ElnApplication.getInstance();
            // getLaunchIntentForPackage returns null when the app has no launcher activity; the
            // resulting NullPointerException is caught below and only printed.
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            String className = mainIntent.getComponent().getClassName();
            final String intentAction = "content://com.huawei.android.launcher.settings/badge/";
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", className);
            extra.putInt("badgenumber", badgeNumber);
            // Calls the provider method change_badge with package, launcher class and count in the
            // Bundle extras instead of sending a broadcast.
            context.getContentResolver().call(Uri.parse(intentAction), "change_badge", null, extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateNotificationBadge(Notification notification, int count) {
        try {
            NotificationManager notificationManager = (NotificationManager) ElnApplication.getInstance()
                    .getSystemService((Context.NOTIFICATION_SERVICE));
            // Cancels every notification this app has posted before writing the count into the
            // given Notification object.
            notificationManager.cancelAll();
            setExtraMessageCount(notification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets the message count through the hidden "extraNotification" field via reflection
    private static void setExtraMessageCount(Notification notification, int count) throws Exception {
        Object extraNotification = notification.getClass().getDeclaredField("extraNotification")
                .get(notification);
        // getDeclaredField and getDeclaredMethod search only the exact runtime class of each
        // object; if either member is absent the exception propagates to updateNotificationBadge,
        // which prints it.
        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
        method.invoke(extraNotification, count);
    }

    public boolean isMiuiLauncher() {
        final String home = getHomePackage();
        // Compares the cached home package against a fixed set of six package names; a null home
        // package gives false.
        return "com.miui.miuilite".equals(home) || "com.miui.home".equals(home)
                || "com.miui.miuihome".equals(home) || "com.miui.miuihome2".equals(home)
                || "com.miui.mihome".equals(home) || "com.miui.mihome2".equals(home);
    }
}
