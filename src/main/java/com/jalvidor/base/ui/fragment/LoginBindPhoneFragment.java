/*
 * Runs the phone-and-SMS-code login screen. The send button checks the tenant and phone, asks
 * AccountManager for a code, and starts a one-second countdown on the UI handler. The sign button
 * checks every field and the privacy checkbox, then calls AccountManager.login with type 2.
 * Because defaultTenant is non-empty, the tenant row is hidden and all three paths (send, sign,
 * handleForceLogin) use defaultTenant instead of the typed tenant. After a login attempt the sign
 * button stays disabled until handleForceLogin re-enables it. resetSendButton stops the countdown
 * and restores the send button, including on detach.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PhoneUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机号验证码登入
 */
public class LoginBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    //租户代码
    private String defaultTenant = "huaxin";
    private InputMethodManager inputMethodManager;
    private LinearLayout tenantLayout = null;
    private EditText tenantEdit = null;
    private EditText phoneEdit = null;
    private EditText codeEdit = null;
    private Button sendCodeButton = null;
    private Button signButton = null;
    /**
     * Seconds left before another code can be requested; resetSendButton puts it back to 59.
     */
    private int countdown = 59;
    //登入前同意政策
    private CheckBox privacyCheckBox;

    /**
     * 验证码倒计时
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the current value and then decrements, so the label runs 59s, 58s … 1s. After
            // 1s is shown the value reaches 0, and resetSendButton restores the button instead of
            // reposting. Each tick reposts itself one second later, so only removeCallbacks in
            // resetSendButton can stop it early.
            sendCodeButton.setText("" + countdown + "s");
            --countdown;
            if (countdown == 0) {
                resetSendButton();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_bind_phone, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View v) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        signButton = (Button) v.findViewById(R.id.sign_btn);
        sendCodeButton = (Button) v.findViewById(R.id.send_dynamic_code_btn);
        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);
        phoneEdit = (EditText) v.findViewById(R.id.phone_num_edittext);
        codeEdit = (EditText) v.findViewById(R.id.dynamic_code_edittext);
        tenantLayout = (LinearLayout) v.findViewById(R.id.ll_tenant);
        privacyCheckBox = (CheckBox) v.findViewById(R.id.cb_privacy);

        signButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // The row is hidden whenever a default tenant exists, because onClick and handleForceLogin
        // then ignore the typed tenant anyway.
        if (!TextUtils.isEmpty(defaultTenant)) {
            tenantLayout.setVisibility(View.GONE);
        }

        //记住租户代码
        if (UserInfo2.getInstance(getActivity()) != null) {
            // Prefills the tenant field from the "SHARE_Tenant" preference and puts the cursor at
            // its end.
            String tenantCode = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantCode)) {
                tenantEdit.setText(tenantCode);
                tenantEdit.setSelection(tenantCode.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            //获取验证码

            String tenant = tenantEdit.getText().toString();
            // The default tenant overrides whatever was typed in the tenant field.
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenant = defaultTenant;
            }

            String phone_number = phoneEdit.getText().toString();

            if (validatePhoneInput(tenant, phone_number)) {
                AccountManager accountManager = (AccountManager) appRuntime.getManager(0);
                accountManager.requestDynamicCode(2, tenant, phone_number);
                //禁用按钮并开始倒计时
                sendCodeButton.setEnabled(false);
                // The button is disabled first and the first tick is posted one second later, so
                // the label changes to 59s after a second rather than at once.
                ThreadPool.getUIHandler().postDelayed(countdownRunnable, 1000);
            }

        } else if (v == signButton) {
            //登入
            String tenant;
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenant = defaultTenant;
            } else {
                tenant = tenantEdit.getText().toString();
            }
            String phone_number = phoneEdit.getText().toString();
            String sms_code = codeEdit.getText().toString();
            if (validateLoginInput(tenant, phone_number, sms_code)) {
                MobclickAgent.onEvent(getActivity(), "10001");
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                // Disabling the button blocks a second request from repeated taps. Storing
                // login_mode 1 matters later: LoginGestureFragment treats any mode other than 0 or
                // 4 as phone-based.
                signButton.setEnabled(false);
                SpHelper.getInstance().putDefaultInt("login_mode", 1).commit();
                ((LoginActivity) mActivity).showProgress(true);
                AccountManager accountManager = (AccountManager) appRuntime.getManager(0);
                // Only the tenant is trimmed; the phone number and code are sent exactly as typed.
                accountManager.login(2, tenant.trim(), phone_number, sms_code, false, "");
            }
        }
    }

    public void resetSendButton() {
        // Removes the pending tick before touching the button, so a queued run cannot overwrite
        // the restored label. Resetting countdown to 59 makes the next send start a full count.
        ThreadPool.getUIHandler().removeCallbacks(countdownRunnable);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.send_dynamic_code));
        countdown = 59;
    }

    /**
     * Checks, in this order, a non-empty tenant, a non-empty phone and the PhoneUtil format. The
     * first failure shows a toast, focuses that field and returns false.
     */
    private boolean validatePhoneInput(String tenant, String phone_number) {
        //验证输入
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(mActivity, R.string.please_input_tenant_id);
            tenantEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(phone_number)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneEdit.requestFocus();
            return false;
        }

        if (!PhoneUtil.isPhoneNumber(phone_number)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Runs the same tenant and phone checks as validatePhoneInput, then requires a code and a
     * ticked privacy checkbox. A checkbox failure shows a toast but moves focus nowhere.
     */
    private boolean validateLoginInput(String tenant, String phone_number, String sms_code) {
        //验证输入
        if (TextUtils.isEmpty(tenant)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_tenant_id);
            tenantEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(phone_number)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneEdit.requestFocus();
            return false;
        }

        if (!PhoneUtil.isPhoneNumber(phone_number)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(sms_code)) {
            ToastUtil.showToast(getActivity(), R.string.input_dynamic_code);
            codeEdit.requestFocus();
            return false;
        }

        // matches must cover the whole string, so only exactly six ASCII digits pass: "123456"
        // passes, while "12345", "1234567" and "12a456" all fail.
        if (!sms_code.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), R.string.dynamic_error_retry);
            codeEdit.requestFocus();
            return false;
        }

        if (!privacyCheckBox.isChecked()) {
            ToastUtil.showToast(getActivity(), R.string.read_agree_policy);
            return false;
        }

        return true;
    }

    /**
     * When can_force is true, reads the fields again and asks LoginActivity for the force-login
     * dialog with type 2. In both cases it re-enables the sign button that onClick disabled.
     */
    public void handleForceLogin(boolean can_force) {
        if (can_force) {
            String tenant;
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenant = defaultTenant;
            } else {
                tenant = tenantEdit.getText().toString();
            }
            String phone_number = phoneEdit.getText().toString();
            String sms_code = codeEdit.getText().toString();
            ((LoginActivity) mActivity).showForceLoginDialog(2,
                    phone_number, sms_code, tenant, "");
        }
        signButton.setEnabled(true);
    }

    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginMode.LOGIN);
        // Switches LoginActivity back to LOGIN mode and returns true, consuming the back press.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops any countdown still posted, so no tick runs after the fragment leaves its
        // activity.
        resetSendButton();
    }
}
