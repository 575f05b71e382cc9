package com.jalvidor.base.camera;

import java.io.File;

/**
 * File helpers for captured pictures and videos.
 */
public class CameraFileUtil {

    private CameraFileUtil() {
    }

    /**
     * Size in bytes of a file, or of everything under a directory; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when a directory cannot be read, and that directory then counts as
        // 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Sums recursively: a folder holding files of 100 and 50 bytes gives 150.
                size += getFileSize(child);
            }
        }
        return size;
    }
}
