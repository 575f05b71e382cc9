/*
 * Plays web page video full screen in a black layer over the activity, then restores the activity
 * when playback leaves full screen. The constructor builds that layer once, hidden, and adds it to
 * the window. The SDK's show and hide callbacks post work to the layer so it runs on the UI thread
 * in the order it was posted. The first show saves the window flags and requested orientation,
 * puts in the video view and rotates the screen. Hide restores those saved values, empties the
 * layer and notifies the page through the stored callback. While shown, the layer handles the Back
 * and volume keys itself.
 */
package com.jalvidor.base.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

public class VideoWebChromeClient extends WebChromeClient {

    /**
     * This activity's window hosts the layer, and its requested orientation is changed and
     * restored; it is held for the client's whole lifetime.
     */
    private Activity activity;
    // 保存当前屏幕方向
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // 视频是否在自定义view中显示
    private boolean customViewShown;
    // 保存当前窗口flags
    private Integer savedWindowFlags;
    // 保存全屏view的回调
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    // 保存窗口的布局
    private WindowManager.LayoutParams windowLayoutParams;
    // 全屏view
    private RelativeLayout fullscreenContainer;

    private AudioManager audioManager;

    public VideoWebChromeClient(Activity activity) {
        this.activity = activity;

        // Used only by the layer's volume-key handling.
        audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);

        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // These params are used once, by addContentView below, to size the layer to fill the
        // window.
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        windowLayoutParams.format = PixelFormat.TRANSPARENT;

        fullscreenContainer = new RelativeLayout(this.activity) {
            // 分发触摸事件时忽略异常
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // A child that throws while handling a touch makes the event count as unhandled
                // instead of crashing the app.
                try {
                    return super.dispatchTouchEvent(event);
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int keyCode = event.getKeyCode();
                // Back is consumed on both press and release, and only the release hides, so one
                // press exits full screen exactly once.
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键按下时
                    if (event.getAction() == KeyEvent.ACTION_UP) { // 松开事件处理
                        hideCustomView();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // Volume changes happen on ACTION_DOWN only, so holding the key keeps
                    // adjusting through repeated downs; FLAG_SHOW_UI shows the system volume
                    // panel.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 调节音量，保持手机原有的调节音量样式
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 调节音量,保持手机原有的调节音量样式
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                    return true;
                }

                return super.dispatchKeyEvent(event);
            }
        };
        fullscreenContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenContainer.setClickable(true);
        fullscreenContainer.setFocusable(true);
        // Being focusable in touch mode lets the layer receive the key events handled above.
        fullscreenContainer.setFocusableInTouchMode(true);
        fullscreenContainer.setBackgroundColor(Color.BLACK);
        // The layer's visibility is the state that both show and hide test to know whether full
        // screen is active.
        fullscreenContainer.setVisibility(View.GONE);
        this.activity.getWindow().addContentView(fullscreenContainer, windowLayoutParams);
    }

    /**
     * Does nothing unless flags were saved, then clears the saved value, so a second call leaves
     * the window as it is.
     */
    private void restoreWindowFlags() {
        if (savedWindowFlags != null) {
            WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
            lp.flags = savedWindowFlags;
            this.activity.getWindow().setAttributes(lp);
            savedWindowFlags = null;
        }
    }

    /**
     * Saves the whole flags word before adding FLAG_FULLSCREEN so that restoreWindowFlags can
     * return exactly to it; it is only called on the first show.
     */
    private void setFullscreenFlag() {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        savedWindowFlags = lp.flags;
        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示自定义试图（根据横竖屏选择合理的视频布局大小）
     *
     * @param view                 全屏模式下显示的view
     * @param requestedOrientation 横竖屏状态
     * @param callback             自定义view的回调
     */
    private void showCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
        try {
            // 已有全屏view时先移除旧的
            boolean wasShown = fullscreenContainer.getVisibility() == View.VISIBLE;
            // Replacing a video that is already full screen removes the old view and tells its
            // callback it was hidden before the new one is stored.
            if (wasShown) {
                fullscreenContainer.removeAllViews();
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }

            customViewShown = true;
            fullscreenContainer.setVisibility(View.VISIBLE);
            if (!wasShown) {
                setFullscreenFlag();
            }

            DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams videoParam;
            // 横屏时宽高互换
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                videoParam = new RelativeLayout.LayoutParams(metrics.heightPixels, metrics.widthPixels);
            } else {
                videoParam = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            }
            videoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(videoParam);
            fullscreenContainer.addView(view);

            customViewCallback = callback;
            if (!wasShown) {
                // The orientation is saved only on the first show, so switching videos keeps the
                // original orientation to return to.
                savedOrientation = this.activity.getRequestedOrientation();
            }
            this.activity.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure partway through goes through hide, which undoes the flags, orientation
            // and callback that were already set.
            hideCustomView();
        }
    }

    //隐藏视频全屏

    private void hideCustomView() {

        customViewShown = false;

        try {

            // The visibility check means hiding while not shown only notifies a pending callback
            // and changes no window state.
            if (fullscreenContainer.getVisibility() == View.VISIBLE) {

                restoreWindowFlags();

                fullscreenContainer.setVisibility(View.GONE);

                this.activity.setRequestedOrientation(savedOrientation);

                fullscreenContainer.removeAllViews();

            }

            if (customViewCallback != null) {

                customViewCallback.onCustomViewHidden();

                customViewCallback = null;

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    //视频加载时进程loading

    @Override

    public View getVideoLoadingProgressView() {

        return super.getVideoLoadingProgressView();

    }


    @Override

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

        // With no orientation given, video plays in landscape.
        this.onShowCustomView(view, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, callback);

    }


    @Override

    public void onShowCustomView(final View view, final int orientation, final IX5WebChromeClient.CustomViewCallback callback) {

        // Posting defers the work to the layer's UI thread; shows and hides then run in the order
        // the SDK posted them.
        fullscreenContainer.post(new Runnable() {

            @Override

            public void run() {

                showCustomView(view, orientation, callback);

            }

        });

    }


    //全屏播放退出

    @Override

    public void onHideCustomView() {

        fullscreenContainer.post(new Runnable() {

            @Override

            public void run() {

                hideCustomView();

            }

        });

    }
}
