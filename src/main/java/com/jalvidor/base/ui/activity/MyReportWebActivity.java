/*
 * Shows the user's report web page under a fixed title, opened with the stored ticket and language
 * code. Progress shows until the page finishes loading. Back navigation walks the WebView history
 * before closing, and page scripts can replace the title through showTitle.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

public class MyReportWebActivity extends BaseWebViewActivity implements View.OnClickListener {
    /**
     * Read once at creation from the default preferences; initUrl puts it into the report URL.
     */
    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyReportWebActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_simple_report);
        leftLayout.setOnClickListener(this);
        showProgress();
    }

    @Override
    public void initUrl() {
        // WEB_BASE_URL plus report/my with ticket and language query parameters; e.g. language
        // code "en" ends the URL with &language=en.
        localUrl = AppConfig.WEB_BASE_URL + "report/my?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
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
        // The left title-bar button follows the back key's rule: go back in the page history,
        // otherwise finish.
        if (view.getId() == R.id.left_btn) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @JavascriptInterface
    public void showTitle(final String title) {
        // JavaScript bridge calls do not run on the UI thread, so setTitle is posted to the UI
        // handler.
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                MyReportWebActivity.this.setTitle(title);
            }
        });
    }
}
