package com.jalvidor.base.view.gesture.listener;

/**
 * Callbacks during gesture input; onGestureCheck hands a boolean back to the caller for each
 * index.
 */
public interface GesturePasswordListener {
    boolean onGestureCheck(int index);
    void onGestureStart();
    void onGestureText(String text);
}
