/*
 * Plays a course's recorded sessions in sequence and shows document, chat, Q&A and intro panels
 * beside the video. A live-room lookup through the app's API manager returns the course, whose
 * room list is walked by pageIndex: each room is turned into a player init request, the player
 * reports a vod id, and playback starts. Player callbacks are forwarded as numbered messages to
 * the handler, which updates the player and document fragments. When a room stops, the next room
 * is requested through a fresh lookup, and after the last one playback rewinds to the first room
 * and pauses. Leaving the screen may first fetch and show a certificate dialog, once per user and
 * record.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.entity.CourseDetailEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveDocFragment;
import com.jalvidor.base.ui.fragment.live.LiveIntroFragment;
import com.jalvidor.base.ui.fragment.vod.VodChatFragment;
import com.jalvidor.base.ui.fragment.vod.VodPlayerFragment;
import com.jalvidor.base.ui.fragment.vod.VodQaFragment;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.VodPlayerWrapper;

import java.util.List;

/**
 * Acts as the delegate for the live fragments and as listener for both the player and its wrapper,
 * so player events and panel actions all end up in this one activity.
 */
public class VodPlayActivity extends BaseActivity implements View.OnClickListener, LiveBaseFragment.LiveDelegate, VODPlayer.OnVodPlayListener, VodPlayerWrapper.OnVodPlayerListener {
    private View videoContainer;
    private View contentFrame;
    private View titleBar;
    private View optLayout;
    private View docButton;
    private View introButton;
    /**
     * The panel now shown in the content frame; initFragments sets it to the intro panel and
     * switchFragment changes it.
     */
    private BaseFragment currentFragment;
    private LiveDocFragment docFragment;
    private View qaButton;
    private VodQaFragment qaFragment;
    private View chatButton;
    private VodChatFragment chatFragment;
    private VodPlayerFragment playerFragment;
    private LiveIntroFragment introFragment;
    private String vodId;
    private VodPlayerWrapper player;
    private CourseDetailEn liveRoom;
    /**
     * Set true once a vod id has been handed to the player, so the next playRoom call re-runs the
     * live-room request instead of opening a room directly; the live-room response clears it
     * again.
     */
    private boolean pendingPlay;
    /**
     * Last type passed to onFullScreen; onConfigurationChanged reads it after rotation, where 2
     * selects document full screen and 1 selects video full screen.
     */
    private int fullScreenType;
    /**
     * Index into the course's room list for the recording now playing; onPlayStop advances it and
     * the 2009 message resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Allocated once, sized by the first room list seen, and filled slot by slot with the vod id
     * reported for each pageIndex.
     */
    private String[] vodIds;
    /**
     * When true, onInit pauses the player as soon as room 0 is ready; it is only set in the 2009
     * branch and stays true afterwards in this code.
     */
    private boolean pauseOnInit = false;
    protected CertDialog certDialog;
    /**
     * Record id from the launch intent; it is used for the live-room request, the certificate
     * request and the preference key that records a shown certificate.
     */
    private long recordId;

    // Player callbacks arrive off the UI thread; UI updates are posted here by message code
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 2000 to 2009 and 20005 come from the player callbacks below, 1001 from the
            // auto-hide timer and 3000 from the live-room response.
            switch (msg.what) {
                case 1001:
                    hideControls();
                    break;
                case 2000:
                    if (playerFragment != null) {
                        playerFragment.onPlayerReady();
                    }
                    break;
                case 2001:
                    if (docFragment != null) {
                        docFragment.setDocVisible(true);
                    }
                    break;
                case 2002:
                    if (docFragment != null) {
                        docFragment.setDocVisible(false);
                    }
                    break;
                case 2003:
                    if (playerFragment != null) {
                        playerFragment.resetState();
                    }
                    break;

                case 2004:
                    if (playerFragment != null) {
                        // The duration is boxed into an Integer by onInit and is unboxed here; the
                        // progress and loading codes below pass their values the same way.
                        int duration = (int) msg.obj;
                        playerFragment.setDuration(duration);
                    }
                    break;
                // This progress code really is 20005 and not 2005, so onPosition must send the
                // same value for progress updates to arrive.
                case 20005:
                    if (playerFragment != null) {
                        int playPosition = (int) msg.obj;
                        playerFragment.updateProgress(playPosition);
                    }
                    break;
                case 2006:
                    if (playerFragment != null) {
                        playerFragment.showPausedState();
                    }
                    break;
                case 2007:
                    // The loading flag is true from onPlayStop and false from onPlayResume, and
                    // onCaching passes its own start-or-complete flag.
                    boolean loading = (boolean) msg.obj;
                    if (playerFragment != null) {
                        playerFragment.setLoading(loading);
                    }
                    break;
                case 2008:
                    if (playerFragment != null) {
                        playerFragment.markNeedResume();
                    }
                    break;
                case 2009:
                    // All rooms played: rewind to the first one and stay paused
                    if (playerFragment != null) {
                        playerFragment.onFinished();
                    }
                    pauseOnInit = true;
                    pageIndex = 0;
                    playRoom(liveRoom);
                    break;
                case 3000:
                    if (introFragment != null) {
                        introFragment.bindCourse(query());
                    }
                    break;
            }

