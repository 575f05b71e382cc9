/*
 * Shows a short message in a dialog that closes itself after 1.5 seconds. The constructor builds a
 * padded, centred TextView with the icon above the text, and show(String) sets the text, shows the
 * dialog and schedules its dismissal.
 */
package com.jalvidor.base.view.gesture;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.jalvidor.base.R;

/** A short notice of the gesture settings: an optional icon and a message, closing by itself. */
public class GestureDialog extends Dialog {

    private static final long SHOW_MILLIS = 1500;

    private final TextView messageView;

    /** iconRes of 0 or less shows no icon. */
    public GestureDialog(Context context, int iconRes) {
        super(context, R.style.ViewsCommonDialog);
        messageView = new TextView(context);
        // Converts 20 dp to pixels for this screen; at a density of 2 this gives 40 pixels.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setGravity(Gravity.CENTER);
        messageView.setBackgroundResource(R.drawable.views_dialog_bg);
        if (iconRes > 0) {
            // The icon goes in the top slot, so it sits above the message.
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        setContentView(messageView);
    }

    public void show(String message) {
        messageView.setText(message);
        show();
        // Posted to the main looper so it runs on the UI thread; the isShowing check skips a
        // dialog that was already closed some other way.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
