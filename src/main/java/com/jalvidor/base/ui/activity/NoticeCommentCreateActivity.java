/*
 * Collects a comment for one article and posts it, returning RESULT_OK to the caller when it
 * succeeds. The article id comes from the intent or from restored state and is saved back in
 * onSaveData. The right title-bar button checks the text and calls addComment, disabling itself
 * until onCommentAdded reports. A success for this article shows a toast, sets the result and
 * finishes; any other outcome re-enables the button.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 公告评论
 */
public class NoticeCommentCreateActivity extends TitlebarActivity {
    /**
     * Serves both as the intent extra key and as the saved-state key, so launch and restore read
     * the same value.
     */
    public static final String KEY_ARTICLE_ID = "article_id";

    private String articleId;
    private EditText commentInput;

    public static void launcherForResult(Activity context, String articleId, int requestCode) {
        Intent intent = new Intent(context, NoticeCommentCreateActivity.class);
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        context.startActivityForResult(intent, requestCode);
    }

    private ResponseDispatcher responseListener = new ResponseDispatcher() {

        @Override
        public void onCommentAdded(boolean success, String result) {
            // A success reported for a different article id counts as a failure here, so the
            // button is re-enabled and the screen stays open.
            if (success && result.equals(articleId)) {
                ToastUtil.showToast(NoticeCommentCreateActivity.this
                        , getString(R.string.input_comment_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                //评论失败，重新启用提交按钮
                findViewById(R.id.title_right_rl).setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_create);
        setTitle(R.string.notice_comment);
        appRuntime.registerObserver(responseListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }
    @Override
    protected void onResolveIntent(Intent intent) {
        articleId = intent.getStringExtra(KEY_ARTICLE_ID);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // A missing saved value falls back to "" instead of null.
        articleId = savedInstanceState.getString(KEY_ARTICLE_ID, "");
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putString(KEY_ARTICLE_ID, articleId);
    }

    private void initViews() {
        commentInput = (EditText) findViewById(R.id.et_comment_add);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.report);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                submitComment();
                return true;
            }
        });
    }

    private void submitComment() {
        // The text is trimmed first, so input made only of spaces counts as empty; the limit then
        // applies to the trimmed length, so 1000 characters are sent and 1001 are rejected.
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.please_input_comment_content));
        } else if (content.length() > 1000) {
            ToastUtil.showToast(this, getString(R.string.input_comment_content_less_retry));
        } else {
            // Disabled before the request so repeated taps can't post twice; only onCommentAdded's
            // non-success branch enables it again.
            findViewById(R.id.title_right_rl).setEnabled(false);
            ElnRemoteBusiness bm = (ElnRemoteBusiness) appRuntime.getManager(1);
            bm.addComment(articleId, content);
        }
    }
}
