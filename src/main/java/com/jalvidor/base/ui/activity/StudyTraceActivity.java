/*
 * Opens the "study track" screen as a web page: BaseWebViewActivity is given a bundled HTML page
 * from the app's assets, the app's host URL, and a fixed title.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

public class StudyTraceActivity extends BaseWebViewActivity {
    public final static String BILLBOARD_HTML_URL = FileUtil.URL_ASSET + "html/module/train/rank/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_study_track);
    }

    @Override
    public void initUrl() {
        // Both fields are read by BaseWebViewActivity; this only sets which page and host it uses.
        localUrl = BILLBOARD_HTML_URL;
        hostUrl = AppConfig.HOST_URL;
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, StudyTraceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
    }
}
