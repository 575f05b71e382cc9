/*
 * Shows one help-center article. onCreate registers detailListener with appRuntime, sets up the
 * views and the WebView, reads the "id" extra and asks ApiManager for the item. The reply arrives
 * in respGetHelpCenterItemDetail. On success it fills the title and loads the body into the
 * WebView; otherwise it switches the empty container to no-data or retry, and retry repeats the
 * same request. The WebView client fetches matching image URLs itself so it can add a Referer
 * header. About a second after each page finishes, a script reports the body height back through
 * the "App" JavaScript bridge.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HelpCenterItem;
import com.jalvidor.lib.thread.ThreadPool;

import java.net.URL;
import java.net.URLConnection;

/**
 * 帮助中心详情
 */
public class HelpCenterDetailActivity extends TitlebarActivity {

    WebView webView;

    TextView titleView;

    /**
     * Stays null until onCreate reads the "id" extra, so requestDetail must not run before that
     * assignment.
     */
    String itemId = null;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Picks the empty-container state from the reply. Success with an entity shows the content
     * (NORMAL), success with a null entity shows NODATA, and any failure shows RETRY, whose retry
     * button calls requestDetail again.
     */
    private ApiResponseDispatcher detailListener = new ApiResponseDispatcher() {
        @Override
        public void respGetHelpCenterItemDetail(boolean success, HelpCenterItem entity) {
            if (success) {
                if (entity != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    titleView.setText(entity.getTitle());
                    // The article text is placed unescaped inside a minimal page, so "<p>Hi</p>"
                    // becomes "<html><head><meta
                    // viewport...></head><body><p>Hi</p><br/></body></html>".
                    String html = setWebVIewImage(entity.getTxt());
                    // With a null base URL the content has no real origin, so relative links and
                    // images in the text have nothing meaningful to resolve against.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else {
//                    空界面
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
//                显示请求失败的空界面
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    /**
     * A null context is ignored. The id goes under the "id" key, which is the key onCreate reads
     * back.
     */
    public static void launch(Context context, String helpItem) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HelpCenterDetailActivity.class);
        intent.putExtra("id",helpItem);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter_detail);

        setTitle(getString(R.string.help_center_detail));
        // The listener is registered before requestDetail runs so the reply can be delivered.
        // onDestroy removes it again.
        appRuntime.registerObserver(detailListener);
        initViews();
        // initViews has already set the LOADING state, so the spinner shows while this request is
        // in flight.
        itemId = getIntent().getStringExtra("id");
        requestDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestDetail();
            }
        });
        webView = findViewById(R.id.wv_helpdetail);
        titleView = findViewById(R.id.tv_help_item_title);
        setupWebView(webView);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // Exposes this activity to page scripts as "App". Only methods marked
        // @JavascriptInterface, such as resize, are reachable from JavaScript.
        webView.addJavascriptInterface(this, "App");
    }

    /**
     * Each call starts a new request, and the result comes back through detailListener. The retry
     * listener reuses this method.
     */
    private void requestDetail() {
        ApiManager apiManager = ((ApiManager) appRuntime.getManager(3));
        apiManager.getConsDetail(itemId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(detailListener);
    }

    private void setupWebView(WebView wv) {
        setWebViewSetting(wv, true, true);
        wv.setWebChromeClient(new WebChromeClient() {

        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 1000 ms on the UI handler before asking the page for its height, giving
                // the content time to lay out.
                ThreadPool.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resizeWebViewHeight();
                    }
                }, 1000);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // When the committed page is about:blank and there is history, the WebView steps
                // back instead of staying on the blank page.
                if (url.equals("about:blank") && view.canGoBack()) view.goBack();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Only URLs that contain the host string and end in one of four image extensions, all
            // lower-case or all upper-case, are handled here. Mixed case such as ".Png" falls
            // through. A match is fetched from AppConfig.toServer(url) with the Referer header,
            // and the response's content type and "encoding" header are passed on. Any exception
            // falls back to the default loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // images from the app's own host are loaded with the app's Referer header
                if (url.contains("learning-cdn.example") && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg")
                        || url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".GIF") || url.endsWith(".JPEG"))) {
                    try {
                        URL imageUrl = new URL(AppConfig.toServer(url));
                        URLConnection connection = imageUrl.openConnection();
                        connection.setRequestProperty("Referer", AppConfig.REFERER);
                        String type = connection.getContentType();
                        String encoding = connection.getHeaderField("encoding");
                        return new WebResourceResponse(type, encoding, connection.getInputStream());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Returning true stops the WebView from navigating to any clicked URL, and nothing
                // else is done with it here.
                return true;
            }
        });
    }

    public static String setWebVIewImage (String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\" > </head><body>" + content + "<br/></body></html>";
    }

    /**
     * Runs a script that passes the body's bounding-box height to App.resize.
     */
    void resizeWebViewHeight() {
        webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
    }

    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Shared setup for a WebView's settings. userAgent appends the app suffix to the current
     * user-agent string, so a second call on the same WebView appends it again. zoomControls turns
     * pinch zoom on or off, while the on-screen zoom buttons are always hidden.
     */
    public static void setWebViewSetting(WebView wv, boolean userAgent, boolean zoomControls) {
        WebSettings ws = wv.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheMaxSize(64 * 1024 * 1024);
        ws.setAppCacheEnabled(true);
        // The app cache and the databases live in the app's private "cache" and "database"
        // directories. The same database path also serves geolocation data.
        ws.setAppCachePath(wv.getContext().getApplicationContext().getDir("cache", MODE_PRIVATE).getPath());
        ws.setGeolocationEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        String path = wv.getContext().getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        ws.setDatabasePath(path);
        ws.setGeolocationDatabasePath(path);
        ws.setAllowFileAccess(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // Creates the cookie sync manager, syncs once and then starts periodic syncing before
        // cookies are accepted.
        CookieSyncManager csm = CookieSyncManager.createInstance(wv.getContext());
        csm.sync();
        csm.startSync();
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie("BaseWebViewActivity", "ddddadf");
        ws.setSavePassword(false);
        ws.setLoadsImagesAutomatically(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setBuiltInZoomControls(zoomControls);
        ws.setSupportZoom(zoomControls);
        ws.setDisplayZoomControls(false);
        if (userAgent) ws.setUserAgentString(ws.getUserAgentString() + AppConfig.getUserAgentSuffix() + " Android isApp");
        // Only on API levels above Jelly Bean can media start without a user tap. From Lollipop
        // on, mixed HTTP/HTTPS content is loaded in compatibility mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) ws.setMediaPlaybackRequiresUserGesture(false);// ///autoplay
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

}
