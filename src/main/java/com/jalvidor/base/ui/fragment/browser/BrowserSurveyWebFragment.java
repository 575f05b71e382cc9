/*
 * Shows a survey web page for the current course node inside the browser frame, with the title bar
 * above it and a bottom control bar holding menu and next buttons. makeUrl builds the page URL
 * from the delegate's course data, the language code and a time flag taken from the isRecordTime
 * argument. The page drives the fragment through the JavaScript methods quit and result, which
 * move onto the UI thread to go back or to report completion. notifyCourseFinish then marks the
 * node read and refreshes the next button.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

public class BrowserSurveyWebFragment extends BaseBrowserWebFragment {
    private static final String TAG = "BrowserSurveyWebFragment";
    private boolean mHasRead = false;
    private View nextView;
    /**
     * Fills course_id, chap_id, chap_node_id and plan_id, in that order, with the four format
     * arguments passed in makeUrl.
     */
    private String URL_APPEND = "&course_id=%1$s&chap_id=%2$s&chap_node_id=%3$s&plan_id=%4$s";
    private boolean isRecordTime;

    public static BrowserSurveyWebFragment newInstance(boolean isRecordTime) {
        BrowserSurveyWebFragment fragment = new BrowserSurveyWebFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refreshView() {
        // Reset for the new node; only notifyCourseFinish sets it back to true.
        mHasRead = false;
        BrowserEvent data = mDelegate.queryData();

        setNextViewStatus();

        if (data != null) {
            setTitle(data.title);
        }
        makeUrl(data);

        // When data is null, makeUrl leaves localUrl unchanged, so the previous URL is loaded
        // again.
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
    public boolean hasRead() {
        return mHasRead;
    }

    /**
     * Overrides the inherited page-finished handling with a no-op.
     */
    @Override
    public void onPageFinishedEvent(WebView view, String url) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isRecordTime = bundle.getBoolean("isRecordTime", false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        BrowserEvent data = mDelegate.queryData();
        if (data != null) {
            setTitle(data.title);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        // Leaves room at the bottom for the control bar, which the base class pins over the bottom
        // edge of the root.
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.control_bar_height);
        mWebView.setLayoutParams(params);
        return view;
    }

    @Override
    public void pauseCourse() {

    }

    @Override
    public void resumeCourse() {

    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.browser_control_bar_exam, container, false);
        v.findViewById(R.id.control_menu).setOnClickListener(this);
        nextView = v.findViewById(R.id.control_next);
        nextView.setOnClickListener(this);
        setNextViewStatus();
        return v;
    }

    private void setNextViewStatus() {
        // nextView is null until onCreateControlBarView runs, so earlier calls skip the refresh.
        if (nextView != null) {
            if (mActivity instanceof BrowserHomeActivity) {
                ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
            }
        }
    }

    @JavascriptInterface
    public void quit() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        // Posted to the UI handler so that the back navigation runs on the main thread rather than
        // on the script caller's thread.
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
                // Reports the opposite of isRecordTime, so false gives true; this matches the
                // time=true flag that makeUrl adds in that case.
                mDelegate.onCourseFinished(!isRecordTime);
            }
        });
    }

    @Override
    public boolean isActionBarCoverContent() {
        return false;
    }

    @Override
    public void initUrl() {
        makeUrl(mDelegate.queryData());
        hostUrl = AppConfig.HOST_URL;
    }

    private void makeUrl(BrowserEvent data) {
        if (data != null) {
            localUrl = Survey2WebActivity.getUrl(data.label) + String.format(URL_APPEND, data.url, data.sourceUrl, data.extraText, data.startTime);
            localUrl += "&language=" + LocaleUtil.getLanguageCode();

            // For example, with isRecordTime false the URL ends with the language parameter
            // followed by &time=true.
            if (!isRecordTime) {
                localUrl += "&time=true";
            } else {
                localUrl += "&time=false";
            }
            Log.e("url", localUrl);
        }
    }


    @Override
    public void showFullScreen(boolean showMenu) {
        // Always passes false, so both bars stay visible whatever the caller asks for.
        super.showFullScreen(false);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, to handle the back and share buttons in the title bar.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.control_menu:
                mDelegate.onOpenMenu();
                break;
            case R.id.control_next:
                if (mActivity instanceof BrowserHomeActivity) {
                    ((BrowserHomeActivity) mActivity).playNext();
                }
                break;
        }
    }

    @Override
    public void notifyCourseFinish(boolean refresh) {
        setNextViewStatus();
        mHasRead = true;
    }
}
