package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * The information collection page of the learning platform, signed in with the session ticket.
 * Back steps through the page's own history before the screen closes.
 */
public class InfoCollectActivity extends LotteryBaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ui_info_collect);
        showProgress();
        loadUrl(localUrl);
    }

    @Override
    protected void initUrl() {
        super.initUrl();
        String ticket = SpHelper.getInstance().getDefaultString("ticket");
        // The ticket and language code go into the query as they are, without encoding.
        localUrl = AppConfig.WEB_BASE_URL + "info-collection?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        // Ends the progress shown in onCreate. It runs for every finished page, including pages
        // opened later inside the web view.
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's own history first. The screen closes only when there is no page to
        // go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
