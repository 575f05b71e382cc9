package com.jalvidor.base;

/**
 * Build constants of the app.
 */
public final class BuildConfig {

    /** "debug" for development builds, which show the debug tools. */
    public static final String BUILD_TYPE = "debug";
}
