/*
 * Wraps an IjkVideoView2 in an inflated layout and adds playback control, progress reporting, drag
 * gestures for seeking and volume, and network checks before network videos play. The host sets a
 * VideoViewCallback, which also supplies urlType, then a URL, then calls startPlayback, which
 * plays only after canPlayNow passes. Player events (prepared, completion, error, info, buffering)
 * update playState, the loading and error layouts, and the callback. PlayHandler messages 1 and 3
 * poll the player on a timer to report progress and record lastPosition. Every constructor
 * registers a network receiver that destroy unregisters.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.player.IjkVideoView2;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ElnVideoView extends LinearLayout implements View.OnClickListener, View.OnTouchListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private Context context = null;

    private IjkVideoView2 videoView = null;
    /**
     * 文件播放控制
     */
    private LinearLayout controlContainer = null;
    private TextView currentTimeText = null;
    private TextView totalTimeText = null;

    /**
     * 音量控制
     */
    private int maxVolume;
    /**
     * -1 means no baseline yet: adjustVolume reads the stream volume on the first vertical scroll
     * of a gesture, and endGesture sets it back to -1.
     */
    private int startVolume = -1;
    private View volumeBrightnessView = null;
    private VolumeView volumeView = null;
    private AudioManager audioManager = null;
    private float startBrightness = -1;

    private LinearLayout loadingLayout = null;
    private RelativeLayout errorLayout = null;
    private ImageView retryView = null;

    /**
     * Changed only through setState, which also forwards each new state to the callback.
     */
    private PlayState playState = PlayState.STOP;
    /**
     * Set by adjustProgress during a horizontal drag and cleared by endGesture once the drag's
     * seek has been applied.
     */
    public boolean isSeeking = false;
    /**
     * Recorded by message 3 while playing and zeroed by resetState; onPrepared seeks to it when it
     * is above 0, and onResume seeks to it after a pause.
     */
    private int lastPosition = 0;
    /**
     * Snapshot taken by savePreStatus and read by onResume; resetData puts it back to STOP.
     */
    private PlayState preStatus = PlayState.STOP;

    public enum PlayState {
        STOP, PLAYING, PAUSE, PREPARING
    }

    private GestureDetector gestureDetector = null;

    private Uri videoUri = null;
    private String videoUrl = null;
    /**
     * Target position in ms computed while dragging horizontally; it is applied only when the
     * finger lifts, in endGesture.
     */
    private int scrollPosition = 0;
    private VideoViewCallback videoViewCallback = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Copied from the callback's getUrlType; only value 1 adds request headers, runs the network
     * checks in canPlayNow and allows the PREPARING state.
     */
    private int urlType = 1;//1：网络视频 2：本地视频
    private int watchPosition = 0;
    private boolean progressDragEnabled = true;
    /**
     * Set when the mobile-data hint is shown, so canPlayNow shows it at most once; it is cleared
     * only when the user ticks the no-prompt box and taps continue.
     */
    private boolean wifiPromptShown;
    private CheckBox noWifiPromptCheck;
    /**
     * Bit mask of allowed scroll directions: 7 has bits 1 (horizontal) and 2 (vertical) set, so
     * the first direction detected wins and onScroll narrows the mask to 1 or 2, keeping one
     * gesture from switching between seeking and volume; endGesture restores 7.
     */
    private int scrollMode = 7;
    /**
     * Limits the cannot-skip toast to once per gesture; ACTION_UP clears it.
     */
    private boolean skipHintShown = false;
    private float speed = 1.0f;
    private PlayHandler handler = new PlayHandler();
    /**
     * Period of the message 1 progress tick, shortened as speed rises: speed 2.0 gives 500 ms,
     * speed 0.5 gives 2000 ms.
     */
    private long progressInterval =  (long) (1000 / speed);
    private boolean playerActive = false;

    /**
     * Set in onCompletion and cleared in onPrepared; while true, updatePlayState will not enter
     * PREPARING and onError ignores one error pair.
     */
    private boolean completed = false; //播放完成
    private RelativeLayout audioContainer = null;

    private LinearLayout hintLayout;

    private TextView hintText;

    private LinearLayout hintCheckLayout;

    private ImageView continuePlayView;

    private boolean forcePause; //为true时，表示自动暂停

    /**
     * Also read by the network receiver: when Wi-Fi reconnects and this is true, playback resumes
     * through the continue button.
     */
    private boolean pauseByNetwork; //表示是是否由网络引起的自动暂停

    private boolean pauseByCountdown; //表示是是否由倒计时引起的自动暂停

    /**
     * All three constructors run initViews before initListeners, because initListeners uses views
     * that initViews looks up.
     */
    public ElnVideoView(Context context) {
        super(context);
        initViews(context);
        initListeners();
    }

    public ElnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initListeners();
    }

    public ElnVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initListeners();
    }

    /**
     * The preference defaults to true, so the toast appears until the user ticks the no-prompt
     * box; only urlType 2 skips it.
     */
    private void showMobileDataToast(){
        if(urlType == 2){//非网络视频不做检测
            return;
        }
        if(videoView != null) {
            //是否提示wifi不再提示
            boolean hint = SpHelper.getInstance().getBoolean("key_video_no_wifi_check", true);
            if (hint) {
                ToastUtil.showToast(context, R.string.toast_wifi_to_data);
            }
        }
    }

    /**
     * Reacts only to events whose network type is Wi-Fi: a disconnect may lead to a mobile-data
     * toast, and a connect resumes playback that canPlayNow paused for the network.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (!networkInfo.isConnected()) {
                        // Checks mobile connectivity 1000 ms after the Wi-Fi loss rather than at
                        // once, so the toast depends on the state one second later.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(NetworkUtil.isMobileConnected(ElnVideoView.this.context)) {
                                    showMobileDataToast();
                                }
                            }
                        },1000);
                    }else {
                        boolean pauseByNetwork = isVideoPauseByNetwork();
                        if(pauseByNetwork) {
                            // Reuses the continue button's listener, which hides the hint, clears
                            // both pause flags and calls startPlayback, where canPlayNow runs
                            // again.
                            continuePlayView.performClick();
                        }
                    }
                }
            }
        }
    };

    private void initViews(Context context) {
        this.context = context;
        // The inflated view is added as the only child here, and every later lookup is made on it.
        View view = LayoutInflater.from(context).inflate(R.layout.videoview, null);
        addView(view);
        controlContainer = (LinearLayout) view.findViewById(R.id.control_tshow_contain);
        currentTimeText = (TextView) view.findViewById(R.id.control_tshow_current);
        totalTimeText = (TextView) view.findViewById(R.id.control_tshow_total);
        volumeBrightnessView = view.findViewById(R.id.operation_volume_brightness);
        volumeView = (VolumeView) view.findViewById(R.id.volume_view);
        videoView = (IjkVideoView2) view.findViewById(R.id.video_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.player_loading_layout);
        errorLayout = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        retryView = (ImageView) view.findViewById(R.id.iv_error_retry);
        audioContainer = (RelativeLayout) view.findViewById(R.id.audio_contain);
        hintLayout = (LinearLayout) view.findViewById(R.id.ll_video_hint);
        hintText = (TextView) view.findViewById(R.id.tv_video_hint);
        hintCheckLayout = (LinearLayout) view.findViewById(R.id.ll_hint_check);
        continuePlayView = (ImageView)view.findViewById(R.id.iv_continue_play);
        hintCheckLayout = (LinearLayout) view.findViewById(R.id.ll_hint_check);
        hintText = (TextView) view.findViewById(R.id.tv_video_hint);
        noWifiPromptCheck = (CheckBox) view.findViewById(R.id.cb_no_wifi_prompt);
    }

    private void initListeners() {
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        retryView.setOnClickListener(this);
        // Fed every touch event from onTouch.
        gestureDetector = new GestureDetector(context, new GestureListener());
        setOnTouchListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Maximum of the music stream; adjustVolume scales drag fractions to this range and clamps
        // to it.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeView.setMaxVolume(maxVolume);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen bright while held; it is taken only by
        // acquireWakeLock.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "myapp:ElnVIdeoView");

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in destroy.
        context.registerReceiver(networkReceiver, filter);
        // Tracing both cases: with the box ticked, the preference becomes false and
        // wifiPromptShown false, so canPlayNow passes on mobile data; unticked, wifiPromptShown
        // stays true, so the hint is not shown again and canPlayNow also passes.
        continuePlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wifiPromptShown){
                    if(noWifiPromptCheck.isChecked()) {
                        SpHelper.getInstance().putBoolean("key_video_no_wifi_check", false).commit();
                        wifiPromptShown = false;
                    }
                }
                hintLayout.setVisibility(GONE);
                setVideoForcePause(false);
                setVideoPauseByNetwork(false);
                startPlayback();
            }
        });
    }

    /**
     * The stored URL is reused by resetPlayer, the retry button and the callback reports.
     */
    public void setVideoURI(final String url) {
        Log.d(TAG,"设置网络uri");
        videoUrl = url;
        setURI(videoUrl);
    }

    /**
     * Network videos (urlType 1) are loaded with the two header name/value pairs taken from
     * AppConfig; any other type gets the bare URI.
     */
    private void setURI(String url) {
        videoUri = Uri.parse(url);
        if (urlType == 1) {
            Map<String, String> map = new HashMap<>(1);
            map.put(AppConfig.getPrimaryHeaderName(), AppConfig.getPrimaryHeaderValue());
            map.put(AppConfig.getSecondaryHeaderName(), AppConfig.getSecondaryHeaderValue());
            videoView.setVideoURI(videoUri, map);
        } else {
            videoView.setVideoURI(videoUri);
        }
    }

    /**
     * Returns false, with a toast, for a network video without a connection; true on Wi-Fi; on
     * mobile data it shows the hint once, pauses, sets both pause flags and returns false. Every
     * other case, including local videos and mobile data after the hint, returns true.
     */
    private boolean canPlayNow(){
        if(urlType == 1) {
            if(!NetworkUtil.isNetworkConnected(context)) {
                ToastUtil.showToast(context, context.getString(R.string.tips_network_error));
                return false;
            }
            if(NetworkUtil.isWifiConnected(context)){
                return true;
            }else if(NetworkUtil.isMobileConnected(context)){
                boolean hintWifi = SpHelper.getInstance().getBoolean("key_video_no_wifi_check", true);
                if(!wifiPromptShown && hintWifi){
                    hintLayout.setVisibility(VISIBLE);
                    wifiPromptShown = true;
                    pausePlayback();
                    setVideoForcePause(true);
                    setVideoPauseByNetwork(true);
                    return false;
                }
            }
        }
        return true;
    }

    private void setState(PlayState playerState) {
        playState = playerState;
        if (videoViewCallback != null) {
            videoViewCallback.onUpdatePlayState(playerState);
        }
    }

    /**
     * Does nothing when already playing; otherwise starts the player, sets the state and tells the
     * callback.
     */
    public void startPlayback() {
        if (!canPlayNow()) {
            return;
        }
        FLog.d(TAG, "start");
        if (!videoView.isPlaying()) {
            FLog.d(TAG, "start==!isPlaying");
            videoView.start();
            updatePlayState();
            if (videoViewCallback != null) {
                videoViewCallback.onVideoStart();
            }
        }
    }

    /**
     * A negative duration on a network video that has not completed is treated as still loading:
     * the state becomes PREPARING with the spinner shown, and onPrepared later moves it to
     * PLAYING. Otherwise the state is PLAYING and message 3 is scheduled for one second later.
     * Both paths schedule the message 1 tick.
     */
    public void updatePlayState() {
        int videoDuration = videoView.getDuration();
        FLog.d(TAG, "setPlayState==" + videoDuration);
        if (videoDuration < 0 && urlType == 1 && !completed) {
            setState(PlayState.PREPARING);
            loadingLayout.setVisibility(VISIBLE);
            FLog.d(TAG, "setPlayState send time preparing");
        } else {
            setState(PlayState.PLAYING);
            FLog.d(TAG, "setPlayState send time progress");
            handler.sendEmptyMessageDelayed(3, 1000);
        }
        handler.sendEmptyMessageDelayed(1, progressInterval);
    }

    /**
     * A playing video is paused and its progress tick stopped; a video still preparing is reset to
     * STOP instead, dropping the load. The spinner is hidden and the callback told in both cases.
     */
    public void pausePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            setState(PlayState.PAUSE);
            handler.removeMessages(1);
        } else if (playState == PlayState.PREPARING) {
            resetPlayer();
        }
        loadingLayout.setVisibility(GONE);
        if (videoViewCallback != null) {
            videoViewCallback.onVideoPause();
        }
    }

    /**
     * Stops the player and loads the same URL again, so a later start plays from the beginning;
     * resetState then reports position 0 and STOP.
     */
    public void resetPlayer() {
        videoView.stopPlayback();
        if(!TextUtils.isEmpty(videoUrl)) {
            setVideoURI(videoUrl);
        }
        resetState();
    }

    /**
     * Removing message 1 first keeps a pending tick from reporting the old position after the
     * callback has been sent 0.
     */
    private void resetState() {
        handler.removeMessages(1);
        lastPosition = 0;
        seekTo(0);
        if (videoViewCallback != null) {
            videoViewCallback.onUpdatePlayProgress(0);
            videoViewCallback.onProgressTime(videoUrl, 0,videoView.getDuration());
        }
        setState(PlayState.STOP);
    }

    /**
     * Stops only the progress tick and the state; the player itself is left as is. Used by
     * onError.
     */
    private void stopPlayback() {
        handler.removeMessages(1);
        setState(PlayState.STOP);
    }

    private void releasePlayer() {
        videoView.release(false);
    }

    /**
     * Position is in milliseconds.
     */
    public void seekTo(int msec) {
        FLog.d(TAG, "seek to:" + msec);
        videoView.seekTo(msec);
    }

    private void setTimeText(TextView tv, int time) {
        tv.setText(Gmt8TimeUtil.formatDuration(time));
    }

    /**
     * Only the retry button is handled here: it needs a connection and a non-empty URL, hands the
     * actual retry to the callback and hides the error layout; without a connection only a toast
     * is shown.
     */
    @Override
    public void onClick(View v) {
        if (v == retryView) {
            if (NetworkUtil.isNetworkConnected(context)) {
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (videoViewCallback != null) {
                        videoViewCallback.onRetryClick();
                    }
                    errorLayout.setVisibility(GONE);
                }
            } else {
                ToastUtil.showToast(context, context.getString(R.string.tips_network_error));
            }
        }
    }

    /**
     * The gesture detector sees every event first; ACTION_UP reaches endGesture only when the
     * detector does not report it as handled. Because onDown returns true, ACTION_DOWN returns
     * true here, which keeps later move and up events coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    skipHintShown = false;
                    endGesture();
                    break;
            }
        }
        return false;
    }

    /**
     * Horizontal when the x distance is larger than the y distance and exceeds 1% of the screen
     * width; on a 1080 px wide screen that is more than 10.8 px.
     */
    private boolean isHorizontalScroll(float x1, float y1, float x2, float y2) {
        return (Math.abs(x2 - x1) > Math.abs(y2 - y1)) &&
                Math.abs(x2 - x1) / EnvironmentUtils.getScreenWidth() > 0.01;
    }

    /**
     * 判断是否为竖直方向手势
     */
    private boolean isVerticalScroll(float x1, float y1, float x2, float y2) {
        // Same test with the axes swapped, against 1% of the screen height.
        return Math.abs(x2 - x1) < Math.abs(y2 - y1) &&
                Math.abs(y2 - y1)/ EnvironmentUtils.getScreenHeight() > 0.01;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(videoViewCallback != null){
                videoViewCallback.onTapUp();
            }
            return super.onSingleTapUp(e);
        }

        /**
         * e1 is the touch-down event and e2 the latest one, so the distances are totals from the
         * start of the gesture, not per-step deltas; each call recomputes from the same baselines.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float x1 = e1.getX();
            float y1 = e1.getY();
            float x2 = e2.getX();
            float y2 = e2.getY();
            if (isHorizontalScroll(x1, y1, x2, y2) && (scrollMode & 1) == 1) {
                scrollMode = 1;
                controlContainer.setVisibility(View.VISIBLE);
                // Signed fraction of the screen width: a drag to the right is positive and seeks
                // forward.
                adjustProgress((x2 - x1) / EnvironmentUtils.getScreenWidth());
            } else if (isVerticalScroll(x1, y1, x2, y2) && (scrollMode & 2) == 2) {
                scrollMode = 2;
                // Uses y1 - y2 so an upward drag is positive and raises the volume.
                adjustVolume((y1 - y2) / EnvironmentUtils.getScreenHeight());
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Applies the drag's seek only when it differs from the current position by more than 10 ms,
     * and restarts the progress tick that adjustProgress removed if the video is playing. It then
     * resets the direction mask and volume baseline and hides both overlays.
     */
    private void endGesture() {
        if (isSeeking && Math.abs(scrollPosition - videoView.getCurrentPosition()) > 10) {
            seekTo(scrollPosition);
            FLog.d(TAG, "end gesture seekTo mScrollPosition:" + scrollPosition);
            if (playState == PlayState.PLAYING ) {
                handler.sendEmptyMessageDelayed(1, progressInterval);
            }
            isSeeking = false;
        }
        scrollMode = 7;
        controlContainer.setVisibility(View.GONE);
        startVolume = -1;
        startBrightness = -1f;
        volumeBrightnessView.setVisibility(View.GONE);
    }

    /**
     * 音量调节
     */
    private void adjustVolume(float scroll) {
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
            volumeBrightnessView.setVisibility(View.VISIBLE);
        }
        int index = (int) (scroll * maxVolume) + startVolume;
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        volumeView.setVolume(index);
    }

    /**
     * 播放进度
     */
    private void adjustProgress(float scroll) {
        isSeeking = true;
        int totalTime = videoView.getDuration();
        scrollPosition = (int) (videoView.getCurrentPosition() + (totalTime * (scroll / 2)));
        if (!progressDragEnabled && scrollPosition > watchPosition) {
            scrollPosition = watchPosition;
            showCannotSkipToast();
        } else if (scrollPosition < 0) {
            scrollPosition = 0;
        }
        if (videoViewCallback != null) {
            videoViewCallback.onUpdatePlayProgress(scrollPosition);
            videoViewCallback.onUpdateMaxLength(totalTime);
        }
        setTimeText(currentTimeText, scrollPosition);
        setTimeText(totalTimeText, totalTime);
        handler.removeMessages(1);
        volumeBrightnessView.setVisibility(View.GONE);
    }

    /**
     * Shows the toast only once until ACTION_UP clears skipHintShown.
     */
    private void showCannotSkipToast() {
        if (!skipHintShown) {
            skipHintShown = true;
            ToastUtil.showToast(context, R.string.can_not_skip_not_learn);
        }
    }

    /**
     * Also copies urlType from the callback, so it must be called before setVideoURI, which
     * chooses headers by urlType.
     */
    public void setVideoViewCallback(VideoViewCallback videoViewCallback) {
        this.videoViewCallback = videoViewCallback;
        setInterfaceState(videoViewCallback);
    }

    private void setInterfaceState(VideoViewCallback callback) {
        if(callback != null){
            urlType = callback.getUrlType();
        }
    }

    /**
     * Converts the buffered percentage to milliseconds: duration 200000 at 35% gives 70000.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (videoViewCallback != null) {
            videoViewCallback.onUpdateBuffering(videoView.getDuration() * percent / 100);
        }
    }

    /**
     * Marks completion, stops the tick and reloads the URL through resetPlayer, which reports
     * position 0, before notifying the callback; it then seeks to 100 ms. The mp argument is not
     * used, so onProgressChanged can pass null.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        FLog.d(TAG, "onCompletion");
        completed = true;
        handler.removeMessages(1);
        resetPlayer();
        if (videoViewCallback != null) {
            videoViewCallback.onCompletion(videoUrl);
        }
        seekTo(100);
    }

    /**
     * After completion, an unknown error with IO extra is swallowed. Any other error stops the
     * tick, swaps the spinner for the retry layout and notifies the callback. Returning true marks
     * the error as handled, so the player does not go on to report completion.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        FLog.d(TAG, "onError " + what + " " +extra);
        if(completed && what == IMediaPlayer.MEDIA_ERROR_UNKNOWN && IMediaPlayer.MEDIA_ERROR_IO == extra){
            return true;
        }
        stopPlayback();
        handler.removeMessages(1);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onError(videoUrl, what, extra);
        }
        return true;
    }

    /**
     * Registered on the player in onPrepared; buffering start and end toggle the spinner and first
     * rendered frame hides it. Returns false, leaving the events unconsumed.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        FLog.d(TAG, "onInfo:" + what + " " + extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                FLog.d("media", " onInfo1");
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                FLog.d("media", " onInfo2");
                loadingLayout.setVisibility(View.GONE);
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                loadingLayout.setVisibility(View.GONE);
                break;
        }

        return false;
    }

    /**
     * Clears completion, promotes PREPARING to PLAYING, restores lastPosition and starts message 3
     * at once, then reports duration and size and registers the info and buffering listeners. The
     * speed is applied through PlaybackParams only for AndroidMediaPlayer on API 23 or later,
     * since PlaybackParams needs that level.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        FLog.d(TAG, "onPrepared");
        completed = false;
        if (playState == PlayState.PREPARING) {
            setState(PlayState.PLAYING);
        }
        if (lastPosition > 0) {
            seekTo(lastPosition);
        }

        FLog.d(TAG, "onPrepared send time progress");
        handler.sendEmptyMessage(3);
        loadingLayout.setVisibility(View.GONE);
        if (videoViewCallback != null) {
            videoViewCallback.onUpdateMaxLength(mp.getDuration());
            videoViewCallback.onInfoSize(mp.getVideoWidth(),mp.getVideoHeight());
        }
        mp.setOnInfoListener(this);
        mp.setOnBufferingUpdateListener(this);
        if (mp instanceof AndroidMediaPlayer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = new PlaybackParams();
                params.setSpeed(speed);
                ((AndroidMediaPlayer) mp).getInternalMediaPlayer().setPlaybackParams(params);
            }
            // A PAUSE or STOP state at this point pauses the freshly prepared player; this check
            // runs only for AndroidMediaPlayer.
            if (playState == PlayState.PAUSE || playState == PlayState.STOP) {
                pausePlayback();
            }
        }
    }

    /**
     * Stops the progress tick while the controls are shown; seekToProgress restarts it if the
     * video is playing.
     */
    public void showControls(){
        handler.removeMessages(1);
        controlContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A progress equal to the duration is treated as the end: message 3 reports the final position
     * and onCompletion runs with no player argument.
     */
    public void onProgressChanged(int progress) {
        setTimeText(totalTimeText, videoView.getDuration());
        setTimeText(currentTimeText, progress);
        if(progress == videoView.getDuration()){
            handler.sendEmptyMessage(3);
            onCompletion(null);
        }
    }

    /**
     * Since && binds tighter than ||, the seek branch runs when the duration is positive or when
     * there is no callback. The seek is skipped for the last millisecond: with duration 60000,
     * 59998 seeks and 59999 does nothing. With a callback and no positive duration, the callback
     * is sent 0 instead.
     */
    public void seekToProgress(int progress) {
        controlContainer.setVisibility(View.GONE);
        if(videoView != null && videoView.getDuration() > 0 || videoViewCallback == null) {
            if (videoView != null &&  progress < videoView.getDuration() - 1) {
                seekTo(progress);
                if (playState == PlayState.PLAYING ) {
                    handler.sendEmptyMessageDelayed(1, progressInterval);
                }
            }
        }else {
            videoViewCallback.onUpdatePlayProgress(0);
        }
    }

    /**
     * PREPARING is not handled, so a tap while loading does nothing.
     */
    public void togglePlayPause() {
        switch (playState) {
            case PLAYING:
                pausePlayback();
                break;
            case PAUSE:
                FLog.d(TAG, "pause play");
                startPlayback();
                break;
            case STOP:
                FLog.d(TAG, "stop play");
                startPlayback();
                break;
        }
    }

    /**
     * Relies on savePreStatus having been called earlier; the spinner returns while the duration
     * is still negative, and a paused video is sought back to lastPosition. STOP does nothing.
     */
    public void onResume() {
        FLog.d(TAG, "onResume==mPreStatus==" + preStatus);
        switch (preStatus) {
            case PLAYING:
            case PREPARING:
                if (videoView.getDuration() < 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case PAUSE:
                if (videoView.getDuration() < 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                seekTo(lastPosition);
                break;
        }
    }

    public void savePreStatus() {
        preStatus = playState;
    }

    /**
     * Only when preparing: stops the player and gives it a path under the external files directory
     * as its source. playState is left as PREPARING.
     */
    public void clearPreparing() {
        if (playState == PlayState.PREPARING) {
            videoView.stopPlayback();
            videoView.setVideoURI(Uri.parse(FileUtil.getExternalFilesDir() + "/no_use.mp4"));
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so destroy should run once
     * per instance. resetState already removes message 1; message 3 is removed here.
     */
    public void destroy() {
        FLog.d(TAG, "onDestroy");
        playerActive = false;
        resetState();
        releasePlayer();
        FLog.d(TAG, "onDestroy remove time progress");
        handler.removeMessages(3);
        context.unregisterReceiver(networkReceiver);
    }

    /**
     * Returns to a clean stopped state: reloads the URL, cancels both message kinds, releases the
     * wake lock and re-reads urlType, falling back to 1 when there is no callback.
     */
    public void resetData() {
        FLog.d(TAG, "resetInitData preStatus:" + preStatus + " status:" + playState);
        resetPlayer();
        preStatus = PlayState.STOP;
        loadingLayout.setVisibility(View.GONE);
        releaseWakeLock();
        playerActive = false;
        FLog.d(TAG, "resetInitData remove time progress");
        handler.removeMessages(3);
        handler.removeMessages(1);
        if(videoViewCallback != null){
            urlType = videoViewCallback.getUrlType();
        }else {
            urlType = 1;
        }
    }

    /**
     * Message 1 reports position and duration while playing and reschedules itself every
     * progressInterval even when paused, so it runs until removed. Message 3 records lastPosition
     * and reschedules every second only while playing, but reports the progress time to the
     * callback on each run.
     */
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int time = 0;
                    if (videoView.isPlaying()) {
                        time = videoView.getCurrentPosition();
                        int totalTime = videoView.getDuration();
                        if (videoViewCallback != null) {
                            videoViewCallback.onUpdatePlayProgress(time);
                            videoViewCallback.onUpdateMaxLength(totalTime);
                        }
                    }
                    handler.sendEmptyMessageDelayed(1, progressInterval);
                    break;
                case 3:
                    if (videoView.isPlaying()) {
                        lastPosition = videoView.getCurrentPosition();
                        FLog.d(TAG, "progress pos:" + videoView.getCurrentPosition());

                        // Removing pending message 3 before sending keeps only one in the queue,
                        // even though updatePlayState and onPrepared each send one.
                        handler.removeMessages(3);
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    if (videoViewCallback != null) {
                        int currentPos = videoView.getCurrentPosition();
                        int totalDuration = videoView.getDuration();
                        videoViewCallback.onProgressTime(videoUrl, currentPos,totalDuration);
                    }
                    break;
            }
        }
    }

    /**
     * The 10-minute timeout releases the lock on its own unless it is acquired again.
     */
    public void acquireWakeLock() {
        if (wakeLock != null) {
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }

    /**
     * Checks isHeld first because releasing a reference-counted lock that is not held throws.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void setAudioState(boolean isAudio) {
        audioContainer.setVisibility(isAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * Upper limit, in ms, for drag seeking while dragging is disabled.
     */
    public void setHasWatchPosition(int watchPosition) {
        this.watchPosition = watchPosition;
    }

    public void setProgressDrag(boolean dragEnable) {
        this.progressDragEnabled = dragEnable;
    }

    /**
     * Also recomputes the tick period: speed 1.5 gives (long)(1000 / 1.5) = 666 ms. For
     * AndroidMediaPlayer, onPrepared applies the stored speed again.
     */
    public void setSpeed(float speed){
        this.speed = speed;
        videoView.setSpeed(this.speed);
        progressInterval = (long) (1000 / speed);
    }

    public float getSpeed(){
        return speed;
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    public void onEnterBackground() {
        videoView.enterBackground();
    }

    /**
     * Reuses the hint layout with the countdown text and hides the no-prompt row; it neither
     * pauses nor sets pauseByCountdown itself.
     */
    public void showCountdownFinished() {
        hintLayout.setVisibility(VISIBLE);
        hintText.setVisibility(VISIBLE);
        continuePlayView.setVisibility(VISIBLE);
        hintText.setText(R.string.time_set_countdown_finished);
        hintCheckLayout.setVisibility(GONE);
    }

    public boolean isVideoForcePause() {
        return forcePause;
    }

    public void setVideoForcePause(boolean forcePause) {
        this.forcePause = forcePause;
    }

    public boolean isVideoPauseByNetwork() {
        return pauseByNetwork;
    }

    public void setVideoPauseByNetwork(boolean pauseByNetwork) {
        this.pauseByNetwork = pauseByNetwork;
    }

    public boolean isVideoPauseByCountdown() {
        return pauseByCountdown;
    }

    public void setVideoPauseByCountdown(boolean pauseByCountdown) {
        this.pauseByCountdown = pauseByCountdown;
    }
}
