package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A toast for study progress: a count in large type, a bar filled to the given percent, and a
 * line of message, on a dark rounded card in the middle of the screen.
 */
public class NewToast extends android.widget.Toast {

    public NewToast(Context context) {
        super(context);
    }

    /**
     * @param percent  how far the bar is filled, 0 to 100
     * @param count    the number shown large
     * @param message  the line under the bar
     * @param duration {@link android.widget.Toast#LENGTH_SHORT} or LENGTH_LONG
     */
    public static NewToast makeText(Context context, int percent, String count, String message, int duration) {
        // Sizes below are in dp and are turned into pixels with the screen density. At density 2.0
        // the 16 dp padding becomes 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha 0xCC (204 of 255) makes the card black at about 80% opacity.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        card.setBackground(background);

        TextView countView = new TextView(context);
        countView.setText(count);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        card.addView(countView);

        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        // Percents outside 0..100 are pinned to the bar's range, so -5 shows an empty bar and 150
        // a full one.
        bar.setProgress(Math.max(0, Math.min(100, percent)));
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams((int) (160 * density), (int) (6 * density));
        barParams.topMargin = (int) (8 * density);
        barParams.bottomMargin = (int) (8 * density);
        card.addView(bar, barParams);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        card.addView(messageView);

        NewToast toast = new NewToast(context);
        toast.setView(card);
        toast.setDuration(duration);
        // The toast sits in the middle of the screen with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
