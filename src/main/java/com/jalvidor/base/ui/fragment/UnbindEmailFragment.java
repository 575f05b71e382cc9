/*
 * Lets the user unbind their email. The address is shown read-only, the user types the image
 * captcha, and after a confirmation dialog the typed code goes to the host through onUnbindEmail.
 * The host, reached as mDelegate, supplies the masked and unmasked addresses and does the
 * unbinding. Each resume reloads the address and clears the code, and cancelling the dialog or
 * tapping the image loads a new captcha.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows the bound email and unbinds it after an image captcha and a confirmation; the host
 * activity must implement UnbindEmailCallback.
 */
public class UnbindEmailFragment extends BaseFragment<UnbindEmailFragment.UnbindEmailCallback> implements View.OnClickListener {

    private EditText emailEdit = null;
    private EditText identifyCodeEdit = null;
    private SimpleDraweeView identifyImage = null;
    private Button unbindButton = null;

    private final String captchaUrl = AppConfig.BASE_URL + "common/image-code?type=0";

    public interface UnbindEmailCallback {
        /**
         * The bound email as the profile holds it (masked).
         */
        String getBindEmail();

        /**
         * The unmasked bound email, or "" until the server has sent it.
         */
        String getInsecureEmail();

        void onUnbindEmail(String verifyCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_email, container, false);
        EmptyEmbeddedContainer emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emailEdit = (EditText) rootView.findViewById(R.id.input_email_edittext);
        // The field only displays the bound address, which onResume fills in; it can't be typed
        // into.
        emailEdit.setEnabled(false);
        identifyCodeEdit = (EditText) rootView.findViewById(R.id.identify_code_edittext);
        identifyImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_identify);
        unbindButton = (Button) rootView.findViewById(R.id.bind_email_btn);
        unbindButton.setText(R.string.ui_unbind);
        unbindButton.setOnClickListener(this);
        identifyImage.setOnClickListener(this);
        refreshCaptcha();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String email = mDelegate.getInsecureEmail();
        // Prefers the unmasked address; while getInsecureEmail returns null or "", the masked one
        // is shown.
        emailEdit.setText(TextUtils.isEmpty(email) ? mDelegate.getBindEmail() : email);
        // Each resume starts with an empty code field.
        identifyCodeEdit.setText("");
    }

    @Override
    public void onClick(View view) {
        if (view == unbindButton) {
            // Trimmed, so a code of only spaces counts as empty; this final copy is what the
            // confirm button sends, even if the field changes while the dialog is open.
            final String code = identifyCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_identify_code));
                identifyCodeEdit.requestFocus();
                return;
            }
            CommonDialog.createDialog(mActivity, null, mActivity.getString(R.string.unbind_dialog_tip),
                    mActivity.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            dialog.dismiss();
                            // Dismisses first, then hands the code to the host; this fragment
                            // makes no network call of its own.
                            mDelegate.onUnbindEmail(code);
                        }
                    }, mActivity.getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            dialog.dismiss();
                            // Cancelling also loads a fresh captcha image.
                            refreshCaptcha();
                        }
                    }).show();
        } else if (view == identifyImage) {
            // Tapping the image loads another captcha.
            refreshCaptcha();
        }
    }

    /**
     * The captcha URL never changes, so the cached image is dropped before loading a new one.
     */
    private void refreshCaptcha() {
        FrescoUtil.evict(captchaUrl);
        identifyImage.setImageURI(Uri.parse(captchaUrl));
    }
}
