/*
 * Shows the bundled degree page in the shared web view screen, titled with the degree string.
 * initUrl supplies the local asset page and the host URL for BaseWebViewActivity, and finishing a
 * page load triggers no action.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

public class DegreeActivity extends BaseWebViewActivity {
    /**
     * Built from the asset URL prefix plus html/degree.html, so the page is loaded from the app's
     * assets.
     */
    public static final String DEGRESS_URL = FileUtil.URL_ASSET + "html/degree.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.text_my_degree);
    }

    /**
     * 子类需要设置本地网页地址
     */
    @Override
    public void initUrl() {
        // Sets the local page and the host URL fields that this subclass must fill in for the web
        // view screen.
        localUrl = DEGRESS_URL;
        hostUrl = AppConfig.HOST_URL;
    }

    /**
     * Left empty, so nothing extra happens when a page finishes loading.
     */
    @Override
    public void onPageFinishedEvent(WebView webView, String finshedUrl) {
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, DegreeActivity.class);
        context.startActivity(intent);
    }
}
