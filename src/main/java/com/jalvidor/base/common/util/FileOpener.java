/*
 * Opens a local file through an ACTION_VIEW intent whose type comes from the file's extension.
 * Toasts report a missing file or a device with no app to open it.
 */
package com.jalvidor.base.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;

import java.io.File;
import java.util.Locale;

/** Opens a local file in another app chosen by the file's type. */
public class FileOpener {

    public static void open(Context context, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, R.string.file_opener_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The manifest must declare a FileProvider with this authority whose paths cover the file;
        // otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // The read grant lets the receiving app open the content Uri. NEW_TASK lets a context that
        // is not an activity start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.file_opener_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
