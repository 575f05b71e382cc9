package com.jalvidor.base.view.gesture.listener;

/**
 * Single callback with no arguments, for the end of a gesture.
 */
public interface GestureTimeoutListener {
    void onGestureEnd();
}
