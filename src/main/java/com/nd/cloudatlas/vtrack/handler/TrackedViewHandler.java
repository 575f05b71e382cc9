/*
 * Adds a fixed event id, a tracker and a report flag, all set at construction. Subclasses call
 * trackView so that the tracker receives the view together with these stored values.
 */
package com.nd.cloudatlas.vtrack.handler;

import android.view.View;

import com.nd.cloudatlas.vtrack.model.ViewPathElement;
import com.nd.cloudatlas.vtrack.ViewTracker;

import java.util.List;

public abstract class TrackedViewHandler extends BaseTrackHandler {

    private final String eventId;
    private final ViewTracker tracker;
    private final boolean reportEnabled;

    public TrackedViewHandler(List<ViewPathElement> path, String eventId, ViewTracker tracker, boolean reportEnabled) {
        super(path);
        this.eventId = eventId;
        this.tracker = tracker;
        this.reportEnabled = reportEnabled;
    }

    protected String getEventId() {
        return eventId;
    }

    /**
     * The event id and report flag always come from the constructor, so every view tracked by one
     * handler is tied to the same event.
     */
    protected void trackView(View view) {
        tracker.track(view, eventId, reportEnabled);
    }
}
