package com.lansalix.engine.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a runtime permission.
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        // Context.checkSelfPermission exists from API 23 on.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
