/*
 * Drives the video surface and control bar for playing a recorded session through the
 * VodPlayerWrapper taken from the LiveDelegate. initViews hides the live-only widgets, wires
 * clicks, the seek bar and tap gestures, and starts in the loading state. Public methods then let
 * other code report player events: duration, progress, ready, paused and finished. The flags
 * videoMode, paused, started and needResume hold playback state. updateState turns a state
 * constant into the visibility of the video view and audio panel plus the play button icon. Clicks
 * toggle pause, switch between video and audio-only, toggle full screen, or ask the delegate to
 * swap document and video.
 */
package com.jalvidor.base.ui.fragment.vod;

import android.graphics.drawable.AnimationDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment.LiveDelegate;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.view.GSVideoView;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.Locale;

public class VodPlayerFragment extends LiveBaseFragment<LiveDelegate> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private GestureDetector gestureDetector;
    private TextView tvTimeProgress;
    private TextView tvTimeMax;
    private SeekBar media_progress;
    private ImageView btnPlay;

    private GSVideoView videoView;
    private VodPlayerWrapper player;

    private View rightMenuLayout;
    private View videoBarLayout;
    private ProgressBar loadingProgress;
    private TextView openCloseView;
    private TextView fullScreenView;
    private TextView docSwitchView;
    private View audioLayout;
    private TextView audioTipView;
    private AnimationDrawable audioAnimation;

    /**
     * Chooses video or audio-only display; onPlayerReady reads it to restore the same mode
     * whenever the player becomes ready.
     */
    private boolean videoMode = true;
    /**
     * Set by showPausedState and cleared by onPlayerReady or resetState; the play button reads it
     * to pick resume or pause.
     */
    private boolean paused = false;
    /**
     * True once onPlayerReady has run; until then the video/audio toggle only shows a toast.
     */
    private boolean started = false;
    /**
     * When set, releasing the seek bar resumes the player before seeking; markNeedResume and
     * onFinished set it, and onPlayerReady clears it.
     */
    private boolean needResume = false;
    private boolean ended = false;

    public VodPlayerFragment() {
    }

    @Override
    public void initViews(View rootView) {
        videoView = (GSVideoView) rootView.findViewById(R.id.gsVideoView);
        audioLayout = rootView.findViewById(R.id.layout_live_audio);
        // The audio icon's drawable is cast to AnimationDrawable so updateState can start and stop
        // it; a different drawable type in the layout would throw here.
        audioAnimation = (AnimationDrawable) ((ImageView) rootView.findViewById(R.id.iv_audio)).getDrawable();
        //直播占位图片
        rootView.findViewById(R.id.layout_live_not_start).setVisibility(View.GONE);
        //直播提示
        audioTipView = (TextView) rootView.findViewById(R.id.txt_live_audio_tip);
        rootView.findViewById(R.id.iv_audio_invite).setVisibility(View.GONE);
        //右侧菜单
        rightMenuLayout = rootView.findViewById(R.id.layout_live_right_menu);
        rightMenuLayout.setVisibility(View.GONE);

        audioLayout = rootView.findViewById(R.id.layout_live_audio);
        videoBarLayout = rootView.findViewById(R.id.layout_video_bar);
        videoBarLayout.setOnClickListener(this);
        tvTimeProgress = (TextView) rootView.findViewById(R.id.txt_time_progress);
        tvTimeMax = (TextView) rootView.findViewById(R.id.txt_time_max);
        media_progress = (SeekBar) rootView.findViewById(R.id.media_progress);
        media_progress.setOnSeekBarChangeListener(this);
        btnPlay = (ImageView) rootView.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.player_progressbar_loading);
        loadingProgress.setVisibility(View.GONE);

        openCloseView = (TextView) rootView.findViewById(R.id.tv_live_open_close);
        openCloseView.setOnClickListener(this);
        openCloseView.setVisibility(View.GONE);
        fullScreenView = (TextView) rootView.findViewById(R.id.tv_live_full_screen);
        fullScreenView.setOnClickListener(this);
        docSwitchView = (TextView) rootView.findViewById(R.id.tv_live_doc_switch);
        docSwitchView.setBackgroundResource(R.drawable.icon_live_doc_switch_selector);
        docSwitchView.setOnClickListener(this);

        rootView.findViewById(R.id.tv_hand_up).setVisibility(View.GONE);

        // The delegate's player is cast to VodPlayerWrapper, so the host must supply that type.
        // The video view is attached before any state is shown.
        player = (VodPlayerWrapper) mDelegate.getPlayer();
        player.setGSVideoView(videoView);

        // onDown returns true so the detector keeps receiving the rest of the gesture. A single
        // tap asks the delegate to hide the other panels, and double taps are not consumed.
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mDelegate.onHideOther();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

        // Every touch on the root goes to the detector, and its return value decides whether the
        // touch is consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // The spinner stays visible until onPlayerReady or onFinished hides it.
        setLoading(true);
    }

    /**
     * duration is in milliseconds. It becomes the seek bar max unchanged and is divided by 1000
     * for the label; e.g. 125000 gives max 125000 and 00:02:05. Progress is then reset to zero.
     */
    public void setDuration(int duration) {
        this.tvTimeMax.setText(formatTime(duration / 1000));
        this.media_progress.setMax(duration);
        this.updateProgress(0);
    }

    /**
     * progress uses milliseconds, the same unit as the seek bar max, and only whole seconds reach
     * the label.
     */
    public void updateProgress(int progress) {
        this.tvTimeProgress.setText(formatTime(progress / 1000));
        this.media_progress.setProgress(progress);
    }

    /**
     * The argument is in seconds. For example, 3725 becomes 01:02:05. Hours are
     * not wrapped, so 100 hours prints as 100.
     */
    private String formatTime(int totalSeconds) {
        String hour = String.format(Locale.getDefault(), "%02d", totalSeconds / 3600);
        // Minutes come from the remainder after whole hours, so they stay within 0 to 59.
        String minute = String.format(Locale.getDefault(), "%02d", totalSeconds % 3600 / 60);
        String second = String.format(Locale.getDefault(), "%02d", totalSeconds % 3600 % 60);

        return hour + ":" + minute + ":" + second;
    }

    public void hideVideo() {
        if (videoView.getVisibility() != View.GONE)
            videoView.setVisibility(View.GONE);
    }

    public void showVideo() {
        if (videoView.getVisibility() != View.VISIBLE)
            videoView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until initViews has set rightMenuLayout. true hides the right menu and the
     * video bar, and false shows both.
     */
    public void setControlsVisible(boolean isHideOther) {
        if (rightMenuLayout != null) {
            if (isHideOther) {
                if (rightMenuLayout.getVisibility() != View.GONE)
                    rightMenuLayout.setVisibility(View.GONE);

                if (videoBarLayout.getVisibility() != View.GONE)
                    videoBarLayout.setVisibility(View.GONE);
            } else {
                if (rightMenuLayout.getVisibility() != View.VISIBLE)
                    rightMenuLayout.setVisibility(View.VISIBLE);

                if (videoBarLayout.getVisibility() != View.VISIBLE)
                    videoBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setOpenCloseIcon(boolean opened) {
        if (opened)
            openCloseView.setBackgroundResource(R.drawable.icon_live_closed_selector);
        else
            openCloseView.setBackgroundResource(R.drawable.icon_live_open_selector);
    }

    private void setFullScreenIcon(boolean isFull) {
        if (isFull)
            fullScreenView.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        else
            fullScreenView.setBackgroundResource(R.drawable.icon_live_fullscreen_open_selector);
    }

    /**
     * Full screen shows the document switch and hides the open/close toggle, and the windowed
     * layout does the reverse; the full-screen icon follows the new value.
     */
    public void updateLiveLayout(boolean isFull) {
        if (isFull) {
            openCloseView.setVisibility(View.GONE);
            docSwitchView.setVisibility(View.VISIBLE);
        } else {
            openCloseView.setVisibility(View.VISIBLE);
            docSwitchView.setVisibility(View.GONE);
        }

        setFullScreenIcon(isFull);
    }

    /**
     * Clearing started makes the video/audio toggle refuse again until the next onPlayerReady;
     * STATE_NONE hides both the audio panel and the video view.
     */
    public void resetState() {
        paused = false;
        started = false;
        updateState(STATE_NONE);
    }

    /**
     * Visibility is only written when it differs from the current one.
     */
    public void setLoading(boolean isLoading) {
        int visibility = loadingProgress.getVisibility();
        if (isLoading) {
            if (visibility != View.VISIBLE)
                loadingProgress.setVisibility(View.VISIBLE);
        } else {
            if (visibility != View.GONE)
                loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the pause and resume flags, hides the spinner, and reapplies whichever of video or
     * audio mode was last chosen, so audio-only survives a player restart.
     */
    public void onPlayerReady() {
        started = true;
        paused = false;
        needResume = false;
        ended = false;
        setLoading(false);

        if (videoMode)
            showVideoMode();
        else
            showAudioMode();
    }

    private void showVideoMode() {
        videoMode = true;
        updateState(STATE_VIDEO);
        setOpenCloseIcon(videoMode);
    }

    private void showAudioMode() {
        videoMode = false;
        updateState(STATE_AUDIO);
        setOpenCloseIcon(videoMode);
    }

    /**
     * Marks the pause and swaps the button to the play icon; in audio mode the panel also shows
     * the pause tip and the animation stops.
     */
    public void showPausedState() {
        paused = true;
        updateState(STATE_PAUSE);
    }

    public void markNeedResume() {
        needResume = true;
    }

    /**
     * needResume stays set so that a seek after the end resumes playback before jumping.
     */
    public void onFinished() {
        ended = true;
        needResume = true;
        setLoading(false);
    }

    /**
     * These byte constants widen to int when passed to updateState. Only these four values have
     * cases there, so any other value changes nothing.
     */
    private final static byte STATE_NONE = 1;//关闭视音频
    private final static byte STATE_AUDIO = 2;//打开音频
    private final static byte STATE_VIDEO = 3;//打开视频
    private final static byte STATE_PAUSE = 5;//暂停

    private void updateState(int state) {
        // Skips every view change while the fragment is not added to an activity.
        if (!isAdded())
            return;

        switch (state) {
            case STATE_NONE:
                audioLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                break;
            case STATE_AUDIO:
                audioLayout.setVisibility(View.VISIBLE);
                audioTipView.setText(R.string.tip_audio_playing);
                audioAnimation.start();
                // The pause icon marks playback as running. If paused is already set,
                // showPausedState then replaces the panel text and icon and stops the animation,
                // because showAudioMode has already cleared videoMode.
                btnPlay.setImageResource(R.drawable.icon_video_pause);

                if (paused)
                    showPausedState();
                break;
            case STATE_VIDEO:
                // Video mode hides the audio panel and stops its animation; a pending pause is
                // reapplied the same way as in audio mode.
                videoView.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                audioAnimation.stop();
                btnPlay.setImageResource(R.drawable.icon_video_pause);

                if (paused)
                    showPausedState();
                break;
            case STATE_PAUSE:
                // Only audio mode has a visible panel to update; in video mode the pause shows
                // only through the play icon.
                if (!videoMode) {
                    audioLayout.setVisibility(View.VISIBLE);
                    audioTipView.setText(R.string.live_pause_tip);
                    audioAnimation.stop();
                }

                btnPlay.setImageResource(R.drawable.icon_video_play);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // paused is not changed here; it changes only when showPausedState or onPlayerReady
            // runs afterwards.
            case R.id.btn_play:
                //上一次是暂停，
                if (paused)
                    player.resume();
                else
                    player.pause();
                break;
            case R.id.tv_live_doc_switch:
                mDelegate.onDocVideoSwitch();
                break;
            case R.id.tv_live_full_screen:
                // The new value is the inverse of the delegate's current full-screen state. The
                // local layout is switched right after the delegate is told.
                boolean newVal = !mDelegate.isFullScreen();
                mDelegate.onFullScreen(newVal, 1);
                updateLiveLayout(newVal);
                break;
            case R.id.tv_live_open_close:
                // Before onPlayerReady has run, the toggle only shows a toast and leaves the
                // player untouched.
                if (!started) {
                    ToastUtil.showToast(getActivity(), R.string.live_not_start_tip);
                    return;
                }

                // The player call comes first, then the local mode switch that updates videoMode,
                // the panels and the icon.
                if (videoMode) {
                    player.closeVideo();
                    showAudioMode();
                } else {
                    player.openVideo();
                    showVideoMode();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeking happens only when the touch is released, in the same millisecond unit as the max set
     * in setDuration. After onFinished or markNeedResume, the player is resumed before the seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (needResume)
            player.resume();

        player.seekTo(progress);
    }

    /**
     * Leaving the screen pauses the player; this class does not resume it when the fragment comes
     * back.
     */
    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    /**
     * The player is stopped once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_video_player;
    }
}
