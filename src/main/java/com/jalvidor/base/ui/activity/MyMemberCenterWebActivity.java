/*
 * Shows the member center web page, opened with the stored ticket and the current language as URL
 * parameters. Progress shows from onCreate until onPageFinishedEvent. The back key and the title
 * bar's left button both step back through the WebView history before leaving, and the page can
 * set the native title through showTitle.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

public class MyMemberCenterWebActivity extends BaseWebViewActivity implements View.OnClickListener {
    private TextView titleTextView;
    private RelativeLayout titleLayout;
    /**
     * Read once, when the activity object is created, from the default preferences under "ticket".
     */
    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyMemberCenterWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentFill();
        super.onCreate(savedInstanceState);
        leftLayout.setOnClickListener(this);
        showProgress();
        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        titleTextView = (TextView) findViewById(R.id.title);
        // Clears the title bar's background and sets it fully opaque, so the bar has no background
        // of its own.
        titleLayout.setBackground(null);
        titleLayout.setAlpha(1f);
    }

    @Override
    public void initUrl() {
        // WEB_BASE_URL plus the club/member path, the ticket and the language code; neither value
        // is URL-encoded here.
        localUrl = AppConfig.WEB_BASE_URL + "club/member?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                // Same history-first rule as onBackPressed, but calls finish() instead of the
                // default back handling.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Page scripts call this on a thread other than the UI thread, so the title change is posted
     * to the UI handler.
     */
    @JavascriptInterface
    public void showTitle(final String title) {
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                MyMemberCenterWebActivity.this.setTitle(title);
            }
        });
    }
}
