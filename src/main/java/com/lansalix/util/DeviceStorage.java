package com.lansalix.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the speech module keeps its files: the app's external files folder, or its internal one
 * when there is no external storage.
 */
public class DeviceStorage {

    public static File getStorageDir(Context context) {
        // Null when shared storage is unavailable; in that case, or when the folder is absent, the
        // internal files folder is used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null || !dir.exists()) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /**
     * The module's own folder under the storage folder, made when missing.
     */
    public static File getAppDir(Context context) {
        File dir = new File(getStorageDir(context), "ssound");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Makes the file, and its folders, when it does not exist yet.
     */
    public static void ensureFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // Failures are only logged, so the file may still be missing on return.
            file.createNewFile();
        } catch (IOException e) {
            DebugLog.error("DeviceStorage", "ensureFile failed: " + path + ", " + e.getMessage());
        }
    }

    /**
     * Free space of the data partition in megabytes.
     */
    public static float getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Space available to the app, e.g. 1073741824 bytes give 1024.0.
        return stat.getAvailableBytes() / (1024f * 1024f);
    }

    /**
     * Path of the VAD resource, copied from the app's assets into the storage folder the first
     * time; null when the asset can't be copied.
     */
    public static String resolveVadPath(Context context, String resourceName) {
        File target = new File(getAppDir(context), resourceName);
        // An empty file counts as not copied, so the copy is made again.
        if (target.exists() && target.length() > 0) {
            return target.getPath();
        }
        try (InputStream in = context.getAssets().open(resourceName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            DebugLog.error("DeviceStorage", "resolveVadPath failed: " + resourceName + ", " + e.getMessage());
            // Removes a partial copy so the next call copies again rather than returning it.
            target.delete();
            return null;
        }
        return target.getPath();
    }
}
