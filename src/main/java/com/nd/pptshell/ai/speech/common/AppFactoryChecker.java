package com.nd.pptshell.ai.speech.common;

import com.nd.ai.connector.util.AppFactoryUtil;

/**
 * Whether the app factory, which holds the speech components' settings, is there.
 */
public class AppFactoryChecker {

    public static boolean isAvailable() {
        // ComponentConfig reads its settings from the app factory this reports on.
        return AppFactoryUtil.isAppFactoryAvailable();
    }
}
