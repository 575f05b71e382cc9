/*
 * Resizes an activity's content view when the soft keyboard appears or hides, comparing the
 * window's visible frame with the root view height on every global layout pass. The instance is
 * kept alive only by the layout listener it registers. assistActivity must run after the content
 * view is set, because the first child of the content frame is used. The first layout pass records
 * the full height, which is restored when the keyboard closes.
 */
package com.jalvidor.base.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputAdjuster {

    private Activity activity;
    private View contentView; // Activity的根视图
    private int statusBarHeight; //状态栏高度
    private boolean isFirstLayout = true; //是否首次onGlobalLayout
    private int fullHeight; // Activity根布局的初始高度
    private int lastVisibleHeight; // 上次可见高度
    private FrameLayout.LayoutParams contentLayoutParams; // Activity根布局视图的LayoutParams

    /** 辅助Activity根据软键盘弹出、收起重置大小 */
    public static void assistActivity(Activity activity){
        new SoftInputAdjuster(activity);
    }

    private SoftInputAdjuster(Activity activity) {
        // Reads the platform status bar height by resource name; it is added back on KitKat and
        // later.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content); //activity的根布局
        this.contentView = content.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstLayout) {
                    fullHeight = contentView.getHeight();//记录初始高度
                    isFirstLayout = false;
                }
                adjustContentHeight();
            }
        });
        // The cast requires the child's layout params to be FrameLayout.LayoutParams.
        contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();

        // Skipping unchanged heights stops the requestLayout below from triggering this listener
        // again in a loop.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int rootViewHeight = contentView.getRootView().getHeight();
        int diffHeight = rootViewHeight - visibleHeight;

        // A hidden share over a quarter of the root counts as a keyboard: with root 2000 and
        // visible 1100, diff 900 exceeds 500, so the height becomes 1100 plus the status bar
        // height.
        if (diffHeight > (rootViewHeight / 4)) {
            // 不可见部分超过根视图高度的1/4，视为键盘弹出，
            //高度改为：可见高度 ＋ 状态栏高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentLayoutParams.height = rootViewHeight - diffHeight + statusBarHeight;
            } else {
                contentLayoutParams.height = rootViewHeight - diffHeight;
            }
        } else {
            // 键盘收起，使contentView高度恢复初始
            contentLayoutParams.height = fullHeight;
        }

        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
