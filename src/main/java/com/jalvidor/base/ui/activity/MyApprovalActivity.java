/*
 * Opens the approval web page inside the base web view activity, passing the stored ticket and the
 * current language code in the URL query. A progress indicator shows from creation until the page
 * finishes loading. Back navigation steps through the web history before leaving the screen.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.tencent.smtt.sdk.WebView;

public class MyApprovalActivity extends BaseWebViewActivity {

    /**
     * Read through SpHelper once, when the instance is created.
     */
    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
        //网络可用时以网页标题作为页面标题
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked when the delayed task runs, not when the page finished;
                // without a connection, the title set in onCreate stays.
                if (NetworkUtil.isNetworkConnected(MyApprovalActivity.this)) {
                    setTitle(mWebView.getTitle());
                }
            }
        }, 600);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_approval);
        showProgress();
    }

    @Override
    public void initUrl() {
        localUrl = AppConfig.WEB_BASE_URL + "approval?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and closes the activity only when no earlier
        // page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
