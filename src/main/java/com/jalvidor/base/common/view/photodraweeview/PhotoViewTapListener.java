package com.jalvidor.base.common.view.photodraweeview;

import android.view.View;

/** A single tap on a PhotoDraweeView, at view coordinates x and y. */
public interface PhotoViewTapListener {
    /**
     * This is called only once the tap is confirmed not to start a double tap.
     */
    void onViewTap(View view, float x, float y);
}
