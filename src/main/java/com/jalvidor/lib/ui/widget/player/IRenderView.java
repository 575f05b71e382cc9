package com.jalvidor.lib.ui.widget.player;

import android.view.View;

/**
 * The surface a video view shows its picture on.
 */
public interface IRenderView {

    /**
     * The view holding the picture; in IjkVideoView2, the surface itself.
     */
    View getView();
}
