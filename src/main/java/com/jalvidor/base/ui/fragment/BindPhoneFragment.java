/*
 * Runs a phone-binding form: a number field, a code field, a send-code button with a countdown, a
 * bind button and an optional skip link. Sending passes a validated number to the delegate's
 * onSendCode, disables the button and starts a per-second countdown posted on timerHandler;
 * binding validates the number and a six-digit code and passes both to onConfirmBind.
 * resetCountdown stops the countdown and restores the button, and runs on detach. The skip link
 * casts the host to BindPhoneNumberActivity.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PhoneUtil;
import com.jalvidor.base.ui.activity.BindPhoneNumberActivity;
import com.jalvidor.lib.util.ToastUtil;

public class BindPhoneFragment extends BaseFragment<BindPhoneFragment.BindPhoneCallback> implements View.OnClickListener {

    private EditText mobileEdit = null;
    private EditText codeEdit = null;
    private Button sendCodeButton = null;
    private Button bindButton = null;
    private TextView ignoreText;
    private boolean showIgnore;
    /**
     * Seconds left on the send button; resetCountdown puts it back to 59.
     */
    private int countdown = 59;
    private TimerHandler timerHandler = null;

    /**
     * Use this factory: onCreate reads show_ignore from the arguments, which a plain constructor
     * would leave unset.
     */
    public static BindPhoneFragment newInstance(boolean showIgnore){
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_ignore", showIgnore);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showIgnore = getArguments().getBoolean("show_ignore");
        // Created in onCreate, so the handler uses that thread's Looper, the main one, and
        // countdownTask can touch views.
        timerHandler = new TimerHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_phone_number, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        mobileEdit = (EditText) rootView.findViewById(R.id.input_mobilenum_edittext);
        codeEdit = (EditText) rootView.findViewById(R.id.input_verificationcode_edittext);
        sendCodeButton = (Button) rootView.findViewById(R.id.send_verificationcode_btn);
        bindButton = (Button) rootView.findViewById(R.id.bind_unbind_btn);
        ignoreText = (TextView) rootView.findViewById(R.id.tvIgnore);
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        ignoreText.setOnClickListener(this);
        // The skip link is shown only when newInstance was given true.
        ignoreText.setVisibility(showIgnore? View.VISIBLE: View.GONE);
    }

    /**
     * Serves only as a target for postDelayed; handleMessage just defers to Handler.
     */
    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Trace: the first run, one second after a send, shows "59s" and drops countdown to 58, then
     * reposts itself. The run that shows "1s" drops it to 0 and calls resetCountdown, so the
     * button counts 59s down to 1s over about 59 seconds and is then enabled again.
     */
    private Runnable countdownTask = new Runnable() {
        public void run() {
            sendCodeButton.setText(countdown + "s");
            -- countdown;
            if (countdown == 0) {
                resetCountdown();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Removes any pending countdownTask before restoring the button text and the count, so a run
     * already queued cannot overwrite the restored label. It reads resources through getActivity,
     * so it needs the fragment attached.
     */
    public void resetCountdown() {
        if (null != timerHandler) {
            timerHandler.removeCallbacks(countdownTask);
        }

        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getActivity().getResources().getString(R.string.send_identify_code));
        countdown = 59;
    }

    public void clearInputs() {
        codeEdit.setText("");
        mobileEdit.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the countdown when the host goes away so no delayed run is left posted.
        resetCountdown();
    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeButton) {
            String phone = mobileEdit.getText().toString();
            if (checkPhone(phone)) {
                // The delegate is called first, then the button is disabled and the first
                // countdown tick is scheduled one second later.
                mDelegate.onSendCode(phone);
                sendCodeButton.setEnabled(false);
                timerHandler.postDelayed(countdownTask, 1000);
            }
        } else if (view == bindButton) {
            String phone = mobileEdit.getText().toString();
            String code = codeEdit.getText().toString();
            if (checkPhoneAndCode(phone, code)) {
                mDelegate.onConfirmBind(phone, code);

                // Hides the soft keyboard after a bind request; it is skipped if the window has no
                // decor yet.
                View decorView = getActivity().getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            }
        } else if (view == ignoreText) {
            ((BindPhoneNumberActivity)getActivity()).goMainPage();
        }
    }

    /**
     * Rejects an empty number, then one PhoneUtil.isPhoneNumber refuses; each failure shows a toast and
     * focuses the phone field.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            mobileEdit.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(phone)) {
            if (!PhoneUtil.isPhoneNumber(phone)) {
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
                mobileEdit.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Runs the same two phone checks, then requires a non-empty code that is exactly six digits;
     * matches tests the whole string and the code is not trimmed, so "123456" passes while "12345"
     * or "123456 " fail with the error_code toast.
     */
    private boolean checkPhoneAndCode(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            mobileEdit.requestFocus();
            return false;
        } else if (!PhoneUtil.isPhoneNumber(phone)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
            mobileEdit.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_dynamic_code));
            codeEdit.requestFocus();
            return false;
        } else if (!code.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_code));
            codeEdit.requestFocus();
            return false;
        }

        return true;
    }

    public interface BindPhoneCallback {
        void onSendCode(String phone);

        void onConfirmBind(String phone, String code);
    }

}
