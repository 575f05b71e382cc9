/*
 * Builds SpeechEngineBase instances only through the static create factory, since the constructor
 * is private.
 */
package com.lansalix.engine;

import android.content.Context;

public class ResourceLoader extends SpeechEngineBase {

    private ResourceLoader(Context context) {
        super(context);
    }

    public static ResourceLoader create(Context context) {
        return new ResourceLoader(context);
    }
}
