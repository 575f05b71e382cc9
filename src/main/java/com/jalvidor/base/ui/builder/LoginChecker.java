package com.jalvidor.base.ui.builder;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Guards actions that need a signed-in user.
 */
public class LoginChecker {

    /**
     * Static methods only; this class is never instantiated.
     */
    private LoginChecker() {
    }

    /**
     * @return whether a user is signed in; if not, the user is told to sign in first
     */
    public static boolean check() {
        if (BusinessRuntime.isOnline()) {
            return true;
        }
        // Uses the application context, so this works from any caller without an activity.
        ToastUtil.showToast(ElnApplication.getInstance(), R.string.ui_need_login);
        return false;
    }
}
