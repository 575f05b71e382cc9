package com.nd.cloudatlas.vtrack;

import android.view.View;

/**
 * Told about each view that a traversal finds at the end of its path.
 */
public interface ViewTrackListener {

    /**
     * Called once for each view found at the end of the path.
     */
    void onViewFound(View view);
}
