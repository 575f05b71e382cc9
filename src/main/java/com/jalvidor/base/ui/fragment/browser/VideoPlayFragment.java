/*
 * Plays one course node's video in the browser screen, keeps its position across stops and node
 * switches, and reports how long the learner stayed. loadCurrentEvent reads the delegate's current
 * BrowserEvent and hands its ids to loadNode. loadNode restores stored break exercises, decodes a
 * local file when needed and asks the API for the node; prepareVideo then points ElnVideoView at
 * the event's message and seeks to the saved position. Player callbacks drive the control bar, the
 * 80% finish check and break exercises, while a one-second StayTimeTask advances progressPosition
 * and stayTime until submitNodeTime sends them. Positions are stored through SpHelper under keys
 * built from the event's four ids.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalix.util.AppForeground;
import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.util.AccountUtil;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.BreakRecord;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.builder.HorizontalVideoSettingDialog;
import com.jalvidor.base.ui.builder.VideoSettingDialog2;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.ExerciseData;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoViewCallback;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.player.IRenderView;
import com.jalvidor.lib.ui.widget.player.IjkVideoView2;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for both the control bar and the video view, so user input and player
 * events both land here; most methods reread the node from mDelegate.queryData() rather than
 * relying on currentEvent.
 */
public class VideoPlayFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> implements VideoViewControlBarView.ControlBarCallback, VideoViewCallback {

    private ElnVideoView videoView = null;
    private VideoViewControlBarView controlBarView = null;
    /**
     * Last playback position reported by onProgressTime; it is saved under the progress key and
     * compared with totalTime for the 80% finish rule.
     */
    private int currentTime = 0;
    private int totalTime = 0;
    /**
     * Watched mark loaded with the node and passed to the control bar; onStop stores the bar's
     * current mark back under the watch-time key.
     */
    private int watchedTime = 0;
    /**
     * Set when onDecodeResult reports success; together with isDecodeStarted it stops
     * onExerciseLoaded from replacing a decoded local file with the node's network url.
     */
    private boolean isDecoded = false;
    /**
     * Set when loadNode decoded a local mp4 synchronously and already prepared the video.
     */
    private boolean isDecodeStarted = false;
    /**
     * Node that was loaded last; loadCurrentEvent uses it to reset that node's stored progress,
     * and submitNodeTime reads its ids, so time goes to the node that was actually watched.
     */
    private BrowserEvent savedEvent = null;
    /**
     * Set by notifyCourseFinish; when true, onStop and the next loadCurrentEvent call
     * saveProgressState instead of storing the raw position.
     */
    private boolean isCourseFinished = false;
    /**
     * Ensures markCourseFinished runs at most once per loaded node from onProgressTime; it is
     * cleared on each load and on each notifyCourseFinish call.
     */
    private boolean finishNotified = false;
    /**
     * Whether seeking is allowed for this node; setControlsEnabled combines it with its flag so
     * re-enabling controls never grants seeking the node forbids.
     */
    private boolean progressDraggable = true;
    private WaterMarkView waterMarkView;
    private TextView waterMarkText;
    private ImageView settingIcon;
    private VideoSettingDialog2 settingDialog;
    private HorizontalVideoSettingDialog horizontalSettingDialog;
    /**
     * Second counter for the node: it starts at the event's index, is replaced by
     * already_read_time from the server, and StayTimeTask adds one per tick.
     */
    private int progressPosition;
    private String nodeId;

    private static final String KEY_IS_RECORD_TIME = "isRecordTime";
    private boolean isRecordTime;   //是否是Record，是Record的话就不用调用完成接口了
    private boolean isFaceRandom;   //随堂测验
    private boolean isFaceCollect;  //面授

