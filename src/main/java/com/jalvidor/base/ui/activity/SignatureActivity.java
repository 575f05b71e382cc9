/*
 * Lets the user edit a personal signature, shows a live count of characters left against a
 * 30-character limit, and saves it through a remote business manager. launch starts the screen for
 * a result with the old text. onCreate registers signatureListener, fills the editor and asks for
 * the user's speaking-ban status. The titlebar save button calls submitSignature, which checks the
 * text and sends the update. The reply arrives in signatureListener, which either stores the new
 * signature and returns it to the caller, or masks rejected words so the user can edit and retry.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.UploadResultEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.lib.util.ToastUtil;

public class SignatureActivity extends TitlebarActivity {

    /**
     * Text passed in through the "content" extra; it fills the editor and is compared on save to
     * detect an unchanged signature.
     */
    private String originalContent;
    private EditText editText;
    private TextView leftCountText;
    private CheckedTextView syncMomentCheck;
    /**
     * Limit shared by the live counter and the save check; the editor itself is not capped here,
     * so the counter can go below zero.
     */
    private final int maxLength = 30;
    /**
     * Set when an update is sent and cleared by onSignatureAdded; while true, further saves are
     * swallowed.
     */
    private boolean submitting = false;
    private LinearLayout syncLayout = null;

    /**
     * Does nothing when context is null; the caller reads the saved text from the "result" extra
     * of the returned Intent.
     */
    public static void launch(Activity context, String oldContent, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, SignatureActivity.class);
            intent.putExtra("content", oldContent);
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // Registered before requestForbidStatus runs so its reply can be delivered; onDestroy
        // removes it again.
        appRuntime.registerObserver(signatureListener);
        originalContent = getIntent().getStringExtra("content");
        initViews();
        requestForbidStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(signatureListener);
    }

    private void requestForbidStatus() {
        ElnRemoteBusiness b = (ElnRemoteBusiness) appRuntime.getManager(1);
        // Asynchronous: the reply comes back through onSpeakForbidStatus on signatureListener.
        b.loadForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    private void initViews() {
        setTitle(R.string.signature_content);
        setTitlebarShowTextOrDrawable(LOC_LEFT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.back);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.signature_save);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {

            @Override
            public boolean onFeedbackClick(View v) {

                // submitSignature returns false only when the trimmed text equals the original;
                // every other path returns true.
                return submitSignature();
            }
        });

        editText = (EditText) findViewById(R.id.et_signature);
        leftCountText = (TextView) findViewById(R.id.text_count_left);
        syncMomentCheck = (CheckedTextView) findViewById(R.id.cb_sync_moment);

        syncLayout = (LinearLayout) findViewById(R.id.ll_check);

        // The whole row toggles the check, not just the box itself.
        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncMomentCheck.setChecked(!syncMomentCheck.isChecked());
            }
        });

        // The sync option is shown only when the user's colleague circle is open.
        syncLayout.setVisibility(UserInfo2.getInstance(this).is_open_colleague_circle() ? View.VISIBLE : View.GONE);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The count uses the raw editor length, so 33 characters give -3.
                int countLeft = maxLength - editable.length();

                // countLeft serves both as the plural quantity and as the format argument.
                String outString = getResources().getQuantityString(R.plurals.signature_content_count_left, countLeft, countLeft);

                // Locates the number's digits in the formatted text so only they are coloured; for
                // -3 it searches for "-3". If the digits are not found, numberStart is -1 and no
                // span is set.
                int numberStart = outString.indexOf(String.valueOf(countLeft));
                int numberEnd = numberStart + String.valueOf(countLeft).length();

                SpannableString spannableString = new SpannableString(outString);
                if (numberStart >= 0 && numberEnd <= outString.length()) {
                    // A negative count gets the signature_content_left colour; zero or more gets
                    // z_3_c.
                    if (countLeft < 0) {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.signature_content_left)),
                                numberStart, numberEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.z_3_c)),
                                numberStart, numberEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                leftCountText.setText(spannableString);
            }
        });

        // Either placeholder string counts as having no signature, so the editor starts empty; any
        // other text is kept with the cursor at its end.
        if (originalContent.equals(getString(R.string.sign_msg_owner)) ||
                originalContent.equals(getString(R.string.sign_msg_other))) {
            editText.setText("");
            editText.setSelection(0);
        } else {
            editText.setText(originalContent);
            editText.setSelection(originalContent.length());
        }
    }

    private boolean submitSignature() {
        if (submitting)
            return true;

        // Trimmed before comparing, so adding only surrounding spaces counts as unchanged and
        // nothing is sent.
        String newContent = editText.getText().toString().trim();
        if (newContent.equals(originalContent)) {
            return false;
        } else if (newContent.length() > maxLength) {
            String tooLongString = getResources().getQuantityString(R.plurals.signature_too_long, maxLength, maxLength);
            ToastUtil.showToast(this, tooLongString);
            return true;
        }

        boolean syncMoments = syncMomentCheck.isChecked();

        // An empty signature is never synced to moments, even if the box is checked.
        if (TextUtils.isEmpty(newContent)) {
            syncMoments = false;
        }
        // Progress, flag and disabled editor are all set before the request, so the text cannot
        // change while it is in flight.
        showProgress("");
        submitting = true;
        editText.setEnabled(false);

        ElnRemoteBusiness b = (ElnRemoteBusiness) appRuntime.getManager(1);
        b.updateSignature(newContent, syncMoments);

        return true;
    }

    private ResponseDispatcher signatureListener = new ResponseDispatcher() {
        @Override
        public void onSignatureAdded(boolean state, UploadResultEn data) {

            // The progress is dismissed on both success and failure.
            dismissProgress();

            if (state) {
                ToastUtil.showToast(SignatureActivity.this, getString(R.string.signature_success));

                Intent returnIntent = new Intent();
                // The result is set and the screen closed only when the reply carries data.
                if (data != null) {

                    returnIntent.putExtra("result", data.content);
                    SignatureActivity.this.setResult(RESULT_OK, returnIntent);

                    // Updates the cached user profile so later reads of personal_signature see the
                    // new text.
                    UserInfo2 userInfo = UserInfo2.getInstance(SignatureActivity.this);
                    userInfo.personal_signature = data.content;
                    UserInfo2.updateUserBean(userInfo);

                    submitting = false;
                    editText.setEnabled(true);

                    SignatureActivity.this.finish();
                }
            } else {
                // On failure the editor is unlocked so the user can change the text and save
                // again.
                submitting = false;
                editText.setEnabled(true);

                // mask each rejected word with asterisks
                if (data != null && data.data != null && data.data.size() > 0) {
                    String s = editText.getText().toString();
                    // Each listed word is replaced everywhere in turn, one asterisk per character;
                    // with the word "bad", "a bad day" becomes "a *** day".
                    for (int i = 0; i < data.data.size(); i++) {
                        int length = data.data.get(i).length();
                        String temp = "";
                        for (int j = 0; j < length; j++) {
                            temp += "*";
                        }
                        // Each rejected word is matched as literal text, including any regex
                        // metacharacters it contains.
                        s = s.replace(data.data.get(i), temp);
                    }
                    editText.setText(s);
                    // Puts the cursor after the masked text.
                    editText.setSelection(s.length());

                }
            }
        }

        @Override
        public void onSpeakForbidStatus(boolean status, final ForbidEn data) {
            // The dialog is shown only for a successful reply whose status string equals "1".
            if (status && (data != null && data.status.equals("1"))) {
                if (data != null && data.status.equals("1")) {
                    // The ban end time is formatted into forbid_until, and the reason follows on a
                    // new line after forbidden_push_content.
                    String temp = String.format(getString(R.string.forbid_until), data.forbidTime);
                    String content = temp + "\n" + getString(R.string.forbidden_push_content) + data.reason;
                    // The okay button's listener takes no action of its own.
                    CommonDialog dialog = CommonDialog.showDialog(self, null, content, getResources().getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View v) {
                                }
                            }, null, null);
                    dialog.show();
                }
            }
        }
    };
}
