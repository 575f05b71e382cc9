/*
 * Resizes an activity's content root to the visible window area while the soft keyboard is shown,
 * then restores the height measured on the first layout. assist attaches a global-layout listener
 * that stays registered. Each layout pass recomputes the visible height and changes the layout
 * params only when that height differs from the previous pass.
 */
package com.jalvidor.base.ui.builder;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardAdjuster {

    private Activity activity;
    private View rootView;
    private FrameLayout.LayoutParams layoutParams;
    private int previousVisibleHeight;
    private int statusBarHeight;
    private boolean isFirstLayout = true;
    private int initialHeight;

    public static void assist(Activity activity){
        new SoftKeyboardAdjuster(activity);
    }

    private SoftKeyboardAdjuster(Activity activity){
        // getDimensionPixelSize throws Resources.NotFoundException if the system dimen lookup
        // returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        // The first child of the content frame is the activity's inflated layout, so this needs
        // setContentView to have run already.
        rootView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstLayout){
                    initialHeight = rootView.getHeight();
                    isFirstLayout = false;
                }
                adjustContentHeight();
            }
        });
        // Set after the listener is registered but before any layout callback runs, so
        // adjustContentHeight always finds it set. The cast requires the parent to be a
        // FrameLayout.
        layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
    }

    private void adjustContentHeight(){
        int visibleHeight = computeVisibleHeight();
        int delta;
        if (visibleHeight != previousVisibleHeight){

            int rootViewHeight = rootView.getRootView().getHeight();
            delta = rootViewHeight - visibleHeight;
            // A large hidden area means the soft keyboard is showing
            if (delta > rootViewHeight/4){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    layoutParams.height = visibleHeight + statusBarHeight;
                }else {
                    layoutParams.height = visibleHeight ;
                }

            }else {
                layoutParams.height = initialHeight;
            }
            rootView.requestLayout();
            // Starts at 0, so the first layout pass always applies a height.
            previousVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight(){
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

}
