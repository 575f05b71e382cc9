/*
 * Plain holder that QuickAction reads when it builds its menu; the colour and listener getters are
 * package-private, so only that package reads them. The colour has its own flag because every int,
 * 0 included, is a valid colour.
 */
package com.jalvidor.base.thirdpart.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/** One entry of a QuickAction menu: a title, an optional icon and colour, and a click action. */
public class ActionItem {

    private String title;
    private Drawable icon;
    private int textColor;
    private boolean hasTextColor;
    private View.OnClickListener onClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // From now on QuickAction applies this colour instead of the TextView default.
        this.hasTextColor = true;
    }

    boolean hasTextColor() {
        return hasTextColor;
    }

    int getTextColor() {
        return textColor;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
