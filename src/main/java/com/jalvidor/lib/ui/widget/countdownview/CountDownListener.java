package com.jalvidor.lib.ui.widget.countdownview;

/**
 * Told by {@link CountDownView} when its time has run out.
 */
public interface CountDownListener {

    /**
     * Called on the main thread when a run reaches zero; not for a run ended by stop().
     */
    void onFinishCountDown();
}
