/*
 * Shows a department report page in a WebView and keeps the activity title in step with the page's
 * HTML title. initUrl builds the address from the stored ticket and the current language. Each
 * page-finished event hides the progress and, from the third one on, injects script that reads the
 * document title and passes it back through showTitle. The back key and the left title-bar button
 * both step back through web history before leaving.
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
import com.jalvidor.lib.util.network.NetworkUtil;
import com.tencent.smtt.sdk.WebView;

public class DepartmentReportActivity extends BaseWebViewActivity implements View.OnClickListener {

    private int pageFinishCount;
    private boolean titleRequested;
    /**
     * Read once when the activity object is built, so a ticket saved after that point is not used
     * by this page.
     */
    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    public static void launch(Context context) {
        Intent i = new Intent(context, DepartmentReportActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.text_department_report));
        rootView.setOnClickListener(this);
        showProgress();
    }

    /**
     * The ticket and language are appended without encoding, e.g. ticket abc and language en give
     * WEB_URL followed by report/dept?ticket=abc&language=en.
     */
    @Override
    public void initUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(AppConfig.WEB_URL);
        sb.append("report/dept?ticket=");
        sb.append(ticket);
        sb.append("&language=");
        sb.append(LocaleUtil.getLanguageCode());
        localUrl = sb.toString();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
        pageFinishCount++;
        // The first two finishes only hide the progress. On the third, count 3 sets
        // titleRequested, and from then on every finish also injects the title script.
        if (!titleRequested && pageFinishCount < 3) {
            return;
        }
        titleRequested = true;
        // Runs after 600 ms and is skipped when offline. The script calls showTitle on the object
        // the page knows as ndWeb, so this activity must be exposed under that name.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(DepartmentReportActivity.this)) {
                    mWebView.loadUrl("javascript:window.ndWeb." + "showTitle(document.getElementsByTagName('title')[0].innerHTML)");
                }
            }
        }, 600);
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
        if (view.getId() == R.id.left_btn) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Page script calls this off the main thread, so the title is set through the UI handler.
     */
    @JavascriptInterface
    public void showTitle(final String title) {
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
    }
}
