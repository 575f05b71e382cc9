/*
 * Static holder for one Application instance; getApplication returns null until setApplication has
 * been called.
 */
package com.nd.cloudatlas.runtime;

import android.app.Application;

public final class ApplicationHolder {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        ApplicationHolder.application = application;
    }
}
