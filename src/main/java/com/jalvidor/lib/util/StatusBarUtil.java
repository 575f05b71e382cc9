package com.jalvidor.lib.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Translucent status bars: the window draws under a half-dark status bar while the content
 * keeps clear of it.
 */
public class StatusBarUtil {

    /** Colour of the translucent bar: black at about 44% opacity. */
    private static final int TRANSLUCENT_COLOR = Color.argb(112, 0, 0, 0);

    public static void setTranslucent(Activity activity) {
        drawUnderStatusBar(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root != null) {
            // The layout's own root takes the status bar height as padding, so its content stays
            // below the bar.
            root.setFitsSystemWindows(true);
            root.requestApplyInsets();
        }
    }

    /**
     * The drawer spreads under the status bar while the main content below it keeps clear.
     */
    public static void setTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout) {
        drawUnderStatusBar(activity);
        drawerLayout.setFitsSystemWindows(false);
        drawerLayout.setClipToPadding(false);
        View mainContent = drawerLayout.getChildAt(0);
        if (mainContent != null) {
            mainContent.setFitsSystemWindows(true);
        }
        // Every child after the first is a drawer pane, drawn under the bar.
        for (int i = 1; i < drawerLayout.getChildCount(); i++) {
            drawerLayout.getChildAt(i).setFitsSystemWindows(false);
        }
        drawerLayout.requestApplyInsets();
    }

    private static void drawUnderStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // With the translucent flag set, the system draws its own scrim and ignores
        // setStatusBarColor. Clearing it and adding the next flag lets the colour take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Lays the content out under the status bar and keeps the existing flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(TRANSLUCENT_COLOR);
    }
}
