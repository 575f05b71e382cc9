/*
 * Binds, verifies and unbinds a mobile phone number by swapping five step fragments into one
 * container, starting on UNBIND when a non-empty phone extra is passed and on BIND otherwise.
 * Every request carries requestTag, and the shared ResponseDispatcher ignores tagged replies that
 * belong to other screens. A failed bind reply with code 10001 opens identity verification, where
 * onIdentify resends the remembered phone and code together with the new verification code. Code
 * 10002 opens the failure screen. A successful bind shows SUC and starts HomeActivity one second
 * later; showIgnore also makes back go there.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.SensitiveRecord;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.BindPhoneFailFragment;
import com.jalvidor.base.ui.fragment.BindPhoneFragment;
import com.jalvidor.base.ui.fragment.BindPhoneSucFragment;
import com.jalvidor.base.ui.fragment.IdentifyFragment;
import com.jalvidor.base.ui.fragment.UnbindPhoneFragment;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

public class BindPhoneNumberActivity extends TitlebarActivity implements IdentifyFragment.IdentifyDelegate, UnbindPhoneFragment.UnbindPhoneCallback, BindPhoneFragment.BindPhoneCallback, BindPhoneSucFragment.BindPhoneSucCallback {
    /**
     * Bound number; null or empty selects BIND in onCreate.
     */
    private String bindedPhone = null;
    /**
     * Phone and code saved by onConfirmBind so onIdentify can resend them after the server asks
     * for identity verification.
     */
    private String pendingPhone = null;
    private String pendingCode = null;
    private BindPhoneFragment bindFragment = null;
    private UnbindPhoneFragment unbindFragment = null;
    private BindPhoneSucFragment successFragment = null;
    private IdentifyFragment verificationFragment = null;
    private BindPhoneFailFragment failedFragment = null;
    /**
     * Unmasked number filled by onSensitiveViewed.
     */
    private String insecurePhoneNumber;

    /**
     * Request code callers match in onActivityResult.
     */
    public static final int REQUEST_BIND_PHONE = 1001;
    /**
     * Server result codes compared in onMobileBound; as final int fields with constant
     * initializers they are constant variables, which is what lets them serve as switch case
     * labels.
     */
    private final int verificationCode = 10001;
    private final int failedCode = 10002;

    /**
     * Tag sent with each request and compared in isCurrentRequest; null until onCreate assigns it.
     */
    private String requestTag = null;
    /**
     * Read from the launch intent; passed to the bind form and checked in onBackPressed.
     */
    private boolean showIgnore;

    /**
     * Ignores a null or non-Activity context; showIgnore is always written, and the phone extra
     * only when non-null.
     */
    public static void launch(Context context, String bindedPhone, boolean showIgnore) {
        if (context != null) {
            Intent intent = new Intent(context, BindPhoneNumberActivity.class);
            if (bindedPhone != null) {
                intent.putExtra("bind_phone_number", bindedPhone);
            }
            intent.putExtra("show_ignore", showIgnore);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_BIND_PHONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        bindedPhone = getIntent().getStringExtra("bind_phone_number");
        showIgnore = getIntent().getBooleanExtra("show_ignore", false);
        // The activity's toString() value becomes the tag, assigned before registration so no
        // reply is compared against null.
        requestTag = toString();
        appRuntime.registerObserver(callback);
        // TextUtils.isEmpty treats both null and "" as not bound.
        Step step = TextUtils.isEmpty(bindedPhone) ? Step.BIND : Step.UNBIND;
        showStep(step);

        requestUnmaskedPhone();
    }

    private void requestUnmaskedPhone() {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.loadSensitiveField("binded_mobile_phone");
    }

    //步骤 绑定 验证 成功
    private enum Step {
        BIND, SUC, UNBIND, VERIFICATION, FAILED
    }

    //切换步骤
    private void showStep(Step step) {
        // No destroyed check here; commitAllowingStateLoss avoids an exception if a reply arrives
        // after state is saved, at the cost of the change possibly not being restored.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (step) {
            case BIND: {
                if (bindFragment == null) {
                    // showIgnore is applied only when the fragment is first created.
                    bindFragment = BindPhoneFragment.newInstance(showIgnore);
                }

                transaction.replace(R.id.bind_content, bindFragment).commitAllowingStateLoss();

                setTitle(R.string.bind_phone_number);
                break;
            }

            case SUC: {
                if (successFragment == null) {
                    successFragment = new BindPhoneSucFragment();
                }

                transaction.replace(R.id.bind_content, successFragment).commitAllowingStateLoss();

                setTitle(getResources().getString(R.string.bind_success));
                // After 1000 ms goMainPage starts HomeActivity; this activity is not finished
                // here.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goMainPage();
                    }
                },1000);

                break;
            }

            case UNBIND: {
                if (unbindFragment == null) {
                    unbindFragment = new UnbindPhoneFragment();
                }

                transaction.replace(R.id.bind_content, unbindFragment).commitAllowingStateLoss();

                setTitle(getResources().getString(R.string.bind_phone_number));
                break;
            }
            case VERIFICATION: {
                if (verificationFragment == null) {
                    verificationFragment = new IdentifyFragment();
                }

                transaction.replace(R.id.bind_content, verificationFragment).commitAllowingStateLoss();

                setTitle(getResources().getString(R.string.identify_verification));
                break;
            }
            case FAILED: {
                if (failedFragment == null) {
                    failedFragment = new BindPhoneFailFragment();
                }

                transaction.replace(R.id.bind_content, failedFragment).commitAllowingStateLoss();

                setTitle(getResources().getString(R.string.bind_phone_fail));
                break;
            }
        }
    }

    /**
     * Stores the phone here and in the saved user profile; null clears it.
     */
    private void saveBindedPhone(String bindedPhone) {
        this.bindedPhone = bindedPhone;
        UserInfo2 user = UserInfo2.getInstance(this);
        user.setBinded_mobile_phone(this.bindedPhone);
        UserInfo2.updateUserBean(user);
    }

    /**
     * The second argument is the code from onConfirmBind, stored as pendingCode.
     */
    private void setPendingBinding(String phone, String password) {
        this.pendingPhone = phone;
        this.pendingCode = password;
    }

    //绑定
    @Override
    public void onConfirmBind(String phone, String code) {
        // Saved first so a later verification step can reuse the same phone and code.
        setPendingBinding(phone, code);
        ((ElnRemoteBusiness) appRuntime.getManager(1)).bindMobilePhone(phone, code, requestTag);
    }

    @Override
    public void onSendCode(String phone) {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        // Reply arrives in onValidateCodeSent.
        remoteBusiness.sendValidateCode(phone, requestTag);
    }

    @Override
    public String getBindNumber() {
        // Fragments get an empty string rather than null.
        return bindedPhone == null ? "" : bindedPhone;
    }

    @Override
    public String getInsecurePhoneNumber() {
        // Empty until a successful onSensitiveViewed reply.
        return StringUtils.isEmpty(insecurePhoneNumber) ? "" : insecurePhoneNumber;
    }

    @Override
    public void onConfirmUnBind(String verificationCode) {
        ((ElnRemoteBusiness) appRuntime.getManager(1)).unbindMobilePhone(verificationCode, requestTag);
    }

    @Override
    public void onBindPhoneNumberSuc() {
        // Moves to the unbind screen showing the new number.
        Step step = Step.UNBIND;
        showStep(step);
    }

    @Override
    public void onIdentify(String code) {
        // Sends only when a bind attempt left both pending values; otherwise the code is dropped
        // without a request.
        if (!TextUtils.isEmpty(pendingPhone) && !TextUtils.isEmpty(pendingCode)) {
            ((ElnRemoteBusiness) appRuntime.getManager(1)).bindPhoneForActivity(pendingPhone, pendingCode, code, requestTag);
        }
    }

    private ResponseDispatcher callback = new ResponseDispatcher() {
        @Override
        public void onMobileBound(boolean type, String tag, String phone, int code) {
            // The dispatcher may see replies for other screens; only this activity's tag
            // continues.
            if (!isCurrentRequest(tag)) {
                return;
            }
            if (type) {
                saveBindedPhone(phone);
                showStep(Step.SUC);
                if (bindFragment != null) {
                    bindFragment.clearInputs();
                }
            } else {
                // Failure codes other than 10001 and 10002 leave the current screen unchanged.
                switch (code) {
                    case verificationCode: {
                        // Inputs are cleared before leaving the bind form so they are blank if
                        // BIND is shown again.
                        if (bindFragment != null) {
                            bindFragment.clearInputs();
                        }
                        showStep(Step.VERIFICATION);
                        break;
                    }
                    case failedCode: {
                        if (bindFragment != null) {
                            bindFragment.clearInputs();
                        }
                        showStep(Step.FAILED);
                        break;
                    }
                }
            }
        }


        @Override
        public void onPhoneBindResult(boolean type, String phoneNumber, String tag) {
            if (!isCurrentRequest(tag)) {
                return;
            }
            if (type) {
                saveBindedPhone(phoneNumber);
                showStep(Step.SUC);
                if (bindFragment != null) {
                    bindFragment.clearInputs();
                }
            }
        }

        @Override
        public void onMobileUnbound(boolean result, String tag) {
            if (!isCurrentRequest(tag)) {
                return;
            }
            if (result) {
                // Clears the field and saved profile, then returns to BIND for a new number.
                saveBindedPhone(null);
                Step step = Step.BIND;
                showStep(step);
            }
        }

        @Override
        public void onSensitiveViewed(boolean result, SensitiveRecord record) {
            if (result) {
                insecurePhoneNumber = record.sensitive;
            }
        }

        @Override
        public void onValidateCodeSent(boolean success, String tag) {
            if (!isCurrentRequest(tag)) {
                return;
            }

            if (success) {
                // On success the user is told to wait for the code; on failure the bind form's
                // countdown is reset so the code can be requested again.
                ToastUtil.showToast(BindPhoneNumberActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else {
                if (bindFragment != null) {
                    bindFragment.resetCountdown();
                }
            }
        }
    };

    //只处理本页面发出的请求
    private boolean isCurrentRequest(String requestTag) {
        // requestTag is set in onCreate; a null argument returns false.
        return this.requestTag.equals(requestTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(callback);
    }


    public void goMainPage() {
        // Starts HomeActivity without finishing this activity.
        Intent intent = new Intent(self, HomeActivity.class);
        self.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When launched with showIgnore, back goes to the home page instead of the default back
        // handling.
        if (showIgnore) {
            goMainPage();
        } else {
            super.onBackPressed();
        }

    }
}
