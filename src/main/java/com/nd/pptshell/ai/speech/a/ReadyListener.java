package com.nd.pptshell.ai.speech.a;

/**
 * Told when the engine's resources are in place.
 */
public interface ReadyListener {
    /**
     * Called once the engine's resources are in place.
     */
    void onReady();
}
