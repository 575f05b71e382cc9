package com.jalvidor.base.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.fragment.MyFragment;

import java.io.File;

/** Signs in from the program's start and walks to the "my" tab; the app's storage and digests as the tests read them. */
class Account {

    /** Signs in, taps the "my" tab and then the view with the id on it; returns the screen it opens. */
    static <T extends Activity> T openFromMy(AppFlow flow, int id) {
        return AppFlow.open(nextFromMy(flow, id));
    }

    /** Signs in, taps the "my" tab and then the view with the id on it; returns the intent it starts. */
    static Intent nextFromMy(AppFlow flow, int id) {
        Activity home = AppFlow.open(flow.signIn());
        my(home).findViewById(id).performClick();
        return AppFlow.nextStarted(home);
    }

    /** Taps the "my" tab; returns its view. */
    static View my(Activity home) {
        home.findViewById(R.id.tv_tab_my).performClick();
        AppFlow.waitFor(() -> true);
        return Screen.fragment(home, MyFragment.class).getView();
    }

    /** The file behind one of the app's FileProvider addresses (its external_files and external_cache roots). */
    static File file(Context context, Uri uri) {
        String path = uri.getPath();
        String rest = path.substring(path.indexOf('/', 1) + 1);
        File root = path.startsWith("/external_files/") ? context.getExternalFilesDir(null) : context.getExternalCacheDir();
        return new File(root, rest);
    }

    /** The MD5 of the text as lower-case hex, as the app sends passwords and gestures. */
    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
