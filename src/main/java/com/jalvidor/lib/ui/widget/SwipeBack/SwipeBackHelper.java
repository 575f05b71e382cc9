package com.jalvidor.lib.ui.widget.SwipeBack;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Gives an activity a {@link SwipeBackLayout}: call onActivityCreate() from onCreate before
 * setContentView, and onPostCreate() from onPostCreate.
 */
public class SwipeBackHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void onActivityCreate() {
        // The window itself is see-through; the content gets the theme's background instead
        // when it is moved into the swipe layout.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The decor view's own background would otherwise still paint behind the sliding content.
        mActivity.getWindow().getDecorView().setBackground(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        // Must run after setContentView(), so the content is already in the decor view when it is
        // moved.
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // Returns null until onActivityCreate() has created the layout.
        return mSwipeBackLayout != null ? mSwipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
