/*
 * Same browser as GalleryDialog, but its show takes a listener that also receives the position the
 * image held before removal. Overriding onImageDeleted routes deletions to that listener, so the
 * base listener is not called.
 */
package com.jalvidor.base.thirdpart.dialog;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;

/** The image browser of the teaching forms, whose listener also learns the deleted position. */
public class GalleryTeachingDialog extends GalleryDialog {

    public interface OnDeleteListener {
        void onDelete(Uri uri, int index);
    }

    private OnDeleteListener teachingListener;

    public GalleryTeachingDialog(Context context) {
        super(context);
    }

    public void show(Uri current, Collection<Uri> uris, OnDeleteListener listener) {
        teachingListener = listener;
        showImages(current, uris);
    }

    @Override
    protected void onImageDeleted(Uri uri, int index) {
        if (teachingListener != null) {
            teachingListener.onDelete(uri, index);
        }
    }
}
