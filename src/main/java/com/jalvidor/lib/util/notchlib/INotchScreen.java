package com.jalvidor.lib.util.notchlib;

/**
 * Types for asking about a display cutout (notch).
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    /**
     * hasNotch stays false when the cutout is unknown or absent.
     */
    class NotchScreenInfo {
        /** Whether the screen has a cutout. */
        public boolean hasNotch;
    }
}
