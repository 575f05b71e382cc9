/*
 * Web view screen that loads a bundled HTML page against AppConfig.HOST_URL and exposes
 * actionHowReward to the page's script.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

public class GoldMyActivity extends BaseWebViewActivity {
    public static final String GOLD_MY_HTML_URL = FileUtil.URL_ASSET + "html/module/info/gold/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_gold_detail));
    }

    @Override
    public void initUrl() {
        // Supplies the page and host to BaseWebViewActivity through its localUrl and hostUrl
        // fields.
        localUrl = GOLD_MY_HTML_URL;
        hostUrl = AppConfig.HOST_URL;
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, GoldMyActivity.class);
        context.startActivity(intent);
    }

    /**
     * H5调用
     */
    @JavascriptInterface
    public void actionHowReward() {
        // Called from the page's JavaScript through @JavascriptInterface; opens RewardRuleActivity
        // with the argument 1.
        RewardRuleActivity.launch(this, 1);
    }
}
