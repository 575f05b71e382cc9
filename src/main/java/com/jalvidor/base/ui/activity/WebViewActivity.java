/*
 * Shows one web page in an embedded browser view, taking the address and title from the launching
 * intent, and closes with a toast when the address is empty. onCreate reads the extras, then binds
 * the views, configures the settings and clients, and finally loads the address; initWebSettings
 * reads the url field, so the extras must be read first. Back navigation steps through the page
 * history before the screen closes. A chrome client drives the progress bar, a page client sends
 * three host patterns to a bundled 404 page, and downloads are handed to whichever app can open
 * the link.
 */
package com.jalvidor.base.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends TitlebarActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private ViewGroup mainLayout;
    private String titleName;

    /**
     * onCreate reads both extras back under these same keys; a null or empty url makes the new
     * screen close at once.
     */
    public static void launch(Context context, String url, String name) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            titleName = intent.getStringExtra("titleName");
        }
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so in either case
        // the activity finishes before any view is bound or any setting is applied.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(WebViewActivity.this, getString(R.string.url_not_empty));
            WebViewActivity.this.finish();
            return;
        }
        setTitle(titleName);
        // This binds the layout views; it must run before initWebSettings, which
        // dereferences webView.
        initViews();
        initWebSettings();
        loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's own history; only when there is no earlier page
        // does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // The web view is detached from its parent before destroy is called, and any
                // exception during teardown is logged and swallowed so onDestroy still completes.
                mainLayout.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            FLog.e("AdWebViewAct.java", e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
    }

    private void initViews() {
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        webView = (WebView) findViewById(R.id.webview_layout_WV);
        webView.setBackgroundColor(0xFFE6E6E6);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(-1);
        // The app cache limit works out to 1024 * 1024 * 64 = 67,108,864 bytes, which is 64 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 64);
        webSettings.setAppCacheEnabled(true);
        // The cache and database paths come from private app directories returned by getDir, so
        // other apps cannot read them.
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // The view itself may load files, but pages opened from file URLs may not read other files
        // or reach other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // One sync runs immediately and periodic syncing then starts, both before the cookie
        // manager is configured below.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.sync();
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("AdWebViewAct.java", "ddddadf");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        // This is a plain substring match on the initial url only. When either host substring is
        // present, the app tag and " Android" are appended to the default agent, so an agent X
        // becomes "X <tag> Android". Later navigations keep whatever agent was set here.
        if (url.contains("learning.example") || url.contains("campus.example")) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + AppConfig.getUserAgentTag() + " Android");
        }
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        // Downloads are not handled inside the view: the link is offered to another app through
        // ACTION_VIEW, and if no app can open it the failure is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FLog.e("AdWebViewAct.java", e, "onDownloadStart()");
                }
            }
        });
        webView.setTag(url);
    }

    /**
     * Static nested client, so it holds no reference to the activity; it only logs page events and
     * diverts blocked hosts.
     */
    private static class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation whose url contains one of the three host substrings loads the bundled
            // 404.html asset instead, and returning true tells the view this load has been handled
            // here.
            if (url.contains("wapsearch.114so.cn") || url.contains("wlan.ct10000.com") || url.contains("go.wofj" +
                    ".com.cn")) {
                view.loadUrl(FileUtil.URL_ASSET + "404.html");
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            FLog.d("MyWebViewClient.java", "onPageStarted() -- 开始加载网页 -- url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            FLog.d("MyWebViewClient.java", "onPageFinished() -- 网页加载完成 -- url:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged; nothing is shown to the user by this override.
            FLog.e("MyWebViewClient.java", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
        }

    }

    /**
     * Loads only while the activity is not finishing and the view is bound; any exception from the
     * view is logged rather than passed to the caller.
     */
    public void loadUrl(String url) {
        try {
            if (!isFinishing() && webView != null) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            FLog.e("AdWebViewAct.java", e, "");
        }
    }

    /**
     * Inner class because it needs progressBar; the bar hides only when progress reaches exactly
     * 100.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value other than 100 shows the bar at that value. INVISIBLE rather than GONE
            // keeps the bar's layout space, so the page does not shift when the next load shows it
            // again.
            if (newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
}
