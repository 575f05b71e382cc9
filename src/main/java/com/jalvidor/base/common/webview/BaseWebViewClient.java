/*
 * Shows web pages in the SDK's WebView and sets that view up. The client logs page start, finish
 * and error callbacks. It cancels pages whose certificate check fails. It fetches some image URLs
 * itself so it can attach a Referer header. The two static methods give a WebView the same cache,
 * storage, cookie, JavaScript and media settings, differing only in how zoom is set; they need no
 * client instance and are meant to run before content loads.
 */
package com.jalvidor.base.common.webview;

import android.graphics.Bitmap;
import android.os.Build;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;
import java.net.URLConnection;

public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = "BaseWebViewClient";

    public BaseWebViewClient() {
    }

    // 页面加载开始
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        FLog.d(TAG, "onPageStarted() -- 开始加载网页 -- url:" + url);
        super.onPageStarted(view, url, favicon);
    }

    // 页面加载完成
    @Override
    public void onPageFinished(WebView view, String url) {
        FLog.d(TAG, "onPageFinished() -- 网页加载完成 -- url:" + url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        FLog.d(TAG, "errorCode=" + errorCode
                + ",description=" + description
                + ",failingUrl=" + failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        FLog.d(TAG, "shouldInterceptRequest----url:" + url);
        // Only URLs that contain "content.example" and end in one of four image extensions, all
        // lowercase or all uppercase, are fetched here. For example ".../a.JPG" matches, but
        // ".../a.Jpg" falls through to the default loading at the end.
        if (url.contains("content.example") && (url.endsWith(".png") ||
                url.endsWith(".jpg") ||
                url.endsWith(".gif") ||
                url.endsWith(".jpeg") ||
                url.endsWith(".PNG") ||
                url.endsWith(".JPG") ||
                url.endsWith(".GIF") ||
                url.endsWith(".JPEG"))) {
            try {
                URL imgUrl = new URL(url);
                URLConnection connection = imgUrl.openConnection();
                // The Referer must be set before getContentType() or getInputStream() connects;
                // URLConnection rejects request properties once connected.
                connection.setRequestProperty("Referer", AppConfig.REFERER);
                // The MIME type comes from the response's Content-Type, and the encoding from a
                // header literally named "encoding", which may be absent and so null.
                return new WebResourceResponse(connection.getContentType(),
                        connection.getHeaderField("encoding"),
                        connection.getInputStream());

            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldInterceptRequest(webView, url);
            }
        }

        return super.shouldInterceptRequest(webView, url);
    }

    /**
     * Every certificate error ends the load; no path calls proceed.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书校验失败时不加载
        sslErrorHandler.cancel();
    }

    /**
     * A null view returns without touching settings or cookies. Zoom is fully off here: there are
     * no built-in controls and no touch zoom.
     */
    public static void applyWebSettings(WebView webView, boolean isApp) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 64 * 1024 * 1024 = 67,108,864 bytes, so the app cache is capped at 64 MiB.
        webSettings.setAppCacheMaxSize(64 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        // getDir with mode 0 creates or returns a private app directory, which Android names with
        // an "app_" prefix.
        webSettings.setAppCachePath(webView.getContext().getApplicationContext().getDir("cache", 0).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // One directory holds both the web databases and the geolocation permission data.
        String dir = webView.getContext().getApplicationContext().getDir("database", 0).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationDatabasePath(dir);

        // 设置支持访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持任意缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // createInstance must run before cookies are synced; sync() flushes now, and startSync()
        // begins the periodic syncing.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        cookieSyncManager.sync();
        cookieSyncManager.startSync();

        // cookie的保存
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Writes the same fixed cookie string on every call, so repeated setup just overwrites it.
        cookieManager.setCookie("BaseWebViewActivity", "ddddadf");

        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // JS可打开其它窗口
        webSettings.setSupportZoom(false); // 设置触摸缩放
        // The suffix is appended to the view's current agent string, so calling this twice on one
        // view appends it twice.
        if (isApp) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + AppConfig.getUserAgentSuffix() + " Android isApp");
        }
        // This is a runtime check: above JELLY_BEAN means API 17 and up, where media may autoplay
        // without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, the platform's compatibility constant is passed as a plain int to
            // the SDK setter.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Applies the same settings as applyWebSettings except zoom: touch zoom and built-in zoom both
     * follow zoom, and the on-screen zoom buttons stay hidden. There is no null check, so webView
     * must be non-null.
     */
    public static void applyWebSettingsWithZoom(WebView webView, boolean isApp, boolean zoom) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(64 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(webView.getContext().getApplicationContext().getDir("cache", 0).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dir = webView.getContext().getApplicationContext().getDir("database", 0).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationDatabasePath(dir);

        // 设置支持访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持任意缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        cookieSyncManager.sync();
        cookieSyncManager.startSync();

        // cookie的保存
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("BaseWebViewActivity", "ddddadf");

        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // JS可打开其它窗口
        webSettings.setBuiltInZoomControls(zoom); // 设置触摸缩放控制
        webSettings.setSupportZoom(zoom); // 设置触摸缩放
        webSettings.setDisplayZoomControls(false); // 网页自带缩放显示控制
        if (isApp) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + AppConfig.getUserAgentSuffix() + " Android isApp");
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


}
