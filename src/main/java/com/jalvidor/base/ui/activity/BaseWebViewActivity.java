/*
 * Activity that hosts a WebView page and exposes a JavaScript bridge named ndWeb to it. onCreate
 * sets the layout, reads the local and host URLs, finds the views, configures the WebView and
 * loads localUrl, then registers an observer with the runtime. A page's app_call sends a request
 * tagged with this instance's toString, and the matching response is loaded back as a URL. Each
 * loadUrl also schedules a synthetic tap through the Runnable run. Back presses walk the WebView
 * history before finishing, and subclasses react to finished pages through onPageFinishedEvent.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AccountManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.webview.BaseWebViewClient;
import com.jalvidor.base.common.webview.CustomWebChromeClient;
import com.jalvidor.base.ui.fragment.BaseWebFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseWebViewActivity extends TitlebarActivity implements Runnable {
    public WebView mWebView;
    protected ViewGroup mainLayout;
    public String localUrl;
    /**
     * Prefixed to the path passed to app_call to build the request URL.
     */
    public String hostUrl;
    /**
     * Main-thread handler for the pages' delayed work.
     */
    protected final Handler handler = new Handler();

    /**
     * setCustomLayout must be called before this onCreate reaches setContentView, and that layout
     * needs the two view ids initView looks up.
     */
    private boolean customLayout;
    private int customLayoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: URLs must be read before loading, and the views must be found before
        // setupWebView configures mWebView.
        setContentView(customLayout ? customLayoutId : R.layout.webview_layout);
        initUrl();
        initView();
        setupWebView();
        loadUrl(localUrl);
        // Paired with unregisterObserver in onDestroy so responses stop after destruction.
        appRuntime.registerObserver(jsCallback);
    }

    public void setCustomLayout(int layout) {
        customLayout = true;
        customLayoutId = layout;
    }

    protected void initUrl() {
        localUrl = AppConfig.webLocalUrl;
        hostUrl = AppConfig.webHostUrl;
    }

    @Override
    protected void onDestroy() {
        // The null check skips cleanup when initView never found a WebView; any failure is logged
        // and the observer is still unregistered.
        super.onDestroy();
        try {
            if (mWebView != null) {
                // viewgroup销毁移除子view，否则webview还持有activity而造成内存泄漏
                mainLayout.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e("BaseWebViewActivity", e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        appRuntime.unregisterObserver(jsCallback);
    }

    /**
     * 初始化相关view
     */
    @SuppressWarnings("deprecation")
    protected void initView() {
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) findViewById(R.id.webview_layout_WV);
        String phoneModel = Build.MODEL;
        // Model strings starting with this prefix, lower-cased, fall back to software rendering.
        if (phoneModel != null && (phoneModel.toLowerCase().startsWith("mi 2"))) {
            mWebView.setLayerType(mWebView.LAYER_TYPE_SOFTWARE, null);
        }
        if (isNight()) {
            // In night mode the whole page is drawn at half opacity.
            rootView.setAlpha(0.5f);
        }
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        BaseWebViewClient.applyWebSettings(mWebView, true);
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new PageWebViewClient());
        // Every @JavascriptInterface method below becomes callable from page script as ndWeb.
        mWebView.addJavascriptInterface(this, "ndWeb");

        String phoneModel = Build.MODEL;
        if (phoneModel.equals("OPPO R7")) {
            mWebView.setLayerType(mWebView.LAYER_TYPE_SOFTWARE, null);
        }
        // Remote WebView debugging is turned on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void loadUrl(String url) {
        try {
            if (!isFinishing() && mWebView != null) {
                mWebView.loadUrl(url);
            }
            // Every call, including javascript: calls, schedules run 200 ms later on the UI
            // handler, even when no load happened.
            ThreadPool.getUIHandler().postDelayed(this, 200);
        } catch (Exception e) {
            FLog.e("BaseWebViewActivity", e, "loadUrl:");
        }
    }

    @Override
    public void run() {
        long downTime = System.currentTimeMillis();
        MotionEvent downMotionEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0,
                -1000000, 0);
        mWebView.onTouchEvent(downMotionEvent);
        MotionEvent upMotionEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, 0,
                -1000000, 0);
        mWebView.onTouchEvent(upMotionEvent);
    }

    @JavascriptInterface
    public void app_call(final String callbackName, final String method, final String parameterLink, String path) {
        final String url = hostUrl + path;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAppPage()) {
                    appRuntime.sendRequest(BaseWebViewActivity.this.toString(), url, callbackName, method, parameterLink);
                }
            }
        });
    }

    /** Whether the page shown now has the origin of localUrl or hostUrl. */
    protected boolean isAppPage() {
        return BaseWebFragment.isAppPage(mWebView == null ? null : mWebView.getUrl(), hostUrl, localUrl);
    }

    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(localUrl);
                mWebView.clearHistory();
            }
        });
    }

    @JavascriptInterface
    public void quit() {
        finish();
    }

    @JavascriptInterface
    public void getLanguageType() {
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:setLanguageType('" + LocaleUtil.getLanguageCode() + "')");
            }
        });
    }

    @JavascriptInterface
    public void logOut() {
        // Logs out through manager 0 of the runtime, passing false.
        BusinessRuntime runtime = (BusinessRuntime) BaseApplication.getInstance().getAppRuntime();
        ((AccountManager) runtime.getManager(0)).logout(runtime, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down so onBackPressed is not also reached through it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Ignores events whose id is not this instance's toString, so one activity never loads
     * another's response.
     */
    private AppEventObserver jsCallback = new AppEventObserver() {
        @Override
        public void onWebCommonResponse(boolean isSuccess, String eventId, String msg) {
            if (BaseWebViewActivity.this.toString().equals(eventId)) {
                loadUrl(msg);
            }
        }
    };

    private class PageWebViewClient extends BaseWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // An empty URL on page finish closes the activity instead of calling the subclass
                // hook.
                if (TextUtils.isEmpty(url)) {
                    finish();
                } else {
                    onPageFinishedEvent(view, url);
                }
            } catch (Exception e) {
                FLog.e("BaseWebViewActivity", e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //调查问卷链接（2020report 除外）交给 Survey2WebActivity 打开
            if (Survey2WebActivity.isSurveyUrl(url) && !url.contains("2020report")) {
                Survey2WebActivity.launchByUrl(BaseWebViewActivity.this, url, getString(R.string.survey));
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    public abstract void onPageFinishedEvent(WebView view, String url);
}
