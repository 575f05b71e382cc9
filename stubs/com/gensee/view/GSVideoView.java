// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the surface a room's
// video is drawn on. The stand-in carries no video: it stays black and its video size is 0 x 0.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {
    private int videoWidth;
    private int videoHeight;

    public GSVideoView(Context context) {
        this(context, null);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
