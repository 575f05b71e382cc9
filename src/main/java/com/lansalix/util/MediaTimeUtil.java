package com.lansalix.util;

import android.media.MediaMetadataRetriever;

/**
 * Duration of a media file.
 */
public class MediaTimeUtil {

    /**
     * Duration of the media file in milliseconds, from its metadata; 0 when it can't be read.
     */
    public static long checkTimeKeys(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The key's value is milliseconds as text; unparsable text throws and is caught below
            // as 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            DebugLog.error("MediaTimeUtil", "can't read duration of " + path + ": " + e.getMessage());
            return 0;
        } finally {
            try {
                // Released on every path; its own failure is ignored.
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
