/*
 * Opens the web detail page of one approval result and lets the page close the screen after a
 * withdrawal. The page address is built in initUrl from the approval id in the launch extra, the
 * stored ticket and the language code.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.tencent.smtt.sdk.WebView;

public class ApprovalDetailActivity extends BaseWebViewActivity {

    public static final String APPROVAL_ID = "approval_id";

    private long approvalId;
    /**
     * Read once, when the activity object is created, so a ticket changed later is not seen by
     * this screen.
     */
    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    /**
     * 跳到审批详情结果页面
     *
     * @param context
     * @param approvalId      审批结果ID
     */
    public static void launch(Context context, long approvalId) {
        Intent intent = new Intent(context, ApprovalDetailActivity.class);
        intent.putExtra(APPROVAL_ID, approvalId);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
        // The page title is copied 600 ms after loading finishes, and only while a network is
        // connected; otherwise the approval_detail title set in onCreate stays.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(ApprovalDetailActivity.this)) {
                    setTitle(mWebView.getTitle());
                }
            }
        }, 600);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        approvalId = intent.getLongExtra(APPROVAL_ID, 0);
        super.onCreate(savedInstanceState);
        setTitle(R.string.approval_detail);
        showProgress();
    }

    @Override
    public void initUrl() {
        String queryStr = "?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();
        // For id 42 this gives WEB_BASE_URL + "approval/detail/42/1?ticket=…&language=…"; a
        // missing extra gives id 0.
        localUrl = AppConfig.WEB_BASE_URL + "approval/detail/" + approvalId + "/1" + queryStr;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 撤回成功返回
     */
    @JavascriptInterface
    public void withdrawBack() {
        finish();
    }
}
