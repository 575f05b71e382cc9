/*
 * Single callback carrying a clear flag, an integer status and a message.
 */
package com.jalvidor.base.view.gesture.listener;

public interface GestureEventListener {
    void onGestureEvent(boolean clear, int status, String message);
}
