/*
 * Shows the lecturer area as a web page whose URL carries the stored ticket and current language,
 * titles the screen from the loaded page, and walks back through page history before leaving.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.tencent.smtt.sdk.WebView;

public class LecturerCenterActivity extends BaseWebViewActivity {

    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    public static void launch(Context context) {
        Intent it = new Intent(context, LecturerCenterActivity.class);
        context.startActivity(it);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, final String url) {
        dismissProgress();

        // The page title is applied 600 ms after loading ends, and only with a network connection.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(LecturerCenterActivity.this)) {
                    setTitle(mWebView.getTitle());
                }

            }
        }, 600);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_lecturer);
        showProgress();
    }

    @Override
    public void initUrl() {
        localUrl = AppConfig.WEB_BASE_URL + "discovery/lecturer?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
    }

    @Override
    public void onBackPressed() {
        // Back goes through web history first and leaves the screen only when none remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
