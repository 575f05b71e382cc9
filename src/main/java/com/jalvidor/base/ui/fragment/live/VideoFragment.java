/*
 * Drives the video area of a live session. initViews binds the layout views and hands the
 * GSVideoView to the IPlayer obtained from the delegate. After that the host pushes state in
 * through the public methods: reset, start, pause tip, watermark, hand-up countdown and mic
 * invite. Three flags, videoOpened, pauseRequested and liveStarted, decide which of the
 * not-started, audio-only, normal or paused layouts setViewState shows. Clicks go either to the
 * player (video on/off, mic acceptance) or back to the delegate (hand up, full screen, document
 * switch). initViews must run before the view methods, which use the views it finds without null
 * checks, setRightMenuVisible excepted.
 */
package com.jalvidor.base.ui.fragment.live;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkVo;
import com.jalvidor.base.common.util.AccountUtil;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.view.GSVideoView;
import com.gensee.wrap.IPlayer;

public class VideoFragment extends LiveBaseFragment<LiveBaseFragment.LiveDelegate> implements View.OnClickListener {

    private RelativeLayout rlLiveBase;

    private GSVideoView videoView;
    private IPlayer player;

    private WaterMarkView waterMarkView;
    private WaterMarkVo waterMarkVo;

    private TextView openCloseButton;
    private TextView fullScreenButton;
    private TextView docSwitchButton;

    private TextView handUpButton;

    private TextView videoTipText;
    private TextView audioTipText;

    private View audioLayout;

    private View audioInviteView;

    private View notStartLayout;
    private View rightMenuLayout;

    private ProgressBar loadingProgressBar;

    private AnimationDrawable audioAnimation;

    private boolean videoOpened = true;  //当前视频 是否打开
    private boolean pauseRequested = false; //"暂停"状态
    private boolean liveStarted = false;   //直播已开始

    /**
     * Interprets touches on the fragment's root view, which forwards every event to it from
     * initViews.
     */
    private GestureDetector gestureDetector;

    /**
     * Holds the observer from the latest onConfigurationChanged; the listener itself removes
     * through a fresh getViewTreeObserver call.
     */
    private ViewTreeObserver viewTreeObserver;

    //更新水印
    public void updateWaterMark(boolean isWaterMarkSwitch, WaterMarkConfig waterMarkConfig) {
        // A false switch argument or a null config returns before the view is touched, so the
        // watermark keeps whatever visibility it had.
        if (!isWaterMarkSwitch || waterMarkConfig == null) {
            return;
        }

        // When several LIVE entries exist the last one wins; if none matches, waterMarkVo keeps
        // the entry stored by an earlier call.
        if (waterMarkConfig.waterMarkVoList != null) {
            for (WaterMarkVo item : waterMarkConfig.waterMarkVoList) {
                if (WaterMarkVo.WaterMarkResourceType.LIVE.getLabel().equals(item.waterMarkType)) {
                    waterMarkVo = item;
                }
            }
        }

        // The config's own switch is checked apart from the argument, and only after the LIVE
        // entry has been stored, so turning it off hides the view but keeps the entry.
        if (!waterMarkConfig.waterMarkSwitch) {
            waterMarkView.setVisibility(View.GONE);
            return;
        }
        waterMarkView.setVisibility(View.VISIBLE);

        // The view is already visible at this point even when no LIVE entry is known; content is
        // drawn only by showWaterMark.
        if (waterMarkVo == null || !WaterMarkVo.WaterMarkResourceType.LIVE.getLabel().equals(waterMarkVo.waterMarkType)) {
            return;
        }
        showWaterMark(waterMarkVo);
    }

