// Part of the RxPermissions stand-in (com.tbruyelle.rxpermissions3): a headless fragment that asks the
// activity for permissions and hands the system's answers to the waiting stream.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Each ask gets its own request code and subject; the system is asked only on subscribe, and the
 * result emits one Permission per name, then completes.
 */
public class RxPermissionsFragment extends Fragment {
    private final Map<Integer, PublishSubject<Permission>> pending = new HashMap<>();
    private int nextRequestCode = 42;

    Observable<Permission> ask(String[] permissions) {
        PublishSubject<Permission> answers = PublishSubject.create();
        int requestCode = nextRequestCode++ & 0xff;
        pending.put(requestCode, answers);
        return answers.doOnSubscribe(d -> requestPermissions(permissions, requestCode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        PublishSubject<Permission> answers = pending.remove(requestCode);
        if (answers == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && shouldShowRequestPermissionRationale(permissions[i]);
            answers.onNext(new Permission(permissions[i], granted, rationale));
        }
        answers.onComplete();
    }
}
