package com.jalvidor.base.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.fragment.MyFragment;
import com.jalvidor.base.ui.versionupdate.UpdateService;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

/** Signs in from the program's start and walks to the "my" tab; reads what screens show. */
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
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no MyFragment");
    }

    /**
     * The app keeps its storage folders in static fields, fixed for the life of the process, while
     * Robolectric gives each test new ones: points this test's external storage at the folders the
     * process holds, so files the app shares through its FileProvider are found; the storage is mounted.
     */
    static void keepStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String files = AppConfig.StorageConfig.rootDir;
        String cache = UpdateService.APK_DIR;
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(cache.substring(0, cache.lastIndexOf("-cache/"))).getParent());
    }

    /** The file behind one of the app's FileProvider addresses (its external_files and external_cache roots). */
    static File file(Context context, Uri uri) {
        String path = uri.getPath();
        String rest = path.substring(path.indexOf('/', 1) + 1);
        File root = path.startsWith("/external_files/") ? context.getExternalFilesDir(null) : context.getExternalCacheDir();
        return new File(root, rest);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All text shown under the view, joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
