/*
 * Wraps a picture view so touch gestures reach it unchanged while single taps are also reported.
 * Every event passing down through this layout is shown to a tap detector, and a confirmed single
 * tap calls the listener set with setImageViewInterface.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jalvidor.lib.ui.widget.ImageWebView;

/**
 * Holds a zoomable picture. Touches go on to the picture for zooming and panning; a single tap is
 * also reported to the listener.
 */
public class ZoomLayout extends FrameLayout {

    private final GestureDetector tapDetector;
    private ImageWebView.ImageWebViewInterface listener;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setImageViewInterface(ImageWebView.ImageWebViewInterface listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never takes the stream from the child, so zoom and pan keep working
        // while the detector only watches. A single tap is confirmed only once the double-tap
        // timeout passes with no second tap, so a double tap to zoom is not reported.
        tapDetector.onTouchEvent(ev);
        return false;
    }
}
