/*
 * Abstract fragment that hosts a WebView from the com.tencent.smtt SDK, loads a start page and
 * exposes this object to page script as ndWeb. onCreateView sets the URLs, finds the views and
 * configures the WebView, in that order. onActivityCreated then loads localUrl, and each finished
 * page goes to the subclass's onPageFinishedEvent. Bridge methods move their work onto the UI
 * thread and reply by loading javascript: URLs into the page. The ticket and app_call bridges
 * first require the current page to share an origin with hostUrl or localUrl. Requests made by
 * app_call are tagged with this fragment's toString(), and the observer acts only on replies
 * carrying that tag.
 */
package com.jalvidor.base.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.webview.BaseWebViewClient;
import com.jalvidor.base.common.webview.CustomWebChromeClient;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseWebFragment<T> extends BaseFragment<T> {
    private static final String TAG = "BaseWebFg";
    protected ViewGroup mViewGroup;
    public ViewGroup mView;
    protected WebView mWebView;
    protected String localUrl;
    protected String hostUrl;
    /**
     * The subscribeId is compared with the same toString() value that app_call passes to
     * sendRequest, so replies for other fragments are ignored. The action string is loaded as a
     * URL into this WebView.
     */
    private AppEventObserver eventObserver = new AppEventObserver() {

        @Override
        public void onWebCommonResponse(boolean success, String subscribeId, String action) {
            if (BaseWebFragment.this.toString().equals(subscribeId)) {
                BaseWebFragment.this.loadUrl(action);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterObserver in onDestroy, so the runtime stops calling this fragment
        // once it is destroyed.
        appRuntime.registerObserver(eventObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = (ViewGroup) inflater.inflate(R.layout.webview_layout, container, false);
        // initUrl must come first because initWebView reads localUrl. initView must also precede
        // initWebView, because it supplies mWebView.
        initUrl();
        initView();
        initWebView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadUrl dereferences getActivity(), so the first load is made once the activity exists.
        loadUrl(localUrl);
    }

    /**
     * Override point for the two URLs. Both feed the origin check in isAppPage, so changing them
     * also changes which pages may use the ticket and app_call bridges.
     */
    protected void initUrl() {
        localUrl = AppConfig.webIndexUrl;
        hostUrl = AppConfig.HOST_URL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // The WebView is removed from its container before destroy(). Any exception during
                // teardown is only logged, so the observer below is still unregistered.
                mViewGroup.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e(TAG, e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        appRuntime.unregisterObserver(eventObserver);
    }

    private void initView() {
        mViewGroup = (ViewGroup) mView.findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) mView.findViewById(R.id.webview_layout_WV);
    }

    @JavascriptInterface
    public void getAppTicket() {
        // The ticket is read on the calling thread. The injection is posted to the UI handler,
        // where WebView calls are made.
        final String ticket = SpHelper.getInstance().getDefaultString("ticket");
        ThreadPool.getUIHandler().post(new Runnable() {

            @Override
            public void run() {
                // The origin is checked inside the runnable, so it applies to whichever page is
                // loaded when the script is actually injected.
                if (mWebView != null && isAppPage(mWebView.getUrl(), hostUrl, localUrl)) {
                    BaseWebFragment.this.loadUrl("javascript:setAppTicket('" + ticket + "')");
                }
            }

        });
    }

    /** Whether the page has the origin of the app's host or local address. */
    public static boolean isAppPage(String url, String hostUrl, String localUrl) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        return isSameOrigin(page, hostUrl) || isSameOrigin(page, localUrl);
    }

    /**
     * Two addresses share an origin when their schemes match ignoring case, their hosts match
     * ignoring case (or are both null), and their ports are equal. Ports are compared as parsed,
     * and Uri.getPort gives -1 when none is written. So a base with no port does not match a page
     * that writes port 443, because -1 differs from 443.
     */
    private static boolean isSameOrigin(Uri page, String base) {
        if (TextUtils.isEmpty(base)) {
            return false;
        }
        Uri baseUri = Uri.parse(base);
        String scheme = baseUri.getScheme();
        // A base without a scheme never matches, so an empty or relative hostUrl or localUrl turns
        // off that side of the check.
        if (scheme == null || !scheme.equalsIgnoreCase(page.getScheme())) {
            return false;
        }
        String baseHost = baseUri.getHost();
        String pageHost = page.getHost();
        boolean sameHost = baseHost == null ? pageHost == null : baseHost.equalsIgnoreCase(pageHost);
        return sameHost && baseUri.getPort() == page.getPort();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // The cache and database live in app-private directories from getDir. JavaScript is
        // enabled because every bridge method here depends on it.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(64 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        CookieSyncManager cookieManager = CookieSyncManager.createInstance(mActivity);
        cookieManager.sync();
        cookieManager.startSync();
        CookieManager cookie = CookieManager.getInstance();
        cookie.setAcceptCookie(true);
        cookie.setCookie("BaseWebFg", "ddddadf");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        // The user-agent tag is appended only when localUrl contains that fixed domain; otherwise
        // the stock user agent is kept.
        if (localUrl.contains("91yong.com")) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + AppConfig.getUserAgentTag() + " Android");
        }
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        PageWebViewClient myWebViewClient = new PageWebViewClient();
        mWebView.setWebViewClient(myWebViewClient);
        // The fragment itself is registered as ndWeb, so its @JavascriptInterface methods,
        // including those of subclasses, are callable from page script.
        mWebView.addJavascriptInterface(this, "ndWeb");
    }

    /**
     * Single path for every load, including javascript: injections. The call is dropped when the
     * activity is finishing or mWebView is null. An exception, such as one from a missing
     * activity, is only logged.
     */
    public void loadUrl(String url) {
        try {
            if (getActivity().isFinishing() || mWebView == null) {
                return;
            }
            mWebView.loadUrl(url);
        } catch (Exception e) {
            FLog.e(TAG, e, "----loadUrl-----");
        }
    }

    @JavascriptInterface
    public void app_call(final String callbackName, final String method, final String parameterLink, final String path) {
        // The origin check and the request both run on the UI thread. The reply returns through
        // eventObserver, matched by this fragment's toString().
        ThreadPool.getUIHandler().post(new Runnable() {

            @Override
            public void run() {
                if (mWebView != null && isAppPage(mWebView.getUrl(), hostUrl, localUrl)) {
                    // path is appended to hostUrl, so the request always targets the
                    // configured host.
                    String url = hostUrl + path;
                    appRuntime.sendRequest(BaseWebFragment.this.toString(), url, callbackName, method, parameterLink);
                }
            }
        });
    }

    @JavascriptInterface
    public void getLanguageType() {
        ThreadPool.getUIHandler().post(new Runnable() {

            @Override
            public void run() {
                // Replies by calling the page's setLanguageType with LocaleUtil's language code
                // inside single quotes.
                BaseWebFragment.this.loadUrl("javascript:setLanguageType('" + LocaleUtil.getLanguageCode() + "')");
            }
        });
    }

    /**
     * Called for each finished page whose URL is non-empty; subclasses use it to set up the page
     * through loadUrl.
     */
    public abstract void onPageFinishedEvent(WebView view, String url);

    public class PageWebViewClient extends BaseWebViewClient {

        /**
         * Every navigation is loaded in this same WebView, and returning true stops the default
         * handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // An empty finished URL triggers the activity's back handling. Exceptions from
                // either branch are logged.
                if (TextUtils.isEmpty(url)) {
                    getActivity().onBackPressed();
                } else {
                    onPageFinishedEvent(view, url);
                }

            } catch (Exception e) {
                FLog.e("MyWebViewClient.java", e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }
    }
}
