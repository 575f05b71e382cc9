/*
 * Lets the user draw a gesture pattern to set, change or reset it, with the mode taken from the
 * "int_data" extra. The lock view reports drawings through three listeners. Patterns are
 * MD5-hashed and sent through ElnRemoteBusiness, and the answers come back on accountObserver,
 * which is registered only between onResume and onPause. To set a pattern, onPasswordSet sends it,
 * onGesturePasswordSet asks for the switch status again, and onGetSwitchStatus stores that status,
 * shows a toast and finishes. In mode 1 the old pattern is checked first, and a successful check
 * puts the view back into setting mode.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;
import com.jalvidor.base.view.gesture.listener.GestureEventListener;
import com.jalvidor.base.view.gesture.listener.GesturePasswordListener;
import com.jalvidor.base.view.gesture.listener.GestureTimeoutListener;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class GestureActivity extends TitlebarActivity implements View.OnClickListener {

    private int launchMode; //1:修改密码 2:设置密码 0:重置密码
    private GestureLockViewGroup lockView;
    private TextView tipText;
    private TextView resetView;
    /**
     * onCreate overwrites this with the "account" extra, which is null when a shorter launch
     * overload was used; TextUtils.isEmpty treats null and "" alike, so either one selects the
     * logged-in user's identity instead.
     */
    private String accountCode = "";
    private String tenantCode = "";
    /**
     * Null when launched through launch(Context, int); an empty value selects the plain
     * setGesturePassword call, any other value the per-account calls.
     */
    private String lockType;

    /**
     * Shared SwitchStatus instance: login_lock is read in initViews and onTimeout, and
     * onGetSwitchStatus refreshes it after a pattern is saved.
     */
    SwitchStatus lockSetting;

    public static void launch(Context context, int data) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("int_data", data);
        context.startActivity(intent);
    }

    public static void launch(Context context, int data, String types) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", types);
        intent.putExtra("int_data", data);
        context.startActivity(intent);
    }

    /**
     * The extra keys here must match the ones onCreate reads, including "tenand".
     */
    public static void launch(Context context, int data, String types, String account, String tenand) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", types);
        intent.putExtra("int_data", data);
        intent.putExtra("account", account);
        intent.putExtra("tenand", tenand);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture);
        lockSetting = SwitchStatus.getInstance(self);
        // Must be read before initViews, which branches on it; a missing extra gives 0.
        launchMode = getIntent().getIntExtra("int_data", 0);
        lockType = getIntent().getStringExtra("type");
        accountCode = getIntent().getStringExtra("account");
        tenantCode = getIntent().getStringExtra("tenand");
        initViews();
        if (launchMode == 0)
            setTitle(R.string.gesture_forget);
        else if (launchMode == 1)
            setTitle(R.string.modify_gesture_password);
        else
            setTitle(R.string.set_gesture_password);
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tv_tip);
        lockView = (GestureLockViewGroup) findViewById(R.id.gesturelock);
        resetView = (TextView) findViewById(R.id.tv_reset);
        resetView.setOnClickListener(this);
        // Modes 0 and 2 start directly in pattern-setting state; mode 1 turns setting mode off and
        // asks for the old pattern, which initEventListener sends to the server for checking.
        if (launchMode != 1) { //不是修改密码则重置手势密码
            lockView.resetPassword();
        } else {
            tipText.setText(getString(R.string.gestureTextOldGestureCheck));
            lockView.setInPasswordSettingMode(false);
        }

        // Applied only when the shared login_lock flag is on; the same flag also suppresses the
        // timeout tip in initTimeoutListener.
        if (lockSetting.login_lock) {
            lockView.setRetryTimes(-1);
            lockView.setRetryTimeLimit(true);
        }

        initPasswordListener();
        initEventListener();
        initTimeoutListener();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The reset label is made visible by onPasswordError; tapping it clears any pattern
        // already drawn and returns to the first-draw prompt.
        if (i == R.id.tv_reset) {
            lockView.resetPassword();
            lockView.resetView();
            tipText.setText(getString(R.string.gesture_text_before_set));
            tipText.setTextColor(getResources().getColor(R.color.z2));
        }
    }

    /**
     * 设置和修改解锁密码
     */
    private void initPasswordListener() {
        lockView.setGesturePasswordSettingListener(new GesturePasswordListener() {

            @Override
            public void onPasswordSet(String gesture) {
                tipText.setTextColor(getResources().getColor(R.color.z2));
                // Only modes 2 and 0 change the tip here; mode 1 keeps its previous text. Success
                // is confirmed later in onGesturePasswordSet.
                if (launchMode == 2) {
                    tipText.setText(getString(R.string.gestureTextReSetSuccess));
                } else if (launchMode == 0) {
                    tipText.setText(getString(R.string.gestureTextSetSuccess));
                }
                String passward = gesture;
                String str = Md5Util.md5(passward);
                UserInfo2 user = UserInfo2.getInstance(self);
                String phone = "";
                // Endpoint choice: no lockType calls setGesturePassword with the hash alone. With
                // a lockType but no intent account, the stored tenant code is used, with "4" and
                // account_code when login mode is 0 or 4, otherwise "5" and the phone; for
                // example, login mode 2 sends "5". With an intent account, the intent's tenantCode
                // and accountCode are used with "4".
                int loginMode = SpHelper.getInstance().getDefaultInt("login_mode", 0);
                String tenandCode = SpHelper.getInstance().getDefaultString("tenantCode");
                ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                if (TextUtils.isEmpty(lockType)) {
                    elnRemoteBusiness.setGesturePassword(str);
                } else if (TextUtils.isEmpty(accountCode)) {
                    if (loginMode == 0 || loginMode == 4) {
                        phone = user.account_code;
                        elnRemoteBusiness.setAccountGesturePassword(str, tenandCode, "4", phone);
                    } else {
                        phone = user.getInsecure_phone();
                        elnRemoteBusiness.setAccountGesturePassword(str, tenandCode, "5", phone);
                    }
                } else {
                    elnRemoteBusiness.setAccountGesturePassword(str, tenantCode, "4", accountCode);
                }
            }

            @Override
            public void onPasswordError() {
                // Shows the error in red, clears the drawn lines and shows the reset label so the
                // user can start over.
                tipText.setTextColor(Color.RED);
                tipText.setText(getString(R.string.gestureTextDrawAgainError));
                lockView.resetView();
                resetView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onPasswordLengthCheck(int passwordLength) {
                // Patterns need more than 3 points: a length of 3 gives false and a red tip, a
                // length of 4 gives true and asks the user to draw again.
                if (passwordLength > 3) {
                    tipText.setTextColor(getResources().getColor(R.color.z2));
                    tipText.setText(getString(R.string.gesture_text_draw_again));
                    return true;
                } else {
                    tipText.setTextColor(Color.RED);
                    tipText.setText(getString(R.string.gesture_text_less));
                    return false;
                }
            }
        });
    }


    /**
     * 登录解锁密码
     */
    private void initEventListener() {
        lockView.setGestureEventListener(new GestureEventListener() {
            @Override
            public void onGestureEvent(boolean matched, int tryTimes, String gesture) {
                String passward = gesture;
                String str = Md5Util.md5(passward);
                long date = System.currentTimeMillis();
                // The pattern hash is hashed again with the current millisecond time appended, and
                // the same time goes along as a decimal string. For example, with time t the value
                // sent is md5(md5(gesture) + t). The verdict arrives in onCheckGesturePassword.
                str = Md5Util.md5(str + date);
                ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                elnRemoteBusiness.checkGesturePassword(str, String.valueOf(date));
                // The drawing is cleared at once, before the server answers.
                lockView.resetView();
            }
        });
    }

    private void initTimeoutListener() {
        lockView.setCheckTimeout(5, new GestureTimeoutListener() {

            @Override
            public void onTimeout() {
                // The timeout tip appears only when login_lock is off.
                if (!lockSetting.login_lock) {
                    tipText.setText(getString(R.string.gesture_check_timeout));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so only the activity in the foreground handles
        // responses.
        appRuntime.unregisterObserver(accountObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(accountObserver);
    }

    //操作结果通知
    public ResponseDispatcher accountObserver = new ResponseDispatcher() {

        //获取锁定开关
        @Override
        public void onGetSwitchStatus(boolean isSuccess, CallResult<SwitchStatus> result) {
            // Stores the fresh status in the shared singleton so later reads of login_lock see it.
            // Modes 0 and 1 also post EventMessage code 8, which GestureForgetActivity handles by
            // finishing itself; mode 2 posts nothing. Every branch finishes this screen.
            if (isSuccess) {
                lockSetting.updateSwitchStatus(result.data);
                if (launchMode == 2) {
                    ToastUtil.showLongToast(self, R.string.gestureTextSetSuccess);
                    finish();
                } else if (launchMode == 0) {
                    EventBus.getDefault().post(new EventMessage<Boolean>(8, false));
                    ToastUtil.showLongToast(self, R.string.gestureTextReSetSuccess);
                    finish();
                } else {
                    EventBus.getDefault().post(new EventMessage<Boolean>(8, false));
                    ToastUtil.showLongToast(self, R.string.gestureTextReSetSuccess);
                    finish();
                }
            }
        }

        // 检测成功
        @Override
        public void onCheckGesturePassword(boolean isSuccess, CallResult<SwitchStatus> content) {
            if (isSuccess) {
                // A successful old-pattern check in mode 1 puts the view into setting mode and
                // resets the tip, so the next drawings go to the GesturePasswordListener.
                lockView.resetPassword();
                lockView.resetView();
                tipText.setText(getString(R.string.gesture_text_before_set));
                tipText.setTextColor(getResources().getColor(R.color.z2));
            }
        }

        @Override
        public void onError(CallResult<ErrorResponse> result) {
            ErrorResponse errorResponse = result.data;
            // Shows the server's message in red; the screen stays open so the user can try again.
            tipText.setTextColor(Color.RED);
            tipText.setText(errorResponse.message);
        }

        // 成功后重新获取锁定开关
        @Override
        public void onGesturePasswordSet(boolean isSuccess, Object data) {
            if (isSuccess) {
                // After the server accepts the pattern, the status is requested again. Without an
                // intent account, the stored login mode and the matching identity are sent as in
                // onPasswordSet; with one, login mode 0 and accountCode are sent. Both branches
                // use the stored tenant code, not the intent's tenantCode.
                String tenandCode = SpHelper.getInstance().getDefaultString("tenantCode");
                String accountName = "";
                int loginMode = SpHelper.getInstance().getDefaultInt("login_mode", 0);
                ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                UserInfo2 user = UserInfo2.getInstance(self);
                if (TextUtils.isEmpty(accountCode)) {
                    if (loginMode == 0 || loginMode == 4) {
                        accountName = user.account_code;
                    } else {
                        accountName = user.getInsecure_phone();
                    }
                    elnRemoteBusiness.getSwitchStatus(loginMode, accountName, tenandCode);
                } else {
                    elnRemoteBusiness.getSwitchStatus(0, accountCode, tenandCode);
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
