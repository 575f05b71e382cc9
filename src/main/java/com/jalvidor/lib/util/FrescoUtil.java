package com.jalvidor.lib.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Fresco cache helpers.
 */
public class FrescoUtil {

    /**
     * Drops the image of url from the memory and disk caches, so the next load fetches it anew.
     */
    public static void evict(String url) {
        // Uri.parse does not accept null, so a null url is ignored.
        if (url == null) {
            return;
        }
        Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
    }

    /**
     * Whether the decoded image of uri is in the memory cache.
     */
    public static boolean inMemoryCache(Uri uri) {
        // Only the decoded-bitmap memory cache is checked, not the disk cache. A null uri gives
        // false.
        return uri != null && Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
    }
}
