package com.jalvidor.lib.util.sdCard;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Picks the storage the app writes to: its directory on the external card when one is mounted,
 * else its internal files directory.
 */
public class MultiCard {

    /**
     * Holds the application context, never an Activity, so the singleton outlives no screen. Only
     * the first caller's context is used.
     */
    private static MultiCard instance;

    private final Context context;

    private MultiCard(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MultiCard getInstance(Context context) {
        if (instance == null) {
            instance = new MultiCard(context);
        }
        return instance;
    }

    /**
     * The storage root, ending with a separator, e.g. ".../files/".
     */
    public String getRootDir() {
        File dir = null;
        // getExternalFilesDir can still return null when the card is mounted, so the internal
        // fallback below covers both cases.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
