package com.nd.pptshell.ai.recognize.listener;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Builds a recognition's start parameters from the saved settings.
 */
public interface RecogParamProvider {
    /**
     * The returned map is what RecogEngine.start receives for one recognition.
     */
    Map<String, Object> build(SharedPreferences prefs);
}
