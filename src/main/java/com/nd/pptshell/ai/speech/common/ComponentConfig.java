package com.nd.pptshell.ai.speech.common;

import com.nd.ai.connector.util.AppFactoryUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of a speech component from the app factory: the meta-data value named
 * "<component>.<key>". A component's settings are read once and then kept.
 */
public class ComponentConfig {
    /**
     * These keys are read together when a component is first loaded.
     */
    private static final String[] KEYS = {"appKey", "secretKey", "provisionFileName"};
    private static final Map<String, Map<String, String>> LOADED = new HashMap<>();

    /**
     * The setting, or "" when the component has none of that name.
     */
    public static synchronized String getProperty(String component, String key) {
        Map<String, String> settings = LOADED.get(component);
        if (settings == null) {
            settings = load(component);
        }
        String value = settings.get(key);
        // A key outside KEYS is looked up once, then cached as "" when missing, so later calls
        // never look it up again.
        if (value == null) {
            value = AppFactoryUtil.getMetaData(component + "." + key);
            settings.put(key, value == null ? "" : value);
        }
        // Never null: a missing setting is returned as "".
        return value == null ? "" : value;
    }

    /**
     * Reads the component's engine settings (appKey, secretKey, provisionFileName).
     */
    static synchronized Map<String, String> load(String component) {
        Map<String, String> settings = new HashMap<>();
        for (String key : KEYS) {
            String value = AppFactoryUtil.getMetaData(component + "." + key);
            settings.put(key, value == null ? "" : value);
        }
        // Replaces any cached map, which drops keys cached by getProperty; the three KEYS are read
        // again.
        LOADED.put(component, settings);
        return settings;
    }
}
