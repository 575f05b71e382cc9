package com.jalvidor.lib.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvidor.lib.util.device.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar text on light title bars, through the vendor switches of MIUI and Flyme and
 * the system flag from Android 6.
 */
public class StatusbarColorUtils {

    /** Type for MIUI devices. */
    private static final int TYPE_MIUI = 2000;

    /** Type for Meizu (Flyme) devices. */
    private static final int TYPE_MEIZU = 3000;

    /**
     * Whether status bar text stays white whatever the title colour, so light title bars need
     * a darker strip behind the status bar.
     */
    public static boolean isFixWhiteTextColor() {
        // Below Android 6 only MIUI and Flyme can darken the status bar text, through their own
        // switches.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMeizu() && !DeviceUtil.isMIUI();
    }

    /**
     * Switches the status bar text to dark (darkText true) or light.
     *
     * @param type 2000 for MIUI, 3000 for Meizu
     */
    public static void fix(int type, Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        // Any other type skips the vendor step and relies on the system flag alone.
        if (type == TYPE_MIUI) {
            setMiuiDarkText(window, darkText);
        } else if (type == TYPE_MEIZU) {
            setMeizuDarkText(window, darkText);
        }
        // On Android 6 and later the system flag is set as well as the vendor switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static void setMiuiDarkText(Window window, boolean darkText) {
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so only this bit changes: set when darkText,
            // cleared otherwise.
            setExtraFlags.invoke(window, darkText ? flag : 0, flag);
        } catch (ReflectiveOperationException e) {
            // Not a MIUI build: only the system flag applies.
        }
    }

    private static void setMeizuDarkText(Window window, boolean darkText) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the dark-icon bit changes; the other Meizu flags are kept.
            meizuFlags.setInt(lp, darkText ? (value | bit) : (value & ~bit));
            // The changed params take effect only once they are given back to the window.
            window.setAttributes(lp);
        } catch (ReflectiveOperationException e) {
            // Not a Flyme build: only the system flag applies.
        }
    }
}
