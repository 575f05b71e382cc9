/*
 * Account-and-password login screen. tenantCode is set in its declaration and never reassigned
 * here, so the tenant row is hidden and every tenant lookup uses tenantCode rather than the tenant
 * field. initViews wires the controls, fills in the cached account and tenant, and fires the
 * registration config and field requests, whose results arrive through setTenantInfo and
 * setUserInfo. Signing in validates the inputs, disables the button and calls
 * AccountManager.login. onLoginFailed re-enables the button, can open a forced-login prompt, and
 * shows a captcha from the fifth failure onward. showLoginModeDialog lists other login modes and
 * asks LoginActivity to switch to the chosen one.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.net.Uri;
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
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.ActionSheetFragment;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.ForgetPwdActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.PrivacyPolicyActivity;
import com.jalvidor.base.ui.activity.RegisterActivity;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LoginAccountFragment extends BaseFragment {

    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText tenantEdit;
    private Button loginButton;
    private LinearLayout codeLayout;
    private EditText identifyCodeEdit;
    private View dividerView;
    private SimpleDraweeView identifyImage;
    private TextView registerText;
    private TextView agreementText;
    private CheckBox privacyCheck;
    private RegisterConfig tenantInfo;
    private FieldInfo userInfo;
    private SwitchStatus loginModeConfig;
    private UserInfo2 cachedUser;
    /**
     * Non-empty, so the tenant row is hidden in initViews. The value "hm" additionally hides the
     * forgot-password link and reduces the mode sheet to a single option.
     */
    private String tenantCode = "huaxin";
    private TextView forgetPwdText = null;
    private TextView dynamicCodeText = null;
    /**
     * Rebuilt on each showLoginModeDialog call, so the sheet always reflects the latest switch
     * status.
     */
    private ActionSheetFragment.Builder loginDialog = null;
    private InputMethodManager inputMethodManager;
    private final int maxFailCount = 5;
    /**
     * The last count passed to onLoginFailed. It stays 0 until a login fails, so early attempts
     * send an empty captcha code.
     */
    private int loginFailCount;
    /**
     * Set by loadTenantConfig and passed to RegisterActivity. The sign-in handler uses its own
     * local of the same name.
     */
    private String tenantId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_login_by_account, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getActivity();
        showKeyboardDelayed(context, tenantEdit);
        // Re-read on every resume, so a change to the stored agreement flag made while another
        // screen was in front appears when the user returns.
        if (SpHelper.getInstance().getDefaultInt("key_is_agree_privacy", 0) == 0) {
            this.privacyCheck.setChecked(false);
        } else {
            this.privacyCheck.setChecked(true);
        }
    }

    /**
     * Focus is requested at once, but the keyboard request runs 300 ms later on the Timer's own
     * thread rather than the main thread. Each call creates a new Timer.
     */
    private void showKeyboardDelayed(Context context, View view) {
        view.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 300);
    }

    private void initViews(View parentView) {
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        accountEdit = parentView.findViewById(R.id.account_edittext);
        passwordEdit = parentView.findViewById(R.id.password_edittext);
        tenantEdit = parentView.findViewById(R.id.tenant_edittext);
        loginButton = parentView.findViewById(R.id.sign_btn);
        loginButton.setOnClickListener(clickListener);

        codeLayout = parentView.findViewById(R.id.ll_login_code);
        dividerView = parentView.findViewById(R.id.view_divider);
        identifyCodeEdit = parentView.findViewById(R.id.identify_code_edittext);
        identifyImage = parentView.findViewById(R.id.iv_identify);
        identifyImage.setOnClickListener(clickListener);

        privacyCheck = parentView.findViewById(R.id.cb_privacy);
        privacyCheck.setOnClickListener(clickListener);
        agreementText = parentView.findViewById(R.id.tv_agreement);
        agreementText.setTextColor(getResources().getColor(R.color.z_1_g));

        registerText = parentView.findViewById(R.id.tv_register);
        registerText.setOnClickListener(clickListener);
        forgetPwdText = parentView.findViewById(R.id.forget_pwd_text);
        dynamicCodeText = parentView.findViewById(R.id.dynamic_code_text);
        forgetPwdText.setOnClickListener(forgetPwdListener);
        dynamicCodeText.setOnClickListener(dynamicCodeListener);

        // With tenantCode non-empty, the tenant is never typed by the user and the whole tenant
        // row is removed from the layout.
        if (!TextUtils.isEmpty(tenantCode)) {
            parentView.findViewById(R.id.ll_tenant).setVisibility(View.GONE);
            if (tenantCode.equals("hm")) {
                forgetPwdText.setVisibility(View.GONE);
            }
        }
        // Pre-fills the last account and the tenant saved under "SHARE_Tenant", moving the cursor
        // to the end of the tenant text.
        cachedUser = UserInfo2.getInstance(getActivity());
        if (cachedUser != null) {
            String accountStr = cachedUser.account_code;
            accountEdit.setText(accountStr);
            String tenantStr = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantStr)) {
                tenantEdit.setText(tenantStr);
                tenantEdit.setSelection(tenantStr.length());
            }
        }
        // Runs last, after registerText has been found, because setTenantInfo later changes that
        // view's visibility.
        loadTenantConfig();
    }

    /**
     * Resets tenantId on each call. With an empty tenantCode no request is sent and tenantId stays
     * "". It only fires the two requests and does not wait for their answers.
     */
    private void loadTenantConfig() {
        tenantId = "";
        if (!TextUtils.isEmpty(tenantCode)) {
            tenantId = tenantCode;
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.requestRegisterConfig(tenantId);
            apiManager.requestRegisterFields(tenantId);
        }
    }

    /**
     * A null result is ignored. A non-null result must carry data, because hasOpenSelfRegister is
     * read from it directly. The register link is shown only when self-registration is open.
     */
    public void setTenantInfo(CallResult<RegisterConfig> result) {
        if (result != null) {
            this.tenantInfo = result.data;
            registerText.setVisibility(tenantInfo.hasOpenSelfRegister ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Kept only to pass on to RegisterActivity. A null result leaves the previous value in place.
     */
    public void setUserInfo(CallResult<FieldInfo> result) {
        if (result != null) {
            this.userInfo = result.data;
        }
    }

    public void showLoginModeDialog(SwitchStatus switchStatus) {
        this.loginModeConfig = switchStatus;
        // Clearing the builder means the null check below always passes, so a fresh sheet is built
        // with the current config on every call.
        loginDialog = null;
        if (loginDialog == null) {
            loginDialog = ActionSheetFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
            loginDialog.setCancelButtonTitle(getString(R.string.close));
            // "hm" is tested before gesture_switch, so for that tenant the gesture option never
            // appears, even when it is switched on.
            if (tenantCode.equals("hm")) {
                loginDialog.setOtherButtonTitles(new String[]{
                        getString(R.string.login_by_phone_pwd)});
            }else if(loginModeConfig != null && loginModeConfig.gesture_switch) {
                loginDialog.setOtherButtonTitles(
                        new String[]{getString(R.string.login_by_gesture), getString(R.string.login_by_phone_pwd), getString(R.string.login_by_phone_code)});
            } else {
                loginDialog.setOtherButtonTitles(
                        new String[]{getString(R.string.login_by_phone_pwd), getString(R.string.login_by_phone_code)});
            }
            // The sheet can only be closed with its close button or by choosing an option.
            loginDialog.setCancelableOnTouchOutside(false);
            loginDialog.setListener(new ActionSheetFragment.SheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheetFragment dialog, int index) {
                    // With gesture login, indexes are 0 gesture, 1 phone+password, 2 phone+code.
                    // Otherwise 0 is password and anything else is code. For "hm" the single item
                    // maps to password.
                    if(!tenantCode.equals("hm") && loginModeConfig != null && loginModeConfig.gesture_switch) {
                        if (index == 0) {
                            // Only the gesture mode hands over the typed account and tenant text
                            // to the next fragment.
                            LoginActivity.LoginMode loginType = LoginActivity.LoginMode.LoginByGesture;
                            ((LoginActivity)(mActivity)).
                                    switchFragment(loginType,
                                            accountEdit.getText().toString(), tenantEdit.getText().toString());
                        } else if (index == 1) {
                            LoginActivity.LoginMode loginType = LoginActivity.LoginMode.LoginByPhonePwd;
                            ((LoginActivity)(mActivity)).switchFragment(loginType);
                        } else {
                            LoginActivity.LoginMode loginType = LoginActivity.LoginMode.LoginByPhoneCode;
                            ((LoginActivity)(mActivity)).switchFragment(loginType);
                        }
                    }else {
                        LoginActivity.LoginMode loginType = index == 0 ? LoginActivity.LoginMode.LoginByPhonePwd
                                : LoginActivity.LoginMode.LoginByPhoneCode;
                        ((LoginActivity)(mActivity)).
                                switchFragment(loginType);
                    }
                }

                @Override
                public void onDismiss(ActionSheetFragment dialog, boolean isCancel) {
                }
            });
        }
        loginDialog.build().show(getActivity().getSupportFragmentManager());
    }

    private View.OnClickListener forgetPwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ForgetPwdActivity.launch(getActivity());
        }
    };

    private View.OnClickListener dynamicCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SpHelper.getInstance().getDefaultInt("login_mode", 0);
            // The same tenant rule as sign-in: tenantCode when set, else the typed tenant. The
            // account is sent as typed, untrimmed.
            String tenantStr =
                    (!TextUtils.isEmpty(tenantCode)) ? tenantCode : tenantEdit.getText().toString();
            String accountStr = TextUtils.isEmpty(accountEdit.getText().toString()) ? "" : accountEdit.getText().toString();
            ((ElnRemoteBusiness) appRuntime.getManager(1)).getSwitchStatus(0, accountStr, tenantStr);
        }
    };

    /**
     * Builds the captcha URL from the tenant and the trimmed account, percent-encoded. For
     * example, tenant "huaxin" and account "a b" give tenant_code=huaxin&user_code=a%20b. The URL
     * is evicted from Fresco's cache first, so reloading the same URL fetches a new image instead
     * of reusing the cached one.
     */
    public void refreshCaptcha() {
        String tenantStr =
                !TextUtils.isEmpty(tenantCode) ? tenantCode : tenantEdit.getText().toString();
        String account = accountEdit.getText().toString().trim();
        String url = AppConfig.BASE_URL + "certification/center/checkCode?tenant_code=" + Uri.encode(tenantStr)
                + "&user_code=" + Uri.encode(account);
        FrescoUtil.evict(url);
        identifyImage.setImageURI(Uri.parse(url));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sign_btn: {
                    MobclickAgent.onEvent(getActivity(), "10001");
                    // Hides the keyboard before the progress view appears.
                    inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
                    // The account is trimmed but the password is not, so spaces around a password
                    // are sent as typed.
                    String account = accountEdit.getText().toString().trim();
                    String pwd = passwordEdit.getText().toString();
                    String tenantId =
                            (!TextUtils.isEmpty(tenantCode)) ? tenantCode : tenantEdit.getText().toString();
                    if (checkLoginInput(tenantId, account, pwd)) {
                        // The button stays disabled until onLoginFailed re-enables it, so a second
                        // tap cannot start a parallel login.
                        loginButton.setEnabled(false);
                        // a captcha is required after five failed attempts
                        String code =
                                loginFailCount >= 5 ? identifyCodeEdit.getText().toString().trim() : "";
                        // The login mode is stored as 0 with commit, which writes synchronously,
                        // before the request is sent.
                        SpHelper.getInstance().putDefaultInt("login_mode", 0).commit();
                        ((LoginActivity)mActivity).showProgress(true);
                        ((AccountManager) appRuntime.getManager(0)).login(0, tenantId.trim(), account, pwd, false, code);
                    }
                    break;
                }
                case R.id.iv_identify: {
                    refreshCaptcha();
                    break;
                }
                case R.id.tv_register: {
                    // tenantInfo and userInfo are passed as they stand, so they are still null if
                    // their responses have not arrived yet.
                    RegisterActivity.launch(getActivity(), tenantId, tenantInfo, userInfo);
                    break;
                }
                case R.id.cb_privacy: {
                    // The checkbox toggles itself. When no agreement is stored, the policy screen
                    // opens, and onResume then resets the box from the stored flag.
                    if (SpHelper.getInstance().getDefaultInt("key_is_agree_privacy", 0) == 0) {
                        PrivacyPolicyActivity.launch(getActivity());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in order: tenant, account, password, then the privacy box. The first failure
     * shows its toast and returns false. For example, with tenant "huaxin" and an empty account,
     * only please_input_account is shown.
     */
    private boolean checkLoginInput(String tenantId, String account, String pwd) {
        if (TextUtils.isEmpty(tenantId)) {
            ToastUtil.showToast(ElnApplication.getContext(), R.string.please_input_tenant_id);
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(ElnApplication.getContext(), R.string.please_input_account);
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(ElnApplication.getContext(), R.string.please_input_password);
            return false;
        }
        if (!this.privacyCheck.isChecked()) {
            ToastUtil.showToast(ElnApplication.getContext(), R.string.read_agree_policy);
            return false;
        }
        return true;
    }

    /**
     * For a forced login, the current inputs are handed to LoginActivity's prompt. The captcha
     * code is sent only while its row is visible, otherwise it is "". The button is re-enabled in
     * both cases.
     */
    public void onLoginFailed(boolean forceLogin, int failCount) {
        this.loginFailCount = failCount;
        if (forceLogin) {
            String tenantId =
                    !TextUtils.isEmpty(tenantCode) ? tenantCode : tenantEdit.getText().toString();
            String account = this.accountEdit.getText().toString();
            String pwd = this.passwordEdit.getText().toString();
            String code =
                    this.codeLayout.getVisibility() == View.VISIBLE ? this.identifyCodeEdit.getText().toString().trim() : "";
            ((LoginActivity)mActivity).showForceLoginDialog(0, account, pwd, tenantId, code);
        }
        loginButton.setEnabled(true);
        updateCodeVisibility(failCount, forceLogin);
    }

    /**
     * From five failures the code row and divider are shown. A new captcha is fetched unless the
     * forced-login prompt is open. For example, (5, false) shows the row and refreshes the
     * captcha, while (4, any) hides the code row.
     */
    public void updateCodeVisibility(int failCount, boolean showForce) {
        if (failCount >= 5) {
            codeLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            if (!showForce) {
                refreshCaptcha();
            }
        } else {
            codeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
