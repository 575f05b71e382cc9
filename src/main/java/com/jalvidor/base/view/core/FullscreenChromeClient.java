/*
 * Swaps a page's full-screen video view in and out of the screen. onShowCustomView puts the view
 * given by the WebView into videoLayout and hides the normal layout. onHideCustomView undoes both
 * and tells the WebView through the stored callback. The videoView and videoCallback fields hold
 * the one video shown at a time, and the listener hears each change. File chooser requests go to
 * the AdvancedWebView given to the constructor.
 */
package com.jalvidor.base.view.core;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that plays a page's video full screen: the video view replaces the normal layout
 * until the page leaves full screen. A file chooser asked for by the page is handled by an
 * AdvancedWebView.
 */
public class FullscreenChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final WebView webView;
    private FullscreenListener fullscreenListener;
    private View videoView;
    private CustomViewCallback videoCallback;

    public FullscreenChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a video is already shown is refused at once by telling its
        // callback that the view is hidden.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        // INVISIBLE rather than GONE keeps the normal layout's size and place, so it returns
        // unchanged.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // With no video shown, a hide request is ignored and the listener is not told.
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoCallback != null) {
            // Tells the WebView that the full-screen view has gone, so the page leaves full
            // screen.
            videoCallback.onCustomViewHidden();
        }
        videoView = null;
        videoCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Falls back to the platform default when no loading view was given.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Uses the WebView given to the constructor, not the view argument; any other WebView gets
        // the default handling.
        if (webView instanceof AdvancedWebView) {
            return ((AdvancedWebView) webView).openFileChooser(filePathCallback, params);
        }
        return super.onShowFileChooser(view, filePathCallback, params);
    }
}
