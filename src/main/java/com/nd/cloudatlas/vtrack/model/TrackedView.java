/*
 * Public mutable holder pairing a View with a lookup key, plus an optional label, TrackSettings
 * and a scale that defaults to 1.0.
 */
package com.nd.cloudatlas.vtrack.model;

import android.view.View;

import com.nd.cloudatlas.vtrack.TrackSettings;

public class TrackedView {
    public View view;
    public String label;
    public String key;
    public TrackSettings trackConfig = null;
    public float scale = 1.0f;

    public TrackedView(String key, View view) {
        this.key = key;
        this.view = view;
    }
}
