/*
 * Shows a web page in a WebView and lets its script call the app through a JavaScript bridge named
 * "ndWeb". onCreate chooses the layout, sets the URLs through the overridable initUrl, finds the
 * views and configures the WebView, then registers urlListener; onDestroy destroys the WebView and
 * unregisters it. A script call to app_call sends a request through appRuntime, but only while the
 * shown page is an app page, and tags it with this activity's toString(). urlListener loads a
 * response URL only when its action carries that same tag. Subclasses implement
 * onPageFinishedEvent, which runs after each finished page whose URL is non-empty.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.webview.BaseWebViewClient;
import com.jalvidor.base.common.webview.CustomWebChromeClient;
import com.jalvidor.base.ui.fragment.BaseWebFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public abstract class LotteryBaseWebViewActivity extends TitlebarActivity implements Runnable {
    public WebView mWebView;
    public String localUrl;
    public String hostUrl;
    protected ViewGroup mainLayout;
    private int customLayoutId;
    /**
     * customLayoutId is used only when this flag is true; otherwise onCreate uses
     * R.layout.webview_layout.
     */
    private boolean customLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom layout must define webview_layout_main_layout and webview_layout_WV, because
        // initViews() looks up both ids.
        setContentView(customLayout ? customLayoutId : R.layout.webview_layout);
        // Order matters: initUrl() runs before initWebView(), which reads localUrl.
        // initViews() needs the layout set above.
        initUrl();
        initViews();
        initWebView();
        appRuntime.registerObserver(urlListener);
    }

    /**
     * Must be called before super.onCreate, as LotteryWebActivity does, because onCreate reads
     * both fields only once.
     */
    public void setCustomLayout(int customLayoutId) {
        this.customLayout = true;
        this.customLayoutId = customLayoutId;
    }

    /**
     * Subclasses call super and then replace localUrl, so hostUrl stays the AppConfig value that
     * app_call puts in front of every path.
     */
    protected void initUrl() {
        localUrl = AppConfig.defaultLocalUrl;
        hostUrl = AppConfig.HOST_URL;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from mainLayout before destroy. Any exception is logged, so
        // unregistering the observer below still runs.
        try {
            if (mWebView != null) {
                mainLayout.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e("BaseWebViewActivity", e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        appRuntime.unregisterObserver(urlListener);
    }

    private void initViews() {
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) findViewById(R.id.webview_layout_WV);
        // Some devices, matched by a lowercased model prefix, get software rendering; the null
        // check keeps toLowerCase from being called on a null model.
        if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi 2")) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //是夜间模式，遮罩层
        if (isNight()) {
            rootView.setAlpha(0.5f);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Report and info-collection pages get the false variant of the shared settings, plus a
        // user agent with the app tag and " Android" appended. Every other page gets the true
        // variant.
        if (localUrl.contains("#/report/") || localUrl.contains("info-collection")) {
            BaseWebViewClient.applyWebSettings(mWebView, false);
            WebSettings settings = mWebView.getSettings();
            String userAgent = settings.getUserAgentString() + AppConfig.getUserAgentTag() + " Android";
            settings.setUserAgentString(userAgent);
        } else {
            BaseWebViewClient.applyWebSettings(mWebView, true);
        }
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new PageWebViewClient());
        // The activity itself is the bridge, so each @JavascriptInterface method here and in
        // subclasses can be called by page script as ndWeb.<name>.
        mWebView.addJavascriptInterface(this, "ndWeb");
    }

    /**
     * Subclasses also pass javascript: URLs here to call page functions. run() is scheduled 200 ms
     * later even when the load was skipped because the activity is finishing.
     */
    public void loadUrl(String url) {
        try {
            if (!isFinishing() && mWebView != null) {
                mWebView.loadUrl(url);
            }
            ThreadPool.getUIHandler().postDelayed(this, 200);
        } catch (Exception e) {
            FLog.e("BaseWebViewActivity", e, "loadUrl:");
        }
    }

    /**
     * The action is compared with this activity's toString(), the tag app_call sends, so responses
     * for another instance are ignored.
     */
    private AppEventObserver urlListener = new AppEventObserver() {

        @Override
        public void onWebCommonResponse(boolean success, String action, String url) {
            if ((LotteryBaseWebViewActivity.this.toString().equals(action))) {
                loadUrl(url);
            }
        }
    };

    /**
     * Each loadUrl runs this once, 200 ms later. It sends a down event and an up event with the
     * same timestamp at x 0, y -1000000 into the WebView.
     */
    @Override
    public void run() {
        long time = System.currentTimeMillis();
        MotionEvent moveEvent = MotionEvent.obtain(
                time,
                time,
                MotionEvent.ACTION_DOWN,
                0.0f,
                -1000000.0f,
                0
        );
        mWebView.onTouchEvent(moveEvent);
        MotionEvent upEvent = MotionEvent.obtain(
                time,
                time,
                MotionEvent.ACTION_UP,
                0.0f,
                -1000000.0f,
                0
        );
        mWebView.onTouchEvent(upEvent);
    }

    @JavascriptInterface
    public void app_call(final String callbackName, final String method, final String parameterLink, String path) {
        // No separator is added: apiUrl is hostUrl followed directly by path.
        final String apiUrl = hostUrl + path;
        // Bridge methods run on a WebView background thread, so the page check and the request
        // move to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAppPage()) {
                    appRuntime.sendRequest(LotteryBaseWebViewActivity.this.toString(), apiUrl, callbackName, method, parameterLink);
                }
            }
        });
    }

    /** Whether the page shown now has the origin of localUrl or hostUrl. */
    private boolean isAppPage() {
        return BaseWebFragment.isAppPage(mWebView == null ? null : mWebView.getUrl(), hostUrl, localUrl);
    }

    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // History is cleared after reloading localUrl, so back cannot return to pages from
                // before the refresh.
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
        // The language code goes back to the page as an argument to its setLanguageType function,
        // loaded as a javascript: URL.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                String languageCode = LocaleUtil.getLanguageCode();
                String url = "javascript:setLanguageType('" + languageCode + "')";
                loadUrl(url);
            }
        });
    }

    public abstract void onPageFinishedEvent(WebView webView, String url);

    private class PageWebViewClient extends BaseWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // An empty URL closes the activity. Exceptions thrown by the subclass hook are
                // logged, not rethrown.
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
            // Returning true keeps survey URLs out of this WebView; they open in their own
            // activity, titled with the survey string.
            if (Survey2WebActivity.isSurveyUrl(url)) {
                Survey2WebActivity.launchByUrl(LotteryBaseWebViewActivity.this, url, getString(R.string.survey));
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

}
