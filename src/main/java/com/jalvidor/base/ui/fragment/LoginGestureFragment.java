/*
 * Runs gesture-pattern login. It greets the user by hour, shows whose account is being unlocked,
 * and when the pattern view reports a gesture calls AccountManager.loginPlain with the pattern
 * hash. The "account" and "tenant" arguments, when present, take priority over the stored user and
 * the stored "tenantCode" preference; otherwise the saved login_mode chooses account code (0 or 4)
 * or phone. LoginActivity reports back through onGestureResult. Success opens the force-login
 * dialog; failure shows the message, and for error code 10008 it also locks gesture login after
 * three seconds. onResume rereads SwitchStatus to set path visibility and the tip text.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.GestureForgetActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;
import com.jalvidor.base.view.gesture.listener.GestureEventListener;
import com.jalvidor.base.view.gesture.listener.GestureTimeoutListener;

import java.util.Date;

/**
 * 手势登入
 *
 */

public class LoginGestureFragment extends BaseFragment {
    GestureLockViewGroup gestureLockView;
    private TextView nameText;
    private TextView timeText;
    private TextView tipText;
    private TextView forgetText;
    /**
     * Replaced by onSecuritySettingsLoaded data and reloaded from SwitchStatus in every onResume.
     */
    SwitchStatus securitySettings;

    //租户代码
    private String defaultTenant = "huaxin";
    /**
     * Filled from the arguments; empty means fall back to the stored user and preferences.
     */
    String tenantCode = "";
    String accountName = "";

    /**
     * Created at the end of initViews; posts lockRunnable and cancels it.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_gesture, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.tv_name);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        gestureLockView = (GestureLockViewGroup) view.findViewById(R.id.gesturelock);
        forgetText = (TextView) view.findViewById(R.id.tv_forget);
        int loginMode = SpHelper.getInstance().getDefaultInt("login_mode");

        Date date = new Date();
        //currentHour是int类型
        int currentHour = date.getHours();
        // Hour bands: 0–11 morning, 12 noon, 13–17 afternoon, 18–23 evening. For example, at 12:30
        // the hour is 12, which fails the first test and shows noon.
        if (currentHour < 12) {
            timeText.setText(getString(R.string.good_morning));
        } else if (currentHour < 13) {
            timeText.setText(getString(R.string.good_noon));
        } else if (currentHour < 18) {
            timeText.setText(getString(R.string.good_afternoon));
        } else if (currentHour < 24) {
            timeText.setText(getString(R.string.good_evening));
        }

        UserInfo2 user = UserInfo2.getInstance(getActivity());
        Bundle extra = getArguments();
        // A missing key yields null, which TextUtils.isEmpty below treats as empty.
        if (extra != null) {
            accountName = extra.getString("account");
            tenantCode = extra.getString("tenant");
        }

        // Shows the argument account if given; otherwise account_code for modes 0 and 4, and the
        // phone number for any other mode.
        if (TextUtils.isEmpty(accountName)) {
            if (loginMode == 0 || loginMode == 4) {
                nameText.setText(user.account_code);
            } else {
                nameText.setText(user.phone);
            }
        } else {
            nameText.setText(accountName);
        }


        gestureLockView.setInPasswordSettingMode(false);
        setupGestureListener();
        setupGestureTimeout();

        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels a pending lock before opening recovery, so lockRunnable cannot switch
                // fragments behind the new screen. The null test covers clicks before handler is
                // assigned.
                if (handler != null) {
                    handler.removeCallbacks(lockRunnable);
                }
                if (TextUtils.isEmpty(accountName)) {
                    // Without an account argument only "1" is passed; otherwise the account and
                    // tenant are forwarded too.
                    GestureForgetActivity.launch(mActivity, "1");
                } else {
                    GestureForgetActivity.launch(mActivity, "1", accountName, tenantCode);
                }
            }
        });

        handler = new Handler();
    }

    /**
     * Ignores a null result or null data. Otherwise it keeps the data, and when gesture_switch is
     * on it leaves the view out of password-setting mode.
     */
    public void onSecuritySettingsLoaded(CallResult<SwitchStatus> result) {
        if (result != null) {
            securitySettings = result.data;
            if (securitySettings != null) {
                if (securitySettings.gesture_switch) {
                    gestureLockView.setInPasswordSettingMode(false);
                }
            }
        }
    }

