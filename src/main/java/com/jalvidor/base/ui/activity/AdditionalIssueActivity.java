/*
 * Lets the user add a follow-up to an existing question and send it. The question id comes from
 * the intent; onCreate registers two observers and asks whether the user is barred from posting,
 * and a positive answer shows a dialog with the end time and reason. The send button runs
 * onFeedbackClick, which guards against repeats and empty text before calling appendQuestion;
 * questionListener then closes with RESULT_OK on success or masks the words the server returns on
 * failure.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.LimitLengthTextWatcher;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 追问的页面
 */

public class AdditionalIssueActivity extends TitlebarActivity implements FeedbackClickListener {
    /**
     * Request code used by launchForResult.
     */
    public static final int ADD_ISSUE = 4;
    private EditText questionEdit;
    private long questionId;
    /**
     * Set when a send starts and cleared in respQuestionAppend, so a second tap while waiting
     * sends nothing.
     */
    private boolean    submitting   = false;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of this screen in the task come to the
     * top, with the activities above it cleared.
     */
    public static void launch(Context context, long id) {
        Intent i = new Intent(context, AdditionalIssueActivity.class);
        i.putExtra("question_id", id);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public static void launchForResult(Activity act, long id) {
        Intent i = new Intent(act, AdditionalIssueActivity.class);
        i.putExtra("question_id", id);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivityForResult(i, ADD_ISSUE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.additional_issue_activity);
        this.setTitle(R.string.question_replenish);
        // self is used as the context for the dialog and toasts inside the listeners.
        self = this;
        readIntent(getIntent());
        initTitlebarAndEditor();
        appRuntime.registerObserver(questionListener);
        appRuntime.registerObserver(forbidListener);
        requestForbidStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(questionListener);
        appRuntime.unregisterObserver(forbidListener);
    }
    /**
     * A null intent or a question id of 0 finishes the screen; finish only schedules closing, so
     * the rest of onCreate still runs.
     */
    void readIntent(Intent i) {
        if (i != null) {
            questionId = i.getLongExtra("question_id", 0);
        } else {
            finish();
        }
        if (questionId == 0) {
            FLog.d("AdditionalIssue", ">>>>>>>>> onCreate() -- id不能为0  <<<<<<<<<");
            finish();
        }
    }

    private void requestForbidStatus() {
        // 查询禁言状态
        ElnRemoteBusiness momentsManager = (ElnRemoteBusiness) appRuntime
                .getManager(1);
        // Asks for the current user's posting-ban status; the answer arrives in forbidListener.
        momentsManager.loadForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    private ResponseDispatcher forbidListener = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean result, ForbidEn cbdata) {
            if (result && cbdata != null) {
                // Status "1" greys the send text and shows the notice; the send click listener
                // itself stays in place.
                if (cbdata.status.equals("1")) {
                    setTitlebarTextColorStateList(2, R.color.gray);
                    CommonDialog.ButtonClickListener ll = new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                        }
                    };

                    // The formatted end time, a line break, a fixed text and the reason are joined
                    // into one message with a single OK button that only dismisses.
                    CommonDialog.showDialog(self, null, String.format(getString(R.string.forbid_until),
                            cbdata.forbidTime) + "\n" + getString(R.string.forbidden_push_content) + cbdata.reason, getResources()
                            .getString(R.string.okay), ll, null, null).show();
                }
            }
        }
    };

    private void initTitlebarAndEditor() {
        // Slot 1 shows cancel, slot 2 shows send in blue and routes taps to onFeedbackClick.
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarClickListener(2, this);
        questionEdit = (EditText) findViewById(R.id.module_lg_discuss_question_add_messageET);
        // Caps the question text at 1024 characters.
        questionEdit.addTextChangedListener(new LimitLengthTextWatcher(this,
                questionEdit, 1024));
        showSoftInput(this);
    }
    @Override
    public boolean onFeedbackClick(View v) {
        // The keyboard is hidden on every tap, before any check; an exception there is printed and
        // ignored.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.hideSoftInputFromWindow(questionEdit.getWindowToken(),0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each branch returns true, so the tap is always consumed.
        if (isFinishing() || submitting) {
            return true;
        }
        if (TextUtils.isEmpty(questionEdit.getText())) {
            ToastUtil.showToast(this.self, R.string.content_not_empty);
            return true;
        }
        // Set before the request so repeated taps during the call are ignored.
        submitting = true;
        showProgress(getString(R.string.committing_wait));
        ApiManager apiManager = (ApiManager) appRuntime
                .getManager(3);
        apiManager.appendQuestion(questionId, questionEdit.getText().toString());
        return true;
    }

    private ApiResponseDispatcher questionListener = new ApiResponseDispatcher() {

        @Override
        public void respQuestionAppend(boolean result, long questionId,
                                       LGQuestionAddEn data, BlogCommentResponse cbData) {
            // The progress and the submitting flag are reset on both outcomes, so the user can
            // resend after a failure.
            dismissProgress();
            submitting = false;
            if (result) {
                // 返回
                ToastUtil.showToast(self, getString(R.string.additional_question_success));
                // Lets a caller that used launchForResult with ADD_ISSUE see the success.
                AdditionalIssueActivity.this.setResult(RESULT_OK);
                AdditionalIssueActivity.this.finish();
            } else {
                if (cbData != null) {
                    // On failure the server may return a list of words. Each one is masked in the
                    // editor with the same number of asterisks, for example "abc" becomes "***".
                    // Each word is matched as literal text.
                    if (cbData.data != null && cbData.data.size() > 0) {
                        String temp = questionEdit.getText().toString();
                        int len = cbData.data.size();
                        for (int i = 0; i < len; i++) {
                            String keyItem = cbData.data.get(i);
                            int keyLength = keyItem.length();
                            String replaceContext = "";
                            for (int j = 0; j < keyLength; j++) {
                                replaceContext += "*";
                            }
                            // Each word is replaced everywhere it appears, and later words are
                            // applied to text already masked by earlier ones.
                            temp = temp.replace(keyItem, replaceContext);
                        }
                        questionEdit.setText(temp);
                    } else if (TextUtils.isEmpty(cbData.message)) {
                        ToastUtil.showToast(self, getString(R.string.additional_question_fail));
                    }
                }
            }
        }
    };
}
