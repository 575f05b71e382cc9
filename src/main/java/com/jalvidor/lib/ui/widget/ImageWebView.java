package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

/**
 * Shows one picture in a WebView, fitted to the width and zoomable with two fingers.
 */
public class ImageWebView extends WebView {

    /** Told of a single tap on the picture by the layout that holds it. */
    public interface ImageWebViewInterface {
        void onSingleTap();
    }

    public ImageWebView(Context context) {
        super(context);
        init();
    }

    public ImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        // File access lets the page load a local picture from a file address.
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // A wide viewport with overview mode opens the page zoomed out to fit the width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * @param image    a local file path, or a web address when isRemote is true
     * @param isRemote whether image is a web address
     */
    public void showImage(String image, boolean isRemote) {
        String src;
        // A remote picture loads with a null base.
        String baseUrl = null;
        if (isRemote) {
            src = image;
        } else {
            File file = new File(image);
            src = Uri.fromFile(file).toString();
            // A file base lets the page read the local picture.
            File parent = file.getParentFile();
            baseUrl = parent != null ? Uri.fromFile(parent).toString() + "/" : "file:///";
        }
        // The source is HTML-escaped, so a quote or ampersand in a path or address cannot end the
        // attribute early.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/></head>"
                + "<body style=\"margin:0;padding:0;background:transparent;\">"
                + "<img src=\"" + TextUtils.htmlEncode(src) + "\" style=\"display:block;width:100%;height:auto;\"/>"
                + "</body></html>";
        // No history URL is given.
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }
}
