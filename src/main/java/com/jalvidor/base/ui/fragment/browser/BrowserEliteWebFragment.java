/*
 * Shows a course page from a server URL plus query parameters, reports completion and handles menu
 * and next clicks. initUrl builds a default URL with the no-argument makeUrl. refreshView rebuilds
 * the URL from the delegate's BrowserEvent and loads it. The page calls quit to go back and result
 * to report completion to the delegate. notifyCourseFinish then marks the course read until the
 * next refresh.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

public class BrowserEliteWebFragment extends BaseBrowserWebFragment {
    private static final String TAG = "BrowserEliteWebFragment";
    /**
     * Set by notifyCourseFinish and cleared by refreshView; hasRead reports it.
     */
    private boolean mHasRead = false;
    private ImageView ivLeft;
    private boolean isRecordTime;
    private View nextView;

    /**
     * With url c1, sourceUrl ch2, extraText n3 and startTime p4, the positional arguments yield
     * &course_id=c1&chap_id=ch2&chap_node_id=n3&plan_id=p4.
     */
    private String URL_APPEND = "&course_id=%1$s&chap_id=%2$s&chap_node_id=%3$s&plan_id=%4$s";

    public static BrowserEliteWebFragment newInstance(boolean isRecordTime) {
        BrowserEliteWebFragment fragment = new BrowserEliteWebFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime",isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshView() {
        mHasRead = false;

        BrowserEvent event = mDelegate.queryData();
        setNextViewStatus();
        if (event != null) {
            setTitle(event.title);
        }
        // When event is null, makeUrl leaves localUrl as it was, so the previous URL is loaded
        // again.
        makeUrl(event);
        loadUrl(localUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // onCreate runs before onCreateContentView, so isRecordTime is already set when
            // initUrl appends the time flag.
            isRecordTime = bundle.getBoolean("isRecordTime", false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    private void setNextViewStatus() {
        if (nextView != null) {
            if (mActivity instanceof BrowserHomeActivity) {
                ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
            }
        }
    }

    @Override
    public void onPageFinishedEvent(WebView mWebView, String url) {

    }

    @JavascriptInterface
    public void quit() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        // Interface calls arrive off the UI thread, so the back press is posted to the UI handler.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void result() {
        FLog.d(TAG, "BrowserSurveyWebFragment readCourseWare");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                // The delegate gets the inverse of isRecordTime, the same value the URL's time
                // parameter carries.
                mDelegate.onCourseFinished(!isRecordTime);
            }
        });
    }

    @JavascriptInterface
    public void test_obj() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mActivity, "test_obj");
            }
        });
    }

    @JavascriptInterface
    public void test_obj(final String less_id) {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mActivity, "test_obj");
            }
        });
    }

    @Override
    public void initUrl() {
        makeUrl();
        hostUrl = AppConfig.COURSE_HOST_URL;
    }

    private void makeUrl(BrowserEvent event) {
        if (event != null) {
            localUrl = Survey2WebActivity.getUrl(event.label) + String.format(URL_APPEND, event.url, event.sourceUrl, event.extraText, event.startTime);
            localUrl = localUrl + "&language=" + LocaleUtil.getLanguageCode();

            // The time parameter inverts isRecordTime: false gives &time=true and true gives
            // &time=false.
            if (!isRecordTime) {
                localUrl = localUrl + "&time=true";
            } else {
                localUrl = localUrl + "&time=false";
            }

            String token = SpHelper.getInstance().getDefaultString("ticket");
            localUrl = localUrl + "&ticket=" + token;
        }
    }

    private void makeUrl() {
        localUrl = AppConfig.toServer("http://192.168.31.15:9999/#/club/member");
        // The fixed base carries no query, so language opens it with '?'. The event version uses
        // '&' because the URL_APPEND parameters start with '&'.
        localUrl = localUrl + "?language=" + LocaleUtil.getLanguageCode();

        if (!isRecordTime) {
            localUrl = localUrl + "&time=true";
        } else {
            localUrl = localUrl + "&time=false";
        }

        String token = SpHelper.getInstance().getDefaultString("ticket");
        localUrl = localUrl + "&ticket=" + token;
    }

    @Override
    public void showFullScreen(boolean fullScreen) {
        // The argument is ignored, and full screen is always requested.
        super.showFullScreen(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.control_menu:
                mDelegate.onOpenMenu();
                break;
            case R.id.control_next:
                // Next only works when the host is BrowserHomeActivity; otherwise the click does
                // nothing.
                if (mActivity instanceof BrowserHomeActivity) {
                    ((BrowserHomeActivity) mActivity).playNext();
                }
                break;
        }
    }

    @Override
    public boolean isActionBarCoverContent() {
        return true;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void notifyCourseFinish(boolean isFinished) {
        setNextViewStatus();
        mHasRead = true;
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView history and falls through to the base handler only when
        // there is none.
        if(mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    public void setLeftImageView(WebView webView) {
        // The title bar shows only while the WebView has history to go back to.
        if (webView.canGoBack()) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }
}
