/*
 * Checks the user's login password before the gesture can be reset. The entered password is
 * MD5-hashed and sent to one of two check calls chosen from the extras. When the answer is
 * positive, it opens GestureActivity in mode 0 with the same extras. It stays open underneath and
 * finishes when EventBus delivers an EventMessage with code 8. Its observer and EventBus
 * subscription both last from onCreate to onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 解锁密码、手势密码忘记密码
 */
public class GestureForgetActivity extends TitlebarActivity implements View.OnClickListener {
    private Button nextButton;
    private EditText inputEdit;
    /**
     * Overwritten in onCreate by the "account" extra and forwarded to GestureActivity unchanged;
     * null when the caller used a shorter launch overload.
     */
    private String accountCode = "";
    private String tenantCode = "";
    private String lockType;

    public static void launch(Context context) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, String types) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        intent.putExtra("type", types);
        context.startActivity(intent);
    }


    public static void launch(Context context, String types, String account, String tenand) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        intent.putExtra("type", types);
        intent.putExtra("account", account);
        intent.putExtra("tenand", tenand);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_forget_layout);
        // Registered here and unregistered in onDestroy, so this activity can still receive the
        // finish event while GestureActivity is on top of it.
        EventBus.getDefault().register(this);
        lockType = getIntent().getStringExtra("type");
        accountCode = getIntent().getStringExtra("account");
        tenantCode = getIntent().getStringExtra("tenand");
        initViews();
        setTitle(R.string.gesture_forget);
        // Unlike GestureActivity, the observer stays registered while paused, so a check answer
        // still arrives if another screen covers this one.
        appRuntime.registerObserver(accountObserver);
    }

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.et);
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.next_btn) {
            String psd = inputEdit.getText().toString();
            // An empty field only shows a toast; nothing is sent.
            if (TextUtils.isEmpty(psd)) {
                ToastUtil.showLongToast(self, R.string.input_login_pwd);
                return;
            }
            UserInfo2 user = UserInfo2.getInstance(self);
            String phone = "";
            int loginMode = SpHelper.getInstance().getDefaultInt("login_mode", 0);
            String tenandCode = SpHelper.getInstance().getDefaultString("tenantCode");
            ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
            String psdCode = Md5Util.md5(psd);
            // Same three-way choice as GestureActivity.onPasswordSet: no type sends only the hash;
            // a type without an account uses the stored tenant and login mode ("4" with
            // account_code for modes 0 and 4, otherwise "5" with the phone); an intent account
            // uses the intent's tenant with "4".
            if (TextUtils.isEmpty(lockType)) {
                elnRemoteBusiness.checkLoginPassword(psdCode);
            } else if (TextUtils.isEmpty(accountCode)) {
                if (loginMode == 0 || loginMode == 4) {
                    phone = user.account_code;
                    elnRemoteBusiness.checkAccountLoginPassword(psdCode, tenandCode, "4", phone);
                } else {
                    phone = user.getInsecure_phone();
                    elnRemoteBusiness.checkAccountLoginPassword(psdCode, tenandCode, "5", phone);
                }
            } else {
                elnRemoteBusiness.checkAccountLoginPassword(psdCode, tenantCode, "4", accountCode);
            }
        }
    }

    //操作结果通知
    public ResponseDispatcher accountObserver = new ResponseDispatcher() {

        @Override
        public void onCheckLoginPassword(boolean isSuccess, CallResult<SwitchStatus> result) {
            if (isSuccess) {
                // Both isSuccess and check_result must be true; a wrong password gets no message
                // here.
                if (result.data.check_result) {
                    if (TextUtils.isEmpty(lockType)) {
                        // Passes on exactly the extras it received, so GestureActivity takes the
                        // same endpoint branch when saving the new pattern.
                        GestureActivity.launch(self, 0);
                    } else if (TextUtils.isEmpty(accountCode)) {
                        GestureActivity.launch(self, 0, lockType);
                    } else {
                        GestureActivity.launch(self, 0, lockType, accountCode, tenantCode);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appRuntime.unregisterObserver(accountObserver);
    }

    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        // Code 8 is what GestureActivity posts after a successful reset or change; any other code
        // is ignored.
        if (msg != null && msg.code == 8) {
            finish();
        }

    }

}
