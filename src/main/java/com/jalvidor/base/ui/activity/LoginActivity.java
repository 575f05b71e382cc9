/*
 * Login screen that hosts four login fragments in R.id.login_content and routes server results to
 * whichever one is visible. switchFragment records the LoginMode, sets up the title bar and swaps
 * in a lazily created fragment, and currentFragment is what the callbacks compare against. The
 * login, user-info and tenant observers are registered with appRuntime from onCreate to onDestroy,
 * and the switch-status observer only from onResume to onPause. A successful login loads user info
 * and admin status, and onLoginInfo then opens phone binding or HomeActivity. Each login response
 * stores its type as login_mode, which picks the first screen on the next fresh start.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ProgressCallback;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.AdminEn;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.LoginResultEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.common.util.PushManager;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.entity.DataCountEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.LoginAccountFragment;
import com.jalvidor.base.ui.fragment.LoginBindPhoneFragment;
import com.jalvidor.base.ui.fragment.LoginGestureFragment;
import com.jalvidor.base.ui.fragment.LoginPhonePwdFragment;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialog;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆界面
 */
public class LoginActivity extends TitlebarActivity implements VersionUpdateDialog.VersionUpdateListener {

    /**
     * Intent extra. When true, onCreate requests a version check whose answer arrives in
     * onNewestVersion.
     */
    public static final String CHECK_FLAG = "CHECK_FLAG";
    /**
     * Intent extra, also saved across recreation. When true, back finishes every activity and a
     * successful login opens QuizAuthorizeActivity.
     */
    public static final String FROM_AUTHORIZE = "FROM_AUTHORIZE";

    /**
     * Set in showLoginFragment and used by the callbacks and the dialog as the Activity context.
     */
    private Context context = null;
    private boolean checkFlag = false;
    private boolean fromAuthorize = false;

    /**
     * Saved and restored across recreation. onRestoreData refills it, and showLoginFragment then
     * reopens that screen.
     */
    private LoginMode loginType = null;
    /**
     * Bundle key for loginType in onSaveData and onRestoreData.
     */
    private final String loginTypeKey = "LoginType";

    /**
     * The visible login fragment. Callbacks check its identity so that a result reaches only the
     * matching screen, and onBackPressed offers it the back press first.
     */
    private BaseFragment currentFragment = null;
    /**
     * The fragments are created on first use and reused on later switches.
     */
    private LoginAccountFragment loginFragment = null;
    private LoginBindPhoneFragment phoneCodeFragment = null;
    private LoginPhonePwdFragment phonePwdFragment = null;
    private LoginGestureFragment gestureFragment = null;

    private View statusView;

    /**
     * LOGIN is the account screen, and the other modes are phone code, phone with password and
     * gesture.
     */
    public enum LoginMode {LOGIN, LoginByPhoneCode, LoginByPhonePwd, LoginByGesture}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        setTitlebarVisibility(LOC_TOTAL, View.GONE);
        // On a fresh start loginType is still null, so this call only sets context, and the branch
        // below picks the screen.
        showLoginFragment();
        // The first screen is chosen only on a fresh start. After recreation, showLoginFragment
        // restores the saved mode instead. Gesture login wins when it is switched on and login is
        // not locked. Otherwise the stored login_mode is used: 1 for phone and password, 2 for a
        // phone code, and anything else for the account screen.
        if (savedInstanceState == null) {
            int loginMode = SpHelper.getInstance().getDefaultInt("login_mode");
            SwitchStatus status = SwitchStatus.getInstance(this);
            if (status != null) {
                if (!status.login_lock && status.gesture_switch) {
                    switchFragment(LoginMode.LoginByGesture);
                } else {
                    if (loginMode == 0) {//登录
                        switchFragment(LoginMode.LOGIN);
                    } else if (loginMode == 1) {//手机密码登录
                        switchFragment(LoginMode.LoginByPhonePwd);
                    } else if (loginMode == 2) {//动态登录
                        switchFragment(LoginMode.LoginByPhoneCode);
                    } else {//登录
                        switchFragment(LoginMode.LOGIN);
                    }
                }
            } else {
                if (loginMode == 0) {//登录
                    switchFragment(LoginMode.LOGIN);
                } else if (loginMode == 1) {//手机密码登录
                    switchFragment(LoginMode.LoginByPhonePwd);
                } else if (loginMode == 2) {//动态登录
                    switchFragment(LoginMode.LoginByPhoneCode);
                } else {//登录
                    switchFragment(LoginMode.LOGIN);
                }
            }
        }
        statusView = findViewById(R.id.login_status);
        // Unregistered in onDestroy. The switch-status observer is handled separately in onResume
        // and onPause.
        appRuntime.registerObserver(loginCallback);
        appRuntime.registerObserver(userInfoCallback);
        appRuntime.registerObserver(tenantCallback);
        // checkFlag comes from the launch intent through onResolveIntent.
        if (checkFlag) {
            refreshManager();
        }