    private void showWaterMark(WaterMarkVo waterMarkVo) {

        // The text is the account info value for the key in contentType, and the font size is
        // looked up from a level.
        String tipText = AccountUtil.getUserInfoByKey(getActivity(), waterMarkVo.contentType);
        int textSize = AccountUtil.getTextSizeByLevel(waterMarkVo.fontSize);

        // FULL mode passes the entry's row and column and 0 for gravity and visibility. Other
        // modes pass 9 and 9 and split position into a gravity code and a visibility code. The
        // alpha argument is 255 times opacity, so an opacity of 1 gives 255, and the slope is
        // negated.
        if (WaterMarkVo.WaterMarkShowMode.FULL.getLabel().equals(waterMarkVo.styleModeType)) {
            //满屏的显示
            waterMarkView.setWaterMark(tipText, waterMarkVo.row, waterMarkVo.column, 255 * waterMarkVo.opacity, textSize, -waterMarkVo.slop, 0, 0);
        } else {
            int gravity = AccountUtil.getFirstCode(waterMarkVo.position);
            int visibility = AccountUtil.getSecondCode(waterMarkVo.position);
            waterMarkView.setWaterMark(tipText, 9, 9, 255 * waterMarkVo.opacity, textSize, -waterMarkVo.slop, gravity, visibility);
        }

        // firstSwitchStatus has the last word on visibility, overriding the VISIBLE just set in
        // updateWaterMark.
        boolean visibility = waterMarkVo.firstSwitchStatus;

        waterMarkView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews(View view) {
        rlLiveBase = (RelativeLayout) view.findViewById(R.id.rl_live_base);
        videoView = (GSVideoView) view.findViewById(R.id.gsVideoView);
        waterMarkView = (WaterMarkView) view.findViewById(R.id.water_mark_live);
        audioLayout = view.findViewById(R.id.layout_live_audio);
        // The cast requires iv_audio's drawable to be an AnimationDrawable; setViewState starts
        // and stops it.
        audioAnimation = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_audio)).getDrawable();

        notStartLayout = view.findViewById(R.id.layout_live_not_start);
        videoTipText = (TextView) view.findViewById(R.id.txt_live_video_tip);
        audioTipText = (TextView) view.findViewById(R.id.txt_live_audio_tip);

        audioInviteView = view.findViewById(R.id.iv_audio_invite);
        // The invite view becomes visible only through setAudioInviteVisible, which also stores
        // the inviter id that onClick reads back from the tag.
        audioInviteView.setVisibility(View.GONE);
        audioInviteView.setOnClickListener(this);

