/*
 * Shows a bundled exam page above an exam control bar and passes it the IDs of the current course
 * node. onCreateControlBarView wires the menu and next buttons. onCreateContentView raises the
 * WebView by the bar height. Each finished load calls initPage with plan, solution, course and
 * node IDs from the delegate's BrowserEvent. The page's quit and result calls go back or report
 * completion, and notifyCourseFinish then marks the exam read.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class BrowserExamPaperWebFragment extends BaseBrowserWebFragment {
    private static final String TAG = "BrowserExamPaperWebFragment";
    /**
     * Cleared by refreshView and set by notifyCourseFinish; hasRead reports it.
     */
    private boolean mHasRead = false;
    private static final String url = FileUtil.URL_ASSET + "html/module/courseware/exam/index.html";

    private boolean isRecordTime;
    private View nextView;

    public static BrowserExamPaperWebFragment newInstance(boolean isRecordTime){
        BrowserExamPaperWebFragment fragment = new BrowserExamPaperWebFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRecordTime",isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshView() {
        mHasRead = false;
        // Reloading re-runs onPageFinishedEvent, which queries the delegate again, so the page is
        // re-initialised for the current event.
        mWebView.reload();

        BrowserEvent event = mDelegate.queryData();
        setNextViewStatus();
        if(event!=null){
            setTitle(event.key);
        }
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
        if(bundle != null){
            isRecordTime = bundle.getBoolean("isRecordTime", false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super must run first because it inflates the layout and assigns mWebView. The cast
        // expects a RelativeLayout parent, and the bottom margin equals the control bar height.
        View contentView = super.onCreateContentView(inflater, container, savedInstanceState);
        BrowserEvent event = mDelegate.queryData();
        if(event!=null) setTitle(event.key);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.control_bar_height);
        mWebView.setLayoutParams(layoutParams);
        return contentView;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browser_control_bar_exam, container, false);
        rootView.findViewById(R.id.control_menu).setOnClickListener(this);
        nextView = rootView.findViewById(R.id.control_next);
        nextView.setOnClickListener(this);
        // Applies the host activity's navigation status to the new next button at once.
        setNextViewStatus();
        return rootView;
    }

    private void setNextViewStatus(){
        if(nextView!=null){
            if(mActivity instanceof BrowserHomeActivity){
                ((BrowserHomeActivity)mActivity).refreshNavigateStatus(nextView);
            }
        }
    }

    @Override
    public void onPageFinishedEvent(WebView mWebView, String url) {
        // If the event is null, the first put throws and the stack trace is printed. initPage
        // still gets what was added so far, so with nothing added the page gets initPage({}).
        JSONObject jsonObject = new JSONObject();
        try {
            BrowserEvent event = mDelegate.queryData();
            jsonObject.put("plan_id", event.startTime);
            jsonObject.put("solution_id", event.endTime);
            jsonObject.put("course_id", event.url);
            jsonObject.put("node_id", event.label);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadUrl("javascript:initPage("+jsonObject.toString()+")");
    }

    @JavascriptInterface
    public void quit(){
        FLog.d(TAG, "BrowserExamPaperWebFragment quit");

        // runOnUiThread moves the back press to the UI thread, since interface calls arrive on a
        // background thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void result(){
        FLog.d(TAG, "BrowserExamPaperWebFragment readCourseWare");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The delegate gets the inverse of isRecordTime.
                mDelegate.onCourseFinished(!isRecordTime);
            }
        });
    }

    @Override
    public void initUrl() {
        localUrl = url;
        hostUrl = AppConfig.COURSE_HOST_URL;
    }

    @Override
    public void showFullScreen(boolean fullScreen) {
        // The argument is ignored, and full screen is always turned off.
        super.showFullScreen(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.control_menu:
                mDelegate.onOpenMenu();
                break;
            case R.id.control_next:
                if(mActivity instanceof BrowserHomeActivity){
                    ((BrowserHomeActivity)mActivity).playNext();
                }
                break;
        }
    }

    @Override
    public void notifyCourseFinish(boolean isFinished) {
        setNextViewStatus();
        mHasRead = true;
    }

    @Override
    public boolean isActionBarCoverContent() {
        return false;
    }
}