    /**
     * Creates the fragment with its three mode flags in the arguments bundle; onCreate reads them
     * back, so a fragment built without this factory runs with all three false.
     */
    public static VideoPlayFragment newInstance(boolean isRecordTime, boolean isFaceRandom, boolean isFaceCollect) {
        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_RECORD_TIME, isRecordTime);
        bundle.putBoolean("isFaceRandom",isFaceRandom);
        bundle.putBoolean("isFaceCollect",isFaceCollect);
        videoPlayFragment.setArguments(bundle);
        return videoPlayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isRecordTime = bundle.getBoolean(KEY_IS_RECORD_TIME, false);
            isFaceRandom = bundle.getBoolean("isFaceRandom",false);
            isFaceCollect = bundle.getBoolean("isFaceCollect",false);
        }
        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (controlBarView == null) {
            controlBarView = new VideoViewControlBarView(mActivity);
            controlBarView.setIVideoControlBarCallback(this);
        }
        return controlBarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        registerWatermarkListener();
        initViews(rootView);
        loadCurrentEvent();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        settingIcon.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void registerWatermarkListener() {
        appRuntime.registerObserver(watermarkDispatcher);
    }

    /**
     * Switches the fragment to the delegate's current node. The previous node's stored progress is
     * reset first, if it was finished, because savedEvent is overwritten right after. Exercise
     * data, finish flags and stayTime are cleared so nothing from the old node carries over.
     */
    private void loadCurrentEvent() {
        exerciseData = null;
        if (isCourseFinished && savedEvent != null) {
            saveProgressState(savedEvent);
        }
        isCourseFinished = false;
        finishNotified = false;
        currentEvent = mDelegate.queryData();
        savedEvent = currentEvent;
        progressPosition = currentEvent.index;
        // recordedTime holds the server's starting count; submitNodeTime compares the target time
        // against it.
        recordedTime = currentEvent.index;
        autoPlay=currentEvent.autoPlay;
        nodeId=currentEvent.label;
        mDelegate.getProgress(progressPosition);
        stayTime = 0;
        if (currentEvent != null) {
            setTitle(currentEvent.key);
            loadCourseEvent();
        }
    }

    private void loadCourseEvent() {
        // Passes the event's startTime, endTime, url, label and count to loadNode as courseId,
        // planId, taskId, nodeId and refId.
        BrowserEvent browserEvent = mDelegate.queryData();
        if (browserEvent != null) {
            loadNode(browserEvent.startTime, browserEvent.endTime, browserEvent.url, browserEvent.label,browserEvent.count);
        }
    }

    /**
     * Points the event at the exercise's node_url and sets its duration to 1, so decodeLocalFile,
     * which only acts when duration is 2, leaves it alone afterward.
     */
    private void applyExerciseUrl() {
        BrowserEvent browserEvent = mDelegate.queryData();

        if (browserEvent != null && exerciseData != null) {
            browserEvent.message = exerciseData.node_url;
            browserEvent.duration = 1;
        }
    }

    /**
     * Decodes a local file when the event's duration is 2, choosing the path by file extension.
     * Only the mp4 branch returns true, because NDVDecode.decode runs inline and the file can be
     * played at once; the mp3 branch fires an event, and its outcome reaches onDecodeResult.
     */
    private boolean decodeLocalFile() {
        BrowserEvent browserEvent = mDelegate.queryData();

        if (browserEvent != null && 2 == browserEvent.duration) {
            if (browserEvent.message.endsWith(".mp4")) {
                NDVDecode.decode(browserEvent.message);
                return true;
            } else if (browserEvent.message.endsWith(".mp3")) {
                AppEventManager eventManager = (AppEventManager) appRuntime.getManager(6);
                eventManager.fireDecodeMp3(new File(browserEvent.message));
            }
        }
        return false;
    }

    /**
     * Loads the event's message into the player and restores the stored position and watched mark.
     * On first use it shows the usage mask and marks first use done instead of starting playback.
     */
    private void prepareVideo() {
        BrowserEvent browserEvent = mDelegate.queryData();

        if (browserEvent != null) {
            videoView.setVideoURI(browserEvent.message);
            if (isFirstUse()) {
                mDelegate.showMaskLayerView(R.drawable.video_usage_landscape, R.drawable.video_usage_portrait);
                setFirstUseFalse();
            } else {
                resumeCourse();
            }
            // Both keys use the same four ids that onStop and pauseCourse save under, so a stored
            // position is found again here.
            currentTime = loadTime(buildProgressKey(browserEvent.startTime, browserEvent.endTime, browserEvent.url, browserEvent.label));
            watchedTime = loadTime(buildWatchTimeKey(browserEvent.startTime, browserEvent.endTime, browserEvent.url, browserEvent.label));
            // A stored 0 means no saved position, so playback starts from the beginning without a
            // seek.
            if (currentTime > 0) {
                videoView.seekTo(currentTime);
            }

            videoView.setAudioState(browserEvent.finished);
            // Seeking is allowed when the node is already enabled or the event explicitly allows
            // it; the same value goes to both the player and the control bar.
            progressDraggable = browserEvent.enabled || browserEvent.allowSeek;
            videoView.setProgressDrag(progressDraggable);
            if (controlBarView != null) {
                controlBarView.setProgressDrag(progressDraggable);
                controlBarView.setProgress(currentTime);
                controlBarView.setHasWatchPosition(watchedTime);
            }
        }
    }

    /**
     * Branches on the code carried in callResult.startTime: 1 or 2 marks the file decoded and
     * prepares the video, 3 logs the path, and 0 shows the file-not-found toast. Other codes do
     * nothing.
     */
    public void onDecodeResult(CallResult<File> callResult) {
        if (callResult != null) {
            if (2L == callResult.startTime || 1L == callResult.startTime) {
                isDecoded = true;
                prepareVideo();
            } else if (3L == callResult.startTime) {
                if (callResult.data != null) {
                    FLog.d("VideoPlayFragment", "decode fail：" + callResult.data.getAbsolutePath());
                }
            } else if (0L == callResult.startTime) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            }
        }
    }

    /**
     * A code of 0 shows the file-not-found toast; any other code is only logged together with the
     * file path.
     */
    public void onEncodeResult(CallResult<File> callResult) {
        if (callResult != null) {
            if (0L == callResult.startTime) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            } else if (callResult.data != null) {
                FLog.d("VideoPlayFragment", callResult.data.getAbsolutePath() + " encode result：" + callResult.startTime);
            }
        }
    }

    /**
     * Binds the player, watermark views and settings dialogs. controlBarView must already exist,
     * because the bar's orientation is set here from the current configuration.
     */
    private void initViews(View rootView) {
        videoView = (ElnVideoView) rootView.findViewById(R.id.videoView);
        videoView.setVideoViewCallback(this);
        controlBarView.setOrientation(mActivity.getResources().getConfiguration().orientation);
        waterMarkText = (TextView) rootView.findViewById(R.id.tv_water_mark);
        waterMarkView = (WaterMarkView) rootView.findViewById(R.id.water_mark);
        // The watermark starts hidden for finished events; the watermark response can still hide
        // it later.
        waterMarkView.setVisibility(mDelegate.queryData().finished ? View.GONE : View.VISIBLE);
        waterMarkText.setText(UserInfo2.getInstance(getActivity()).account_code);
        requestWatermark();
        settingDialog = new VideoSettingDialog2(mActivity, rootView);
        horizontalSettingDialog = new HorizontalVideoSettingDialog(mActivity, rootView);

        // Background play is turned off in both dialogs for quiz and face-to-face modes, matching
        // the check onStop makes.
        settingDialog.setBackgroundPlayEnabled(!(isFaceRandom||isFaceCollect));
        horizontalSettingDialog.setBackgroundPlayEnabled(!(isFaceRandom||isFaceCollect));

        settingIcon = (ImageView) rootView.findViewById(R.id.iv_video_setting);
        settingIcon.setVisibility(View.VISIBLE);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the activity reports its lock state, the settings icon does nothing;
                // otherwise the dialog matching the current orientation opens.
                if (!((BrowserHomeActivity) mActivity).getLockState()) {
                    if (EnvironmentUtils.isVertical()) {
                        settingDialog.show();
                    } else {
                        horizontalSettingDialog.show();
                    }
                }
            }
        });
    }

    private void requestWatermark() {
        // Requests the general watermark config; watermarkDispatcher.respGetWaterMark handles the
        // reply.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getWatermark();
    }

    private void requestVideoWatermark() {
        // Requests the video-type watermark; respGetWaterMarkByType applies it only when the
        // returned type is video.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getWatermarkByType(WaterMarkVo.WaterMarkResourceType.VIDEO.getLabel());
    }

    /**
     * Loads one node. Stored break exercises are restored first, so local data exists before any
     * server reply. A local mp4 is decoded and prepared immediately; in every case the node is
     * requested from the API.
     */
    private void loadNode(String courseId, String planId, String taskId, String nodeId, int refId) {
        BrowserEvent browserEvent = mDelegate.queryData();

        restoreBreakExercise(courseId, planId, taskId, nodeId, refId);

        if (browserEvent != null) {
            if (decodeLocalFile()) {
                isDecodeStarted = true;
                prepareVideo();
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                // Long.valueOf throws NumberFormatException when any of the four ids is not a
                // number.
                apiManager.loadCourseNode(Long.valueOf(courseId), Long.valueOf(planId), Long.valueOf(taskId), Long.valueOf(nodeId));
            } else {
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                apiManager.loadCourseNode(Long.valueOf(courseId), Long.valueOf(planId), Long.valueOf(taskId), Long.valueOf(nodeId));
            }
        }
    }

    // Restores the break exercises stored with a finished download of this node.
    private void restoreBreakExercise(String courseId, String planId, String taskId, String nodeId, int refId) {
        // Only tasks whose course download state is FINISHED are read; otherwise exerciseData
        // stays as loadCurrentEvent left it.
        DownloadTask downloadTask = DownloadController.getInstance().getTask(courseId, planId, taskId);
        if (downloadTask != null && downloadTask.getCourse().downloadState == DownloadState.FINISHED) {
            BreakRecord breakRecord = DownloadController.getInstance().getDownloadDao()
                    .findNodeInfo(courseId, planId, taskId, nodeId, UserInfo2.getInstance(mActivity).user_id, refId);
            if (breakRecord != null && !TextUtils.isEmpty(breakRecord.jsonString)) {
                // The stored JSON array is wrapped under the key practice_pages, so Gson can map
                // it onto ExerciseData.
                JSONObject object = new JSONObject();
                try {
                    object.put("practice_pages", new JSONArray(breakRecord.jsonString));
                    exerciseData = GsonUtil.fromJson(object.toString(), ExerciseData.class);
                    FLog.d("VideoPlayFragment", "break exercise:" + object.toString());
                    // Starts as not playing, so checkBreakExercise can trigger it.
                    exerciseData.setIsPlayExercise(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns play and seek input on or off together; seeking needs both this flag and
     * progressDraggable.
     */
    private void setControlsEnabled(boolean enable) {
        controlBarView.setPlayClickEnable(enable);
        controlBarView.setProgressDrag(progressDraggable && enable);
    }

    /**
     * Handles the two-step watermark flow: the general config decides whether a watermark is shown
     * at all, and only then is the video-type style requested.
     */
    private ApiResponseDispatcher watermarkDispatcher = new ApiResponseDispatcher() {
        @Override
        public void respGetWaterMark(boolean success, CallResult<WaterMarkConfig> callResult) {
            super.respGetWaterMark(success, callResult);
            if (success) {
                WaterMarkConfig waterMarkConfig = callResult.data;
                if (waterMarkConfig == null) {
                    return;
                }
                // Finished events never show a watermark, whatever the server switch says.
                showWaterMark = !mDelegate.queryData().finished && waterMarkConfig.waterMarkSwitch;
                if (showWaterMark) {
                    requestVideoWatermark();
                } else {
                    waterMarkView.setVisibility(View.GONE);
                }
            }
        }
        @Override
        public void respGetWaterMarkByType(boolean success, CallResult<WaterMarkVo> callResult) {
            if (success) {
                WaterMarkVo vo = callResult.data;
                // Replies for other resource types are ignored, so a shared response stream cannot
                // restyle this player.
                if (vo != null && WaterMarkVo.WaterMarkResourceType.VIDEO.getLabel().equals(vo.waterMarkType)) {
                    applyWaterMark(vo);
                }
            }
        }
    };

    /**
     * Draws the watermark when both showWaterMark and the style's first switch are on, and hides
     * it otherwise. Full mode tiles using the configured rows and columns; any other mode uses a
     * fixed 9 by 9 grid with one cell picked from the position code.
     */
    private void applyWaterMark(WaterMarkVo waterMarkVo) {
        if (showWaterMark && waterMarkVo.firstSwitchStatus) {
            String text = AccountUtil.getUserInfoByKey(getActivity(), waterMarkVo.contentType);
            int textSize = AccountUtil.getTextSizeByLevel(waterMarkVo.fontSize);
            // isFullStyleMode also tells onInfoSize and onConfigurationChanged whether to resize
            // the watermark to the video area.
            isFullStyleMode = WaterMarkVo.WaterMarkShowMode.FULL.getLabel().equals(waterMarkVo.styleModeType);
            if (isFullStyleMode) {
                // Opacity is multiplied by 255 before it is passed on, and the slope is negated.
                waterMarkView.setWaterMark(text, waterMarkVo.row, waterMarkVo.column, waterMarkVo.opacity * 255, textSize, -waterMarkVo.slop, 0, 0);
            } else {
                int positionX = AccountUtil.getFirstCode(waterMarkVo.position);
                int positionY = AccountUtil.getSecondCode(waterMarkVo.position);
                waterMarkView.setWaterMark(text, 9, 9, waterMarkVo.opacity * 255, textSize, -waterMarkVo.slop, positionX, positionY);
            }
            waterMarkView.setVisibility(View.VISIBLE);
        } else {
            waterMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares whole percentages using integer division: 81000 of 100000 gives 81, which passes,
     * while 80500 gives 80, which does not. A totalTime of 0 always fails, so no division by zero
     * occurs.
     */
    private boolean isWatchedEnough() {
        return totalTime > 0 && ((currentTime * 100 / totalTime) > 80);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstUse()) {
            videoView.acquireWakeLock();
            videoView.onResume();
            if (!videoView.isVideoForcePause()) {
                if (hasResumed) {
                }
            }
        }
        hasResumed = true;
        applyScreenOrientation();
    }

    @Override
    public void resumeCourse() {
        FLog.d("VideoPlayFragment", "resumeCourse");
        if (!videoView.isVideoForcePause()) {
            videoView.startPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void pauseCourse() {
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            saveTime(buildProgressKey(event.startTime, event.endTime, event.url, event.label), currentTime);
        }
        if (videoView != null) {
            videoView.pausePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.releaseWakeLock();
        boolean isBackground = SpHelper.getInstance().getBoolean(KEY_VIDEO_BACKGROUND_PLAY, false);
        if (isBackground && !(isFaceCollect || isFaceRandom)) {
            // If the app is still in the foreground, another screen is covering this one, so
            // playback pauses instead of entering background mode.
            if (AppForeground.isAppForeground(ElnApplication.getContext())) {
                pauseCourse();
            } else {
                videoView.onEnterBackground();
            }
        } else {
            pauseCourse();
        }
        BrowserEvent browserEvent = mDelegate.queryData();

        if (controlBarView != null && browserEvent != null) {
            if (!TextUtils.isEmpty(browserEvent.message)) {
                // Mirrors decodeLocalFile: the same duration and extension checks pick
                // NDVDecode.encode or the mp3 encode event.
                if (2 == browserEvent.duration) {
                    if (browserEvent.message.endsWith(".mp4")) {
                        NDVDecode.encode(browserEvent.message);
                    } else if (browserEvent.message.endsWith(".mp3")) {
                        AppEventManager eventManager = (AppEventManager) appRuntime.getManager(6);
                        eventManager.fireEncodeMp3(new File(browserEvent.message));
                    }
                }
            }
            // An unfinished node keeps its exact position and watched mark; a finished one goes
            // through saveProgressState, which may restart it from 0.
            if (!isCourseFinished) {
                saveTime(buildProgressKey(browserEvent.startTime, browserEvent.endTime, browserEvent.url, browserEvent.label), currentTime);
                saveTime(buildWatchTimeKey(browserEvent.startTime, browserEvent.endTime, browserEvent.url, browserEvent.label), controlBarView.getHasWatchPosition());
            } else {
                saveProgressState(browserEvent);
            }
        }
    }

    @Override
    public void onDestroy() {
        videoView.releaseWakeLock();
        videoView.destroy();
        appRuntime.unregisterObserver(watermarkDispatcher);
        //解绑eventbus
        EventBus.getDefault().unregister(this);
        //释放
        settingDialog.destroy(); horizontalSettingDialog.destroy();
        super.onDestroy();
    }

    @Override
    public void notifyCourseFinish(boolean finished) {
        isCourseFinished = finished;
        finishNotified = false;
        BrowserEvent browserEvent = mDelegate.queryData();
        if (browserEvent != null && controlBarView != null) {
            controlBarView.setProgressDrag(browserEvent.enabled);
        }
    }

    @Override
    public void refreshView() {
        submitNodeTime();
        videoView.resetData();
        loadCurrentEvent();
        requestWatermark();
    }

    @Override
    public boolean hasRead() {
        BrowserEvent browserEvent = mDelegate.queryData();
        return browserEvent != null && browserEvent.enabled || isWatchedEnough();
    }

    @Override
    public boolean needCheckRead() {
        return totalTime > 0;
    }

    @Override
    public int getUrlType() {
        return mDelegate.queryData().duration;
    }

    @Override
    public void onError(String url, int what, int extra) {
        setControlsEnabled(false);
        cancelCheckTimes();
    }

    @Override
    public void onCompletion(String url) {
        markCourseFinished();
    }

    @Override
    public void onProgressTime(String url, int currentTime, int totalTime) {
        if (currentTime == this.currentTime || isHidden()) {
            return;
        }
        this.currentTime = currentTime;
        setCurrentProgress(currentTime);
        FLog.d("VideoPlayFragment", "course current time:" + currentTime);
        this.totalTime = totalTime;
        BrowserEvent browserEvent = mDelegate.queryData();
        if (isWatchedEnough() && browserEvent != null && !browserEvent.enabled && !finishNotified) {
            FLog.d("VideoPlayFragment", "course finish current time:" + currentTime);
            markCourseFinished();
        }
        isProgressBeyondRecord();
        checkBreakExercise(currentTime);
    }

    private void markCourseFinished() {
        // The flag is set before calling the delegate, so a nested progress update cannot report
        // twice; record-time mode passes false.
        finishNotified = true;
        mDelegate.onCourseFinished(!isRecordTime);
    }

    @Override
    public void onTapUp() {
        mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void onRetryClick() {
        BrowserEvent browserEvent = mDelegate.queryData();
        if (exerciseData == null && browserEvent != null) {
            loadNode(browserEvent.startTime, browserEvent.endTime, browserEvent.url, browserEvent.label, browserEvent.count);
        }
        setControlsEnabled(true);
    }

    @Override
    public void onStartTrack() {
        videoView.showControls();
        mDelegate.onFullScreen(false, false);
    }

    @Override
    public void onProgressTrack(int progress) {
        controlBarView.setCurrentTimeText(Gmt8TimeUtil.formatDuration(progress));
        videoView.onProgressChanged(progress);
    }

    @Override
    public void onStopTrack(int progress) {
        videoView.seekToProgress(progress);
        mDelegate.onFullScreen(false, true);
    }

    @Override
    public void onPlayBtnClick() {
        if (!videoView.isVideoPauseByNetwork() && !videoView.isVideoPauseByCountdown()) {
            videoView.togglePlayPause();
            videoView.setVideoForcePause(!videoView.isVideoPlaying());
        }
    }

    @Override
    public void onScreenChangeClick() {
        FLog.d("VideoPlayFragment", "screen change click,orientation:" + mActivity.getResources().getConfiguration().orientation);
        mDelegate.onChangeScreenConfiguration();
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void onUpdateHasWatchPosition(int last) {
        if (videoView != null) videoView.setHasWatchPosition(last);
    }

    @Override
    public void onUpdatePlayProgress(int position) {
        controlBarView.setCurrentTimeText(Gmt8TimeUtil.formatDuration(position));
        controlBarView.setProgress(position);
    }

    @Override
    public void onUpdateMaxLength(long length) {
        maxLength = (int) length;
        controlBarView.setTotalTimeText(Gmt8TimeUtil.formatDuration(length));
        controlBarView.setProgressMax(length);
    }

    @Override
    public void onInfoSize(int width, int height) {
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Below Jelly Bean only the older removeGlobalOnLayoutListener exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Full mode keeps the watermark at its layout size over the whole view.
                if (!isFullStyleMode) {
                    IjkVideoView2 playerView = (IjkVideoView2) videoView.findViewById(R.id.video_view);
                    IRenderView renderView = playerView.getRenderView();
                    if (renderView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                        layoutParams.height = renderView.getView().getMeasuredHeight();
                        layoutParams.width = renderView.getView().getMeasuredWidth();
                        waterMarkView.getParent().requestLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onUpdateBuffering(int buffering) {
        controlBarView.setSecondaryProgress(buffering);
    }

    @Override
    public void onUpdatePlayState(ElnVideoView.PlayState playState) {
        controlBarView.setPlayBtnState(playState);
    }

    /**
     * With the sensor setting on, the activity is switched to sensor rotation unless it is already
     * set or the screen is locked. With it off, reverse orientations are folded into plain
     * landscape or portrait; any other value is left as it is.
     */
    private void applyScreenOrientation() {
        boolean sensorSwitch = SpHelper.getInstance().getBoolean(KEY_VIDEO_SENSOR);
        if (sensorSwitch) {
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                if (!((BrowserHomeActivity) mActivity).getLockState()) {
                    ((BrowserHomeActivity) mActivity).setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        } else {
            int screenConfiguration = ((BrowserHomeActivity) mActivity).getScreenConfiguration();
            switch (screenConfiguration) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    ((BrowserHomeActivity) mActivity).setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    ((BrowserHomeActivity) mActivity).setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }
    }

    /**
     * Exercise data for the current node, either restored from a download or sent by the server;
     * null means there are no break exercises.
     */
    private ExerciseData exerciseData;
    /**
     * Copied from the event; a checkpoint stops the ticker only when this is true.
     */
    private boolean autoPlay;
    private BrowserEvent currentEvent;
    private boolean isFullStyleMode;
    private boolean showWaterMark;
    /**
     * Video length from onUpdateMaxLength, in the units toSeconds expects.
     */
    private int maxLength;
    /**
     * Becomes true after the first onResume and is never cleared.
     */
    private boolean hasResumed;

    private static final String KEY_VIDEO_SENSOR = "key_video_sensor";
    private static final String KEY_VIDEO_BACKGROUND_PLAY = "key_video_background_play";

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controlBarView.setOrientation(newConfig.orientation);
        settingDialog.hide(); horizontalSettingDialog.hide();
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMarkText.getLayoutParams();
                final IjkVideoView2 playerView = (IjkVideoView2) videoView.findViewById(R.id.video_view);
                FLog.d("VideoPlayFragment", "orientation:" + newConfig.orientation);
                FLog.d("VideoPlayFragment", "VideoView height: " + videoView.getMeasuredHeight() + " width: " + videoView.getMeasuredWidth());
                FLog.d("VideoPlayFragment", "Video height: " + playerView.getMeasuredHeight() + " width: " + playerView.getMeasuredWidth());
                waterMarkView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFullStyleMode) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                            layoutParams.height = playerView.getMeasuredHeight();
                            layoutParams.width = playerView.getMeasuredWidth();
                            waterMarkView.getParent().requestLayout();
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Compares the second counter with the video length in whole seconds; 601 ticks on a 600000
     * length returns true.
     */
    private boolean isProgressBeyondRecord() {
        return progressPosition > (toSeconds(maxLength));
    }

    /**
     * Triggers at most one break exercise at a time: nothing happens while one is playing. When
     * exerciseData reports a break at this position, the exercise is marked as playing, full
     * screen is entered and a type 11 BrowserEvent carrying the exercise is sent to the delegate.
     */
    private void checkBreakExercise(int currentTime) {
        if (exerciseData != null && exerciseData.getIsPlayExercise()) return;
        // Without exercise data the check becomes an empty string, so nothing fires.
        final String checkedExercise = exerciseData == null ? "" : exerciseData.isBreakTime(currentTime);
        if (!TextUtils.isEmpty(checkedExercise)) {
            exerciseData.setIsPlayExercise(true);
            FLog.d("VideoPlayFragment", "get break exercise time:" + currentTime + " exercise:" + checkedExercise);
            mDelegate.onFullScreen(true, true);
            BrowserEvent browserEvent = mDelegate.queryData();
            if(browserEvent!=null){
                mDelegate.onBreakExcise(new BrowserEvent(11, browserEvent.label, browserEvent.key, checkedExercise, browserEvent.url));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        FLog.d("VideoPlayFragment", "onBackPressed");
        BrowserEvent event = mDelegate.queryBreakData();
        if (event != null) {
            mDelegate.onShutDownBreak(event);
            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exerciseData.setIsPlayExercise(false);
                }
            }, 1000);
            return true;
        }
        // With no exercise open, pending preparation is cleared and the press is passed on.
        videoView.clearPreparing();
        return false;
    }

    /**
     * Shared static helpers, so any screen can read or write the same stored positions.
     */
    public static void saveTime(String key, int time) {
        FLog.d("VideoPlayFragment", "save time key:" + key + " value:" + time);
        SpHelper.getInstance().putInt(key, time).commit();
    }

    public static int loadTime(String key) {
        int time = SpHelper.getInstance().getInt(key, 0);
        FLog.d("VideoPlayFragment", "load time key:" + key + " time:" + time);
        return time;
    }

    /**
     * Joins the stored name-and-tenant prefix and the four ids with "|": prefix p with ids 1, 2,
     * 3, 4 gives p|1|2|3|4. Callers pass startTime, endTime, url and label in that order.
     */
    public static String buildProgressKey(String planId, String solutionId, String courseId, String nodeId) {
        String nameAndTenantKey = SpHelper.getInstance().getDefaultString("nameAndtenant");
        return nameAndTenantKey + "|" + planId + "|" + solutionId + "|" + courseId + "|" + nodeId;
    }

    /**
     * Same as the progress key with watchTime appended directly after the last id, with no
     * separator: p|1|2|3|4watchTime.
     */
    public static String buildWatchTimeKey(String planId, String solutionId, String courseId, String nodeId) {
        String nameAndTenantKey = SpHelper.getInstance().getDefaultString("nameAndtenant");
        return nameAndTenantKey + "|" + planId + "|" + solutionId + "|" + courseId + "|" + nodeId + "watchTime";
    }

    /**
     * Past 80% the stored position goes back to 0 so the next visit restarts: with totalTime
     * 100000, currentTime 90000 saves 0 while 70000 is kept. The watched mark is always cleared.
     */
    private void saveProgressState(BrowserEvent event) {
        int time = (currentTime > (totalTime * 0.8)) ? 0 : currentTime;
        saveTime(buildProgressKey(event.startTime, event.endTime, event.url, event.label), time);
        saveTime(buildWatchTimeKey(event.startTime, event.endTime, event.url, event.label), 0);
    }

    /**
     * Set while a face check has completed successfully, so a checkpoint no longer stops the
     * ticker; cleared again when the face flow finishes.
     */
    boolean isCheckPaused = false;
    List<String> checkTimes = new ArrayList<>();  //存储随堂测验将要起做用的时间点。
    private int stayTime = 0;                    //站立时间
    /**
     * A single instance, so removeCallbacks finds every pending post of it.
     */
    private StayTimeTask stayTimeTask = new StayTimeTask();
    @Override
    public void onVideoStart(){
        scheduleCheckTimes();
    }
    @Override
    public void onVideoPause(){
        cancelCheckTimes();
    }
    /**
     * One tick per second: it adds one to stayTime and progressPosition, reports the new position
     * to the delegate and schedules the next tick.
     */
    private class StayTimeTask implements Runnable {
        @Override
        public void run() {
            stayTime++;
            progressPosition++;
            FLog.d("VideoPlayFragment", "经过时间==" + progressPosition + "==stayTime==" + stayTime);
            mDelegate.getProgress(progressPosition);
            scheduleCheckTimes();
        }
    }
    /**
     * Schedules the next one-second tick unless the face-collect record check says stop, or the
     * counter sits on a stored quiz checkpoint while autoPlay is on and no face check has
     * completed. Pending ticks are always removed first, so at most one is queued.
     */
    private void scheduleCheckTimes() {
        boolean is = faceCollectRecNotFinished();
        if (is) {
            cancelCheckTimes();
            return;
        }
        cancelCheckTimes();
        UserInfo2 info = UserInfo2.getInstance(getActivity());
        // Checkpoints are stored per user, course, plan, solution and node.
        checkTimes = SpHelper.getInstance().getStringList(info.user_id + "_courseId_" + currentEvent.url + "_planId_"
                + currentEvent.startTime + "_solution_id_"
                + currentEvent.endTime + "_nodeId" + nodeId + "checkTimes");
        boolean isCheck = false;
        if (checkTimes != null && checkTimes.size() > 0 && !TextUtils.isEmpty(checkTimes.get(0))) {
            for (int i = 0; i < checkTimes.size(); i++) {
                String time = checkTimes.get(i);
                // Each entry must be an integer string; Integer.valueOf throws on anything else.
                if (progressPosition == Integer.valueOf(time)) {
                    isCheck = true;
                }
            }
        }
        if (isCheck && autoPlay && !isCheckPaused) {
            FLog.d("VideoPlayFragment", "ischeck");
            cancelCheckTimes();
            return;
        }
        // The task is posted with a 1000 ms delay, so each run is one second.
        ThreadPool.getUIHandler().postDelayed(stayTimeTask, 1000);
    }
    private void cancelCheckTimes() {
        if (stayTimeTask != null)
            ThreadPool.getUIHandler().removeCallbacks(stayTimeTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            saveTime(buildProgressKey(event.startTime, event.endTime, event.url, event.label), progressPosition * 1000);
        }
        cancelCheckTimes();
        submitNodeTime();
    }
    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        try {
            if (eventMessage != null && eventMessage.code == EventMessage.CODE_FACE_COMPLETE_SUCCESS) {
                isCheckPaused = true;
            } else if (eventMessage != null && eventMessage.code == EventMessage.CODE_FACE_COMPLETE_FINISH) {
                isCheckPaused = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The target is 80% of the video in whole seconds: a 600000 length gives 600 seconds, so time
     * is 480. Submission needs at least one counted tick, a counter no lower than stayTime and a
     * target that differs from recordedTime. The reported position is capped at the target, so 530
     * is sent as 480. Record-time mode returns before anything is sent.
     */
    private void submitNodeTime() {
        int time = (int)(toSeconds(maxLength)*0.8f);
        if (stayTime > 0 && progressPosition >= stayTime && recordedTime != time) {
            BrowserEvent event = savedEvent;
            String courseId = event.startTime;
            String planId = event.endTime;
            String taskid = event.url;
            String nodeid = event.label;
            if (courseId != null && planId != null && taskid != null && nodeid != null) {
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                if (isRecordTime){ return;  }
                apiManager.submitChapterNodeTime(Long.valueOf(courseId), Long.valueOf(planId),
                        Long.valueOf(taskid), Long.valueOf(nodeid), Math.min(progressPosition,time), stayTime, time);
            }
        }
    }

    private int recordedTime;
    /**
     * Truncates to whole seconds: 125400 gives 125, rebuilt as 0 hours, 2 minutes and 5 seconds,
     * which is 125 again.
     */
    private int toSeconds(int duration) {
        int seconds = duration / 1000;
        return (seconds / 3600) * 3600 + ((seconds % 3600) / 60) * 60 + seconds % 60;
    }

    /**
     * Handles the node reply. Replies for another node id are dropped, and nothing happens once
     * the activity is finishing or destroyed. On success the exercise data replaces any restored
     * copy, the url and second counter come from the server, and the video is prepared only if no
     * local decode already did it.
     */
    public void onExerciseLoaded(boolean success, CallResult<ExerciseData> callResult) {
        BrowserEvent browserEvent = mDelegate.queryData();
        long nodeId = callResult.extras.getLong("nodeId", 0);
        ExerciseData data = callResult.data;
        // Long.valueOf throws NumberFormatException when the event label is not a number.
        if (browserEvent != null && Long.valueOf(browserEvent.label) != nodeId) {
            return;
        }
        if (success) {
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                return;
            }
            if (data == null || browserEvent == null) {
                return;
            }
            try {
                exerciseData = data;
                exerciseData.setIsPlayExercise(false);
                browserEvent.message = exerciseData.node_url;
                // The server's already-read time becomes both the counter and recordedTime, so
                // submitNodeTime skips the submit when the target equals it.
                progressPosition = data.already_read_time;
                recordedTime =  data.already_read_time;
                mDelegate.getProgress(progressPosition);
                if (!isDecoded && !isDecodeStarted) {
                    applyExerciseUrl();
                    prepareVideo();
                    // When this user setting is on, playback is paused right after preparing, with
                    // the position saved.
                    if (UserInfo2.getInstance(mActivity).is_human_society_switch()) {
                        pauseCourse();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mActivity.isFinishing() || mActivity.isDestroyed()) return;
            Toast.makeText(mActivity, getString(R.string.get_exercise_fail), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected String getFirstUseKey() {
        return "is_first_look_video_v1";
    }
}
