package com.jalvidor.lib.base;

import android.app.Application;
import android.content.Context;

import com.jalvidor.lib.core.AppRuntime;

/**
 * Application base of the library: keeps the running instance for static access and hands out
 * the app's runtime, which the concrete application creates.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public abstract AppRuntime getAppRuntime();

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything run from there can already find the instance.
        instance = this;
        super.onCreate();
    }
}
