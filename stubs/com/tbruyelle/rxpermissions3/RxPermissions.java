// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), which Maven Central does not serve:
// runtime permissions over the platform's own check and request. A permission counts as granted
// iff Context.checkSelfPermission says so; the missing ones are asked from the activity through a
// headless fragment, and its onRequestPermissionsResult answers the stream.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the platform at every API level, whereas the library counts every permission as granted
     * below API 23.
     */
    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One answer: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions)
                .toList()
                .map(answers -> {
                    for (Permission answer : answers) {
                        if (!answer.granted) {
                            return false;
                        }
                    }
                    return true;
                })
                .toObservable();
    }

    /** One answer per permission, in the order asked. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            // With no permissions this returns no answers, so request yields true; the library
            // throws IllegalArgumentException instead.
            if (missing.isEmpty()) {
                List<Permission> answers = new ArrayList<>();
                for (String permission : permissions) {
                    answers.add(new Permission(permission, true, false));
                }
                return Observable.fromIterable(answers);
            }
            return fragment().ask(missing.toArray(new String[0]))
                    .toList()
                    .flatMapObservable(asked -> {
                        List<Permission> answers = new ArrayList<>();
                        for (String permission : permissions) {
                            Permission answer = new Permission(permission, isGranted(permission), false);
                            for (Permission a : asked) {
                                if (a.name.equals(permission)) {
                                    answer = a;
                                }
                            }
                            answers.add(answer);
                        }
                        return Observable.fromIterable(answers);
                    });
        });
    }

    /** One answer for all: granted when every one is, rationale when any denied one still shows it. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions)
                .toList()
                .map(answers -> {
                    boolean granted = true;
                    boolean rationale = false;
                    for (Permission answer : answers) {
                        granted &= answer.granted;
                        rationale |= answer.shouldShowRequestPermissionRationale;
                    }
                    return new Permission(String.join(", ", permissions), granted, rationale);
                })
                .toObservable();
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
