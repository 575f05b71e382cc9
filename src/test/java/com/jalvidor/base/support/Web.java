package com.jalvidor.base.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The page's side of the app's X5 web views. */
public final class Web {

    private Web() {
    }

    /** What the app loads into the web view. */
    public static ShadowWebView page(com.tencent.smtt.sdk.WebView x5) {
        // The cast throws ClassCastException unless the X5 view wraps a platform WebView, the only
        // kind Robolectric can shadow.
        return shadowOf((WebView) x5.getView());
    }

    /** The page tells the app it has finished loading. */
    public static void finishLoading(com.tencent.smtt.sdk.WebView x5) {
        WebView view = (WebView) x5.getView();
        // Calls the app's client directly with the URL loaded last, as a page finishing would.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    /** The page finishes loading and 600 ms pass (the screens read its title then); returns the page's title. */
    public static String finishLoadingTitled(com.tencent.smtt.sdk.WebView x5) {
        finishLoading(x5);
        // Runs the main-looper tasks due within 600 ms, before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppFlow.waitFor(() -> true);
        return ((WebView) x5.getView()).getTitle();
    }
}
