package com.jalvidor.lib.core;

/**
 * The app's business runtime: owns the managers, looked up by id.
 */
public abstract class AppRuntime {

    /**
     * The manager with the given id, typed as the caller's variable.
     */
    public abstract <T extends BusinessManager> T getManager(int id);

    /**
     * Releases what the managers hold, e.g. on logout.
     */
    public abstract void onDestroy();
}
