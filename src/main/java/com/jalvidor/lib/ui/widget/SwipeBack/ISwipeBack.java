package com.jalvidor.lib.ui.widget.SwipeBack;

/**
 * An activity that can be closed by swiping it off the screen.
 */
public interface ISwipeBack {

    SwipeBackLayout getSwipeBackLayout();

    /**
     * Decides whether an edge drag may start closing the activity.
     */
    void setSwipeBackEnable(boolean enable);

    /** Slides the activity off the screen and then finishes it. */
    void scrollToFinishActivity();
}
