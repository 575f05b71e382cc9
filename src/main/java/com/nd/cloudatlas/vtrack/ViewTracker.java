/*
 * Hooks click reporting into views through a ClickDelegate stored as each view's accessibility
 * delegate. track installs the delegate once per view and records the event ids in it. When the
 * view sends a click accessibility event, each bound id is either reported to CloudAtlas or only
 * logged. Every event, click or not, is then passed on to the earlier delegate or the default
 * behaviour.
 */
package com.nd.cloudatlas.vtrack;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.nd.cloudatlas.CloudAtlas;
import com.nd.cloudatlas.vtrack.util.VTrackLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records a bound event each time a tracked view is clicked. It listens through the view's
 * accessibility delegate, which a click always reaches, and keeps any delegate already set.
 */
public class ViewTracker {

    private static final String TAG = "ViewTracker";

    /**
     * If the view already has a ClickDelegate, it is reused, so tracking more ids on one view adds
     * to its map rather than nesting delegates. Tracking the same eventId again only replaces its
     * reportEnabled flag.
     */
    public void track(View view, String eventId, boolean reportEnabled) {
        View.AccessibilityDelegate existing = view.getAccessibilityDelegate();
        ClickDelegate delegate;
        if (existing instanceof ClickDelegate) {
            delegate = (ClickDelegate) existing;
        } else {
            delegate = new ClickDelegate(existing);
            view.setAccessibilityDelegate(delegate);
        }
        delegate.events.put(eventId, reportEnabled);
    }

    private static final class ClickDelegate extends View.AccessibilityDelegate {
        /**
         * The delegate that was on the view before, or null if there was none.
         */
        private final View.AccessibilityDelegate wrapped;
        /** Bound event ids, each with whether it is reported. */
        private final Map<String, Boolean> events = new LinkedHashMap<>();

        ClickDelegate(View.AccessibilityDelegate wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                // Ids fire in the order they were first tracked, since a LinkedHashMap keeps
                // insertion order even when a value is replaced.
                for (Map.Entry<String, Boolean> event : events.entrySet()) {
                    if (event.getValue()) {
                        CloudAtlas.onEvent(event.getKey());
                    } else {
                        VTrackLog.debug(TAG, "clicked, not reported: " + event.getKey());
                    }
                }
            }
            // Forwarding keeps the view's earlier accessibility behaviour for every event type.
            if (wrapped != null) {
                wrapped.sendAccessibilityEvent(host, eventType);
            } else {
                super.sendAccessibilityEvent(host, eventType);
            }
        }
    }
}
