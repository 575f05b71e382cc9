package com.jalvidor.base.view.layoutmanager;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of PathLayoutManager: items fade in and out, but a changed item is not
 * cross-faded, since path items carry their own rotation and scale.
 */
public class PathItemAnimator extends DefaultItemAnimator {

    public PathItemAnimator() {
        // Without this, a changed item would cross-fade between its old and new holder.
        setSupportsChangeAnimations(false);
    }
}
