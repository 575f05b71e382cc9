package com.jalvidor.base.view.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held while a video plays full screen: the screen turns between
 * landscape and reverse landscape with the device. Out of full screen it leaves the orientation
 * alone.
 */
public class OrientationDetector extends OrientationEventListener {

    private final Activity activity;
    private boolean fullscreen;
    /**
     * -1 means nothing has been requested yet. It is reset on every switch, so the first reading
     * in full screen always applies.
     */
    private int lastOrientation = -1;

    public OrientationDetector(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        lastOrientation = -1;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (!fullscreen || degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        // 90 maps to reverse landscape and 270 to landscape. Readings near 0 or 180, and the exact
        // borders such as 45 or 135, change nothing.
        if (degrees > 45 && degrees < 135) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 225 && degrees < 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        // Only a change is passed to the activity, not every reading.
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            activity.setRequestedOrientation(orientation);
        }
    }
}
