/*
 * Runs a password recovery flow in two steps: a verification-code form, then a new-password form,
 * each a fragment placed in R.id.bind_content. Server results come back through responseListener,
 * registered in onCreate. A verified code moves to the password step, and a successful password
 * change opens login and closes this activity. showStep keeps currentStep, the title and the shown
 * fragment in agreement, and onBackPressed uses currentStep to go back one step before leaving.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ProgressCallback;
import com.jalvidor.base.ui.fragment.ChangePwdFragment;
import com.jalvidor.base.ui.fragment.ForgetPwdFragment;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Desc:找回密码
 * 1.忘记密码页面
 * 2.密码修改页面
 */

public class ForgetPwdActivity extends TitlebarActivity {
    private ForgetPwdFragment forgetPwdFragment;
    private ChangePwdFragment changePwdFragment;
    private Step currentStep;
    private ProgressCallback responseListener = new ProgressCallback() {
        // 发送验证码
        @Override
        public void onSendVerifyCode(boolean isSuccess) {
            // On failure only the send button is reset, so the user can request a new code.
            if (isSuccess) {
                ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else if (forgetPwdFragment != null) {
                forgetPwdFragment.resetSendButton();
            }
        }

        // 校验验证码
        @Override
        public void onCheckVerifyCode(boolean isSuccess) {
            if (isSuccess) {
                // The ForgetPwdFragment instance is kept after switching, and back from the
                // password step shows that same instance again; clearInputs is therefore called on
                // it here.
                showStep(Step.CHANGE_PWD);
                if (forgetPwdFragment != null) {
                    forgetPwdFragment.clearInputs();
                }
            } else if (forgetPwdFragment != null) {
                forgetPwdFragment.resetSendButton();
            }
        }

        //修改密码
        @Override
        public void onChangePassword(boolean isSuccess) {
            // Only a successful change shows the success toast and moves to login.
            if (isSuccess) {
                ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.password_modify_succsee));
                // Finishing after launching login removes this flow from the back stack.
                LoginActivity.launch(ForgetPwdActivity.this, false, false);
                finish();
            }
        }
    };

    public static void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ForgetPwdActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        showStep(Step.FORGET_PWD);
        appRuntime.registerObserver(responseListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * 切换步骤
     */
    private void showStep(Step step) {
        currentStep = step;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (step) {
            case FORGET_PWD:
                // Each fragment is created once and reused, so switching back and forth replaces
                // the container with the same two instances.
                if (forgetPwdFragment == null) {
                    forgetPwdFragment = new ForgetPwdFragment();
                }
                transaction.replace(R.id.bind_content, forgetPwdFragment).commit();
                setTitle(R.string.forget_pwd);
                break;
            case CHANGE_PWD:
                if (changePwdFragment == null) {
                    changePwdFragment = new ChangePwdFragment();
                }
                transaction.replace(R.id.bind_content, changePwdFragment).commit();
                setTitle(R.string.change_pwd);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From the password step, back returns to the code step instead of closing the activity.
        if (currentStep == Step.FORGET_PWD) {
            super.onBackPressed();
        } else if (currentStep == Step.CHANGE_PWD) {
            showStep(Step.FORGET_PWD);
        }
    }

    private enum Step {

        FORGET_PWD,  //忘记密码
        CHANGE_PWD  //更改密码

    }
}
