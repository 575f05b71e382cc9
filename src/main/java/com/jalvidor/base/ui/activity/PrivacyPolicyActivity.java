/*
 * Shows the privacy policy page in a platform WebView and, until the user has agreed, offers agree
 * and cancel buttons under it. onCreate builds and configures the WebView through initViews and
 * bindWebView, loads the page with initUrl, then wires the buttons; initViews must run before
 * initUrl, because initUrl uses webView. Agreeing starts the JPush, GenseeLive, X5 and CloudAtlas
 * SDKs, stores 1 under key_is_agree_privacy through SpHelper, posts an EventMessage with code 32
 * and closes. Cancel and the first Back press post code 33 and close without storing anything. On
 * each open, the stored flag decides whether ll_privacy with the buttons is shown.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.SpHelper;
import com.gensee.fastsdk.GenseeLive;
import com.nd.cloudatlas.CloudAtlas;
import com.nd.cloudatlas.ENV_TYPE;
import com.nd.cloudatlas.UploadStrategy;
import com.tencent.smtt.sdk.QbSdk;

import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;

public class PrivacyPolicyActivity extends TitlebarActivity {
    WebView webView;
    String url;
    Button cancelButton;
    Button agreeButton;
    /**
     * Container for the agree and cancel buttons; onCreate sets its visibility from the stored
     * key_is_agree_privacy value.
     */
    LinearLayout privacyLayout;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity Context, such as the application
     * context, which startActivity requires for that case.
     */
    public static void launch(Context activity) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout_privacy_for_agreement);
        setTitle(R.string.privacy_policy);
        initViews();
        initUrl();
        agreeButton = findViewById(R.id.btn_agree_p);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastDoubleClick reports as a repeat is ignored, so one quick double
                // tap does not run the SDK setup and the event post twice.
                if (!isFastDoubleClick()) {
                    // The SDKs start only on this path, after consent; nothing in this class
                    // starts them when the flag is already set.
                    initJPush();
                    GenseeLive.initConfiguration(getApplicationContext());
                    initX5();
                    initCloudAtlas();
                    // The 1 written here is what the check at the end of onCreate reads on a later
                    // open to hide the button bar.
                    SpHelper.getInstance().putDefaultInt("key_is_agree_privacy", 1).commit();
                    EventBus.getDefault().post(new EventMessage<>(32, false));
                    finish();
                }
            }
        });
        cancelButton = findViewById(R.id.btn_cancel_p);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage<>(33, false));
                finish();
            }
        });
        privacyLayout = findViewById(R.id.ll_privacy);
        // A missing value reads as the default 0, so a first-time user sees the buttons; any other
        // stored value, not just 1, hides them.
        if (SpHelper.getInstance().getDefaultInt("key_is_agree_privacy", 0) == 0) {
            privacyLayout.setVisibility(View.VISIBLE);
        } else {
            privacyLayout.setVisibility(View.GONE);
        }
    }


    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview_layout_WV);
        bindWebView(webView);
    }

    private void bindWebView(WebView webview) {
        // Both flags are true: the user agent gets the app suffix, and built-in zoom is on.
        setWebViewSetting(webview, true, true);
        webview.setWebChromeClient(new WebChromeClient() {
        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // If about:blank becomes visible while there is history, the WebView steps back, so
            // the user sees the previous page rather than a blank one; with no history it stays on
            // about:blank.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (url.equals("about:blank")) {
                    boolean backForwardListCanGoBack = view.canGoBack();
                    if (backForwardListCanGoBack) {
                        //返回上一个页面
                        view.goBack();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Image requests whose URL contains portal.example are fetched here with a Referer
            // header. Only the listed all-lower or all-upper extensions match, so …/logo.JPG is
            // intercepted but …/logo.Png and …/logo.svg load normally. Any exception is printed,
            // and the request falls back to default loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("portal.example")) {
                    if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") ||
                            url.endsWith(".jpeg") || url.endsWith(".PNG") || url.endsWith(".JPG") ||
                            url.endsWith(".GIF") || url.endsWith(".JPEG")) {
                        try {
                            URL ourl = new URL(url);
                            URLConnection connection = ourl.openConnection();
                            // The Referer must be set before getContentType below, because reading
                            // a response field opens the connection and sends the request.
                            connection.setRequestProperty("Referer", AppConfig.ULINK);
                            // getHeaderField returns null when the response has no header named
                            // encoding, so the WebView then gets a null encoding.
                            return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Returning true for every URL stops the WebView from following any navigation that
            // reaches this callback, so the view stays on the policy page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    /**
     * Static, and it changes only the given WebView's settings and the process-wide cookie
     * managers, so it can be applied to any platform WebView. setUserAgent appends
     * AppConfig.getUserAgentSuffix() and " Android isApp" to the current agent string. setZoom
     * turns built-in and pinch zoom on or off, while the on-screen zoom buttons stay hidden either
     * way.
     */
    public static void setWebViewSetting(WebView webview, boolean setUserAgent, boolean setZoom) {
        WebSettings webSettings = webview.getSettings();
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 Application Caches 功能
        webSettings.setAppCacheMaxSize(67108864L);
        // The cache limit above, 67108864 bytes, is 64 × 1024 × 1024 = 64 MiB.
        webSettings.setAppCacheEnabled(true);
        // 设置缓存路径
        webSettings.setAppCachePath(webview.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 开启 database storage API 功能
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // One app-private "database" directory serves both the Web SQL database path and the
        // geolocation database path.
        String cacheDirPath = webview.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setGeolocationDatabasePath(cacheDirPath);

        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // createInstance must run before the sync calls: sync() asks for a flush now, and
        // startSync() resumes periodic syncing.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webview.getContext()); //同步cookie
        cookieSyncManager.sync();
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); //允许接受 cookies
        cookieManager.setCookie("BaseWebViewActivity", "ddddadf"); //设置cookie

        webSettings.setSavePassword(false); // 禁止密码缓存
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true); // 设置支持 JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许脚本操作Window
        webSettings.setBuiltInZoomControls(setZoom); // true-支持缩放
        webSettings.setSupportZoom(setZoom);
        webSettings.setDisplayZoomControls(false);
        // The suffix is appended to the engine's existing agent string rather than replacing it,
        // so pages still see the normal browser identification.
        if (setUserAgent)
            webSettings.setUserAgentString(webSettings.getUserAgentString() + AppConfig.getUserAgentSuffix() + " Android isApp");

        // setMediaPlaybackRequiresUserGesture exists from API 17, which is what "> JELLY_BEAN"
        // (16) admits; false lets media play without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            webSettings.setMediaPlaybackRequiresUserGesture(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later an https page may load http images and media, not scripts.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * The URL is fixed and never empty, so loadUrl always runs. It depends on webView having been
     * set by initViews().
     */
    public void initUrl() {
        url = AppConfig.toServer("https://cdns.portal.example/static/agreement/privacyPolicy.html");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initJPush() {
        // Debug模式只在开发测试时使用，发布到市场需关闭
        JPushInterface.setDebugMode(false);
        // Debug mode is turned off before init, so init already runs with it off.
        JPushInterface.init(this);
    }

    private void initX5() {
        // The callback only logs; no field or preference changes when X5 or the system engine is
        // chosen.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("X5", " onViewInitFinished is " + isX5Core);
                if (isX5Core) {
                    Log.e("腾讯X5", " onViewInitFinished 加载 成功 " + isX5Core);
                } else {
                    Log.e("腾讯X5", " onViewInitFinished 加载 失败！！！使用原生安卓webview " + isX5Core);
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("X5", " onCoreInitFinished   @@@@@@@@@@");
            }
        };
        //允许在移动网络（如用户没打开wifi）下载内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    //初始化CloudAtlas
    private void initCloudAtlas() {
        // These settings are applied before CloudAtlas.init, so init starts with the formal
        // environment, logging on, interval uploads, a bulk size of 50 and an interval of 30 ×
        // 1000 = 30000 ms.
        CloudAtlas.switchEnv(ENV_TYPE.FORMAL);
        CloudAtlas.setLogEnabled(true);
        CloudAtlas.setUploadStrategy(UploadStrategy.UPLOAD_BY_INTERVAL);
        CloudAtlas.setFlushBulkSize(50);
        CloudAtlas.setFlushInterval(30 * 1000);//30s
        CloudAtlas.init(this, false);
        CloudAtlas.registerLifecycleHelper();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) is handled here, so holding the key posts
        // code 33 once. Back then acts like cancel and stores no consent; every other key goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new EventMessage<>(33, false));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
