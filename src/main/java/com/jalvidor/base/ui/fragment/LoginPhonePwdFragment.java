/*
 * Runs phone-and-password login. The sign button reads the fields, checks tenant, phone format, a
 * non-empty password and the privacy agreement, then stores login_mode 2 and calls
 * AccountManager.login with type 1, leaving the button disabled. Because defaultTenant is
 * non-empty, the tenant row is hidden and the default replaces typed input in both onClick and
 * handleForceLogin. handleForceLogin follows up: it either opens LoginActivity's force-login
 * dialog with the same credentials or only re-enables the button.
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
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PhoneUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机号密码登入
 */
public class LoginPhonePwdFragment extends BaseFragment implements View.OnClickListener {
    //租户代码
    private String defaultTenant = "huaxin";
    private InputMethodManager inputMethodManager;
    private LinearLayout tenantLayout = null;
    private EditText tenantEdit = null;
    private EditText phoneEdit = null;
    private EditText passwordEdit = null;
    private Button signButton = null;
    //登入前同意政策
    private CheckBox privacyCheckBox;
    private TextView statusMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_bind_phone_pwd, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View v) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);
        phoneEdit = (EditText) v.findViewById(R.id.phone_num_edittext);
        passwordEdit = (EditText) v.findViewById(R.id.password_edittext);
        signButton = (Button) v.findViewById(R.id.sign_btn);
        phoneEdit.setHint(R.string.input_phone_number);
        tenantLayout = (LinearLayout) v.findViewById(R.id.ll_tenant);
        privacyCheckBox = (CheckBox) v.findViewById(R.id.cb_privacy);

        signButton.setOnClickListener(this);

        statusMessage = (TextView) v.findViewById(R.id.login_status_message);

        if (!TextUtils.isEmpty(defaultTenant)) {
            tenantLayout.setVisibility(View.GONE);
        }

        //记住租户代码
        if (UserInfo2.getInstance(getActivity()) != null) {
            // Prefills the tenant field from the "SHARE_Tenant" preference, with the cursor placed
            // at the end.
            String tenantCode = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantCode)) {
                tenantEdit.setText(tenantCode);
                tenantEdit.setSelection(tenantCode.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == signButton) {
            //登入
            String tenant;
            // The default tenant takes priority over typed input.
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenant = defaultTenant;
            } else {
                tenant = tenantEdit.getText().toString();
            }
            String phone_number = phoneEdit.getText().toString();
            String passwordStr = passwordEdit.getText().toString();
            if (validateLoginInput(tenant, phone_number, passwordStr)) {
                MobclickAgent.onEvent(getActivity(), "10001");
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                // The button stays disabled until handleForceLogin runs. login_mode 2 makes
                // LoginGestureFragment use the phone identity later, since only 0 and 4 select the
                // account code.
                signButton.setEnabled(false);
                SpHelper.getInstance().putDefaultInt("login_mode", 2).commit();
                ((LoginActivity) mActivity).showProgress(true);
                AccountManager accountManager = (AccountManager) appRuntime.getManager(0);
                // Only the tenant is trimmed; the password is passed exactly as typed, with no
                // hashing here.
                accountManager.login(1,
                        tenant.trim(), phone_number, passwordStr, false, "");
            }
        }
    }

    /**
     * 验证登入
     */
    private boolean validateLoginInput(String tenant, String phone_number, String passwordStr) {
        //验证输入
        if (tenant == null || tenant.equals("")) {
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

        if (passwordStr == null || passwordStr.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.please_input_password);
            passwordEdit.requestFocus();
            return false;
        }

        // Only a toast on this failure; focus is left where it was.
        if (!privacyCheckBox.isChecked()) {
            ToastUtil.showToast(getActivity(), R.string.read_agree_policy);
            return false;
        }

        return true;
    }

    /**
     * When can_force is true, passes the current phone, password and tenant to LoginActivity's
     * force-login dialog with type 1. Either way it re-enables the sign button disabled in
     * onClick.
     */
    public void handleForceLogin(boolean can_force) {
        if (can_force) {
            String tenant;
            if (!TextUtils.isEmpty(defaultTenant)) {
                tenant = defaultTenant;
            } else {
                tenant = tenantEdit.getText().toString();
            }
            String phone = phoneEdit.getText().toString();
            String pwd = passwordEdit.getText().toString();
            ((LoginActivity) mActivity).showForceLoginDialog(1, phone, pwd, tenant, "");
        }
        signButton.setEnabled(true);
    }

    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginMode.LOGIN);
        // Returns to LOGIN mode and consumes the back press.
        return true;
    }
}
