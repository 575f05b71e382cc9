package com.nd.pptshell.ai.speech.common;

/**
 * Prepares a speech component on its first use: its settings are read from the app factory.
 */
public class LazyInitHelper {

    public static void initLazyComponent(String componentName) {
        // The settings are read again even when they are already cached.
        ComponentConfig.load(componentName);
    }
}