            return true;
        }
    });

    /**
     * Receives API responses once registered in onCreate, and stops receiving them after onDestroy
     * unregisters it.
     */
    private ApiResponseDispatcher liveCallback = new ApiResponseDispatcher() {

        @Override
        public void respGetLiveRoom(boolean success, CallResult<CourseDetailEn> result) {
            // On failure or missing data a toast is shown and the earlier room, if any, stays in
            // place.
            CourseDetailEn liveRoomTemp = result.data;
            if (!success || liveRoomTemp == null) {
                ToastUtil.showToast(VodPlayActivity.this, R.string.play_error);
                return;
            }
            // Resets the player view and rebinds the intro panel before playing, so switching to
            // the next room starts from a clean progress bar.
            liveRoom = liveRoomTemp;
            handler.sendEmptyMessage(2003);
            handler.sendEmptyMessage(3000);
            // Clearing the flag before playRoom makes it open the room at pageIndex instead of
            // requesting the live room again, which would loop.
            pendingPlay = false;
            playRoom(liveRoom);
        }

        // Answer to the certificate request made by onBackPressed; every failure path closes the
        // screen through the superclass, skipping the override so the request is not repeated.
        @Override
        public void respGetCertTemp(boolean success, CallResult<CertificateDetail> response) {
            if (success && response != null && response.data != null) {
                certDialog = new CertDialog().create(VodPlayActivity.this, response.data.content);
                // If no dialog could be built, the screen closes at once instead of staying open
                // with nothing shown.
                if (certDialog == null || certDialog.getDialog() == null) {
                    VodPlayActivity.super.onBackPressed();
                } else {
                    certDialog.show();
                    // Marks the certificate as shown under the same key that onBackPressed checks,
                    // so later exits for this user and record close directly.
                    SpHelper.getInstance().putBoolean(UserInfo2.getInstance(VodPlayActivity.this).user_id + recordId, true).commit();
                }
            } else {
                VodPlayActivity.super.onBackPressed();
            }
        }
    };

    /**
     * Starts playback for a record id alone; requestLiveUrl then sends no live id.
     */
    public static void launcher(Context context,String title,long id) {
        Intent intent = new Intent(context, VodPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Also passes a live id and clears activities above an existing instance of this screen.
     */
    public static void launcher(Context context,String title,long id,long live_id) {
        Intent intent = new Intent(context, VodPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("live_id", live_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_play);

        titleBar = findViewById(R.id.title_rl);
        initTitleBar(titleBar);
        videoContainer = findViewById(R.id.fragment_live_video);

        // Requires a title extra; when it equals this fixed label, the video container is
        // stretched to the full parent height.
        if(getIntent().getStringExtra("title").equals("录像回放")){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(lp);
            videoContainer.getParent().requestLayout();
        }

        optLayout = findViewById(R.id.layout_opt);
        contentFrame = findViewById(R.id.frame_live_content);

        docButton = findViewById(R.id.btn_doc);
        docButton.setOnClickListener(this);
        qaButton = findViewById(R.id.btn_qa);
        qaButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        introButton = findViewById(R.id.btn_intro);
        introButton.setOnClickListener(this);

        // The player and its listener are set up before the live-room request goes out, so the
        // response can use the player at once.
        player = new VodPlayerWrapper(this);
        player.setOnVodPlayerListener(this);

        // Registration comes before requestLiveUrl so the answer cannot arrive unobserved.
        appRuntime.registerObserver(liveCallback);

        initFragments();

        // Controls start visible and the first hide runs 3000 ms after creation.
        scheduleAutoHide();
        requestLiveUrl();
    }

    private void requestLiveUrl() {
        // A missing live id is read as 0 and sent as null, so a launch through the two-argument
        // launcher asks by record id only.
        recordId = getIntent().getLongExtra("id",0);
        long live_id = getIntent().getLongExtra("live_id",0);
        ((ApiManager) appRuntime.getManager(3)).getLiveUrl(recordId,live_id==0?null:live_id);
    }

    /**
     * Removing any pending 1001 first restarts the 3000 ms countdown instead of adding a second
     * timer.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        handler.sendEmptyMessageDelayed(1001, 3000);
    }

    private void cancelAutoHide() {
        handler.removeMessages(1001);
    }

    private void initTitleBar(View view) {
        TextView titleText = (TextView) view.findViewById(R.id.title);

        RelativeLayout backBtn = (RelativeLayout) view.findViewById(R.id.left_btn);
        ((RelativeLayout) view.findViewById(R.id.title_right_rl)).setVisibility(View.GONE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Two paths: with pendingPlay set it re-fetches the live room, whose response comes back here
     * with the flag cleared; otherwise it opens the room at pageIndex. For example, with three
     * rooms, the stop of room 0 gives pageIndex 1, a new lookup, then room 1.
     */
    private void playRoom(CourseDetailEn data) {
        if (data == null) {
            return;
        }

        if (pendingPlay) {
            requestLiveUrl();
        } else {
            // A pageIndex past the list end gives null, and nothing is requested.
            CourseDetailEn.CourseRoomInfoEn roomInfo = getRoomInfo(pageIndex);
            if (roomInfo != null) {
                requestVodObject(data.getGensee_host(), roomInfo.getRoom_number(),
                        roomInfo.getStudent_client_token(),
                        UserInfo2.getInstance(VodPlayActivity.this).getPersonName(),
                        data.getUid(), roomInfo.getK());
            }
        }


    }

    /**
     * The player answers through the listener callbacks, where onVodObject stores the id and
     * starts playback.
     */
    private void requestVodObject(String domain, String number, String joinPwd, String upn, long webcastId, String k) {
        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(number);
        param.setNickName(upn);
        param.setUserId(webcastId);
        param.setJoinPwd(joinPwd);
        param.setServiceType(ServiceType.TRAINING);
        param.setK(k);
        player.getVodObject(param);
    }

    /**
     * Returns null when no room is loaded yet, when the list is null, or when the index is out of
     * range, for example index 3 of a three-room list.
     */
    private CourseDetailEn.CourseRoomInfoEn getRoomInfo(int pageIndex) {
        if (liveRoom != null) {
            List<CourseDetailEn.CourseRoomInfoEn> list = liveRoom.getRoom_infos();
            if (list != null && list.size() > pageIndex) {
                // Allocates the vod id slots on first access so recordVodId can store by
                // pageIndex.
                initVodIds(list.size());
                return list.get(pageIndex);
            }
        }
        return null;
    }

    /**
     * Keeps the first allocation; a later list of another size does not resize it.
     */
    private void initVodIds(int size) {
        if (vodIds == null) {
            vodIds = new String[size];
        }
    }

    /**
     * Both panels go into the content frame, and hiding the document panel leaves the intro panel
     * visible, which matches currentFragment.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        playerFragment = new VodPlayerFragment();
        transaction.replace(R.id.fragment_live_video, playerFragment);
        docFragment = new LiveDocFragment();
        introFragment = new LiveIntroFragment();
        transaction.add(R.id.frame_live_content, docFragment);
        transaction.add(R.id.frame_live_content, introFragment);
        transaction.hide(docFragment);
        transaction.commitAllowingStateLoss();
        currentFragment = introFragment;
    }

    @Override
    public IPlayer getPlayer() {
        return player;
    }

    /**
     * The vod id must have been set by onVodObject before this runs.
     */
    public void playVideo() {
        player.play(vodId, this, "", false);
        // The next playRoom call will go through a new live-room request rather than reuse the
        // current room data.
        pendingPlay = true;
    }

    @Override
    public long getLiveUserId() {
        if (liveRoom != null) {
            return liveRoom.getUid();
        }
        return 0;
    }

    /**
     * Stamps the launch title as type and the finished-state string as state on the room before
     * returning it; returns null before the first live-room response.
     */
    public CourseDetailEn query() {
        if (liveRoom != null) {
            liveRoom.setType(getIntent().getStringExtra("title"));
            liveRoom.setState(VodPlayActivity.this.getString(R.string.over));
        }
        return liveRoom;
    }

    /**
     * Applies the layout after rotation: in landscape, fullScreenType picks document or video full
     * screen; any other orientation restores the normal split layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullScreenType == 2) {
                enterDocFullScreen();
            } else if (fullScreenType == 1) {
                exitDocFullScreen();
            }
        } else {
            showNormalLayout();
        }
    }

    /**
     * Only requests a rotation; the layout changes in onConfigurationChanged. Leaving full screen
     * restores the normal layout at once as well, since it may already be portrait.
     */
    @Override
    public void onFullScreen(boolean in, int type) {
        int orientation = getResources().getConfiguration().orientation;
        fullScreenType = type;
        if (in) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            showNormalLayout();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * A weight of 0 lets the video keep its own height and leaves the remaining space to the
     * option bar and the content frame.
     */
    private void showNormalLayout() {
        docFragment.setRightMenuVisible(true);
        playerFragment.updateLiveLayout(false);
        playerFragment.showVideo();

        showDocPanel();
        optLayout.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        lp.weight = 0;
        videoContainer.setLayoutParams(lp);

    }

    /**
     * Hides the video and option bar and shows the document panel without its right menu; an
     * option bar set to GONE is what isFullScreen reads as full screen.
     */
    private void enterDocFullScreen() {
        isVideoMode = false;
        if (docFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            docFragment.showDocView();
            docFragment.setRightMenuVisible(false);
            transaction.show(docFragment).commitAllowingStateLoss();
        }
        playerFragment.hideVideo();
        contentFrame.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
    }


    /**
     * Hides every panel and the content frame and gives the video weight 1, so it fills the screen
     * while the option bar stays GONE.
     */
    private void exitDocFullScreen() {
        isVideoMode = true;
        hideDocAndPanels();
        playerFragment.showVideo();
        optLayout.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        lp.weight = 1;
        videoContainer.setLayoutParams(lp);
    }

    /**
     * Each panel is null-checked because chat and Q&A are only created on first use.
     */
    private void hideDocAndPanels() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (docFragment != null) {
            docFragment.hideDocView();
            transaction.hide(docFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (qaFragment != null) {
            transaction.hide(qaFragment);
        }
        if (introFragment != null) {
            transaction.hide(introFragment);
        }
        transaction.commitAllowingStateLoss();
        contentFrame.setVisibility(View.GONE);
    }

    /**
     * Brings back the panel chosen before full screen and switches the document view on only when
     * that panel is the document panel.
     */
    private void showDocPanel() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.show(currentFragment);
        }

        if (currentFragment != docFragment) {
            docFragment.hideDocView();
        } else {
            docFragment.showDocView();
        }

        transaction.commitAllowingStateLoss();
        contentFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from the 1001 timer and from onHideOther; in full screen it acts on the player controls
     * in video mode and on the document menu otherwise.
     */
    private void hideControls() {
        if (!isTitleHidden()) {
            titleBar.setVisibility(View.GONE);
        }
        if (isFullScreen()) {
            if (isVideoMode) {
                playerFragment.setControlsVisible(true);
            } else {
                docFragment.setRightMenuVisible(true);
            }
        } else {
            playerFragment.setControlsVisible(true);
        }
    }

    private void showControls() {
        if (isTitleHidden()) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (isFullScreen()) {
            if (isVideoMode) {
                playerFragment.setControlsVisible(false);
            } else {
                docFragment.setRightMenuVisible(false);
            }
        } else {
            playerFragment.setControlsVisible(false);
        }
    }

    /**
     * Full screen is read from the option bar alone, which is GONE only in the two full-screen
     * layouts.
     */
    @Override
    public boolean isFullScreen() {
        return optLayout.getVisibility() == View.GONE;
    }

    /**
     * Restarts the auto-hide timer and then toggles the title bar and controls according to the
     * title bar's present visibility.
     */
    @Override
    public void onHideOther() {
        scheduleAutoHide();
        if (!isTitleHidden()) {
            hideControls();
        } else {
            showControls();
        }
    }

    private boolean isTitleHidden() {
        return titleBar.getVisibility() == View.GONE;
    }


    /**
     * Starts in video mode; the full-screen methods set it, and onDocVideoSwitch and the control
     * toggles read it.
     */
    private boolean isVideoMode = true;

    @Override
    public void onDocVideoSwitch() {
        if (isVideoMode) {
            enterDocFullScreen();
        } else {
            exitDocFullScreen();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_doc:
                showDoc();
                break;
            case R.id.btn_qa:
                showQa();
                break;
            case R.id.btn_chat:
                showChat();
                break;
            case R.id.btn_intro:
                showIntro();
                break;

        }
    }

    /**
     * The selected tab is marked by disabling its button, which also keeps it from being clicked
     * again.
     */
    private void selectTab(View selectedButton) {
        docButton.setEnabled(true);
        qaButton.setEnabled(true);
        chatButton.setEnabled(true);
        introButton.setEnabled(true);

        selectedButton.setEnabled(false);
    }

    private void showIntro() {
        if (introFragment == null) {
            introFragment = new LiveIntroFragment();
        }
        switchFragment(introFragment);
        selectTab(introButton);
    }

    private void showChat() {
        if (chatFragment == null) {
            chatFragment = new VodChatFragment();
        }
        switchFragment(chatFragment);
        selectTab(chatButton);
    }

    private void showQa() {
        if (qaFragment == null) {
            qaFragment = new VodQaFragment();
        }
        switchFragment(qaFragment);
        selectTab(qaButton);
    }

    private void showDoc() {
        if (docFragment == null) {
            docFragment = new LiveDocFragment();
        }
        switchFragment(docFragment);
        selectTab(docButton);
    }

    /**
     * Does nothing when the panel is already shown, so repeated clicks on a tab cause no
     * transaction.
     */
    private void switchFragment(BaseFragment fragment) {
        if (fragment != currentFragment) {

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // The document panel's inner view is switched off when leaving it and on when
            // entering, apart from the fragment's own hide and show.
            if (currentFragment == docFragment) {
                docFragment.hideDocView();
            }
            if (fragment == docFragment) {
                docFragment.showDocView();
            }

            transaction.hide(currentFragment);

            // Chat and Q&A are added to the content frame the first time they are chosen and only
            // shown afterwards.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.frame_live_content, fragment);
            }

            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Pending auto-hide messages are dropped and the API observer removed before the player is
     * released, so no further API response reaches this screen.
     */
    @Override
    protected void onDestroy() {
        cancelAutoHide();
        appRuntime.unregisterObserver(liveCallback);
        player.release();
        super.onDestroy();
    }

    @Override
    public void onVote(boolean b) {

    }

    /**
     * The id is stored under the current pageIndex and playback starts straight away.
     */
    @Override
    public void onVodObject(String vodId) {
        FLog.d("VodPlayActivity", "onVodObject vodId = " + vodId);
        this.vodId = vodId;
        recordVodId(vodId);
        playVideo();
    }

    private void recordVodId(String vodId) {
        if (vodIds != null) {
            vodIds[pageIndex] = vodId;
        }
    }

    @Override
    public void onVodDetail(VodObject vodObj) {
        FLog.d("VodPlayActivity", "onVodDetail vodObj = " + vodObj);
    }

    @Override
    public void onVodErr(int error) {
        FLog.d("VodPlayActivity", "onVodErr errCode = " + error);
        ToastUtil.showToast(this, getString(R.string.play_error, error));
    }

    /**
     * Signals player readiness, shows the document area only when the recording has documents, and
     * passes the duration to the player fragment.
     */
    @Override
    public void onInit(int ret, boolean canPlay, int duration, List<DocInfo> list) {
        FLog.d("VodPlayActivity", "onInit result = " + ret + " haveVideo = " + canPlay + " duration = " + duration + " list = " + list);
        handler.sendEmptyMessage(2000);
        if (list != null && !list.isEmpty()) {
            handler.sendEmptyMessage(2001);
        }

        Message message = Message.obtain();
        message.what = 2004;
        message.obj = duration;
        handler.sendMessage(message);

        // Used after the rewind from the 2009 message, so the first room is loaded but not played.
        if (pauseOnInit && pageIndex == 0) {
            player.pause();
        }
    }

    /**
     * A stop marks loading and need-resume, pauses, then moves pageIndex on: the next room plays
     * if it exists, otherwise the 2009 message rewinds.
     */
    @Override
    public void onPlayStop() {
        FLog.d("VodPlayActivity", "onPlayStop");
        Message message = Message.obtain();
        message.what = 2007;
        message.obj = true;
        handler.sendMessage(message);
        handler.sendEmptyMessage(2008);
        player.pause();
        // Continue with the next room's recording, if any
        pageIndex ++;
        if (getRoomInfo(pageIndex) != null) {
            playRoom(liveRoom);
        } else {
            handler.sendEmptyMessage(2009);
        }
    }

    @Override
    public void onPlayPause() {
        FLog.d("VodPlayActivity", "onPlayPause");
        handler.sendEmptyMessage(2006);
    }

    @Override
    public void onPlayResume() {
        FLog.d("VodPlayActivity", "onPlayResume");
        handler.sendEmptyMessage(2000);
        Message message = Message.obtain();
        message.what = 2007;
        message.obj = false;
        handler.sendMessage(message);
    }

    /**
     * Sent on each position report, in milliseconds, to the 20005 progress code.
     */
    @Override
    public void onPosition(int msec) {
        Message message = Message.obtain();
        message.what = 20005;
        message.obj = msec;
        handler.sendMessage(message);
    }

    @Override
    public void onVideoSize(int vWidth, int vHeight, int oWidth) {
        FLog.d("VodPlayActivity", "onVideoSize position = " + vWidth);
    }

    @Override
    public void onPageSize(int docId, int pageNum, int pageSize) {
        FLog.d("VodPlayActivity", "onPageSize position = " + docId + " w = " + pageNum + " h = " + pageSize);
    }

    @Override
    public void onSeek(int pos) {
        FLog.d("VodPlayActivity", "onSeek position = " + pos);
    }

    /**
     * The same loading code as onPlayStop and onPlayResume, so caching can turn the loading
     * display on or off.
     */
    @Override
    public void onCaching(boolean startOrComplete) {
        FLog.d("VodPlayActivity", "onCaching caching = " + startOrComplete);
        Message message = Message.obtain();
        message.what = 2007;
        message.obj = startOrComplete;
        handler.sendMessage(message);
    }

    @Override
    public void onVideoStart() {
        FLog.d("VodPlayActivity", "onVideoStart");
    }

    @Override
    public void onChat(List<ChatMsg> list) {
        FLog.d("VodPlayActivity", "onChat list = " + list);
    }

    /**
     * The error code is passed as the format argument of the error string.
     */
    @Override
    public void onError(int errCode) {
        FLog.d("VodPlayActivity", "onError errorCode = " + errCode);
        ToastUtil.showToast(this, getString(R.string.opt_error, errCode));
    }

    @Override
    public void onDocInfo(List<DocInfo> list) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> list) {

    }

    @Override
    public void onChatCensor(String sending, String replaceMsg) {

    }

    @Override
    public void onHandUp() {

    }

    @Override
    public void onLayoutSet(int layoutType, int param) {

    }

    @Override
    public void onRecordInfo(long startTime, long endTime, long duration) {

    }

    // The certificate is requested on leaving until it has been shown once for this user and record
    @Override
    public void onBackPressed() {
        // The key joins user_id and recordId, matching the key set in respGetCertTemp; when it is
        // not set, the exit is left to that response.
        if (!(SpHelper.getInstance().getBoolean(UserInfo2.getInstance(VodPlayActivity.this).user_id + recordId,false))) {
            ((ApiManager) appRuntime.getManager(3)).getTempCertificate(null, recordId);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

}
