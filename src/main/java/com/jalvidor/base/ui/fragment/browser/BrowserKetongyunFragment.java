/*
 * Plays a course page whose URL is fetched per chapter node, then refreshes that URL on a timer.
 * initKetongyun reads the node id from the delegate and requests a URL only when the node has
 * changed. The answer comes back through respGetKetongyunUrl, which loads the URL and writes it
 * into the delegate's course data. Each finished page load restarts a two-hour UI-thread timer;
 * its runnable re-arms itself and requests a fresh URL. The timer is cancelled on refreshView, on
 * back and on destroy.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.util.Log;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.entity.UrlEn;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * @description 可通云课程播放
 */

public class BrowserKetongyunFragment extends BrowserH5Fragment {

    private static final int INTERVAL_KETONGYUN_OFFICIAL = 1000 * 60 * 60 * 2;
    /**
     * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000.
     */
    private static final int INTERVAL_KETONGYUN = 1000 * 60 * 60 * 2;

    private int lastNodeId;

    private int nodeId;

    private RefreshRunnable mRefreshRunnable;

    public static BrowserKetongyunFragment newInstance(boolean isRecordTime) {
        BrowserKetongyunFragment fragment = new BrowserKetongyunFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initKetongyun();
    }

    private void initKetongyun() {
        mRefreshRunnable = new RefreshRunnable();
        if (null != mDelegate.queryData() && null != mDelegate.queryData().chapterNode) {
            nodeId = mDelegate.queryData().chapterNode.getNode_id();
        }

        // lastNodeId starts at 0, so the first non-zero node triggers a request; reqGetUrl itself
        // skips node id 0.
        if (lastNodeId != nodeId) {
            reqGetUrl(false);
            lastNodeId = nodeId;
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        removeRefreshRunnable();
        initKetongyun();
    }

    @Override
    protected void loadUrl(String url) {
        if (url == null) {
            return;
        }

        // Only http(s) URLs without .jpg are loaded, and each load is followed by a forced page
        // reload.
        if (url.startsWith("http") && !url.contains(".jpg")) {
            super.loadUrl(url);
            onRefreshClick();
        }
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        super.onPageFinishedEvent(view, url);
        startCheckAfterExpire();
    }

    private void startCheckAfterExpire() {
        removeRefreshRunnable();
        addRefreshRunnable();
    }

    private void addRefreshRunnable() {
        ThreadPool.getUIHandler().postDelayed(mRefreshRunnable, INTERVAL_KETONGYUN);
    }

    private void removeRefreshRunnable() {
        if (null != mRefreshRunnable) {
            ThreadPool.getUIHandler().removeCallbacks(mRefreshRunnable);
        }
    }

    private boolean isRefresh;

    private void reqGetUrl(boolean isRefresh) {
        if (nodeId != 0) {
            // respGetKetongyunUrl reads this flag back, so it always reflects the most recent
            // request.
            this.isRefresh = isRefresh;
            ((ApiManager) appRuntime.getManager(3)).getKtyToken(String.valueOf(nodeId));
        }
    }

    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // Re-arms the timer before requesting, so the timer keeps running even if this request
            // never gets an answer.
            startCheckAfterExpire();
            reqGetUrl(true);
            Log.d(TAG, "reqGetUrl");
        }

    }

    @Override
    public void onRefreshClick() {
        mWebView.loadUrl("javascript:window.location.reload(true)");
    }

    public void respGetKetongyunUrl(boolean success, UrlEn urlEn) {
        if (success) {
            if (isRefresh) {
                localUrl = urlEn.url;
                loadUrl(localUrl);
                onRefreshClick();
            } else {
                localUrl = urlEn.url;
                loadUrl(localUrl);
            }
            // Writes the new URL into the delegate's course data, which is the field the base
            // class's share message reads.
            mDelegate.queryData().url = urlEn.url;
        } else {
            ToastUtil.showToast(mActivity, R.string.course_not_bought_or_expired);
        }
    }

    @Override
    public boolean onBackPressed() {
        removeRefreshRunnable();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeRefreshRunnable();
    }
}
