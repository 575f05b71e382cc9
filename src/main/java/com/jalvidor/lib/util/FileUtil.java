package com.jalvidor.lib.util;

import android.content.Context;

import com.jalvidor.lib.base.BaseApplication;

import java.io.File;

/**
 * App file locations and deletion.
 */
public class FileUtil {

    /** Prefix of urls that a WebView loads from the app's assets. */
    public static final String URL_ASSET = "file:///android_asset/";

    /**
     * The app's external files directory, or its internal one when there is no external storage.
     */
    public static String getExternalFilesDir() {
        return getExternalFilesDir(null);
    }

    /**
     * The app's external files directory of the given type (e.g. Environment.DIRECTORY_PICTURES),
     * or the internal files directory when there is no external storage.
     */
    public static String getExternalFilesDir(String type) {
        Context context = BaseApplication.getContext();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            // The internal fallback keeps the type as a subdirectory, so each type still gets its
            // own directory. The result of mkdirs is not checked.
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getExternalCacheDir() {
        Context context = BaseApplication.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(File file) {
        // Only regular files are deleted here. The result is false for null, a missing path or a
        // directory.
        return file != null && file.isFile() && file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles returns null when dir is not a directory or cannot be read. Then only
        // dir.delete runs, which also removes a plain file.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Child results are ignored. A child left behind makes the final delete of the
                    // non-empty directory fail, so the return value reports the whole outcome.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
