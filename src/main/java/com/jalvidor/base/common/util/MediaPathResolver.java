/*
 * Resolves a Uri to a storage path in one of four ways. A file Uri is read directly. A document
 * Uri is handled by known system providers. Any other content Uri is looked up by querying its
 * DATA column. Anything else yields null.
 */
package com.jalvidor.base.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** Finds the file path behind a picked file's Uri, where the provider discloses one. */
public class MediaPathResolver {

    /** The file path, or null when the Uri names no file on this device's storage. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id such as "primary:DCIM/a.jpg" splits into the volume "primary" and the
            // path "DCIM/a.jpg". A path that contains another colon gives more than two parts and
            // resolves to null.
            String[] parts = docId.split(":");
            if ("com.android.externalstorage.documents".equals(authority) && parts.length == 2
                    && "primary".equalsIgnoreCase(parts[0])) {
                // Only the primary volume maps to a path here, by adding the relative part to the
                // external storage directory.
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // A "raw:" id already holds the full path after the prefix.
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // An id such as "image:42" selects the images table and queries the row with _ID 42. A
            // type other than image, video or audio falls back to the general files table.
            if ("com.android.providers.media.documents".equals(authority) && parts.length == 2) {
                Uri contentUri;
                if ("image".equals(parts[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(parts[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(parts[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor. It also handles a null cursor, which the check
        // below treats as no result.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
