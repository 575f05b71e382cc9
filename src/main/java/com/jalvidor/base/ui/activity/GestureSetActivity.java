/*
 * Settings screen for the gesture lock, with a main switch and a trajectory switch that mirror the
 * server's switch status. Each onResume registers the observer and requests the status, and
 * onGetSwitchStatus updates the checkboxes and the shared SwitchStatus. Turning the gesture switch
 * on opens GestureActivity in mode 2; turning it off asks for confirmation and then calls
 * updateSwitch(1, false). The trajectory switch sends updateSwitch(2, checked). Each successful
 * update shows a GestureDialog and asks for the status again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.view.gesture.GestureDialog;

/**
 * 手势密码设置页面
 */
public class GestureSetActivity extends TitlebarActivity implements View.OnClickListener {
    private CheckBox gestureSwitch, trajectorySwitch;
    private LinearLayout switchLayout;
    /**
     * Null until the first successful status response, and again whenever the server returns null
     * data; while null, tapping the gesture switch opens setup.
     */
    private SwitchStatus lockSettings;

    public static void launch(Context context) {
        Intent intent = new Intent(context, GestureSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_set_layout);
        setTitle(R.string.gesture_psd);
        initViews();

    }

    private void initViews() {
        gestureSwitch = (CheckBox) findViewById(R.id.gesture_CB);
        trajectorySwitch = (CheckBox) findViewById(R.id.show_path_CB);
        findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_gesture).setOnClickListener(this);
        switchLayout = (LinearLayout) findViewById(R.id.ll_switch);
        gestureSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == lockSettings) {//设置手势密码页面
                    // The click has already toggled the box; it is set back to unchecked, and the
                    // real state comes from the status request made when this screen resumes.
                    GestureActivity.launch(self, 2);
                    gestureSwitch.setChecked(false);
                } else if (!gestureSwitch.isChecked()) {//关闭手势密码
                    // Re-checked while the dialog is shown. Only a confirmed update followed by a
                    // status refresh unchecks it; cancel has a null listener and leaves it
                    // checked.
                    gestureSwitch.setChecked(true);
                    CommonDialog.showDialog(self, getString(R.string.dlg_title), getString(R.string.gesture_close), getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                            elnRemoteBusiness.updateSwitch(1, false);
                        }
                    }, getString(R.string.cancel), null);
                } else {//开启手势密码
                    GestureActivity.launch(self, 2);
                    gestureSwitch.setChecked(false);
                }
            }
        });

        trajectorySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                // Sends the new checked state at once; if the call fails, the box keeps its local
                // state until the next status refresh.
                elnRemoteBusiness.updateSwitch(2, trajectorySwitch.isChecked());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_change_pwd) {
            GestureActivity.launch(self, 1);

        } else if (i == R.id.tv_gesture) {
            // Opened without extras, so the forget flow and the reset it leads to use the no-type
            // endpoints.
            GestureForgetActivity.launch(self);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(accountObserver);
        // Requested on every resume, so returning from GestureActivity or GestureForgetActivity
        // shows the current server state. Login modes 0 and 4 use account_code. Other modes use
        // the phone, but fall back to mode 0 with account_code when the phone is empty; for
        // example, mode 2 with no phone sends (0, account_code, tenant).
        String tenandCode = SpHelper.getInstance().getDefaultString("tenantCode");
        ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        int loginMode = SpHelper.getInstance().getDefaultInt("login_mode", 0);
        if (loginMode == 0 || loginMode == 4) {
            String accountName = "";
            if (loginMode == 0 || loginMode == 4) {
                accountName = UserInfo2.getInstance(this).account_code;
            } else {
                accountName = UserInfo2.getInstance(this).getInsecure_phone();
            }
            elnRemoteBusiness.getSwitchStatus(loginMode, accountName, tenandCode);
        } else {
            if (TextUtils.isEmpty(UserInfo2.getInstance(this).getInsecure_phone())) {
                elnRemoteBusiness.getSwitchStatus(0, UserInfo2.getInstance(this).account_code, tenandCode);
            } else {
                elnRemoteBusiness.getSwitchStatus(loginMode, UserInfo2.getInstance(this).getInsecure_phone(), tenandCode);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(accountObserver);
    }

    //操作结果通知
    public ResponseDispatcher accountObserver = new ResponseDispatcher() {

        //开关
        @Override
        public void onGetSwitchStatus(boolean isSuccess, CallResult<SwitchStatus> switchStatusResult) {
            if (isSuccess) {
                // Assigned before the null check, so a null response also resets lockSettings to
                // null.
                lockSettings = switchStatusResult.data;
                if (switchStatusResult.data != null) {
                    gestureSwitch.setChecked(switchStatusResult.data.gesture_switch);
                    // The trajectory row is shown and synced only while the gesture switch is on.
                    if (gestureSwitch.isChecked()) {
                        switchLayout.setVisibility(View.VISIBLE);
                        trajectorySwitch.setChecked(switchStatusResult.data.gesture_trajectory);
                    } else {
                        switchLayout.setVisibility(View.GONE);
                    }
                    SwitchStatus.getInstance(self).updateSwitchStatus(switchStatusResult.data);
                } else {
                    SwitchStatus.getInstance(self).updateSwitchStatus(null);
                    gestureSwitch.setChecked(false);
                    trajectorySwitch.setChecked(false);
                    switchLayout.setVisibility(View.GONE);
                }
            }
        }

        // 开关修改成功后重新获取开关状态
        @Override
        public void onUpdateSwitch(boolean isSuccess, Object data) {
            if (isSuccess) {
                // Unlike onResume, this refresh has no fallback for an empty phone in login modes
                // other than 0 and 4.
                new GestureDialog(self, -1).show("null");
                int loginMode = SpHelper.getInstance().getDefaultInt("login_mode", 0);
                String tenandCode = SpHelper.getInstance().getDefaultString("tenantCode");
                ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                String accountName = "";
                if (loginMode == 0 || loginMode == 4) {
                    accountName = UserInfo2.getInstance(GestureSetActivity.this).account_code;
                } else {
                    accountName = UserInfo2.getInstance(GestureSetActivity.this).getInsecure_phone();
                }
                elnRemoteBusiness.getSwitchStatus(loginMode, accountName, tenandCode);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
