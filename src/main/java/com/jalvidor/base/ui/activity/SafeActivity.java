/*
 * Security settings screen whose rows open password change, gesture lock, the permission list and
 * the privacy policy, or start the logout flow. On creation it registers two observers with
 * appRuntime and asks the API manager for the logout status, which is kept in logoutAllowed.
 * Tapping logout opens DestroyAccountActivity directly when that is allowed. Otherwise it shows a
 * confirm dialog whose destroy button sends a logout application, and a successful application
 * also opens DestroyAccountActivity. A result with request code 8 refreshes the status.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ProgressCallback;
import com.jalvidor.base.ui.entity.LogoutStatusEn;
import com.jalvidor.base.ui.permission.PermissionListActivity;
import com.nd.cloudatlas.CloudAtlas;
import com.umeng.analytics.MobclickAgent;

public class SafeActivity extends TitlebarActivity implements View.OnClickListener {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SafeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_layout);
        setTitle(R.string.safe_setting);
        findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_gesture).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_permission).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        // Registered before requestLogoutStatus sends its request, so the reply reaches
        // accountListener; both observers are removed in onDestroy.
        appRuntime.registerObserver(logoutListener);
        appRuntime.registerObserver(accountListener);

        requestLogoutStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(logoutListener);
        appRuntime.unregisterObserver(accountListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_permission:
                PermissionListActivity.launch(self);
                break;
            case R.id.tv_privacy:
                PrivacyPolicyActivity.launch(self);
                break;
            case R.id.tv_change_pwd: //修改密码
                // Records an analytics event before opening the password screen.
                MobclickAgent.onEvent(this, "30001");
                PasswordActivity.launch(this);
                break;
            case R.id.tv_gesture: //手势密码
                GestureSetActivity.launch(this);
                break;
            case R.id.tv_logout: //注销
                logout();
                break;
            default:
                break;
        }
    }

    //注销
    private final ProgressCallback logoutListener = new ProgressCallback() {
        // Runs on both success and failure: it enables the logout row, dismisses progress, and
        // clears stored face data and the CloudAtlas profile.
        @Override
        public void onLogout(boolean success) {
            findViewById(R.id.tv_logout).setEnabled(true);
            dismissProgress();
            FaceInfoEn.clearfaceEv(); //清除人脸信息
            CloudAtlas.onProfileSignOff(); //清除CloudAtlas用户信息
        }
    };

    /**
     * The dialog is built on every call but shown only when logoutAllowed is false; when it is
     * true, the dialog is dropped and DestroyAccountActivity opens at once. The destroy button
     * calls applyLogout, and the result of that call arrives in respPutUserLogoutApply.
     */
    public void logout() {
        CommonDialog dialog = CommonDialog.createDialog(self, self.getString(R.string.important_tips),
                self.getString(R.string.destroy_account_tips),
                self.getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        dialog.dismiss();
                    }
                }, self.getString(R.string.destroy), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        ((ApiManager) appRuntime.getManager(3)).applyLogout();
                    }
                });

        if (logoutAllowed) {
            DestroyAccountActivity.launch(self);
        } else {
            dialog.show();
            TextView negative = (TextView) dialog.findViewById(R.id.dialog_negative);
            negative.setTextColor(self.getResources().getColor(R.color.red));
            TextView positive = (TextView) dialog.findViewById(R.id.dialog_positive);
            positive.setTextColor(self.getResources().getColor(R.color.z_2_b));
        }
    }

    /**
     * False until a status reply reports logout_status 0. A failed or empty reply keeps the
     * previous value, so before the first reply the dialog path is taken.
     */
    private boolean logoutAllowed;
    private final ApiResponseDispatcher accountListener = new ApiResponseDispatcher() {
        @Override
        public void respGetUserLogout(boolean success, CallResult<LogoutStatusEn> callResult) {
            //可以直接进行注销
            if (success && callResult.data != null) {
                if (callResult.data.logout_status == 0) {
                    logoutAllowed = true;
                } else {
                    logoutAllowed = false;
                }
            }
        }

        @Override
        public void respPutUserLogoutApply(boolean success) {
            if (success) {
                DestroyAccountActivity.launch(self);
            }
        }
    };

    private void requestLogoutStatus() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getUserLogout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 8 queries the status again, so logoutAllowed matches the server after
            // the launched screen returns.
            case 8:
                requestLogoutStatus();
                break;
        }
    }
}
