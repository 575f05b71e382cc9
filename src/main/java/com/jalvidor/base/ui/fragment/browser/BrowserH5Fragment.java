/*
 * Hosts an H5 course page in an X5 WebView, counts study time with a one-second ticker, and
 * connects a speech SDK to the page in both directions. mDelegate.queryData() supplies a
 * BrowserEvent: buildUrl turns it into localUrl, and its position and index seed passTime and
 * realStudyTime. ProgressTicker, posted on the shared UI handler, advances realStudyTime and
 * stayTime and reschedules itself through sendMessage until the pass time is reached.
 * reqPutReadTime then reports the accumulated stayTime. The page calls native code through the
 * appJs and WebViewJavascriptBridge objects, and SpeechListener callbacks call back into
 * same-named global JavaScript functions. onCreate registers with EventBus and SpeechManager, and
 * onDestroy undoes both.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.SentenceEvalRequest;
import com.jalvidor.base.common.entity.SpeechEvalRequest;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.H5ControlBarView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.lansalix.SpeechListener;
import com.lansalix.SpeechManager;
import com.lansalix.util.AppForeground;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserH5Fragment extends BaseBrowserWebFragment implements SpeechListener, H5ControlBarView.ControlBarCallback {
    private static final int VERSION = 1;
    /**
     * Handed to the base class through getFirstUseKey as the key for the first-use guide state.
     */
    private static final String KEY_FIRST_LOOK = "is_first_look_h5_v1";
    protected static String TAG = "BrowserH5Fragment";
    /**
     * The event for the node now shown; refreshView compares labels against it, and reqPutReadTime
     * reads the ids to submit from it.
     */
    private BrowserEvent mLastBrowserEvent = null;
    private boolean isHasAudio;
    /**
     * When true, reqPutReadTime submits nothing and finishCourseByCountdown passes false to the
     * delegate.
     */
    protected boolean isRecordTime = false;
    private H5ControlBarView mControlBarView;
    private static final String UNDEFINED = "undefined";
    /**
     * Taken from the label once at content creation and used in the checkpoint key that
     * sendMessage reads.
     */
    private String nodeId;
    /**
     * Ticks counted since the last submission; reset to 0 after a submit and when refreshView
     * switches content.
     */
    private int stayTime = 0;
    /**
     * A single shared instance, so every removeCallbacks(mRunnable) cancels whatever tick is
     * pending.
     */
    private ProgressTicker mRunnable = new ProgressTicker();
    /**
     * Copied from autoPlay; when true, reaching a stored checkpoint stops the ticker in
     * sendMessage.
     */
    private boolean mIsFaceVerification;

    /**
     * The flag travels in the arguments Bundle so onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static BrowserH5Fragment newInstance(boolean isRecordTime) {
        final BrowserH5Fragment fragment = new BrowserH5Fragment();
        final Bundle args = new Bundle();
        args.putBoolean("isRecordTime", isRecordTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Registration is paired with the unregister in onDestroy; a second register on the same
        // instance would make EventBus throw.
        EventBus.getDefault().register(this);
        if (arguments != null) {
            isRecordTime = arguments.getBoolean("isRecordTime", false);
        }
        initAiSdk();
    }

    private void initAiSdk() {
        // The listener is added here so SDK callbacks reach this fragment, and it is removed again
        // in onDestroy.
        SpeechManager.getInstance().init(getActivity(), appRuntime, "YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        SpeechManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // position becomes passTime, the target tick count, and index becomes realStudyTime, the
        // ticks already studied; the control bar reads both.
        BrowserEvent browserEvent = mDelegate.queryData();
        mLastBrowserEvent = browserEvent;
        if (browserEvent != null) {
            setTitle(browserEvent.title);
            setShareState(browserEvent.locked);
            mIsFaceVerification = browserEvent.autoPlay;
            passTime = browserEvent.position;
            realStudyTime = browserEvent.index;
            nodeId = browserEvent.label;
            mDelegate.getProgress(realStudyTime);
        }
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar is assigned before setProgress is called, because setProgress does nothing while
        // mControlBarView is null.
        if (mControlBarView == null) {
            mControlBarView = new H5ControlBarView(mActivity);
            mControlBarView.setSeekBarMax(passTime);
            setProgress(mDelegate.queryData().index);
            mControlBarView.setControlBarCallback(this);
        }
        return mControlBarView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注入与h5交互的接口
        mWebView.addJavascriptInterface(new AppJsInterface(getActivity()), "appJs");
        mWebView.addJavascriptInterface(new VoiceJsInterface(), "WebViewJavascriptBridge");
    }

    @Override
    protected void initUrl() {
        //课程链接带有如下参数，
        // ?plan_id=&solution_id=&course_id=&chapter_node_id=&pass_state_submit=&ticket=
        BrowserEvent browserEvent = mDelegate.queryData();
        buildUrl(browserEvent);
        hostUrl = AppConfig.HOST_URL;
    }

    /**
     * With replay set, the query is appended using '&' if the message already has a '?', else '?'.
     * startTime, endTime, url and label become plan_id, solution_id, course_id and
     * chapter_node_id, and pass_state_submit is always "true" on this branch.
     */
    private void buildUrl(BrowserEvent browserEvent) {
        localUrl = browserEvent.message == null ? "" : browserEvent.message;
        if (browserEvent.replay) {
            localUrl = localUrl + (localUrl.contains("?") ? "&" : "?") + "plan_id=" + browserEvent.startTime + "&solution_id=" + browserEvent.endTime + "&course_id=" + browserEvent.url
                    + "&chapter_node_id=" + browserEvent.label + "&pass_state_submit=" + browserEvent.replay + "&ticket=" + SpHelper.getInstance().getDefaultString("ticket");
        }
        // SCORM imports are not loaded directly but wrapped as the src of the SCORM player page.
        if (browserEvent != null && "scormimport".equals(browserEvent.note)) {
            localUrl = wrapperScormUrl(localUrl, browserEvent.title);
        }
    }

    /**
     * URLEncoder writes spaces as '+', so they are turned into %20 in the title; a title of "Unit
     * 1" becomes "Unit%201". Any failure, including a null title, returns the unwrapped url.
     */
    private String wrapperScormUrl(String url, String title) {
        try {
            return AppConfig.SCORM_PLAYER_URL + "?"
                    + "title=" + URLEncoder.encode(title, "utf-8").replaceAll("\\+", "%20")
                    + "&src=" + URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Only a visible fragment is marked active when a page finishes loading.
        if (!isHidden()) {
            isActive();
        }
    }

    /**
     * The maximum is reset each time because refreshView can change passTime. With pos 30 and
     * passTime 120 the label reads "30' / 120'".
     */
    private void setProgress(int pos) {
        if (mControlBarView != null) {
            mDelegate.getProgress(pos);
            mControlBarView.setSeekBarMax(passTime);
            mControlBarView.setSeekBarProgress(pos);
            mControlBarView.setText(pos + "'" + " / " + passTime + "'");
        }
    }

    @Override
    public void refreshView() {
        BrowserEvent browserEvent = mDelegate.queryData();
        reqPutReadTime();
        // Reloading the same label keeps the running counter; only a different node restarts from
        // its stored index.
        if (!mLastBrowserEvent.label.equals(browserEvent.label)) {
            realStudyTime = browserEvent.index;
        }
        mLastBrowserEvent = browserEvent;
        setTitle(browserEvent.title);
        setShareState(browserEvent.locked);
        buildUrl(browserEvent);
        passTime = browserEvent.position;
        stayTime = 0;
        // The pending tick is cancelled so no tick counts against the newly loaded page.
        removeMessage();
        // Content already read shows a full bar at once.
        if (hasRead()) {
            setProgress(passTime);
        }
        loadUrl(localUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not restart its ticker or audio on resume.
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void resumeCourse() {
        sendMessage();
        // Resumes the first audio element unless it carries the h5-inside-audio class. If the page
        // has no audio, reading className throws and the outer catch ends the script quietly.
        mWebView.loadUrl("javascript:(function(){try{audioEty = document.getElementsByTagName('audio')[0]; if (audioEty.className === 'h5-inside-audio') {return;}if(audioEty.paused) {try{window.appJs.log('to resume audio'); audioEty.play();}catch(err){}} else {window.appJs.log('audio not paused');}}catch(err){}})()");
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        // The ticker stops before the audio is paused, so no time accrues while the course is
        // paused.
        removeMessage();
        mWebView.loadUrl("javascript:(function(){try{audioEty = document.getElementsByTagName('audio')[0]; if (audioEty.className === 'h5-inside-audio') {return;}if(!audioEty.paused) {try{window.appJs.log('to pause audio'); audioEty.pause();}catch(err){}}}catch(err){}})()");
    }

    @Override
    protected String getFirstUseKey() {
        return KEY_FIRST_LOOK;
    }

    @Override
    protected boolean isAddHeader() {
        return false;
    }

    @Override
    public boolean hasRead() {
        return mDelegate.queryData().enabled;
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void onFullScreenClick() {
        mDelegate.onChangeScreenConfiguration();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        if (mControlBarView != null) {
            mControlBarView.onOrientationChanged(orientation);
        }
    }

    @Override
    public void onRefreshClick() {
        mWebView.reload();
    }

    @Override
    public void onShowBar() {
        // Forwards the bar tap along with needFullScreen() so the delegate decides the screen
        // mode.
        mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void showFullScreen(boolean isFull) {
        // Title bar and control bar are hidden together in full screen and shown together
        // otherwise.
        if (isFull) {
            hideTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setBarVisible(false);
            }
        } else {
            showTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setBarVisible(true);
            }
        }
        // Tells the page about the mode, for example isShowDxHdkjBtn(true).
        String executeFull = "isShowDxHdkjBtn(" + isFull + ")";
        executeJs(executeFull);
    }

    /**
     * Posting onto the WebView lets this be called from any thread; the try/catch keeps a missing
     * page function from raising a script error.
     */
    private void executeJs(final String method) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:try{" + method + "}catch(err){}");
            }
        });
    }

    @Override
    public boolean needCheckRead() {
        return false;
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending tick so ProgressTicker cannot run after the fragment is destroyed.
        ThreadPool.getUIHandler().removeCallbacks(mRunnable);
        unregisterAiSdk();
    }

    private void unregisterAiSdk() {
        SpeechManager.getInstance().removeListener(this);
    }

    /**
     * Schedules the next tick. It always removes the pending one first, so at most one tick is
     * queued at a time.
     */
    protected void sendMessage() {
        // While face collection is unfinished no tick is scheduled, which freezes the counters.
        if (faceCollectRecNotFinished()) {
            removeMessage();
            return;
        }
        removeMessage();
        // The first visit shows the guide mask and pauses instead of counting; the flag is cleared
        // so later calls count normally.
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.showMaskLayerView(R.drawable.icon_guide_browser_h5_land, R.drawable.icon_guide_browser_h5_port);
        } else {
            BrowserEvent event = mDelegate.queryData();
            if (!hasRead()) {
                UserInfo2 user = UserInfo2.getInstance(getActivity());
                // Checkpoints are stored per user, course, plan, solution and node, as numeric
                // strings; Integer.valueOf throws on an entry that is not a number.
                List<String> allPlanList = SpHelper.getInstance().getStringList(user.user_id + "_courseId_" + event.url + "_planId_" + event.startTime + "_solution_id_" + event.endTime + "_nodeId" + nodeId + "checkTimes");
                boolean checkPointReached = false;
                // A null list, an empty list, or an empty first entry all count as no checkpoints.
                if (allPlanList != null && allPlanList.size() > 0 && !TextUtils.isEmpty(allPlanList.get(0))) {
                    for (String planList : allPlanList) {
                        if (realStudyTime == Integer.valueOf(planList)) {
                            checkPointReached = true;
                        }
                    }
                }
                // With checkpoints ["60","120"], realStudyTime 60 and face verification on, the
                // ticker halts at 60. Otherwise the next tick runs one second later.
                if (checkPointReached && mIsFaceVerification) {
                    ThreadPool.getUIHandler().removeCallbacks(mRunnable);
                } else {
                    ThreadPool.getUIHandler().postDelayed(mRunnable, 1000);
                }
            } else {
                setProgress(passTime);
            }
        }
    }

    private void removeMessage() {
        ThreadPool.getUIHandler().removeCallbacks(mRunnable);
    }

    protected void finishCourseByCountdown() {
        // Course completion is reported as !isRecordTime, so a record-time session reports false.
        mDelegate.onCourseFinished(!isRecordTime);
    }

    @Override
    public boolean onBackPressed() {
        // The ticker stops before leaving; unread content reports its study time first.
        removeMessage();
        if (hasRead()) {
            return super.onBackPressed();
        } else {
            reqPutReadTime();
            return super.onBackPressed();
        }
    }

    protected void reqPutReadTime() {
        // Submits only when time has accrued, a target exists, and realStudyTime is at least
        // stayTime. Any missing id aborts, and ids must parse as longs or Long.valueOf throws.
        if (stayTime > 0 && passTime > 0 && realStudyTime >= stayTime) {
            BrowserEvent browserEvent = mLastBrowserEvent;
            String planId = browserEvent.startTime;
            String solutionId = browserEvent.endTime;
            String courseId = browserEvent.url;
            String chaptersId = browserEvent.label;
            if ((planId == null || solutionId == null || courseId == null || chaptersId == null)) {
                return;
            }
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            // In record-time mode this returns before submitting, and stayTime keeps its count.
            if (isRecordTime) {
                return;
            }
            // Study time is capped at passTime. With realStudyTime 45, stayTime 15 and passTime
            // 100 it sends 45, 15 and 100, then resets stayTime.
            apiManager.submitChapterNodeTime(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId), Long.valueOf(chaptersId), Math.min(realStudyTime, passTime), stayTime, Integer.valueOf(passTime));
            stayTime = 0;
        }
    }

    @Override
    public void onStartRecord() {
        // Each SpeechListener callback below logs, then calls the global page function of the same
        // name.
        Log.d(TAG, "android调用h5 onStartRecord");
        FLog.d(TAG, "android调用h5 onStartRecord");
        loadUrl("javascript:onStartRecord()");
    }

    @Override
    public void onStopRecord(String filePath, long duration, int errCode) {
        Log.d(TAG, "android调用h5 onStopRecord, filePath: " + filePath + ", duration:" + duration + ",errCode:" + errCode);
        FLog.d(TAG, "android调用h5 onStopRecord, filePath: " + filePath + ", duration:" + duration + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", filePath);
            jsonObject.put("duration", duration);
            jsonObject.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page receives the JSON inside a single-quoted string literal, padded by a space on
        // each side, and must parse it itself.
        loadUrl("javascript:onStopRecord(' " + jsonObject.toString() + " ')");
    }

    @Override
    public void onStartReplay() {
        Log.d(TAG, "android调用h5 onStartReplay");
        FLog.d(TAG, "android调用h5 onStartReplay");
        loadUrl("javascript:onStartReplay()");
    }

    @Override
    public void onStopReplay() {
        Log.d(TAG, "android调用h5 onStopReplay");
        FLog.d(TAG, "android调用h5 onStopReplay");
        loadUrl("javascript:onStopReplay()");
    }

    @Override
    public void onReplayCompleted(int errCode) {
        Log.d(TAG, "android调用h5 onReplayCompleted, errCode:" + errCode);
        FLog.d(TAG, "android调用h5 onReplayCompleted, errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onReplayCompleted(' " + jsonObject.toString() + " ')");
    }

    /**
     * Not an override and makes no page call; it only logs.
     */
    public void onInitTTSEngine() {
        Log.d(TAG, "android调用h5 onInitTTSEngine");
        FLog.d(TAG, "android调用h5 onInitTTSEngine");
    }

    @Override
    public void onStartSynthetize() {
        Log.d(TAG, "android调用h5 onStartSynthetize");
        FLog.d(TAG, "android调用h5 onStartSynthetize");
        loadUrl("javascript:onStartSynthetize()");
    }

    @Override
    public void onCancelSynthetize() {
        Log.d(TAG, "android调用h5 onCancelSynthetize");
        FLog.d(TAG, "android调用h5 onCancelSynthetize");
        loadUrl("javascript:onCancelSynthetize()");
    }

    @Override
    public void onSynthetizeCompleted(int errCode, String errMsg, String filePath) {
        Log.d(TAG, "android调用h5 onSynthetizeCompleted, errCode:" + errCode + ", errMsg:" + errMsg + ", filePath:" + filePath);
        FLog.d(TAG, "android调用h5 onSynthetizeCompleted, errCode:" + errCode + ", errMsg:" + errMsg + ", filePath:" + filePath);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
            jsonObject.put("filePath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Backslashes are doubled before quotes are escaped, so the JSON survives inside a
        // single-quoted JavaScript literal. An errMsg of it's arrives as it\'s. Reversing the
        // order would double the backslashes added for quotes.
        loadUrl("javascript:onSynthetizeCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onInitASREngine() {
        Log.d(TAG, "android调用h5 onInitASREngine");
        FLog.d(TAG, "android调用h5 onInitASREngine");
        loadUrl("javascript:onInitASREngine()");
    }

    @Override
    public void onStartFileRecognition() {
        Log.d(TAG, "android调用h5 onStartFileRecognition");
        FLog.d(TAG, "android调用h5 onStartFileRecognition");
        loadUrl("javascript:onStartFileRecognition()");
    }

    @Override
    public void onCancelFileRecognition() {
        Log.d(TAG, "android调用h5 onCancelFileRecognition");
        FLog.d(TAG, "android调用h5 onCancelFileRecognition");
        loadUrl("javascript:onCancelFileRecognition()");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, int errCode) {
        Log.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        FLog.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("resultString", resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onFileRecognitionCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, String errCode, String errorMsg) {
        Log.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        FLog.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("resultString", resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onFileRecognitionCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onInitAudioFileTestEngine(int errCode, String msg) {
        Log.d(TAG, "android调用h5 onInitAudioFileTestEngine, errCode:" + errCode + ",errMsg:" + msg);
        FLog.d(TAG, "android调用h5 onInitAudioFileTestEngine, errCode:" + errCode + ",errMsg:" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onInitAudioFileTestEngine(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    @Override
    public void onStartAudioFileTest() {
        Log.d(TAG, "android调用h5 onStartAudioFileTest");
        FLog.d(TAG, "android调用h5 onStartAudioFileTest");
        loadUrl("javascript:onStartAudioFileTest()");
    }

    @Override
    public void onStopAudioFileTest() {
        Log.d(TAG, "android调用h5 onStopAudioFileTest");
        FLog.d(TAG, "android调用h5 onStopAudioFileTest");
        loadUrl("javascript:onStopAudioFileTest()");
    }

    @Override
    public void onAudioFileTestCompleted(int errId, String resultKey, String resultString) {
        Log.d(TAG, "android调用h5 onAudioFileTestCompleted，errCode:" + errId + ",errMsg:" + resultKey + ",result:" + resultString);
        FLog.d(TAG, "android调用h5 onAudioFileTestCompleted，errCode:" + errId + ",errMsg:" + resultKey + ",result:" + resultString);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errId);
            jsonObject.put("errMsg", resultKey);
            // The result is nested as a JSON object, not a string. If resultString is not valid
            // JSON the exception is caught and the result key is omitted, while errCode and errMsg
            // stay set.
            jsonObject.put("result", new JSONObject(resultString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onAudioFileTestCompleted(' " + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + " ')");
    }

    /**
     * Each tick refreshes the bar, then either finishes or advances both counters and reschedules
     * through sendMessage. With passTime 3 and realStudyTime 1, two ticks reach 3 and the third
     * tick finishes.
     */
    private class ProgressTicker implements Runnable {

        @Override
        public void run() {
            if (mControlBarView != null) {
                setProgress(realStudyTime);
            }
            if (realStudyTime >= passTime) {
                removeMessage();
                finishCourseByCountdown();
                // Completion stops the ticker, reports the course finished, and hides the
                // recommended-time display.
                displayRecommendTime(false, 0);
            } else {
                stayTime++;
                realStudyTime++;
                sendMessage();
            }
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread despite the name.
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        try {
            if (event == null) {
                return;
            }
            switch (event.code) {
                // When face collection completes, the back path runs, which submits unread time
                // and leaves.
                case EventMessage.CODE_FACE_COMPLETE_FINISH:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知h5应用进入/离开后台
     */
    public void notifyH5Foreground(boolean isForeground) {
        if (isForeground) {
            loadUrl("javascript:onApplicationDidBecomeActive()");
        } else {
            loadUrl("javascript:onApplicationDidEnterBackground()");
        }
    }

    /**
     * Exposed as appJs. Its hasAudio call lets a page report that it contains audio.
     */
    public class AppJsInterface {
        private Context context;

        public AppJsInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void hasAudio() {
            isHasAudio = true;
            FLog.d("TAG", "this webview has audio");
        }

        @android.webkit.JavascriptInterface
        public void log(String content) {
            if (content != null) {
                // Null content is dropped; anything else is logged at info level.
                Log.i("TAG", "from webview log: " + content);
            }
        }
    }

    /**
     * Exposed as WebViewJavascriptBridge. Methods that take a JSON string use defaults when it is
     * empty or the literal "undefined".
     */
    public class VoiceJsInterface {
        @JavascriptInterface
        public void startRecord(String jsonString) {
            Log.d(TAG, "h5调用startRecord:" + jsonString);
            FLog.d(TAG, "h5调用startRecord:" + jsonString);
            // 0 stays the duration both when no argument is given and when maximumDuration is
            // missing, since getLong throws before the assignment.
            long maximumDuration = 0;
            if (TextUtils.isEmpty(jsonString) || jsonString.equals(UNDEFINED)) {
                SpeechManager.getInstance().startRecord(maximumDuration);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                maximumDuration = jsonObject.getLong("maximumDuration");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpeechManager.getInstance().startRecord(maximumDuration);
        }

        @JavascriptInterface
        public void stopRecord() {
            Log.d(TAG, "h5调用stopRecord");
            FLog.d(TAG, "h5调用stopRecord");
            SpeechManager.getInstance().stopRecord();
        }

        @JavascriptInterface
        public void startReplay(String jsonString) {
            Log.d(TAG, "h5调用startReplay:" + jsonString);
            FLog.d(TAG, "h5调用startReplay:" + jsonString);
            // Keys are read in order. If outputType parses but filePath is missing, the replay
            // uses that outputType with an empty path.
            String filePath = "";
            int outputType = 0;
            if (TextUtils.isEmpty(jsonString) || jsonString.equals(UNDEFINED)) {
                SpeechManager.getInstance().replayRecord(outputType, filePath);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                outputType = jsonObject.getInt("outputType");
                filePath = jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpeechManager.getInstance().replayRecord(outputType, filePath);
        }

        @JavascriptInterface
        public void stopReplay() {
            Log.d(TAG, "h5调用stopReplay");
            FLog.d(TAG, "h5调用stopReplay");
            SpeechManager.getInstance().stopReplay();
        }

        @JavascriptInterface
        public void initTTSEngine() {
            Log.d(TAG, "h5调用initTtsEngine");
            FLog.d(TAG, "h5调用initTtsEngine");
            // The SDK start is posted to the UI thread, because bridge calls arrive on a separate
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SpeechManager.getInstance().startSynthesize();
                }
            });
        }

        @JavascriptInterface
        public void startSynthetize(String text, int mode) {
            Log.d(TAG, "h5调用startSynthetize");
            FLog.d(TAG, "h5调用startSynthetize");
            SpeechManager.getInstance().speak(text, mode);
        }

        @JavascriptInterface
        public void cancelSynthetize() {
            Log.d(TAG, "h5调用cancelSynthetize");
            FLog.d(TAG, "h5调用cancelSynthetize");
            SpeechManager.getInstance().cancelSynthesize();
        }

        @JavascriptInterface
        public void initASREngine() {
            Log.d(TAG, "h5调用initVoiceRecognizeEngine");
            FLog.d(TAG, "h5调用initVoiceRecognizeEngine");
            SpeechManager.getInstance().initAsrEngine();
        }

        /**
         * 开始录音文件离线识别
         */
        @JavascriptInterface
        public void startFileRecognition(String jsonString) {
            Log.d(TAG, "h5调用startFileRecognition:" + jsonString);
            FLog.d(TAG, "h5调用startFileRecognition:" + jsonString);
            String filePath = "";
            // filePath is read first, while the request fields are assigned only after every key
            // parses. A missing key therefore sends the parsed path with an all-default request.
            SpeechEvalRequest speechEvalRequest = new SpeechEvalRequest();
            if (TextUtils.isEmpty(jsonString) || jsonString.equals(UNDEFINED)) {
                SpeechManager.getInstance().recognizeFile(filePath, speechEvalRequest);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                filePath = jsonObject.getString("filePath");
                String action = jsonObject.getString("action");
                String version = jsonObject.getString("version");
                int projectId = jsonObject.getInt("projectId");
                int subServiceType = jsonObject.getInt("subServiceType");
                String engSerViceType = jsonObject.getString("engSerViceType");
                String usrAudioKey = jsonObject.getString("usrAudioKey");
                speechEvalRequest.Action = action;
                speechEvalRequest.Version = version;
                speechEvalRequest.ProjectId = projectId;
                speechEvalRequest.SubServiceType = subServiceType;
                speechEvalRequest.EngSerViceType = engSerViceType;
                speechEvalRequest.UsrAudioKey = usrAudioKey;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpeechManager.getInstance().recognizeFile(filePath, speechEvalRequest);
        }

        /**
         * 取消录音文件离线识别
         */
        @JavascriptInterface
        public void cancelFileRecognition() {
            Log.d(TAG, "h5调用cancelFileRecognition");
            FLog.d(TAG, "h5调用cancelFileRecognition");
            SpeechManager.getInstance().cancelFileRecognition();
        }

        /**
         * 初始化音频评测引擎
         */
        @JavascriptInterface
        public void initAudioFileTestEngine() {
            Log.d(TAG, "h5调用initSpeechLoad");
            FLog.d(TAG, "h5调用initSpeechLoad");
            SpeechManager.getInstance().initAudioFileTest();
        }

        /**
         * 开始音频评测
         */
        @JavascriptInterface
        public void startAudioFileTest(final String jsonString) {
            Log.d(TAG, "h5调用startAudioFileTest:" + jsonString);
            FLog.d(TAG, "h5调用startAudioFileTest:" + jsonString);
            String filePath = "";
            // Same pattern as file recognition. SeqId, IsEnd, VoiceFileType and WorkMode are fixed
            // here, and the rest come from the page only when every key parses.
            SentenceEvalRequest sentenceEvalRequest = new SentenceEvalRequest();
            if (TextUtils.isEmpty(jsonString) || jsonString.equals(UNDEFINED)) {
                SpeechManager.getInstance().testAudioFile(filePath, sentenceEvalRequest);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                filePath = jsonObject.getString("filePath");
                String refText = jsonObject.getString("refText");
                String action = jsonObject.getString("action");
                String version = jsonObject.getString("version");
                int voiceEncodeType = jsonObject.getInt("voiceEncodeType");
                String sessionId = jsonObject.getString("sessionId");
                int evalMode = jsonObject.getInt("evalMode");
                double scoreCoeff = jsonObject.getDouble("scoreCoeff");
                int serverType = jsonObject.getInt("serverType");
                sentenceEvalRequest.Action = action;
                sentenceEvalRequest.Version = version;
                sentenceEvalRequest.SeqId = 1;
                sentenceEvalRequest.IsEnd = 1;
                sentenceEvalRequest.VoiceFileType = 2;
                sentenceEvalRequest.VoiceEncodeType = voiceEncodeType;
                sentenceEvalRequest.SessionId = sessionId;
                sentenceEvalRequest.RefText = refText;
                sentenceEvalRequest.WorkMode = 1;
                sentenceEvalRequest.EvalMode = evalMode;
                sentenceEvalRequest.ScoreCoeff = scoreCoeff;
                sentenceEvalRequest.ServerType = serverType;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpeechManager.getInstance().testAudioFile(filePath, sentenceEvalRequest);
        }

        /**
         * 取消音频评测
         */
        @JavascriptInterface
        public void stopAudioFileTest() {
            Log.d(TAG, "h5调用stopAudioFileTest");
            FLog.d(TAG, "h5调用stopAudioFileTest");
            SpeechManager.getInstance().stopAudioFileTest();
        }

        /**
         * h5输出log到android
         */
        @JavascriptInterface
        public void log(String content) {
            // Page logs go under their own H5-VOC tag, separate from this fragment's tag.
            Log.d("H5-VOC", content);
            FLog.d("H5-VOC", content);
        }

        /**
         * h5调用android打开权限设置页面
         */
        @JavascriptInterface
        public void openPermissionSetting() {
            Log.d(TAG, "JsMethod openPermissionSetting");
            try {
                // Any failure opening the settings page is caught and only printed.
                AppForeground.openPermissionSetting(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * h5获取原生版本信息
         */
        @JavascriptInterface
        public void getNativeVersion() {
            Log.d(TAG, "JsMethod getNativeVersion");
            JSONObject jsonObject = new JSONObject();
            try {
                // The version is a fixed string, returned through the onGetNativeVersion page
                // callback instead of as a return value.
                jsonObject.put("version", "1.1.0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadUrl("javascript:onGetNativeVersion(' " + jsonObject.toString() + " ')");
        }
    }
}
