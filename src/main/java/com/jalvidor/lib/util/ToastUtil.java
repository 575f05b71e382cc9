package com.jalvidor.lib.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Short and long toasts from text, a string resource or a custom view.
 */
public class ToastUtil {

    /**
     * Toast.makeText needs a thread with a Looper, so call these from the main thread.
     */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the given view as a short toast placed by gravity.
     */
    public static void showViewToast(Context context, View view, int gravity) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Both offsets are zero, so the gravity alone decides where the toast sits.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
