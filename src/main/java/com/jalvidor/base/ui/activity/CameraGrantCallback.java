package com.jalvidor.base.ui.activity;

/**
 * Told by BaseActivity.checkCamera once the camera permission is granted.
 */
public interface CameraGrantCallback {
    void afterCameraGranted();
}
