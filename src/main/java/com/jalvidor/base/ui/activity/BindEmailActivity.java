/*
 * Walks the user through binding and unbinding an email address by swapping one of four fragments
 * into the single bind_content container. It opens on the unbind screen when an email extra is
 * passed, and on the bind screen when it is not. It then requests the unmasked address. Fragment
 * callbacks send requests through the manager from appRuntime.getManager(1), and the
 * ResponseDispatcher registered in onCreate reacts to the replies by saving state and switching
 * step. The normal cycle is BIND, then FRESH once onEmailBound succeeds, then SUC after
 * onEmailBindStatus, then UNBIND, and back to BIND after onEmailUnbound.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.SensitiveRecord;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.BindEmailFragment;
import com.jalvidor.base.ui.fragment.BindFreshEmailFragment;
import com.jalvidor.base.ui.fragment.BindSuccessFragment;
import com.jalvidor.base.ui.fragment.UnbindEmailFragment;
import com.jalvidor.lib.util.StringUtils;

public class BindEmailActivity extends TitlebarActivity implements UnbindEmailFragment.UnbindEmailCallback, BindEmailFragment.BindEmailCallback, BindFreshEmailFragment.FreshEmailCallback, BindSuccessFragment.BindEmailSucCallback {
    /**
     * Address currently bound; null means none, which makes onCreate start at BIND.
     */
    private String bindedEmail = null;
    /**
     * Address submitted in onBindEmail, kept so the confirmation step can show it through
     * getBindingEmail.
     */
    private String bindingEmail = null;
    /**
     * Screen last shown by showStep; onBackPressed reads it.
     */
    private Step step;
    /**
     * Each fragment is created on first use and then reused, so onEmailBound can still call back
     * into the bind form after leaving BIND.
     */
    private BindEmailFragment bindFragment = null;
    private BindFreshEmailFragment freshFragment = null;
    private BindSuccessFragment successFragment = null;
    private UnbindEmailFragment unbindFragment = null;
    /**
     * Unmasked address set by onSensitiveViewed; stays null until a successful reply arrives.
     */
    private String sensitiveEmail;
    /**
     * Request code the caller can match in onActivityResult.
     */
    public static final int REQUEST_BIND_EMAIL = 1002;

    private enum Step {
        BIND, FRESH, SUC, UNBIND
    }

    /**
     * Does nothing for a null context or a non-Activity context, because only an Activity can
     * startActivityForResult; a null bindedEmail leaves the extra absent.
     */
    public static void launch(Context context, String bindedEmail) {
        if (context != null) {
            Intent intent = new Intent(context, BindEmailActivity.class);
            if (bindedEmail != null) {
                intent.putExtra("bind_email", bindedEmail);
            }
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_BIND_EMAIL);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        // Registered before any request goes out, so replies to the requests below are observed.
        appRuntime.registerObserver(callback);

        bindedEmail = getIntent().getStringExtra("bind_email");
        Step target = (bindedEmail == null) ? Step.BIND : Step.UNBIND;
        showStep(target);

        requestUnmaskedEmail();
    }

    private void requestUnmaskedEmail() {
        // The reply lands in onSensitiveViewed and fills sensitiveEmail.
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.loadSensitiveField("binded_email");
    }

    private void showStep(Step step) {
        // Skips the whole switch once the activity is destroyed or finishing, so no transaction is
        // begun then and step keeps its old value.
        if (destroyed || isFinishing()) {
            return;
        }

        // Set before the commit so onBackPressed sees the step now shown.
        this.step = step;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (step) {
            case BIND: {
                if (bindFragment == null) {
                    bindFragment = new BindEmailFragment();
                }

                // replace removes whichever step fragment held the container, so only one step is
                // visible at a time.
                transaction.replace(R.id.bind_content, bindFragment).commit();

                setTitle(R.string.input_email_title);
                break;
            }

            case SUC: {
                if (successFragment == null) {
                    successFragment = new BindSuccessFragment();
                }

                transaction.replace(R.id.bind_content, successFragment).commit();

                setTitle(R.string.bind_success);
                break;
            }

            case UNBIND: {
                if (unbindFragment == null) {
                    unbindFragment = new UnbindEmailFragment();
                }

                transaction.replace(R.id.bind_content, unbindFragment).commit();

                setTitle(R.string.bind_email);
                break;
            }

            case FRESH: {
                if (freshFragment == null) {
                    freshFragment = new BindFreshEmailFragment();
                }

                transaction.replace(R.id.bind_content, freshFragment).commit();

                setTitle(R.string.bind_email_confirm);
                break;
            }
        }
    }

    /**
     * Stores the bound email here and in the saved user profile; null clears both after an
     * unbind.
     */
    private void saveBindedEmail(String bindedEmail) {
        this.bindedEmail = bindedEmail;
        UserInfo2 user = UserInfo2.getInstance(this);
        user.setBinded_email(this.bindedEmail);
        UserInfo2.updateUserBean(user);
    }

    @Override
    public void onBackPressed() {
        // On the confirmation step, back closes the screen outright instead of taking the default
        // back handling.
        if (step == Step.FRESH) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBindEmail(String email, String password) {
        // Remembered before the request so the confirmation screen can display it.
        bindingEmail = email;
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.bindEmail(email, password);
    }

    @Override
    public void onBindFreshEmail() {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        // Reply is handled by onEmailBindStatus, which moves to SUC on success.
        remoteBusiness.loadBindEmailResult();
    }

    @Override
    public String getBindingEmail() {
        // Fragments get an empty string rather than null.
        return (this.bindingEmail == null) ? "" : this.bindingEmail;
    }

    @Override
    public void onBindEmailSuc() {
        // The bound address has just changed, so the unmasked copy is requested again for the
        // unbind screen.
        showStep(Step.UNBIND);
        requestUnmaskedEmail();
    }

    @Override
    public String getBindEmail() {
        return (bindedEmail == null) ? "" : bindedEmail;
    }

    @Override
    public String getInsecureEmail() {
        // Empty until onSensitiveViewed has stored a non-empty value.
        return StringUtils.isEmpty(sensitiveEmail) ? "" : sensitiveEmail;
    }

    @Override
    public void onUnbindEmail(String verifyCode) {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.unbindEmail(verifyCode);
    }

    private ResponseDispatcher callback = new ResponseDispatcher() {
        @Override
        public void onEmailBindStatus(boolean suc, String email) {
            // A failure or an empty address leaves the step and the stored email unchanged.
            if (suc && !TextUtils.isEmpty(email)) {
                saveBindedEmail(email);
                showStep(Step.SUC);
            }
        }

        @Override
        public void onEmailUnbound(boolean suc) {
            if (suc) {
                // Clears the field and the saved profile, and drops bindingEmail so an old address
                // is not shown on the next confirmation.
                saveBindedEmail(null);
                bindingEmail = null;
                showStep(Step.BIND);
            }
        }

        @Override
        public void onEmailBound(boolean result) {
            if (result) {
                // On acceptance, moves to FRESH and resets the bind form; on failure, stays on the
                // current screen and calls resetState instead.
                showStep(Step.FRESH);
                if (bindFragment != null) {
                    bindFragment.reset();
                }
            } else {
                if (bindFragment != null) {
                    bindFragment.resetState();
                }
            }
        }

        @Override
        public void onSensitiveViewed(boolean result, SensitiveRecord record) {
            if (result) {
                // record is read only when result is true.
                sensitiveEmail = record.sensitive;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops replies from reaching this destroyed activity.
        appRuntime.unregisterObserver(callback);
    }
}
