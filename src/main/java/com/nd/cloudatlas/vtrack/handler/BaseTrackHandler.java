/*
 * Base for view-track handlers that is its own track listener: each instance keeps a fixed list of
 * path elements and a private dispatcher, and dispatch passes a root view, that list and the
 * handler itself to the dispatcher's traverse.
 */
package com.nd.cloudatlas.vtrack.handler;

import android.view.View;

import com.nd.cloudatlas.vtrack.model.ViewPathElement;
import com.nd.cloudatlas.vtrack.ViewEventDispatcher;
import com.nd.cloudatlas.vtrack.ViewTrackListener;

import java.util.List;

public abstract class BaseTrackHandler implements ViewTrackListener {

    private final ViewEventDispatcher dispatcher;
    private final List<ViewPathElement> items;

    protected BaseTrackHandler(List<ViewPathElement> items) {
        this.items = items;
        this.dispatcher = new ViewEventDispatcher();
    }

    /**
     * A root view can be dispatched many times; the same path list and dispatcher are reused on
     * each call.
     */
    public void dispatch(View rootView) {
        dispatcher.traverse(rootView, items, this);
    }

    public abstract String getPageName();

    public abstract void onTracked();
}
