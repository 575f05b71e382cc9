/*
 * Maps completed login-related requests to empty callback hooks, choosing by the method string,
 * which equals a LoginApi path. Some events fire several hooks in a fixed order, so a subclass can
 * override whichever name it uses. Unmatched methods are ignored.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.LoginResultEn;
import com.jalvidor.base.ui.entity.DataCountEn;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class ProgressCallback implements BusinessObserver {

    /**
     * Subclasses may set this before the first deliveryByManager call; otherwise a default
     * single-entry array is created once and reused.
     */
    protected int[] deliveryIds;

    @Override
    public int[] deliveryByManager() {
        if (deliveryIds == null) {
            deliveryIds = new int[] {0};
        }
        return deliveryIds;
    }

    @Override
    public void onResponse(boolean success, String method, Object response) {
        CallResult result;
        // Comparing the constant with equals means a null method matches no branch instead of
        // throwing.
        if ("getDynamicCode".equals(method)) {
            onCodeSent(success);
            onSendVerifyCode(success);
            respSendDynamicCode(success);
        } else if ("certification/center/login_ex".equals(method)) {
            if (success) {
                // Both login branches cast response to CallResult, so any other non-null type
                // throws ClassCastException. The raw CallResult is then passed to hooks typed with
                // different generic parameters.
                result = (CallResult) response;
                onLoginSuccess(result);
            } else {
                result = (CallResult) response;
                onLoginResponse(result);
            }
        } else if ("findPwdByMobile".equals(method)) {
            onCheckVerifyCode(success);
        } else if ("account/changePassByBindedPhone".equals(method)) {
            onChangePassword(success);
        } else if ("certification/center/logout".equals(method)) {
            // Logout calls all four hooks one after another with the same flag.
            onLogout(success);
            onLogoutFinished(success);
            respLogout(success);
            onRequestFinish(success);
        }
    }

    public void onLoginSuccess(CallResult<LoginResultEn> result) {

    }

    public void onCodeSent(boolean success) {

    }

    public void onSendVerifyCode(boolean success) {

    }

    public void respSendDynamicCode(boolean success) {

    }
    public void onLoginResponse(CallResult<DataCountEn> result) {

    }

    public void onCheckVerifyCode(boolean success) {

    }

    public void onChangePassword(boolean success) {

    }

    public void onLogout(boolean success) {

    }

    public void onLogoutFinished(boolean success) {

    }

    public void respLogout(boolean success) {

    }

    public void onRequestFinish(boolean success) {

    }
}