        PushManager.pausePush();
        // Resets the is_alias_bind flag to false each time this screen is created.
        SpHelper.getInstance().putDefaultBoolean("is_alias_bind", false).commit();
    }

    /**
     * Checks in order: authorize flow, then the visible fragment, then mode. On the account screen
     * back exits the app, and on any other screen it returns to the account screen.
     */
    @Override
    public void onBackPressed() {
        if (fromAuthorize) {
            finishAll();
        } else {
            if (currentFragment != null && currentFragment.onBackPressed()) {
                return;
            }
            if (loginType == LoginMode.LOGIN) {
                appRuntime.exitApp();
                super.onBackPressed();
            } else {
                switchFragment(LoginMode.LOGIN);
            }
        }
    }

    @Override
    protected void onResolveIntent(Intent values) {
        // Both flags are false when the extras are missing.
        checkFlag = values.getBooleanExtra(CHECK_FLAG, false);
        fromAuthorize = values.getBooleanExtra(FROM_AUTHORIZE, false);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        loginType = (LoginMode) data.getSerializable(loginTypeKey);
        fromAuthorize = data.getBoolean(FROM_AUTHORIZE);
    }

    protected void showLoginFragment() {
        context = this;
        SpHelper.getInstance().getDefaultInt("login_mode");
        if (loginType != null) {
            switchFragment(loginType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so switch-status results arrive only while
        // this screen is in the foreground.
        appRuntime.unregisterObserver(switchStatusCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(loginCallback);
        appRuntime.unregisterObserver(userInfoCallback);
        appRuntime.unregisterObserver(tenantCallback);
    }

    @Override
    protected void onSaveData(Bundle data) {
        data.putSerializable(loginTypeKey, loginType);
        data.putBoolean(FROM_AUTHORIZE, fromAuthorize);
    }

    /**
     * Hides the status bar background view and pads the title bar down by status_bar_height, so
     * the title sits below the status bar.
     */
    @Override
    protected void fixTransparentStatusBar(View view) {
        if (statusBarBackground != null)
            statusBarBackground.setVisibility(View.GONE);
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titlebarLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        }
        titlebarLayout.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
    }


    /**
     * ********************************************************************
     * login
     *
     *******************************/

    public void switchFragment(LoginMode mode) {
        SwitchStatus.getInstance(this);
        loginType = mode;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (mode) {
            case LOGIN://默认登录方式
                setTitlebarVisibility(LOC_TOTAL, View.GONE);
                if (loginFragment == null) loginFragment = new LoginAccountFragment();
                transaction.replace(R.id.login_content, loginFragment).commit();
                currentFragment = loginFragment;
                break;
            case LoginByPhoneCode: {
                //显示标题栏
                setTitlebarVisibility(LOC_LEFT, View.VISIBLE);
                setTitlebarVisibility(LOC_RIGHT, View.INVISIBLE);

                //设置标题内容
                showTitlebar(getString(R.string.phone_code_login));
                setTitlebarText(LOC_RIGHT, "");
                if (phoneCodeFragment == null) phoneCodeFragment = new LoginBindPhoneFragment();
                transaction.replace(R.id.login_content, phoneCodeFragment).commit();
                currentFragment = phoneCodeFragment;
                break;
            }
            case LoginByPhonePwd: {
                //显示标题栏
                setTitlebarVisibility(LOC_LEFT, View.VISIBLE);
                setTitlebarVisibility(LOC_RIGHT, View.INVISIBLE);
                setTitlebarText(LOC_RIGHT, "");

                //设置标题内容
                showTitlebar(getString(R.string.phone_login));
                if (phonePwdFragment == null) phonePwdFragment = new LoginPhonePwdFragment();
                transaction.replace(R.id.login_content, phonePwdFragment).commit();
                currentFragment = phonePwdFragment;
                break;
            }
            case LoginByGesture: {
                //显示标题栏
                setTitlebarVisibility(LOC_LEFT, View.INVISIBLE);
                setTitlebarVisibility(LOC_RIGHT, View.VISIBLE);
                setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
                setTitlebarText(LOC_RIGHT, R.string.switch_user);
                setTitlebarTextColorStateList(LOC_RIGHT, R.color.z1);
                //设置标题内容
                showTitlebar(getString(R.string.login));
                // On the gesture screen the right title button reads "switch user" and goes back
                // to the account screen.
                setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
                    @Override
                    public boolean onFeedbackClick(View v) {
                        switchFragment(LoginMode.LOGIN);
                        return true;
                    }
                });
                if (gestureFragment == null) gestureFragment = new LoginGestureFragment();
                transaction.replace(R.id.login_content, gestureFragment).commit();
                currentFragment = gestureFragment;
                break;
            }
        }
    }

    /**
     * Opens the gesture screen with the account and tenant code passed as fragment arguments.
     * loginType is left as it was, so saved state and back handling follow the previous mode.
     */
    public void switchFragment(LoginMode mode, String account, String tenantCode) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        //显示标题栏
        setTitlebarVisibility(LOC_LEFT, View.INVISIBLE);
        setTitlebarVisibility(LOC_RIGHT, View.VISIBLE);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.switch_user);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.z1);
        //设置标题内容
        showTitlebar(getString(R.string.login));
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                switchFragment(LoginMode.LOGIN);
                return true;
            }
        });
        if (gestureFragment == null) gestureFragment = new LoginGestureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("tenant", tenantCode);
        gestureFragment.setArguments(bundle);
        transaction.replace(R.id.login_content, gestureFragment).commit();
        currentFragment = gestureFragment;
    }

    /**
     * Sets the title, shows title slot 0 and hides the keyboard.
     */
    private void showTitlebar(String title) {
        setTitle(title);
        setTitlebarVisibility(LOC_TOTAL, View.VISIBLE);
        closeInputMethod(this);
    }

    /**
     * CLEAR_TASK with NEW_TASK clears the task first, so the login screen starts a fresh task.
     */
    public static void launch(Context context, boolean checkFlag, boolean fromAuthorize) {
        Intent in = new Intent(context, LoginActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra(CHECK_FLAG, checkFlag);
        in.putExtra(FROM_AUTHORIZE, fromAuthorize);
        context.startActivity(in);
    }


    /**
     * **********************************************************************
     * others
     *
     *******************************/

    private void refreshManager() {
        // Manager index 1 is used as the ElnRemoteBusiness throughout, and index 0 as the
        // AccountManager.
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.requestVersionUpdate();
    }

    /**
     * **********************************************************************
     * **********************************************************************
     * show dialog ,progress
     *
     *******************************/
    public void showForceLoginDialog(final int mode, final String password, final String tenantCode, final String account, final String code) {
        CommonDialog.showDialog(context, getString(R.string.dlg_title), getString(R.string.login_conflict_message), getString(R.string.go_on), new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v) {
                ((AccountManager) appRuntime.getManager(0)).login(mode, account.trim(), password, tenantCode, true, code);
            }

        }, getString(R.string.cancel), null);
    }

    /**
     * Always resets the text to the is_login string, so a message set by showStatusMessage is
     * replaced the next time progress is shown.
     */
    public void showProgress(boolean show) {
        ((TextView) statusView.findViewById(R.id.login_status_message)).setText(R.string.is_login);
        statusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showStatusMessage(String message) {
        ((TextView) statusView.findViewById(R.id.login_status_message)).setText(message);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * **********************************************************************
     * **********************************************************************
     * System override
     *
     *******************************/
    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(switchStatusCallback);
    }

    @Override
    public void onDismiss() {

    }

    /**********************************************************************
     * **********************************************************************
     * callback
     *
     *******************************/
    private ProgressCallback loginCallback = new ProgressCallback() {
        @Override
        public void onCodeSent(boolean loginComplete) {
            if (currentFragment != null) {
                if (currentFragment == phoneCodeFragment) {
                    if (loginComplete) {
                        ToastUtil.showToast(LoginActivity.this, R.string.dynamic_send);
                    } else {
                        phoneCodeFragment.resetSendButton();
                    }
                }
            }
        }

        // 登录回调
        @Override
        public void onLoginSuccess(CallResult<LoginResultEn> result) {
            // The checks run in order: the authorize flow first, then a startTime of 1, which
            // sends the user to change the password. Only after both does the normal loading of
            // login info start.
            if (fromAuthorize) {
                QuizAuthorizeActivity.launch(context);
                finish();
                return;
            }
            if (result != null) {
                if (1L == result.startTime) {
                    PasswordChangeActivity.launch(context);
                    finish();
                    return;
                }
            }
            showStatusMessage(getString(R.string.xlistview_header_hint_loading));
            // With a network, login info and admin status are requested and onLoginInfo continues
            // the flow. Without one, the app enters offline mode and the progress is hidden.
            if (NetworkUtil.isNetworkConnected(context)) {
                ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
                remoteBusiness.loadLoginInfo();
                remoteBusiness.loadAdministratorStatus();
            } else {
                appRuntime.enterOfflineMode(LoginActivity.this);
                showProgress(false);
            }
            MaidianHelper.reportMaidian(5, "成功", 1, "", "");
        }

        @Override
        public void onLoginResponse(CallResult<DataCountEn> result) {
            // A null payload shows a network-error toast and returns before login_mode is stored
            // or the progress is hidden.
            DataCountEn dataCountEn = result.data;
            if (dataCountEn == null) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.net_error_retry));
                return;
            }
            // startTime carries the login type here. It is stored as login_mode, so for example
            // type 1 opens the phone-and-password screen on the next fresh start, while types 4
            // and 5 fall back to the account screen there.
            int type = (int) result.startTime;
            int errorCode = dataCountEn.errorCode;
            int data = dataCountEn.data;
            SpHelper.getInstance().putDefaultInt("login_mode", type).commit();
            showProgress(false);
            // Success means errorCode 10000 while the activity is not finishing.
            boolean success = (errorCode == 10000 && !isFinishing());
            // The result goes only to the fragment that matches both the type and the visible
            // screen. Any other combination is counted as a failed-login event instead.
            if (type == 0 && currentFragment != null && currentFragment == loginFragment) {
                loginFragment.onLoginFailed(success, data);
            } else if (type == 2 && currentFragment != null && currentFragment == phoneCodeFragment) {
                phoneCodeFragment.handleForceLogin(success);
            } else if (type == 1 && currentFragment != null && currentFragment == phonePwdFragment) {
                phonePwdFragment.handleForceLogin(success);
            } else if ((type == 4 || type == 5) && currentFragment != null && currentFragment == gestureFragment) {
                gestureFragment.onGestureResult(success, dataCountEn.message, errorCode);
            } else {
                MobclickAgent.onEvent(LoginActivity.this, "10003");// 用户登陆，统计登陆失败
            }
            MaidianHelper.reportMaidian(5, "失败", 2, "", "");

        }
    };

    private ResponseDispatcher userInfoCallback = new ResponseDispatcher() {
        @Override
        public void onLoginInfo(boolean success, UserInfo2 info) {
            showProgress(false);
            if (success) {
                if (((ElnRemoteBusiness) appRuntime.getManager(1)).bindMobilePhoneSwitch && StringUtils.isEmpty(UserInfo2.getInstance(LoginActivity.this).getBinded_mobile_phone())) {
                    BindPhoneNumberActivity.launch(LoginActivity.this, "", true);
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            } else {
                ToastUtil.showLongToast(LoginActivity.this, R.string.get_user_info_fail);
            }
        }

        @Override
        public void onNewestVersion(boolean success, VersionEn data) {

            // The dialog is shown only while the activity is alive, and only when the server
            // reports a newer version.
            if (isFinishing() || isDestroyed())
                return;
            if (success) {
                if (data != null && data.has_new_version) {
                    if (isFinishing() || isDestroyed())
                        return;
                    VersionUpdateDialog.newInstance(data).show(getSupportFragmentManager(), null);
                }
            }
        }

        @Override
        public void onIsAdministrator(boolean success, AdminEn data) {
            if (data != null) {
                // Stored under is_administrator with putBoolean, not in the default store that
                // login_mode uses.
                SpHelper.getInstance().putBoolean("is_administrator", data.isAdministrator).commit();
            }
        }

    };

    /**
     * Writes the result into the shared SwitchStatus, which onCreate reads on the next fresh start
     * to choose gesture login. The account fragment gets the mode dialog even for null data, but
     * the gesture fragment gets the result only when data is present. When both fragments exist,
     * the status is updated twice.
     */
    private ResponseDispatcher switchStatusCallback = new ResponseDispatcher() {
        @Override
        public void onGetSwitchStatus(boolean success, CallResult<SwitchStatus> result) {
            if (!success) return;
            if (loginFragment != null) {
                if (result.data != null) {
                    SwitchStatus.getInstance(LoginActivity.this).updateSwitchStatus(result.data);
                    loginFragment.showLoginModeDialog(result.data);
                } else {
                    SwitchStatus.getInstance(LoginActivity.this).updateSwitchStatus(null);
                    loginFragment.showLoginModeDialog(null);
                }
            }
            if (gestureFragment != null) {
                if (result.data != null) {
                    SwitchStatus.getInstance(LoginActivity.this).updateSwitchStatus(result.data);
                    gestureFragment.onSecuritySettingsLoaded(result);
                } else {
                    SwitchStatus.getInstance(LoginActivity.this).updateSwitchStatus(null);
                }
            }
        }
    };

    /**
     * Forwards tenant and field info to the account fragment, but only on success and only once
     * that fragment has been created.
     */
    private ApiResponseDispatcher tenantCallback = new ApiResponseDispatcher() {
        @Override
        public void respTenantInfo(boolean success, CallResult<RegisterConfig> result) {
            if (success && loginFragment != null) {
                loginFragment.setTenantInfo(result);
            }
        }

        @Override
        public void respFieldInfo(boolean success, CallResult<FieldInfo> result) {
            if (success && loginFragment != null) {
                loginFragment.setUserInfo(result);
            }
        }
    };

}
