/*
 * Keeps one shared saver, created lazily under a lock, that writes a Bitmap to a path as JPEG.
 */
package com.jalvidor.base.camera.cameralibary;

import android.graphics.Bitmap;

import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes captured pictures to files as JPEG.
 */
public class BitmapSaver {
    private static final String TAG = "BitmapSaver";
    private static BitmapSaver instance;

    private BitmapSaver() {
    }

    public static synchronized BitmapSaver getInstance() {
        if (instance == null) {
            instance = new BitmapSaver();
        }
        return instance;
    }

    /**
     * Saves the picture at the path, creating its folder when needed.
     *
     * @return whether the file was written
     */
    public boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            // If the folder cannot be made, opening the stream below throws, and the method logs
            // the error and returns false.
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 of 100. An existing file at the path is overwritten, and the bitmap is
            // left for the caller to recycle.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            FLog.e(TAG, e, "save " + path);
            return false;
        } finally {
            // The stream is closed on every path, and a failing close does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
