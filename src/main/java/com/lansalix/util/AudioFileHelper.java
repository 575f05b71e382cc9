package com.lansalix.util;

import com.jalvidor.base.common.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The folder of the audio test files and names for new ones.
 */
public class AudioFileHelper {

    /**
     * The "audio" folder in the app's storage, ending with a separator; made when missing.
     */
    public static String getAudioDir() {
        File dir = new File(AppConfig.StorageConfig.rootDir, "audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Ends with a separator so a file name can be appended directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A new id from the current time, e.g. "20200102030405006".
     */
    public static String generateFileId() {
        // Locale.US keeps the digits ASCII; calls within the same millisecond give equal ids.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
