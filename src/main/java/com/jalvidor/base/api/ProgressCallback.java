package com.jalvidor.base.api;

import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.LoginResultEn;
import com.jalvidor.base.ui.entity.DataCountEn;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class ProgressCallback implements BusinessObserver {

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
        if ("getDynamicCode".equals(method)) {
            onDynamicCodeResult(success);
        } else if ("certification/center/login_ex".equals(method)) {
            if (success) {
                result = (CallResult) response;
                onLoginSuccess(result);
            } else {
                result = (CallResult) response;
                onLoginFailure(result);
            }
        } else if ("findPwdByMobile".equals(method)) {
            onPasswordFindResult(success);
        } else if ("account/changePassByBindedPhone".equals(method)) {
            onPasswordChanged(true);
        } else if ("certification/center/logout".equals(method)) {
            onLogoutResult(success);
        }
    }

    public void onLoginSuccess(CallResult<LoginResultEn> result) {

    }

    public void onDynamicCodeResult(boolean success) {

    }
    public void onLoginFailure(CallResult<DataCountEn> result) {

    }

    public void onPasswordFindResult(boolean success) {

    }

    public void onPasswordChanged(boolean success) {

    }

    public void onLogoutResult(boolean success) {

    }
}
