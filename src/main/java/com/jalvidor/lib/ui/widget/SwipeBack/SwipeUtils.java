package com.jalvidor.lib.ui.widget.SwipeBack;

import android.app.Activity;
import android.os.Build;

/**
 * Helpers for swipe-back activities.
 */
public class SwipeUtils {

    /**
     * Makes the activity's window translucent so the activity below shows while it slides away.
     * Android offers this from API 30 (R); on older systems the window stays as it is.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        // Called each time a drag is captured. Below API 30 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
