/*
 * Lets the user write a reply to a comment under an answer. The launch method packs the question,
 * answer and comment ids and the replied-to user into a bundle, which onResolveIntent copies into
 * fields. Pressing the send button checks the text, sets isSubmitting, shows progress and posts an
 * LGCommentEn2 through ApiManager. commitListener then dismisses progress and closes the screen on
 * success. On failure it replaces any returned sensitive words in the editor, and in every case it
 * clears the flag.
 */
package com.jalvidor.base.ui.activity;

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
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.LimitLengthTextWatcher;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.lib.util.ToastUtil;

public class QaReplyActivity extends TitlebarActivity {

    /**
     * Every value is put into the bundle under the EXTRA_ constants, and onResolveIntent reads
     * them back under the same keys.
     */
    public static void launch(Context context, long question_id, long answer_id, long commnet_id, String comment_user_id, String comment_user_name) {
        Intent it = new Intent(context, QaReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(QaReplyActivity.EXTRA_DATA_ANSWER_ID, answer_id);
        bundle.putLong(QaReplyActivity.EXTRA_DATA_COMMENT_ID, commnet_id);
        bundle.putLong(QaReplyActivity.EXTRA_DATA_QUESTION_ID, question_id);
        bundle.putString(QaReplyActivity.EXTRA_COMMENT_USER_ID, comment_user_id);
        bundle.putString(QaReplyActivity.EXTRA_COMMENT_USER_NAME, comment_user_name);
        it.putExtras(bundle);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_reply);
        // Registered before any send is possible, so that respPostQaCommentAdd can arrive. It is
        // unregistered in onDestroy.
        appRuntime.registerObserver(commitListener);
        context = this;
        // initTitlebar binds contentEdit, and setupInput uses it, so this order must be kept.
        initTitlebar();
        setupInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the keyboard on the reply field every time the screen resumes.
        PushWeiboActivity.showKeyboard(contentEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        appRuntime.unregisterObserver(commitListener);
        super.onDestroy();
    }

    /**
     * Missing long keys read as 0 and missing string keys as null, following Bundle's defaults.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);

        Bundle bundle = intent.getExtras();
        answerId = bundle.getLong(EXTRA_DATA_ANSWER_ID);
        commentId = bundle.getLong(EXTRA_DATA_COMMENT_ID);
        questionId = bundle.getLong(EXTRA_DATA_QUESTION_ID);
        replyUserId = bundle.getString(EXTRA_COMMENT_USER_ID);
        commentUserName = bundle.getString(EXTRA_COMMENT_USER_NAME);
    }

    /**
     * 最大上传字数
     */
    public static final int MAX_CONTENT_LENGTH = 1000;
    public static final String EXTRA_DATA_ANSWER_ID = "EXTRA_DATA_ANSWER_ID";
    public static final String EXTRA_DATA_COMMENT_ID = "EXTRA_DATA_COMMENT_ID";
    public static final String EXTRA_DATA_QUESTION_ID = "EXTRA_DATA_QUESTION_ID";
    public static final String EXTRA_COMMENT_USER_ID = "EXTRA_COMMENT_USER_ID";
    public static final String EXTRA_COMMENT_USER_NAME = "EXTRA_COMMENT_USER_NAME";

    long answerId;
    long commentId;
    long questionId;
    String replyUserId;
    private String commentUserName;

    private Context context;
    private EditText contentEdit;
    /**
     * Guards against double sending. It is set when send is pressed and cleared on a validation
     * failure or when the server response arrives.
     */
    boolean isSubmitting = false;

    private void initTitlebar() {
        setTitle(R.string.add_qa_comment);
        setTitlebarShowTextOrDrawable(LOC_LEFT, SHOW_TEXT);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.cancel);
        setTitlebarText(LOC_RIGHT, R.string.send);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_blue_color);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {

            @Override
            public boolean onFeedbackClick(View v) {
                // A second tap while a request is pending only shows a wait toast.
                if (isSubmitting) {
                    ToastUtil.showToast(context, R.string.committing_wait);
                    return true;
                }
                isSubmitting = true;
                // The text is trimmed, so input made only of spaces counts as empty.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.content_not_empty);
                    isSubmitting = false;
                    return true;
                }

                // The limit is exclusive: 999 characters are sent, while 1000 are refused.
                // LimitLengthTextWatcher also applies MAX_CONTENT_LENGTH while typing.
                if (content.length() >= MAX_CONTENT_LENGTH) {
                    ToastUtil.showToast(context, context.getResources().getQuantityString(R.plurals.tip_input_limit_count, MAX_CONTENT_LENGTH, MAX_CONTENT_LENGTH));
                    isSubmitting = false;
                    return true;
                }


                QaReplyActivity.this.showProgress();
                // The comment id and user id identify the comment being answered, and the name is
                // sent as comment_name.
                LGCommentEn2 data = new LGCommentEn2();
                data.setContent(content);
                data.setQa_answer_id(answerId);
                data.setReply_user_id(replyUserId);
                data.setReply_comment_id(commentId);
                data.setComment_name(commentUserName);
                data.setQuestion_id(questionId);
                ApiManager api = (ApiManager) appRuntime.getManager(3);
                api.addComment(data);
                return true;
            }

        });
        contentEdit = (EditText) findViewById(R.id.reply_edt);
    }

    /**
     * Needs contentEdit, which initTitlebar binds, so it must be called afterwards.
     */
    private void setupInput() {
        // The hint names the user being replied to, for example "reply to" followed by that name.
        contentEdit.setHint(getString(R.string.reply_to, commentUserName));
        contentEdit.addTextChangedListener(new LimitLengthTextWatcher(this, contentEdit, MAX_CONTENT_LENGTH));
        contentEdit.requestFocus();
    }

    ApiResponseDispatcher commitListener = new ApiResponseDispatcher() {

        @Override
        public void respPostQaCommentAdd(boolean isSuccess, LGCommentEn2 comment, final BlogCommentResponse response) {
            // Progress is dismissed for every outcome.
            QaReplyActivity.this.dismissProgress();
            if (isSuccess) {
                // Hides the keyboard before the screen finishes.
                QaReplyActivity.closeKeyboard(context, contentEdit);
                ToastUtil.showToast(QaReplyActivity.this, R.string.commit_success);
                finish();
            } else {
                // On failure the server may list sensitive words. Each occurrence is replaced by
                // stars of the same length, so "abc" becomes "***". The word is matched as
                // literal text.
                if (response != null) {
                    if (response.data != null && response.data.size() > 0) {
                        // 用星号替换返回的敏感词
                        String editContent = contentEdit.getText().toString();
                        int length = response.data.size();
                        for(int i = 0; i < length; i++) {
                            String keyword = response.data.get(i);
                            int star_length = keyword.length();
                            String star_string = "";
                            for(int j = 0; j < star_length; j++) {
                                star_string = star_string + "*";
                            }
                            editContent = editContent.replace(keyword, star_string);
                        }
                        // Puts the starred text back into the editor so the user can edit it and
                        // send again.
                        contentEdit.setText(editContent);
                    } else {
                        // When the server gives a message, no generic failure toast is shown here.
                        if (TextUtils.isEmpty(response.message)) {
                            ToastUtil.showToast(context, R.string.commit_fail);
                        }

                    }
                }
            }
            // Cleared after success and after failure alike, so another send is allowed.
            isSubmitting = false;
        }

    };

    /**
     * 收起输入框
     *
     * @param context 上下文
     * @param view
     */
    public static void closeKeyboard(Context context, View view) {
        // Does nothing when the view is null or not attached to a window, because then it has no
        // window token.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
