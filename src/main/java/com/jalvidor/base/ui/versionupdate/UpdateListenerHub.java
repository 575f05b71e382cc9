/*
 * Keeps one lazily created, shared set of update listeners; UpdateService calls onFailed or
 * onProgress on each of them every time it shows a notification. Because it is a HashSet, adding
 * the same listener twice keeps it only once.
 */
package com.jalvidor.base.ui.versionupdate;

import java.util.HashSet;

public class UpdateListenerHub {
    static UpdateListenerHub instance;

    public interface UpdateListener {
        void onProgress(int p);

        void onFailed();
    }

    HashSet<UpdateListener> listeners;

    public UpdateListenerHub() {
        listeners = new HashSet<UpdateListener>();
    }

    public static UpdateListenerHub getInstance() {
        if (instance == null)
            instance = new UpdateListenerHub();
        return instance;
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live set itself, which showNotification iterates directly.
     */
    public HashSet<UpdateListener> getListeners() {
        return listeners;
    }
}
