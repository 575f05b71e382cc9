/*
 * Reports learning progress for course pages whose data note is zhongou, reading the report
 * parameters from the page URL's query string. While the node is unread, sendDetectSignal sends
 * one report and schedules DetectRunnable a minute later on the UI handler. DetectRunnable calls
 * sendDetectSignal again, which forms a loop. The loop restarts when the page finishes loading or
 * the course resumes. It stops on pause, on refreshView, on a response with study_status 2, or on
 * back, which also sends one last report.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.util.Log;

import com.jalvidor.base.api.LearnRateManager;
import com.jalvidor.base.common.entity.ExamResultWrapperEn;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class BrowserZhongouFragment extends BrowserH5Fragment {
    private static final int INTERVAL_ZHONGOU = 1000 * 60; // 每分钟上报一次

    private static String TAG = "BrowserZhongouFragment";

    private LearnRateManager zhongouProtocol;
    private Map<String, String> paramMap;
    private DetectRunnable mDetectRunnable;

    public static BrowserZhongouFragment newInstance(boolean isRecordTime) {
        BrowserZhongouFragment fragment = new BrowserZhongouFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initZhongou();
    }

    private void initZhongou() {
        String resType = mDelegate.queryData().note;
        // For any other note value, the manager and runnable stay null; removeDetectRunnable
        // tolerates a null runnable.
        if ("zhongou".equals(resType)) {
            zhongouProtocol = (LearnRateManager) appRuntime.getManager(4);
            mDetectRunnable = new DetectRunnable();
        }
    }

    @Override
    protected void initUrl() {
        BrowserEvent data = mDelegate.queryData();
        localUrl = data.url == null ? "" : data.url;
        hostUrl = AppConfig.HOST_URL;
        // paramMap holds the URL's query parameters that reqZhongouLearnRate reads; a null URL
        // becomes an empty string first.
        paramMap = HighlightUtils.parseParams(localUrl);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        removeDetectRunnable();
    }

    @Override
    public void resumeCourse() {
        super.resumeCourse();
        sendDetectSignal();
    }

    @Override
    public void pauseCourse() {
        super.pauseCourse();
        removeDetectRunnable();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        super.onPageFinishedEvent(view, url);

        // Runs only for the visible, active fragment, so hidden tabs do not start the report loop.
        if (!isHidden() && isActive()) { // 当前fragment是被选中的tab
            Log.d(TAG, url);
            removeDetectRunnable();
            sendDetectSignal();
        }
    }

    private void sendDetectSignal() {
        removeDetectRunnable();
        // Once hasRead is true, no report is sent and the loop is not re-armed.
        if (!hasRead()) {
            reqZhongouLearnRate();
            ThreadPool.getUIHandler().postDelayed(mDetectRunnable, INTERVAL_ZHONGOU);
        }
    }

    private void removeDetectRunnable() {
        if (null != mDetectRunnable) {
            ThreadPool.getUIHandler().removeCallbacks(mDetectRunnable);
        }
    }

    @Override
    protected void finishCourseByCountdown() {
    }

    private class DetectRunnable implements Runnable {

        @Override
        public void run() {
            sendDetectSignal();
        }

    }

    private void reqZhongouLearnRate() {
        try {
            // A missing or non-numeric from, trainplan_id or resources_id makes parseInt throw;
            // the catch below then skips this report and only prints the stack trace.
            int companyId = Integer.parseInt(paramMap.get("from"));
            String code = paramMap.get("code");
            int trainPlanId = Integer.parseInt(paramMap.get("trainplan_id"));
            int resourcesId = Integer.parseInt(paramMap.get("resources_id"));
            String loginName = paramMap.get("login_name");
            String accessToken = paramMap.get("access_token");

            zhongouProtocol.postLearnRate(companyId, code, trainPlanId, resourcesId, loginName, accessToken);
            Log.d(TAG, "reqZhongouLearnRate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void respPostLearnRate(boolean success, ExamResultWrapperEn result) {
        if (success && result != null && result.result != null) {
            Log.d(TAG, "respPostLearnRate: " + result.result.study_status);
            // Status 2 ends the loop; any other status leaves the next scheduled report in place.
            if (result.result.study_status == 2) {
                removeDetectRunnable();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        removeDetectRunnable();
        // Leaving an unread node shows the host's progress overlay and sends a final report before
        // the normal back handling, which assumes the host is a BrowserHomeActivity.
        if (!hasRead()) {
            // 主动退出的话，显示遮罩层
            if (null != getActivity()) {
                ((BrowserHomeActivity) getActivity()).toggleProgress(true);
            }
            reqZhongouLearnRate();
        }

        return super.onBackPressed();
    }
}
