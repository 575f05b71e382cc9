package com.nd.ai.connector.permission.rx;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.Observable;

/**
 * Asks the activity's user for runtime permissions; one answer, true when all are granted.
 */
public class PermissionRequester {
    private final RxPermissions permissions;

    public PermissionRequester(FragmentActivity activity) {
        this.permissions = RxPermissions.getInstance(activity);
    }

    public Observable<Boolean> request(String... names) {
        // Disposing the returned Observable unsubscribes from the library's request through
        // setCancellable.
        return Observable.create(emitter -> emitter.setCancellable(permissions.request(names)
                .subscribe(emitter::onNext, emitter::onError, emitter::onComplete)::unsubscribe));
    }
}
