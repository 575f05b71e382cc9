/*
 * Shows one lecturer's introduction page, built from the lecturer id passed at launch plus the
 * stored ticket and current language, and titles the screen from the loaded page.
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

public class LecturerDetailActivity extends BaseWebViewActivity {
    /**
     * Intent extra key carrying the lecturer id as a long.
     */
    public static final String LECTURER_ID = "lecturer_id";

    String ticket = SpHelper.getInstance().getDefaultString("ticket");
    private long lecturerId;


    public static void launch(Context context, long lecturerId) {
        Intent intent = new Intent(context, LecturerDetailActivity.class);
        intent.putExtra(LECTURER_ID, lecturerId);
        // If this screen is already in the task, the screens above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, final String url) {
        dismissProgress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(LecturerDetailActivity.this)) {
                    setTitle(mWebView.getTitle());
                }
            }
        }, 600);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is set before any base-class setup runs; a missing
        // extra gives 0.
        lecturerId = getIntent().getLongExtra(LECTURER_ID, 0);
        super.onCreate(savedInstanceState);

        setTitle(R.string.lecturer_introduce);

        showProgress();
    }

    @Override
    public void initUrl() {
        // The id goes in the path, e.g. id 42 gives "discovery/lecturer/introduce/42?ticket=…".
        localUrl = AppConfig.WEB_BASE_URL + "discovery/lecturer/introduce/" + lecturerId + "?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first, leaving only when none remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
