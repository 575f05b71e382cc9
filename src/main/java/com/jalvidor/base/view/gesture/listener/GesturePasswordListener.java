package com.jalvidor.base.view.gesture.listener;

/**
 * Callbacks while a gesture password is being set: onPasswordLengthCheck decides whether the first
 * drawing is long enough, then the second drawing either confirms it or does not match.
 */
public interface GesturePasswordListener {
    boolean onPasswordLengthCheck(int passwordLength);
    void onPasswordError();
    void onPasswordSet(String gesture);
}
