/*
 * Gathers a WebView's settings, request headers and page events in one place. Each constructor
 * runs init, which turns on JavaScript and DOM storage and installs an inner client and a download
 * listener, both of which report to the Listener. A client set from outside is kept and called by
 * the inner client after the listener, so page callbacks reach both. A page's upload field reaches
 * openFileChooser through FullscreenChromeClient, which starts the system picker from the activity
 * given to setListener. That activity must pass its results to onActivityResult, which answers the
 * page.
 */
package com.jalvidor.base.view.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with switches for cookies, mixed content and geolocation, extra request headers, a file
 * chooser for upload fields, and a listener told of page starts, finishes, errors, downloads and
 * links to other hosts.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDescription, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Marks the picker's result so onActivityResult can tell it apart from other results the host
     * activity receives.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    private final Map<String, String> httpHeaders = new HashMap<>();
    /**
     * Held weakly so the view does not keep a finished activity alive; once the reference is
     * cleared, openFileChooser declines.
     */
    private WeakReference<Activity> activity;
    private Listener listener;
    private WebViewClient customClient;
    /**
     * The upload callback of the page waiting on the picker; null when no request is pending.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Host of the first page started in this view; links to other hosts are judged against it, and
     * the shown code sets it only once.
     */
    private String lastHost;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // Calls super because this class's own setWebViewClient only stores the client, so the
        // inner client stays installed for the life of the view.
        super.setWebViewClient(new ListeningClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (listener != null) {
                    // The file name is built from the url, the Content-Disposition header and the
                    // mime type; with no listener set, the download is ignored.
                    String name = android.webkit.URLUtil.guessFileName(url, contentDisposition, mimetype);
                    listener.onDownloadRequested(url, name, mimetype, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /** The activity receives file chooser results and passes them to onActivityResult. */
    public void setListener(Activity activity, Listener listener) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
    }

    /** The client is called after the page callbacks have gone to the listener. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // This client receives only the callbacks that ListeningClient overrides and passes on.
        customClient = client;
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is shared by the whole process, so this switch holds for every WebView in
        // the app, unlike the third-party switch below, which is set per view.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    /** Sent with every page this view loads by url. */
    public void addHttpHeader(String name, String value) {
        // A second header with an equal name replaces the earlier value.
        httpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // Headers are added only by this one-argument loadUrl.
        if (httpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, httpHeaders);
        }
    }

    /** Goes back in the page history when it can; true means there was nothing to go back to. */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /** Opens the system picker for an upload field of the page. */
    boolean openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        Activity host = activity == null ? null : activity.get();
        if (host == null) {
            return false;
        }
        // A page waiting on an earlier picker is answered with null first, so it is not left
        // hanging when a new request takes its place.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        try {
            host.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_PICKER);
            return true;
        } catch (ActivityNotFoundException e) {
            // No app can pick the files, so the new callback is dropped and false tells the caller
            // the chooser did not open.
            fileCallback = null;
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes, or arriving when no page is waiting, are left alone.
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileCallback == null) {
            return;
        }
        // A cancelled picker gives null, which tells the page that no file was chosen; either way
        // the callback is cleared so it is answered only once.
        fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK
                ? WebChromeClient.FileChooserParams.parseResult(resultCode, intent) : null);
        fileCallback = null;
    }

    private class ListeningClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the first page started sets the host; later pages do not change it.
            if (lastHost == null) {
                lastHost = Uri.parse(url).getHost();
            }
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
            if (customClient != null) {
                customClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(url);
            }
            if (customClient != null) {
                customClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame errors reach the listener; errors of sub-resources such as images go
            // only to the custom client.
            if (request.isForMainFrame() && listener != null) {
                listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
            if (customClient != null) {
                customClient.onReceivedError(view, request, error);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            // Example: if the first page is on host A, a link to host B is reported and a link to
            // A is not. A url with no host is never reported, and reporting does not stop the
            // load.
            if (listener != null && lastHost != null && host != null && !host.equals(lastHost)) {
                listener.onExternalPageRequest(url);
            }
            // Without a custom client this returns false, and the WebView loads the url itself.
            return customClient != null && customClient.shouldOverrideUrlLoading(view, url);
        }
    }
}
