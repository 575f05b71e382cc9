package com.nd.pptshell.ai.speech.eval;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns what a file chooser returns into a path the engines can open: a file URI gives its path,
 * a content URI is copied into the app's cache under its display name.
 */
public class FilePathResolver {
    private final Context context;

    private FilePathResolver(Context context) {
        // Only the application context is kept, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public static FilePathResolver getInstance(Context context) {
        return new FilePathResolver(context);
    }

    /**
     * The path, or null when the URI can't be read.
     */
    public String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // The path is returned as it is; whether the file exists is not checked.
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "chosen");
        // If the directory can't be made, opening the target throws and null is returned.
        dir.mkdirs();
        // A later file with the same display name overwrites this copy.
        File target = new File(dir, displayName(uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            // read gives -1 at the end of the stream, which ends the copy.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | SecurityException e) {
            // Removes a partial copy so no truncated file is left in the cache.
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                // getName drops any directory part a provider puts into the name, so the copy
                // stays inside "chosen".
                return new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException ignored) {
            // fall back to the URI's last segment
        }
        String last = uri.getLastPathSegment();
        // "chosen" is used when the URI has no path segment.
        return last == null ? "chosen" : new File(last).getName();
    }
}
