package com.nd.cloudatlas.runtime;

import com.nd.cloudatlas.storage.ConfigStore;

/**
 * Keeps the SDK version stored beside the persisted state up to date.
 */
public final class PersistUtil {

    /** Version of this analytics module, stored so that a later version can tell old state. */
    public static final String SDK_VERSION = "1.0";

    private PersistUtil() {
    }

    public static void updateSdkVersion(ConfigStore store) {
        // Writes only on change, including when no version is stored yet.
        if (!SDK_VERSION.equals(store.getSdkVersion())) {
            store.setSdkVersion(SDK_VERSION);
        }
    }
}
