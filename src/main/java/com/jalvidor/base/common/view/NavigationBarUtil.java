/*
 * Decides whether a navigation bar is shown and, if it is, reads the bar's size from the
 * platform's own dimension resources by name. The show flag starts from a framework boolean and
 * can be overridden by a system property read through reflection. The height lookup chooses a
 * resource name from the screen size class and the current orientation, and returns 0 whenever no
 * bar or no resource is found.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalvidor.lib.util.EnvironmentUtils;

import java.lang.reflect.Method;

public class NavigationBarUtil {

    /**
     * Whether the device shows a navigation bar, per the system config
     * and the qemu.hw.mainkeys system property override.
     *
     * @return True if this screen does need a navigation bar, false if not.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework lacks the resource, which leaves the default
        // of false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; any
            // failure is swallowed and the framework value stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The property overrides in both directions: 1 forces false, 0 forces true, and null
            // or any other value keeps the config result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the size bits out of screenLayout; the size constants rise with screen size, so
        // both large and xlarge pass the comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId;
            // Orientation and the final pixel size come from EnvironmentUtils' resources, while
            // the identifier is looked up through the given context's resources.
            int orientation = EnvironmentUtils.getResources().getConfiguration().orientation;
            if (isLargeScreen(context)) {
                resourceId = res.getIdentifier(orientation ==
                        Configuration.ORIENTATION_PORTRAIT ?
                        "navigation_bar_height" :
                        "navigation_bar_height_landscape", "dimen", "android");
            } else {
                // On smaller screens, any orientation other than portrait reads
                // navigation_bar_width, e.g. a phone in landscape gets the bar's width instead of
                // a height.
                resourceId = res.getIdentifier(orientation ==
                        Configuration.ORIENTATION_PORTRAIT ?
                        "navigation_bar_height" :
                        "navigation_bar_width", "dimen", "android");
            }
            // A missing resource id falls through to 0, the same result as having no bar.
            if (resourceId > 0) {
                return EnvironmentUtils.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

}
