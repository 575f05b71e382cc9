/*
 * Lets the user unbind their phone. The number is shown read-only, and the send button asks the
 * host for an SMS code, then stays disabled through a 59-second countdown. A six-digit code is
 * passed to the host through onConfirmUnBind. countdownTask, countdown and timerHandler together
 * drive the button label; resetCountdown restores it and onDetach stops pending ticks.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Shows the bound phone number and unbinds it with an SMS code sent to that number; the host
 * activity must implement UnbindPhoneCallback.
 */
public class UnbindPhoneFragment extends BaseFragment<UnbindPhoneFragment.UnbindPhoneCallback> implements View.OnClickListener {

    private EditText mobileEdit = null;
    private EditText codeEdit = null;
    private Button sendCodeButton = null;
    private Button unbindButton = null;
    /**
     * Seconds still to show on the send button; countdownTask decrements it and resetCountdown
     * puts it back to 59.
     */
    private int countdown = 59;
    private final Handler timerHandler = new Handler();

    public interface UnbindPhoneCallback {
        /**
         * The bound number as the profile holds it (masked).
         */
        String getBindNumber();

        /**
         * The unmasked bound number, or "" until the server has sent it.
         */
        String getInsecurePhoneNumber();

        void onSendCode(String phone);

        void onConfirmUnBind(String verificationCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_phone_number, container, false);
        mobileEdit = (EditText) rootView.findViewById(R.id.input_mobilenum_edittext);
        mobileEdit.setEnabled(false);
        codeEdit = (EditText) rootView.findViewById(R.id.input_verificationcode_edittext);
        sendCodeButton = (Button) rootView.findViewById(R.id.send_verificationcode_btn);
        unbindButton = (Button) rootView.findViewById(R.id.bind_unbind_btn);
        unbindButton.setText(R.string.ui_unbind);
        rootView.findViewById(R.id.tvIgnore).setVisibility(View.GONE);
        sendCodeButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the masked number; the unmasked one is used only when sending the code.
        mobileEdit.setText(mDelegate.getBindNumber());
    }

    /**
     * Shows the seconds left on the send button, 59 down to 1, then enables it again.
     */
    private final Runnable countdownTask = new Runnable() {
        // A send at t=0 gives the first run at 1 s, showing 59s; the run at 59 s shows 1s, takes
        // the count to 0 and resets. So the button is disabled for 59 s and keeps its old label
        // during the first second.
        public void run() {
            sendCodeButton.setText(countdown + "s");
            --countdown;
            if (countdown == 0) {
                resetCountdown();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    private void resetCountdown() {
        timerHandler.removeCallbacks(countdownTask);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.send_identify_code);
        countdown = 59;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        timerHandler.removeCallbacks(countdownTask);
    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeButton) {
            // The code goes to the unmasked number when known, otherwise to the number as
            // getBindNumber returns it.
            String phone = mDelegate.getInsecurePhoneNumber();
            if (TextUtils.isEmpty(phone)) {
                phone = mDelegate.getBindNumber();
            }
            mDelegate.onSendCode(phone);
            // Disabled before the first tick, so a second tap can't start a second countdown.
            sendCodeButton.setEnabled(false);
            timerHandler.postDelayed(countdownTask, 1000);
        } else if (view == unbindButton) {
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_dynamic_code));
                codeEdit.requestFocus();
            } else if (!code.matches("[0-9]{6}")) {
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_code));
                codeEdit.requestFocus();
            } else {
                mDelegate.onConfirmUnBind(code);
            }
        }
    }
}
