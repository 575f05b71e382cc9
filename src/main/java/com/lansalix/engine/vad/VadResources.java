package com.lansalix.engine.vad;

/**
 * Name of the asset that holds the voice activity detection model, set when VAD is switched on.
 */
public class VadResources {
    /**
     * Mutable static and null until set.
     */
    public static String resourceName;
}
