package com.jalvidor.lib.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A business manager runs requests and reports each result to its observers.
 */
public abstract class BusinessManager {

    /** Payload sent when there is nothing to report. */
    protected static final Object NULL = null;

    /** Non-null marker sent in place of missing data, so observers never see a raw null. */
    protected static final Object NULL_2 = new Object();

    // Copy-on-write: an observer may remove itself while being notified.
    private final List<BusinessObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(BusinessObserver observer) {
        // Null and duplicate observers are ignored, so each registered observer hears each result
        // once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(BusinessObserver observer) {
        observers.remove(observer);
    }

    protected void notifyObserver(boolean success, String method, Object response) {
        // Observers are told in the order they were added, on the caller's thread, before this
        // returns.
        for (BusinessObserver observer : observers) {
            observer.onResponse(success, method, response);
        }
    }

    /**
     * Called when the runtime is torn down; managers release their state here.
     */
    public void onDestroy() {
    }
}
