package com.jalvidor.lib.util.sdCard;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.jalvidor.lib.R;

import java.io.File;

/**
 * Checks of the external card: whether it is there and has room for a write.
 */
public class StorageUtil {

    public static boolean isSDcardExist(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the card lacks room for a write: it is missing, or its free space is below
     * minFreeMb megabytes plus the bytes about to be written.
     *
     * @param showTip show a toast saying so when there is no room
     * @return true when there is NOT enough space
     */
    public static boolean isSDCardSapceForWriteWithTip(Context context, int minFreeMb, long size, boolean showTip) {
        boolean lacking;
        if (!isSDcardExist(context)) {
            lacking = true;
        } else {
            // Free space is measured on the app's own card directory, or on the card root when
            // that is unavailable.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = Environment.getExternalStorageDirectory();
            }
            StatFs stat = new StatFs(dir.getAbsolutePath());
            long free = stat.getAvailableBytes();
            // The long factors keep the megabyte sum from overflowing int, e.g. 10 MB plus 500000
            // bytes gives 10985760 bytes needed.
            lacking = free < minFreeMb * 1024L * 1024L + size;
        }
        // Toast needs a thread with a Looper, so call with showTip only from such a thread.
        if (lacking && showTip) {
            Toast.makeText(context, R.string.sdcard_no_space, Toast.LENGTH_SHORT).show();
        }
        return lacking;
    }

    /**
     * The path of fileName under the app's storage root, whatever the free space.
     */
    public static String getWritePathIgnoreError(Context context, String fileName) {
        // Does no space or mount check.
        return MultiCard.getInstance(context).getRootDir() + fileName;
    }
}