    private void setupGestureListener() {
        gestureLockView.setGestureEventListener(new GestureEventListener() {
            @Override
            public void onGestureEvent(boolean match, int matchState, String hashCode) {
                ((LoginActivity) mActivity).showProgress(true);
                // Shows progress at once, then picks credentials. With no tenant argument it uses
                // the stored "tenantCode" preference: mode 0 or 4 sends type 4 with account_code,
                // any other mode sends type 5 with the phone. With a tenant argument it sends type
                // 4 with the argument tenant and account. The chosen type is written to login_mode
                // before the call, so onGestureResult reads the same choice. The local tenantCode
                // hides the field, hence the explicit LoginGestureFragment.this references.
                UserInfo2 user = UserInfo2.getInstance(getContext());
                AccountManager accountManager = (AccountManager) appRuntime.getManager(0);
                int loginMode = SpHelper.getInstance().getDefaultInt("login_mode", 0);
                String tenantCode = SpHelper.getInstance().getDefaultString("tenantCode");
                if (TextUtils.isEmpty(LoginGestureFragment.this.tenantCode)) {
                    if (loginMode == 0 || loginMode == 4) {
                        SpHelper.getInstance().putDefaultInt("login_mode", 4).commit();
                        accountManager.loginPlain(4,
                                tenantCode.trim(), user.account_code, hashCode, true, "");
                    } else {
                        SpHelper.getInstance().putDefaultInt("login_mode", 5).commit();
                        accountManager.loginPlain(5,
                                tenantCode.trim(), user.getInsecure_phone(), hashCode, true, "");
                    }
                } else {
                    SpHelper.getInstance().putDefaultInt("login_mode", 4).commit();
                    accountManager.loginPlain(4, LoginGestureFragment.this.tenantCode, LoginGestureFragment.this.accountName, hashCode, true, "");
                }
            }
        });
    }

    private void setupGestureTimeout() {
        // On timeout only the tip text changes; the pattern view is not reset here.
        gestureLockView.setCheckTimeout(5, new GestureTimeoutListener() {
            @Override
            public void onTimeout() {
                tipText.setText(getString(R.string.gesture_timeout));
            }
        });
    }

    /**
     * On success the tenant comes from the argument or the "tenantCode" preference, and the
     * password is the MD5 of the view's current pattern. login_mode 0 or 4 gives dialog type 4
     * with the argument account or account_code; any other mode gives type 1 with the phone.
     */
    public void onGestureResult(boolean succeed, String result, int error_code) {
        if (succeed) {
            String tenantCode;
            if (!TextUtils.isEmpty(this.tenantCode)) {
                tenantCode = this.tenantCode;
            } else {
                tenantCode = SpHelper.getInstance().getDefaultString("tenantCode");
            }
            String passwordStr = Md5Util.md5(gestureLockView.getPassword());
            UserInfo2 user = UserInfo2.getInstance(getContext());
            int loginMode = SpHelper.getInstance().getDefaultInt("login_mode", 0);
            if (loginMode == 0 || loginMode == 4) {
                ((LoginActivity) mActivity).showForceLoginDialog(4, TextUtils.isEmpty(this.tenantCode) ? user.account_code : accountName, passwordStr, tenantCode, "");
            } else {
                ((LoginActivity) mActivity).showForceLoginDialog(1, user.getInsecure_phone(), passwordStr, tenantCode, "");
            }
        } else {
            // Only error code 10008 schedules lockRunnable three seconds later. Every failure
            // turns the tip red, shows the message and clears the pattern.
            if (error_code == 10008) {
                handler.postDelayed(lockRunnable, 3000);
            }
            tipText.setTextColor(getActivity().getResources().getColor(R.color.red_expire));
            tipText.setText(result);
            gestureLockView.resetView();
        }
    }

    Runnable lockRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets login_lock in the stored SwitchStatus, saves it, and returns to LOGIN mode.
            // While login_lock stays true, onResume shows the timeout tip.
            SwitchStatus securitySettings = SwitchStatus.getInstance(getActivity());
            securitySettings.setLogin_lock(true);
            SwitchStatus.getInstance(getActivity()).updateSwitchStatus(securitySettings);
            ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginMode.LOGIN);
        }
    };


    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchFragment(LoginActivity.LoginMode.LOGIN);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so changes saved elsewhere take effect. The path is drawn only
        // when gesture_trajectory is true, and the tip is red timeout text while login_lock is
        // set, or the normal prompt otherwise.
        securitySettings = SwitchStatus.getInstance(getActivity());
        if (!securitySettings.gesture_trajectory)
            gestureLockView.setShowPath(false);
        else
            gestureLockView.setShowPath(true);

        if (securitySettings.login_lock) {
            tipText.setTextColor(getActivity().getResources().getColor(R.color.red_expire));
            tipText.setText(getString(R.string.gesture_timeout));
        } else {
            tipText.setTextColor(getActivity().getResources().getColor(R.color.z2));
            tipText.setText(getString(R.string.gesture_login));
        }
    }
}
