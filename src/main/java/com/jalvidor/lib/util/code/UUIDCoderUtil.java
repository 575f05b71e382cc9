package com.jalvidor.lib.util.code;

import java.util.UUID;

/**
 * Random UUIDs for unique file names.
 */
public class UUIDCoderUtil {

    /**
     * 32 hex digits, without dashes.
     */
    public static String getUUID() {
        // Removing the dashes turns the 36-character form into 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The standard 36-character form, with dashes.
     */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
