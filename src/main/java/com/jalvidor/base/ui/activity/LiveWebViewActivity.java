/*
 * Hosts a web page, passed in as the url extra, inside an AdvancedWebView titled with the
 * titleName extra, with fullscreen video and links to other apps. onCreate asks for microphone and
 * camera access, wires the web view, its WebViewClient and a FullscreenChromeClient given the
 * normal layout, the video layout and a loading view, and then loads the url. The fullscreen
 * listener switches window flags, system UI visibility and requested orientation, and passes the
 * state to orientationDetector. The view is hidden while a page loads and shown when it finishes.
 * Lifecycle methods resume and pause the view and its timers and tear it down in onDestroy. If the
 * microphone permission is denied, dialogs lead the user to the app's settings page.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.builder.SoftKeyboardAdjuster;
import com.jalvidor.base.view.core.AdvancedWebView;
import com.jalvidor.base.view.core.FullscreenChromeClient;
import com.jalvidor.base.view.core.OrientationDetector;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

public class LiveWebViewActivity extends TitlebarActivity implements AdvancedWebView.Listener {
    private AdvancedWebView webView;
    /**
     * Request code for the permission request made in onCreate, checked again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_RECORD_CALL = 100;

    private FullscreenChromeClient chromeClient;
    private OrientationDetector orientationDetector;
    protected static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private String url;
    private String titleName;

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, LiveWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", title);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.live_webview_layout);
        SoftKeyboardAdjuster.assist(this);

        // Asked on every creation, before the page loads; the answer arrives later in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
        }, REQUEST_PERMISSION_RECORD_CALL);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            titleName = intent.getStringExtra("titleName");
        }
        // finish() only schedules the close, so the rest of onCreate still runs after the toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            finish();
        }
        setTitle(titleName);

        webView = (AdvancedWebView) findViewById(R.id.webView);
        RelativeLayout nonVideoLayout = (RelativeLayout) findViewById(R.id.nonVideoLayout);
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        orientationDetector = new OrientationDetector(this);
        // The detector is enabled only when the device can report orientation; otherwise it is
        // kept disabled.
        if (orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
        } else {
            orientationDetector.disable();
        }

        webView.setListener(this, this);
        webView.setGeolocationEnabled(false);
        // Defaults to true when the isMixedContentAllowed extra is absent, which is the case for
        // intents built by launch.
        webView.setMixedContentAllowed(getIntent().getBooleanExtra("isMixedContentAllowed", true));
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);

        webView.setWebViewClient(new LiveWebViewClient());
        chromeClient = new FullscreenChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            // The body is empty and the superclass method is not called, so loading progress
            // reports are dropped.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                return;
            }
        };
        // Entering fullscreen adds FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON, sets low-profile
        // system UI and sensor landscape; leaving clears both flags, restores visible system UI
        // and sensor portrait. Here setStatusBarVisible runs first, with true on entry and false
        // on exit.
        chromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                final android.view.WindowManager.LayoutParams attrs = LiveWebViewActivity.this.getWindow().getAttributes();
                if (fullscreen) {
                    setStatusBarVisible(true);
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    LiveWebViewActivity.this.getWindow().setAttributes(attrs);
                    LiveWebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    LiveWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setStatusBarVisible(false);
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    LiveWebViewActivity.this.getWindow().setAttributes(attrs);
                    LiveWebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_VISIBLE);
                    LiveWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                webView.clearFocus();

                orientationDetector.setFullscreen(fullscreen);
            }
        });
        // Same switching as the listener above, except that setStatusBarVisible(false) runs last
        // and only when entering fullscreen, which sets FLAG_FULLSCREEN once more.
        chromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                final android.view.WindowManager.LayoutParams attrs = LiveWebViewActivity.this.getWindow().getAttributes();
                if (fullscreen) {
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    LiveWebViewActivity.this.getWindow().setAttributes(attrs);
                    LiveWebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    LiveWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    setStatusBarVisible(false);
                } else {
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    LiveWebViewActivity.this.getWindow().setAttributes(attrs);
                    LiveWebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_VISIBLE);
                    LiveWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                webView.clearFocus();

                orientationDetector.setFullscreen(fullscreen);
            }
        });
        webView.setWebChromeClient(chromeClient);

        // setMediaPlaybackRequiresUserGesture exists from API 17; turning it off lets page media
        // start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.addHttpHeader("X-Requested-With", "");

        webView.loadUrl(url);
    }

    private void setStatusBarVisible(boolean visible) {
        // Example: visible true sets flag 0 under the FLAG_FULLSCREEN mask and so clears that bit;
        // false sets it, hiding the status bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        // The view and its JavaScript timers are resumed before the superclass call; WebView
        // timers are process-wide, so pausing them in onPause affects every WebView in the app.
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // A blank page is loaded first to stop the current content; the view is then taken out
            // of its parent before destroy(), and the field is nulled so the null checks in
            // loadUrl and the page callbacks skip it afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result, including the one from the settings screen opened by openAppSettings, is
        // also passed to the web view.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When the web view's onBackPressed returns false the press stops here; only a true result
        // lets the activity close.
        if (!webView.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Hidden while a page loads and shown again in onPageFinished; the null check covers
        // callbacks after onDestroy.
        if (null != webView) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageFinished(String url) {
        if (null != webView) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
            String contentDescription, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only on API 23 and later, and only when the first result is denied; that is
        // RECORD_AUDIO, first in the onCreate request, so a denied camera alone brings up no
        // dialog.
        if (requestCode == REQUEST_PERMISSION_RECORD_CALL || requestCode == REQUEST_PERMISSION_RECORD_CALL) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // When the system would no longer show a rationale, an explanation dialog
                    // comes first and its confirm button opens the settings dialog; otherwise the
                    // settings dialog opens directly.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        new AlertDialog.Builder(this).setTitle("说明")
                                .setMessage("需要使用麦克风和相机权限，进行连接功能")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showMicrophoneSettingsDialog();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create().show();
                    } else {
                        showMicrophoneSettingsDialog();
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showMicrophoneSettingsDialog() {
        // Not cancelable, so the user has to pick one of the two buttons.
        new AlertDialog.Builder(this).setTitle("麦克风不可用")
                .setMessage("请在-应用设置-权限-中，允许APP使用麦克风和相机连线")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到应用设置界面
                        openAppSettings();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own details page.
        Uri uri = Uri.fromParts("package", LiveWebViewActivity.this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    public void loadUrl(String url) {
        try {
            // Calls made after the activity starts finishing or after onDestroy are ignored, and
            // exceptions are logged rather than thrown.
            if (LiveWebViewActivity.this.isFinishing() || webView == null) {
                return;
            }
            webView.loadUrl(url);
        } catch (Exception ex) {
            FLog.e("AdWebViewAct.java", ex, "");
        }
    }

    private class LiveWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                // Returning false for a null url leaves the load to the WebView.
                return false;
            }

            try {
                // Any scheme other than http and https is handed to another app through
                // ACTION_VIEW; if no app can take it, startActivity throws, and the catch still
                // returns true so the WebView does not try to load it.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    LiveWebViewActivity.this.startActivity(intent);
                    return true;
                }
            } catch (Exception ex) {
                return true;
            }
            // http and https links load in this same view, and true is returned because the load
            // has already been started here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
