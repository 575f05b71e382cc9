/*
 * Shows an email-binding form with an email field, a captcha field with its image, and a bind
 * button. A click on the button validates the input, switches the container to a loading state,
 * disables the button, passes the email and trimmed code to the delegate's onBindEmail, and then
 * hides the soft keyboard. Nothing here re-enables the button after that; resetState or reset
 * restores the normal state and loads a fresh captcha. Tapping the captcha image reloads it.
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
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PhoneUtil;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class BindEmailFragment extends BaseFragment<BindEmailFragment.BindEmailCallback> implements View.OnClickListener {

    private EditText emailEdit = null;
    private Button bindButton = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    private EditText identifyCodeEdit = null;
    private SimpleDraweeView identifyImage = null;

    /**
     * The captcha always loads from this one fixed URL, so refreshCaptcha must evict it from the
     * image cache to get a new picture.
     */
    private final String captchaUrl = AppConfig.BASE_URL + "common/image-code?type=0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_email, container, false);

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emailEdit = (EditText) rootView.findViewById(R.id.input_email_edittext);
        identifyCodeEdit = (EditText) rootView.findViewById(R.id.identify_code_edittext);
        identifyImage = (SimpleDraweeView)rootView.findViewById(R.id.iv_identify);
        bindButton = (Button) rootView.findViewById(R.id.bind_email_btn);
        bindButton.setOnClickListener(this);
        identifyImage.setOnClickListener(this);
        // Loads the first captcha as soon as the views are found; identifyImage has to be bound
        // before this call.
        refreshCaptcha();
    }

    @Override
    public void onClick(View view) {
        if (view == bindButton) {
            String email = emailEdit.getText().toString();
            // Only the code is trimmed; the email goes to validation and to the delegate exactly
            // as typed.
            String code = identifyCodeEdit.getText().toString().trim();
            if (checkInput(email, code)) {
                // The loading state and the disabled button block a second submission until
                // resetState runs.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
                bindButton.setEnabled(false);
                mDelegate.onBindEmail(email, code);
                
                // 隐藏软键盘
                View decorView = getActivity().getWindow().peekDecorView();
                // peekDecorView returns null when the window has no decor yet, in which case the
                // keyboard step is skipped.
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            }
        }else if(view == identifyImage){
            refreshCaptcha();
        }
    }

    /**
     * Checks in order: empty email, an email PhoneUtil.isEmail rejects, empty code. The first
     * failure shows a toast, focuses that field and returns false; for example, a valid email with
     * a blank code fails only at the third check.
     */
    private boolean checkInput(String email, String code) {
        if (null == email || email.equals("")) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_email));
            emailEdit.requestFocus();
            return false;
        }else if (!PhoneUtil.isEmail(email)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_email));
            emailEdit.requestFocus();
            return false;
        }else if(TextUtils.isEmpty(code)){
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_identify_code));
            identifyCodeEdit.requestFocus();
            return false;
        }

        return true;
    }

    public interface BindEmailCallback {
        void onBindEmail(String email, String code);

    }

    /**
     * Clears the email field on top of resetState; the captcha code text is left as typed.
     */
    public void reset() {
        resetState();
        emailEdit.setText("");
    }

    public void resetState() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        bindButton.setEnabled(true);
        refreshCaptcha();
    }

    public void refreshCaptcha(){
        // Evicting first makes setImageURI fetch a new image instead of showing the cached one for
        // the same URL.
        FrescoUtil.evict(captchaUrl);
        identifyImage.setImageURI(Uri.parse(captchaUrl));
    }
}
