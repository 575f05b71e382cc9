package com.jalvidor.base.view.gesture.listener;

/**
 * Single callback with no arguments, for when the allowed number of gesture checks is used up.
 */
public interface GestureTimeoutListener {
    void onTimeout();
}
