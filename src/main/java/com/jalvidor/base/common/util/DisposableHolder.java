package com.jalvidor.base.common.util;

import io.reactivex.disposables.Disposable;

/**
 * A Disposable that can be handed out before the subscription it stands for exists: the
 * subscription is set later as the delegate. Disposing before that disposes the delegate as soon
 * as it is set.
 */
public class DisposableHolder implements Disposable {

    private Disposable delegate;
    private boolean disposed;

    public synchronized void setDelegate(Disposable delegate) {
        // A new delegate replaces the old one without disposing the old one.
        this.delegate = delegate;
        if (disposed && delegate != null) {
            delegate.dispose();
        }
    }

    @Override
    public synchronized void dispose() {
        disposed = true;
        if (delegate != null) {
            delegate.dispose();
        }
    }

    @Override
    public synchronized boolean isDisposed() {
        // Reports only whether dispose was called here, not the delegate's own state.
        return disposed;
    }
}
