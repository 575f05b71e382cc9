/*
 * Lets the user recover a password by mobile number. One button asks for a verification code and
 * the other submits the number and code to reset the password, both through the AccountManager
 * taken from appRuntime. The tenant comes from the tenantId field when it is non-empty, otherwise
 * from a tenant edit text that is then left visible. After a code is requested, the send button is
 * disabled and countdownTask ticks once a second on the UI handler until resetSendButton restores
 * it. onDetach also calls resetSendButton, so no tick stays queued.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PhoneUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private InputMethodManager inputMethodManager;
    /**
     * While this is non-empty, initView hides the tenant input and onClick ignores whatever the
     * tenant edit text holds.
     */
    private String tenantId = "sampletenant";

    private LinearLayout tenantLayout;
    private EditText tenantEdit;

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button findPwdButton;

    public ForgetPwdFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneEdit = (EditText) view.findViewById(R.id.mobilenum_edittext);
        codeEdit = (EditText) view.findViewById(R.id.verificationcode_edittext);
        sendCodeButton = (Button) view.findViewById(R.id.send_verificationcode_btn);
        findPwdButton = (Button) view.findViewById(R.id.find_pwd_btn);

        tenantEdit = (EditText) view.findViewById(R.id.tenant_edittext);
        tenantLayout = (LinearLayout) view.findViewById(R.id.ll_tenant);

        findPwdButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(tenantId)) {
            tenantLayout.setVisibility(View.GONE);
        }
        // The tenant edit text is prefilled from the "SHARE_Tenant" preference only when UserInfo2
        // returns an instance. The cursor is placed at the end of the text.
        if (UserInfo2.getInstance(getActivity()) != null) {
            String tenant = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenant)) {
                tenantEdit.setText(tenant);
                tenantEdit.setSelection(tenant.length());
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The tenant is resolved before the button is identified, so both the send and the reset
        // paths validate and send the same value.
        String tenantId = "";
        if (!TextUtils.isEmpty(this.tenantId)) {
            tenantId = this.tenantId;
        } else {
            tenantId = tenantEdit.getText().toString();
        }

        String mobile = phoneEdit.getText().toString();

        if (v == sendCodeButton) {
            if (!checkSendInput(tenantId,mobile)) {
                return;
            }
            AccountManager manager = (AccountManager) appRuntime.getManager(0);
            // The button is disabled only after validation passes, and the first countdown tick is
            // posted one second later. Taps while the countdown runs therefore cannot request
            // another code.
            manager.requestDynamicCode(3, tenantId, mobile);
            sendCodeButton.setEnabled(false);
            ThreadPool.getUIHandler().postDelayed(countdownTask, 1000);
        } else if (v == findPwdButton) {
            String code = codeEdit.getText().toString();
            if (!checkResetInput(tenantId,mobile,code)) {
                return;
            }

            // The keyboard is hidden before the reset request is sent, and only once the inputs
            // have passed checkResetInput.
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);

            AccountManager manager = (AccountManager) appRuntime.getManager(0);
            manager.resetPasswordByMobile(tenantId, mobile, code);
        }
    }

    /**
     * Shared by countdownTask and resetSendButton. It counts down from 59 and is set back to 59 on
     * every reset.
     */
    private int countdownSeconds = 59;

    /**
     * Each run shows the current count and then decrements it. The first run, one second after the
     * tap, shows "59s". The run that shows "1s" brings the count to 0 and calls resetSendButton
     * instead of posting again, so the button is re-enabled about 59 seconds after the tap.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            sendCodeButton.setText(countdownSeconds + "s");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetSendButton();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removing pending callbacks first stops a queued tick from overwriting the restored label.
     * Resetting the count lets the next request start again from 59.
     */
    public void resetSendButton() {
        ThreadPool.getUIHandler().removeCallbacks(countdownTask);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getActivity().getResources().getString(R.string.send_identify_code));
        // 重置按钮
        countdownSeconds = 59;
    }

    public void clearInputs() {
        phoneEdit.setText("");
        codeEdit.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resetSendButton();
    }

    /**
     * The checks run in order, and the first failure shows its toast and moves focus to the
     * offending field: an empty tenant, then an empty mobile, then a mobile that PhoneUtil
     * rejects.
     */
    private boolean checkSendInput(String tenantId, String mobile) {
        if (TextUtils.isEmpty(tenantId)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_tenant_id));
            tenantEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_phone));
            phoneEdit.requestFocus();
            return false;
        }

        if (!PhoneUtil.isPhoneNumber(mobile)) {
            ToastUtil.showToast(getActivity(), getString(R.string.phone_number_error_retry));
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Runs the same tenant and mobile checks as checkSendInput, then requires a code.
     */
    private boolean checkResetInput(String tenantId,String mobile,String code) {
        if (TextUtils.isEmpty(tenantId)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_tenant_id));
            tenantEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_phone));
            phoneEdit.requestFocus();
            return false;
        }

        if (!PhoneUtil.isPhoneNumber(mobile)) {
            ToastUtil.showToast(getActivity(), getString(R.string.phone_number_error_retry));
            phoneEdit.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_dynamic_code));
            codeEdit.requestFocus();
            return false;
        }

        // The code must be exactly six digits. For example, "123456" passes, while "12345" or
        // "12a456" shows the error toast.
        if (!code.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), getString(R.string.error_code));
            codeEdit.requestFocus();
            return false;
        }
        return true;
    }
}