        rightMenuLayout = view.findViewById(R.id.layout_live_right_menu);
        rightMenuLayout.setVisibility(View.GONE);
        audioLayout = view.findViewById(R.id.layout_live_audio);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.player_progressbar_loading);
        // The spinner stays up until resetLiveState or startPlayback hides it.
        setLoadingVisible(true);

        openCloseButton = (TextView) view.findViewById(R.id.tv_live_open_close);
        openCloseButton.setOnClickListener(this);
        fullScreenButton = (TextView) view.findViewById(R.id.tv_live_full_screen);
        fullScreenButton.setOnClickListener(this);
        // Full screen stays disabled until setLoadingVisible(false) runs or the first sized layout
        // after a configuration change enables it.
        fullScreenButton.setEnabled(false);
        docSwitchButton = (TextView) view.findViewById(R.id.tv_live_doc_switch);
        docSwitchButton.setBackgroundResource(R.drawable.icon_live_doc_switch_selector);
        docSwitchButton.setOnClickListener(this);

        handUpButton = (TextView) view.findViewById(R.id.tv_hand_up);
        handUpButton.setOnClickListener(this);
        // mDelegate must already be set and able to supply the player when the view is built.
        player = mDelegate.getPlayer();
        player.setGSVideoView(videoView);

        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mDelegate.onHideOther();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are left unconsumed.
                return false;
            }

            // Returning true from onDown is what makes the root view consume ACTION_DOWN and
            // receive the rest of the gesture; without it onSingleTapUp would never fire.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void hideVideoView() {
        // Visibility is only written when it differs, here and in the other show/hide helpers.
        if (videoView.getVisibility() != View.GONE) {
            videoView.setVisibility(View.GONE);
        }
    }

    public void showVideoView() {
        if (videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightMenuVisible(boolean isFullScreen) {
        // Safe before initViews because of the null check; true (full screen) hides the menu,
        // false shows it.
        if (rightMenuLayout != null) {
            if (isFullScreen) {
                if (rightMenuLayout.getVisibility() != View.GONE) {
                    rightMenuLayout.setVisibility(View.GONE);
                }
            } else {
                if (rightMenuLayout.getVisibility() != View.VISIBLE) {
                    rightMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setOpenCloseBackground(boolean isOpen) {
        // The icon is chosen inversely to the flag: open video shows the closed selector, closed
        // video shows the open selector.
        if (isOpen) {
            openCloseButton.setBackgroundResource(R.drawable.icon_live_closed_selector);
        } else {
            openCloseButton.setBackgroundResource(R.drawable.icon_live_open_selector);
        }
    }

    private void setFullScreenBackground(boolean fullScreen) {
        if (fullScreen) {
            fullScreenButton.setBackgroundResource(R.drawable.icon_live_fullscreen_close_selector);
        } else {
            fullScreenButton.setBackgroundResource(R.drawable.icon_live_fullscreen_open_selector);
        }
    }

    public void setFullScreenMode(boolean fullScreen) {
        // In full screen the document switch button replaces the video on/off button.
        if (fullScreen) {
            openCloseButton.setVisibility(View.GONE);
            docSwitchButton.setVisibility(View.VISIBLE);
        } else {
            openCloseButton.setVisibility(View.VISIBLE);
            docSwitchButton.setVisibility(View.GONE);
        }
        setFullScreenBackground(fullScreen);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewTreeObserver = videoView.getViewTreeObserver();
        // A new listener is added on every configuration change and waits for the next layout pass
        // to size the watermark.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Waits until the video height is known, which also keeps the width division below
                // off zero; until then the listener stays registered and fires on later layouts.
                if (videoView.getVideoHeight() == 0)
                    return;

                // removeGlobalOnLayoutListener is the pre-Jelly Bean name for the same removal, so
                // the sizing runs once per listener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // 水印区域按视频的显示高度和宽高比调整
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                layoutParams.height = videoView.getMeasuredHeight();
                // The width keeps the video's aspect ratio at the displayed height: a measured
                // height of 720 with a 1280x720 video gives 720*1280/720 = 1280. Multiplying first
                // keeps integer division from truncating the ratio.
                layoutParams.width = videoView.getMeasuredHeight() * videoView.getVideoWidth() / videoView.getVideoHeight();
                waterMarkView.getParent().requestLayout();
                fullScreenButton.setEnabled(true);
            }
        });
    }

    /**
     * 打开麦克风邀请
     *
     * @param show    是否显示邀请窗口, true是显示邀请窗口,反之不显示
     * @param inviter 邀请者id
     */
    public void setAudioInviteVisible(boolean show, int inviter) {
        // The int is boxed into an Integer tag, which onClick casts back when the invite is
        // accepted.
        audioInviteView.setTag(inviter);
        if (show) {
            audioInviteView.setVisibility(View.VISIBLE);
        } else {
            audioInviteView.setVisibility(View.GONE);
        }
    }

    public void resetLiveState() {
        // Clears both flags so a later startPlayback starts fresh, but videoOpened keeps the
        // user's last on/off choice.
        pauseRequested = false;
        liveStarted = false;
        setLoadingVisible(false);
        setViewState(VIEW_STATE_NOTSTART);
    }

    public void setLoadingVisible(boolean loadingVisible) {
        // Hiding also enables the full screen button, even when the spinner was already hidden.
        int visible = loadingProgressBar.getVisibility();
        if (loadingVisible) {
            if (visible != View.VISIBLE) {
                loadingProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (visible != View.GONE) {
                loadingProgressBar.setVisibility(View.GONE);
            }
            fullScreenButton.setEnabled(true);
        }
    }

    public void startPlayback() {
        pauseRequested = false;
        liveStarted = true;
        setLoadingVisible(false);
        // Reapplies the user's last video choice instead of forcing video on; videoOpened starts
        // true, so the first start shows video.
        if (videoOpened) {
            resumeVideo();
        } else {
            pauseVideo();
        }
    }

    private void resumeVideo() {
        // Changes only local state and the icon; onClick makes the matching player call.
        videoOpened = true;
        setViewState(VIEW_STATE_NORMAL);
        setOpenCloseBackground(true);
    }

    private void pauseVideo() {
        videoOpened = false;
        setViewState(VIEW_STATE_AUDIO);
        setOpenCloseBackground(false);
    }

    public void showPausedTip() {
        // pauseRequested makes later AUDIO or NORMAL transitions show the pause tip again, until
        // startPlayback or resetLiveState clears it.
        pauseRequested = true;
        setViewState(VIEW_STATE_PAUSE);
    }

    private static final int VIEW_STATE_NOTSTART = 0x01;
    private static final int VIEW_STATE_AUDIO = 0x02;
    private static final int VIEW_STATE_NORMAL = 0x03;
    private static final int VIEW_STATE_LOADING = 0x04;
    private static final int VIEW_STATE_PAUSE = 0x05;

    /**
     * 切换直播区域的显示状态
     *
     * @param state 要显示的状态
     */
    private void setViewState(int state) {
        // Calls made while the fragment is detached are dropped, although callers have already
        // changed the flags.
        if (!isAdded()) {
            return;
        }
        switch (state) {
            case VIEW_STATE_AUDIO:
                notStartLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);

                audioTipText.setText(R.string.tip_audio_playing);
                audioAnimation.start();

                // Re-enters through showPausedTip, which switches to PAUSE; the PAUSE case never
                // recurses, so this stops after one extra step.
                if (pauseRequested) {
                    showPausedTip();
                }
                break;
            case VIEW_STATE_NORMAL:
                videoView.setVisibility(View.VISIBLE);
                notStartLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);

                audioAnimation.stop();

                if (pauseRequested) {
                    showPausedTip();
                }
                break;
            case VIEW_STATE_PAUSE:
                // The pause tip goes in the layout that matches the video choice: the not-started
                // overlay when video is on, the audio panel with its animation stopped when off.
                if (videoOpened) {
                    notStartLayout.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.GONE);
                    videoTipText.setText(R.string.live_pause_tip);
                } else {
                    notStartLayout.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.VISIBLE);
                    audioTipText.setText(R.string.live_pause_tip);
                    audioAnimation.stop();
                }
                break;
            case VIEW_STATE_NOTSTART:
                notStartLayout.setVisibility(View.VISIBLE);
                videoTipText.setText(R.string.live_not_start_tip);
                audioLayout.setVisibility(View.GONE);
                // Hides the video surface; the NORMAL case or showVideoView brings it back.
                videoView.setVisibility(View.GONE);
                break;
            case VIEW_STATE_LOADING:
                notStartLayout.setVisibility(View.VISIBLE);
                videoTipText.setText(R.string.live_loading);
                audioLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setHandUpCountdown(long countdown) {
        if (countdown > 0) {
            // countdown is in milliseconds and truncated: 5999 shows "5s", and any value from 1 to
            // 999 shows "0s".
            handUpButton.setText(String.valueOf(countdown / 1000) + "s");
            setHandUpStyle(true);
        } else {
            // Zero or negative ends the countdown and clears the text.
            setHandUpStyle(false);
        }
    }

    private void setHandUpStyle(boolean inHandUp) {
        if (inHandUp) {
            handUpButton.setBackgroundResource(R.drawable.icon_handup_2);
        } else {
            handUpButton.setText("");
            handUpButton.setBackgroundResource(R.drawable.icon_handup_1);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_audio_invite:
                // The tag is the inviter id stored by setAudioInviteVisible, the only call that
                // makes this view visible. The mic opens before the acceptance is sent, and the
                // invite is hidden afterwards.
                player.openMic(getActivity(), true, null);
                player.inviteAck((Integer) v.getTag(), true, null);
                v.setVisibility(View.GONE);
                break;
            case R.id.tv_hand_up:
                mDelegate.onHandUp();
                break;
            case R.id.tv_live_open_close:
                // Until startPlayback has run, the toggle only shows a toast.
                if (!liveStarted) {
                    ToastUtil.showToast(getActivity(), R.string.live_not_start_tip);
                    return;
                }
                // The player call and the local state change together, so videoOpened matches what
                // the player was last told.
                if (videoOpened) {
                    player.closeVideo();
                    pauseVideo();
                } else {
                    player.openVideo();
                    resumeVideo();
                }
                break;
            case R.id.tv_live_full_screen:
                // The delegate owns the full-screen state; this asks for the opposite and mirrors
                // it in the buttons.
                boolean fullScreen = mDelegate.isFullScreen();
                mDelegate.onFullScreen(!fullScreen, 1);
                setFullScreenMode(!fullScreen);
                break;
            case R.id.tv_live_doc_switch:
                mDelegate.onDocVideoSwitch();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_video_player;
    }
}
