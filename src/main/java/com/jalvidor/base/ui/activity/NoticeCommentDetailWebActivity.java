/*
 * Shows the comment page for one announcement. The base web view activity loads a bundled local
 * HTML page, and each time a page finishes loading, the page's initPage function is called with
 * the article id taken from the launch intent.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

public class NoticeCommentDetailWebActivity extends BaseWebViewActivity {
    public static final String COMMENT_DISPLAY_URL = FileUtil.URL_ASSET + "html/module/notice/comment/index.html";
    public static final String KEY_ARTICLE_ID = "articleId";
    private String articleId;

    public static void launcher(Activity context, String articleId) {
        Intent intent = new Intent(context, NoticeCommentDetailWebActivity.class);
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty id finishes the activity, because the page would have no announcement
        // to load. finish() does not return early, so the title is still set.
        articleId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        if (TextUtils.isEmpty(articleId)) {
            finish();
        }
        setTitle(R.string.comment);
    }

    @Override
    protected void initUrl() {
        localUrl = COMMENT_DISPLAY_URL;
        hostUrl = AppConfig.serverUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // The id is spliced in unquoted, so id 42 produces initPage({announcement_id: 42}).
        String jsTag = "initPage({announcement_id: " + articleId + "})";
        loadUrl("javascript:" + jsTag);
    }
}
