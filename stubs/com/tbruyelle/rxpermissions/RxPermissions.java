// Stand-in for the old RxPermissions (com.tbruyelle.rxpermissions), which Maven Central does not
// serve: a permission counts as granted iff Context.checkSelfPermission says so. When the context is
// an activity the missing ones are asked through the rxpermissions3 stand-in; any other context can
// only report what is granted already.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import rx.Emitter;
import rx.Observable;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /** One answer: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        if (context instanceof FragmentActivity) {
            final io.reactivex.rxjava3.core.Observable<Boolean> asked =
                    new com.tbruyelle.rxpermissions3.RxPermissions((FragmentActivity) context).request(permissions);
            return Observable.create(emitter -> {
                io.reactivex.rxjava3.disposables.Disposable d =
                        asked.subscribe(emitter::onNext, emitter::onError, emitter::onCompleted);
                emitter.setCancellation(d::dispose);
            }, Emitter.BackpressureMode.BUFFER);
        }
        // Other contexts only check here and never prompt, whereas the library asks from any
        // context.
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
