/*
 * Holds the look of one menu button: background, width in pixels, title, title size and colour.
 * SwipeMenuLayout reads these through the package-private getters when it builds the row's
 * buttons.
 */
package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: its background, width in pixels and title.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        this.mContext = context;
    }

    Context getContext() {
        return mContext;
    }

    public void setBackground(Drawable background) {
        this.mBackground = background;
    }

    Drawable getBackground() {
        return mBackground;
    }

    /**
     * Used as the button's exact width and added into the menu width that clamps how far a row
     * opens.
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }

    int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    String getTitle() {
        return mTitle;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        // A size of 0 or less leaves the button's default text size.
        this.mTitleSize = titleSize;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int titleColor) {
        this.mTitleColor = titleColor;
    }

    int getTitleColor() {
        return mTitleColor;
    }
}
