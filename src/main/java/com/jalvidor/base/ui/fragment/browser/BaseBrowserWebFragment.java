/*
 * Hosts a web page inside a browser fragment and connects it to native code. onCreateContentView
 * runs initUrl, initView and initWebView in that order, and onActivityCreated then loads localUrl.
 * Page scripts reach the @JavascriptInterface methods under the name "ndWeb". Those handlers post
 * to the UI thread and check the current page with isTrustedPage. They then inject a javascript:
 * call or forward a request through appRuntime, whose replies come back to eventObserver.
 * eventObserver is registered when the view is created and unregistered in onDestroy.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.webview.BaseWebViewClient;
import com.jalvidor.base.ui.fragment.BaseWebFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

public abstract class BaseBrowserWebFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> {
    private static final String TAG = "BaseBrowserWebFragment.java";

    public View mView;
    protected ProgressBar progressbar;
    protected WebView mWebView;
    private ViewGroup mViewGroup;
    protected String localUrl;
    protected String hostUrl;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.webview_layout, container, false);
        // initView must come before initWebView because it assigns mWebView, and initUrl must set
        // localUrl and hostUrl before onActivityCreated and app_call read them.
        initUrl();
        initView();
        initWebView();
        appRuntime.registerObserver(eventObserver);
        return mView;
    }

    private AppEventObserver eventObserver = new AppEventObserver() {
        @Override
        public void onWebCommonResponse(boolean success, String identity, String data) {
            // Only replies tagged with this fragment's toString() are handled, because app_call
            // sends that same string as the identity. Fragments sharing appRuntime therefore
            // ignore each other's responses, and the reply data is loaded as a URL.
            if(BaseBrowserWebFragment.this.toString().equals(identity)){
                loadUrl(data);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl(localUrl);
    }

    protected void initUrl(){
        localUrl = AppConfig.DEFAULT_WEB_URL;
        hostUrl = AppConfig.HOST_URL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching both clients and turning JavaScript off stops further page callbacks before
        // destroy(). Any exception is logged, and the observer is still unregistered afterwards.
        try {
            if(mWebView != null){
                CookieSyncManager.createInstance(getActivity());
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearCache(true);
                mViewGroup.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        }catch (Exception e){
            FLog.e(TAG, e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }

        appRuntime.unregisterObserver(eventObserver);
    }

    private void initView(){
        mViewGroup = (ViewGroup) mView.findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) mView.findViewById(R.id.webview_layout_WV);
        progressbar = (ProgressBar)mView.findViewById(R.id.webview_progress);
    }

    protected boolean hasProgressBar(){
        return true;
    }

    private class PageWebClient extends BaseWebViewClient {
        /**
         * The first link with the matched scheme is swallowed silently and every later one shows a
         * toast. The flag is never reset for this client.
         */
        private boolean schemeTapped = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // An empty URL sends the activity back instead of running the subclass hook, and
                // checkAudioTag runs in both cases. Exceptions, including those from
                // onPageFinishedEvent, are logged here.
                if(TextUtils.isEmpty(url)){
                    getActivity().onBackPressed();
                }else{
                    onPageFinishedEvent(view, url);
                }
                checkAudioTag();
            }catch (Exception e){
                FLog.e("MyWebViewClient.java", e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            // Returning null lets the WebView fetch the resource itself, bypassing the base
            // client.
            if(!isAddHeader()){
                return null;
            }
            return super.shouldInterceptRequest(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Returning true keeps the WebView from navigating. The String overload below matches
            // by prefix instead of by parsed scheme.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&&"bilibili".equals(webResourceRequest.getUrl().getScheme())){
                if(schemeTapped == false){
                    schemeTapped = true;
                }else {
                    ToastUtil.showToast(getContext(), "请在app内观看");
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(webView,webResourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            if (s.startsWith("bilibili")) {
                if(schemeTapped == false){
                    schemeTapped = true;
                }else {
                    ToastUtil.showToast(getContext(), "请在app内观看");
                }
                return true;
            }else {
                return super.shouldOverrideUrlLoading(webView,s);
            }
        }

        private void checkAudioTag(){
            // The script is wrapped in two try/catch blocks, so a page without audio tags or
            // without the named object raises no script error.
            mWebView.loadUrl("javascript:try{var radioTags = document.getElementsByTagName('audio');if(radioTags.length > 0) {try{window.appJs.log('has audio'); window.appJs.hasAudio();}catch(err){}}}catch(err){}");
        }
    }

    @JavascriptInterface
    public void getAppTicket(){
        // Interface calls arrive off the UI thread, so only the ticket is read here. The page
        // check, which calls WebView.getUrl(), and the injection run on the UI handler, and the
        // ticket is quoted as a JS string argument.
        final String ticket = SpHelper.getInstance().getDefaultString("ticket");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (!isTrustedPage()) {
                    return;
                }
                loadUrl("javascript:setAppTicket('" + ticket + "')");
            }
        });
    }

    @JavascriptInterface
    public void getLanguageType(){
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:setLanguageType('" + LocaleUtil.getLanguageCode() + "')");
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        BaseWebViewClient.applyWebSettings(mWebView, true);
        mWebView.setWebViewClient(new PageWebClient());
        // Every public @JavascriptInterface method here and in subclasses becomes callable from
        // the loaded page.
        mWebView.addJavascriptInterface(this, "ndWeb");
        mWebView.getSettings().setCacheMode(-1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /** Whether the page shown now has the origin of localUrl or hostUrl. */
    private boolean isTrustedPage() {
        return BaseWebFragment.isAppPage(mWebView == null ? null : mWebView.getUrl(), hostUrl, localUrl);
    }

    private boolean containScorm(String url){
        return url.contains("dev-scorm")||url.contains("local-scorm")||url.contains("pre-scorm")||url.contains("cdnscorm");
    }

    /**
     * Called from PageWebClient.onPageFinished for each finished page with a non-empty URL, inside
     * its try block.
     */
    public abstract void onPageFinishedEvent(WebView mWebView,String url);

    /**
     * Returning false makes shouldInterceptRequest return null for every request.
     */
    protected boolean isAddHeader(){
        return true;
    }

    protected void loadUrl(final String url){
        try{
            // Nothing loads while the activity is finishing or mWebView is null. If the fragment
            // is detached, getActivity() is null and the exception is logged. runOnUiThread loads
            // at once on the UI thread and posts otherwise.
            if(!getActivity().isFinishing() && mWebView!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                    }
                });
            }
        }catch (Exception e){
            FLog.e(TAG, e, "loadUrl");
        }
    }

    @JavascriptInterface
    public void app_call(final String callbackName, final String method, final String parameterLink, String path){
        // The URL is hostUrl with path appended: hostUrl "H/" and path "api/x" give "H/api/x".
        // eventObserver later matches the reply by this fragment's toString().
        final String url = hostUrl+path;
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (!isTrustedPage()) {
                    return;
                }
                appRuntime.sendRequest(BaseBrowserWebFragment.this.toString(), url, callbackName, method, parameterLink);
            }
        });
    }
}
