/*
 * Hosts a live class screen: it asks the server for a room, then joins it through the Gensee
 * PlayerWrapper, or hands inspection courses to GenseeLive and closes. The screen shows a video
 * pane above a tabbed area of intro, document, Q&A and chat fragments. Server replies arrive in
 * roomListener and player events arrive through the OnPlayListener callbacks; most of both post
 * numbered messages to handler, so fragment work runs on the main thread. The fragments call back
 * through LiveDelegate and InputDelegate for scene, full-screen, hand-up, vote and send actions.
 * roomInfo must be set by respGetLiveRoom before any join, and onDestroy unregisters the listener
 * before leaving and releasing the player.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.entity.CourseDetailEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveBaseFragment;
import com.jalvidor.base.ui.fragment.live.LiveChatFragment;
import com.jalvidor.base.ui.fragment.live.LiveDocFragment;
import com.jalvidor.base.ui.fragment.live.LiveInputSendFragment;
import com.jalvidor.base.ui.fragment.live.LiveIntroFragment;
import com.jalvidor.base.ui.fragment.live.LiveQaFragment;
import com.jalvidor.base.ui.fragment.live.VideoFragment;
import com.jalvidor.base.ui.fragment.live.VoteFragment;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.wrap.IPlayer;
import com.gensee.wrap.PlayerWrapper;

import java.util.List;

/**
 * Acts both as the delegate for its own fragments and as the player's event listener, so all three
 * roles read and write the same fields, such as currentFragment, docVisible and inviteType.
 */
public class LivePlayActivity extends TitlebarActivity implements View.OnClickListener,
        LiveInputSendFragment.InputDelegate, LiveBaseFragment.LiveDelegate, OnPlayListener {
    /**
     * Certificate dialog built in respGetCertTemp after a back press asks for a certificate; null
     * until then.
     */
    protected CertDialog certView;

    private LiveDocFragment docFragment;
    private LiveQaFragment qaFragment;
    private LiveChatFragment chatFragment;
    private VoteFragment voteFragment;
    private LiveIntroFragment introFragment;
    private VideoFragment videoFragment;
    private LiveInputSendFragment inputFragment;

    /**
     * Runs each numbered message on the thread that created the activity. 1001 is the auto-hide
     * timeout from startAutoHide, 2000 to 2007 are queued by the player callbacks, and 3000 is
     * queued by respGetLiveRoom once roomInfo is set.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001://自动隐藏titlebar
                    hideControls();
                    break;
                case 2000:
                    if (videoFragment != null) {
                        videoFragment.startPlayback();
                    }
                    break;
                case 2002:
                    if (docFragment != null) {
                        docFragment.setDocVisible(false);
                    }
                    break;
                // Sent by onJoin for code 11. The dialog's only button closes the activity, and
                // the video pane shows its paused tip meanwhile.
                case 2003:
                    CommonDialog.showDialog(LivePlayActivity.this, getString(R.string.dlg_title),
                            getString(R.string.live_not_start_alert),
                            getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    if (videoFragment != null) {
                        videoFragment.showPausedTip();
                    }
                    break;
                case 2001:
                    if (docFragment != null) {
                        docFragment.setDocVisible(true);
                    }
                    break;
                // inviteType was stored by showInviteDialog when the invite arrived, and it is
                // passed on so the pane knows which kind of invite was accepted.
                case 2004: {
                    if (videoFragment != null) {
                        videoFragment.setAudioInviteVisible(true, inviteType);
                    }
                }
                break;
                case 2005: {
                    if (videoFragment != null) {
                        videoFragment.setAudioInviteVisible(false, inviteType);
                    }
                }
                break;
                case 2006:
                    if (videoFragment != null) {
                        videoFragment.resetLiveState();
                    }
                    break;
                // setProgressVisible boxes the flag into msg.obj and this cast unboxes it, so any
                // other sender of 2007 must also put a Boolean there.
                case 2007:
                    boolean visible = (boolean) msg.obj;
                    if (videoFragment != null) {
                        videoFragment.setLoadingVisible(visible);
                    }
                    break;
                // query() fills type and state on roomInfo before the intro tab binds it.
                case 3000:
                    if (introFragment != null) {
                        introFragment.bindCourse(query());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Course and room data from respGetLiveRoom. It is null until that reply, so before then
     * getLiveUserId returns 0 and query returns null.
     */
    private CourseDetailEn roomInfo;
    /**
     * Created by the first onHandUp and reused after that; cancelled and cleared in onDestroy.
     */
    private CountDownTimer handUpTimer;
    /**
     * Tab currently shown in the content frame. It starts as introFragment and only switchFragment
     * changes it; getCurrentScene and isSelfCheck compare it by identity.
     */
    private BaseFragment currentFragment;
    private GSFastConfig liveConfig;
    private long courseId;
    /**
     * fullScreenMode is 1 for video or 2 for document: onFullScreen stores it and
     * onConfigurationChanged reads it. inviteType is the type of the latest invite shown by
     * showInviteDialog and is sent back in each inviteAck.
     */
    private int fullScreenMode, inviteType;

    private View titleLayout, videoContainer, contentContainer, optLayout;
    private View docButton, qaButton, chatButton, introButton;
    private PlayerWrapper player;

    /**
     * True while the video is the full-screen view (showVideoFullScreen) and false while the
     * document is (showDocFullScreen). onDocVideoSwitch flips between the two, and the control
     * toggles use it to pick whose right menu to change.
     */
    private boolean docVisible = true;
    /**
     * Whether a hand-up is in progress; onHandUp toggles it and the countdown's onFinish clears
     * it.
     */
    private boolean handUpActive = false;
    /**
     * Failed hand-up retries so far. It returns to 0 once a request completes or the retries are
     * used up.
     */
    private int handUpRetryCount = 0;
    private CommonDialog inviteDialog;
    /**
     * Set only when onJoin reports code 6; until then onSend refuses to send.
     */
    private boolean liveStarted = false;

    /**
     * Opens the screen for a course id. With no live_id extra, requestLiveRoom sends null as the
     * live id.
     */
    public static void launcher(Context context, String type, long id) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("title", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Also passes live_id, which requestLiveRoom forwards when it is non-zero.
     */
    public static void launcher(Context context, String type, long id, long live_id) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("title", type);
        intent.putExtra("id", id);
        intent.putExtra("live_id", live_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        // initConfig reads the title extra, which both launchers put. For the inspection title it
        // may show a progress overlay that startLive later dismisses.
        initConfig();

        titleLayout = findViewById(R.id.title_rl_meeting);
        initTitlebar(titleLayout);
        videoContainer = findViewById(R.id.fragment_live_video);
        optLayout = findViewById(R.id.layout_opt);
        contentContainer = findViewById(R.id.frame_live_content);
        docButton = findViewById(R.id.btn_doc);
        docButton.setOnClickListener(this);
        qaButton = findViewById(R.id.btn_qa);
        qaButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        introButton = findViewById(R.id.btn_intro);
        introButton.setOnClickListener(this);
        player = new PlayerWrapper();
        // Registered before requestLiveRoom sends the room and watermark requests; unregistered in
        // onDestroy.
        appRuntime.registerObserver(roomListener);
        // The fragments are created before any reply can arrive, because roomListener and the
        // handler call into videoFragment and docFragment.
        initFragments();
        startAutoHide();
        // courseId is read only after the fragments are set up. It must be set before
        // requestLiveRoom, which sends it in the room request. It defaults to 0 when there is no
        // extra.
        courseId = getIntent().getLongExtra("id", 0);
        requestLiveRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: audioSet gets false while the activity is in front and true once it
        // pauses.
        player.audioSet(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        player.audioSet(true);
    }

    /**
     * Requests the live room and the watermark. The replies arrive in roomListener.
     */
    private void requestLiveRoom() {
        // A missing extra reads as 0 and is sent as null. For example, when the screen is opened
        // with the three-argument launcher, getLiveUrl receives (courseId, null).
        long live_id = getIntent().getLongExtra("live_id", 0);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getLiveUrl(courseId, live_id == 0 ? null : live_id);
        apiManager.getWatermark();
    }

    private void initConfig() {
        // Only the inspection title shows the black cover and the wait message; startLive
        // dismisses that progress when it hands off.
        if (getIntent().getStringExtra("title").equals(getString(R.string.live_title_inspection))) {
            findViewById(R.id.black).setVisibility(View.VISIBLE);
            showProgress(getString(R.string.wait_for_init));
        }
        // Kept for startLive, which fills it only on the inspection path.
        liveConfig = new GSFastConfig();
    }

    /**
     * Cancels first so at most one 1001 message is pending; the title bar then hides 3000 ms after
     * the most recent call.
     */
    private void startAutoHide() {
        cancelAutoHide();
        handler.sendEmptyMessageDelayed(1001, 3000);
    }

    private void cancelAutoHide() {
        handler.removeMessages(1001);
    }

    /**
     * Hides the base activity's own title bar and uses the layout's meeting bar instead. Its back
     * button goes through onBackPressed, so the certificate check still runs.
     */
    private void initTitlebar(View layout) {
        setTitlebarVisibility(LOC_TOTAL, View.GONE);
        TextView title = (TextView) layout.findViewById(R.id.title_meeting);
        title.setText(R.string.live_title_detail);

        RelativeLayout leftBtn = (RelativeLayout) layout.findViewById(R.id.left_btn_meeting);
        RelativeLayout rightBtn = (RelativeLayout) layout.findViewById(R.id.title_right_rl_meeting);
        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Uses only the first entry of the room list, and does nothing when that list is missing or
     * empty. Inspection courses go to startLive, which hands off to GenseeLive and closes this
     * screen. Other course types join here through the player, with this activity as the listener.
     */
    private void joinRoom(CourseDetailEn info) {
        if (null != info) {
            // getRoomInfo reads the roomInfo field, not info. respGetLiveRoom sets that field just
            // before calling here, so both refer to the same object.
            CourseDetailEn.CourseRoomInfoEn roomInfo = getRoomInfo(0);
            if (roomInfo != null) {
                if (info.getCourse_type().equals("inspection")) {
                    startLive(info.getGensee_host(), roomInfo.getRoom_number(),
                            roomInfo.getStudent_client_token(), roomInfo.getK());
                } else {
                    joinGensee(info.getGensee_host(), roomInfo.getRoom_number(),
                            roomInfo.getStudent_client_token(), UserInfo2.getInstance(LivePlayActivity.this).getPersonName(), info.getUid(),
                            roomInfo.getK());
                }
            }
        }
    }

    /**
     * Builds the join parameters for PlayerWrapper; the join result comes back through onJoin and
     * the other OnPlayListener callbacks.
     */
    private void joinGensee(String domain, String roomNum, String joinPwd, String nickName,
                            long userId, String k) {
        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(roomNum);
        param.setNickName(nickName);
        param.setUserId(userId);
        param.setJoinPwd(joinPwd);
        param.setServiceType(ServiceType.TRAINING);
        param.setK(k);
        player.join(getApplicationContext(), param, this);
    }

    /**
     * Returns the room at index code when the list has more than code entries. For example, with
     * one room, code 0 returns it and code 1 returns null.
     */
    private CourseDetailEn.CourseRoomInfoEn getRoomInfo(int code) {
        if (roomInfo != null) {
            List<CourseDetailEn.CourseRoomInfoEn> roomInfos = roomInfo.getRoom_infos();
            if (roomInfos != null && roomInfos.size() > code) {
                return roomInfos.get(code);
            }
        }
        return null;
    }

    /**
     * The video fragment fills its own container. Intro, doc, Q&A and chat all sit in the content
     * frame and are switched with show and hide rather than replace, so only intro starts visible.
     * inputFragment comes from the layout and stays hidden until a Q&A or chat tab is shown.
     * voteFragment receives the manager but is not added here.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        inputFragment = (LiveInputSendFragment) fragmentManager.findFragmentById(R.id.layout_input);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        videoFragment = new VideoFragment();

        qaFragment = new LiveQaFragment();
        chatFragment = new LiveChatFragment();
        voteFragment = new VoteFragment(fragmentManager);
        docFragment = new LiveDocFragment();
        transaction.replace(R.id.fragment_live_video, videoFragment);
        introFragment = new LiveIntroFragment();
        transaction.add(R.id.frame_live_content, introFragment);

        transaction.add(R.id.frame_live_content, docFragment);
        transaction.add(R.id.frame_live_content, qaFragment);
        transaction.add(R.id.frame_live_content, chatFragment);
        transaction.hide(inputFragment);
        transaction.hide(docFragment);
        transaction.hide(qaFragment);
        transaction.hide(chatFragment);
        transaction.commit();
        // Must match the one content fragment left unhidden, because switchFragment hides
        // currentFragment on the next tab change.
        currentFragment = introFragment;
    }

    @Override
    public IPlayer getPlayer() {
        return player;
    }

    /**
     * 0 until the room reply arrives.
     */
    @Override
    public long getLiveUserId() {
        return roomInfo != null ? roomInfo.getUid() : 0;
    }

    /**
     * Each call sets type from the title extra and state to the in-progress string on the shared
     * roomInfo; returns null before the room reply.
     */
    public CourseDetailEn query() {
        if (null != roomInfo) {
            roomInfo.setType(getIntent().getStringExtra("title"));
            roomInfo.setState(getString(R.string.be_going));
        }
        return roomInfo;
    }

    /**
     * In landscape, applies the layout chosen by the last onFullScreen: mode 2 puts the document
     * full screen, mode 1 the video, and any other mode leaves the layout as it is. Portrait
     * always returns to the split layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullScreenMode == 2) {
                showDocFullScreen();
            } else if (fullScreenMode == 1) {
                showVideoFullScreen();
            }
        } else {
            enterPortraitLayout();
        }
    }

    /**
     * Stores the mode, then requests landscape only if the screen is portrait; the full-screen
     * layout itself is applied in onConfigurationChanged from fullScreenMode. Leaving full screen
     * restores the portrait layout at once, then requests portrait if the screen is landscape.
     */
    @Override
    public void onFullScreen(boolean full, int fullScreenMode) {
        int orientation = getResources().getConfiguration().orientation;
        this.fullScreenMode = fullScreenMode;
        if (full) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            enterPortraitLayout();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Split layout: the video on top at its own height (weight 0), with the current tab and the
     * tab bar below it.
     */
    private void enterPortraitLayout() {
        docFragment.setRightMenuVisible(true);
        videoFragment.setFullScreenMode(false);
        videoFragment.showVideoView();

        showCurrentFragment();
        optLayout.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        params.weight = 0;
        videoContainer.setLayoutParams(params);
    }

    /**
     * The document fills the screen. The video container and the tab bar are hidden, so
     * isFullScreen becomes true and docVisible false.
     */
    private void showDocFullScreen() {
        docVisible = false;
        if (null != docFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            docFragment.showDocView();
            docFragment.setRightMenuVisible(false);
            transaction.show(docFragment).commit();
        }
        videoFragment.hideVideoView();
        contentContainer.setVisibility(View.VISIBLE);
        optLayout.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * The video fills the screen. Weight 1 lets the video container take the space freed in the
     * LinearLayout by the hidden content frame and tab bar.
     */
    private void showVideoFullScreen() {
        docVisible = true;
        hideContentFragments();
        videoFragment.showVideoView();

        optLayout.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        params.weight = 1;
        videoContainer.setLayoutParams(params);
    }

    /**
     * Hides every content fragment and the input bar in one transaction, then hides the frame
     * itself; the doc view is also hidden through its own call.
     */
    private void hideContentFragments() {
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
        if (inputFragment != null) {
            transaction.hide(inputFragment);
        }
        transaction.commit();
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Restores the tab that was current before full screen, shows the input bar for Q&A or chat,
     * and keeps the doc view's own state in step with whether doc is that tab.
     */
    private void showCurrentFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.show(currentFragment);
        }
        if (currentFragment == qaFragment || currentFragment == chatFragment) {
            transaction.show(inputFragment);
        }
        if (docFragment != currentFragment) {
            docFragment.hideDocView();
        } else {
            docFragment.showDocView();
        }
        transaction.commit();
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the title bar and makes the right menu visible on the view that fills the screen. That
     * is the document when in full screen with docVisible false, and the video otherwise.
     */
    private void hideControls() {
        if (!isControlsHidden()) {
            titleLayout.setVisibility(View.GONE);
        }
        if (isFullScreen()) {
            if (docVisible) {
                videoFragment.setRightMenuVisible(true);
            } else {
                docFragment.setRightMenuVisible(true);
            }
        } else {
            videoFragment.setRightMenuVisible(true);
        }
    }

    /**
     * Mirror of hideControls: shows the title bar and turns the same right menu off.
     */
    private void showControls() {
        if (isControlsHidden()) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (isFullScreen()) {
            if (docVisible) {
                videoFragment.setRightMenuVisible(false);
            } else {
                docFragment.setRightMenuVisible(false);
            }
        } else {
            videoFragment.setRightMenuVisible(false);
        }
    }

    /**
     * Full screen is read from the tab bar: both full-screen layouts set optLayout to GONE, and
     * enterPortraitLayout sets it back to VISIBLE.
     */
    @Override
    public boolean isFullScreen() {
        return optLayout.getVisibility() == View.GONE;
    }

    /**
     * Restarts the 3000 ms auto-hide timer, then toggles the controls according to the title bar's
     * visibility.
     */
    @Override
    public void onHideOther() {
        startAutoHide();
        if (!isControlsHidden()) {
            hideControls();
        } else {
            showControls();
        }
    }

    private boolean isControlsHidden() {
        return titleLayout.getVisibility() == View.GONE;
    }

    /**
     * Scene numbers match getCurrentScene: 3 for Q&A and 4 for chat; other scenes are ignored.
     */
    @Override
    public void onMySelfLimit(int scene) {
        if (scene == 3 && qaFragment != null) {
            qaFragment.toggleLimitMySelf();
        } else if (scene == 4 && chatFragment != null) {
            chatFragment.toggleLimitMySelf();
        }
    }

    /**
     * Scene codes shared with onMySelfLimit and onSend: 2 doc, 3 Q&A, 4 chat, 5 intro, and 0 for
     * any other fragment.
     */
    @Override
    public int getCurrentScene() {
        if (currentFragment == docFragment) {
            return 2;
        } else if (currentFragment == qaFragment) {
            return 3;
        } else if (currentFragment == chatFragment) {
            return 4;
        } else if (currentFragment == introFragment) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Refuses to send until onJoin has set liveStarted. The keyboard is closed before the text
     * goes to the fragment for the given scene.
     */
    @Override
    public void onSend(int scene, String text) {
        if(!liveStarted){
            ToastUtil.showToast(LivePlayActivity.this, R.string.live_not_start_tip);
            return;
        }
        closeInputMethod(this);
        if (scene == 3 && qaFragment != null) {
            qaFragment.sendQuestion(text);
        } else if (scene == 4 && chatFragment != null) {
            chatFragment.sendMessage(text);
        }
    }

    /**
     * Returns the current tab's limit flag when that tab is Q&A or chat, and false on other tabs.
     */
    @Override
    public boolean isSelfCheck() {
        if (currentFragment == qaFragment) {
            return qaFragment.isLimitMySelf();
        } else if (currentFragment == chatFragment) {
            return chatFragment.isLimitMySelf();
        }
        return false;
    }

    /**
     * docVisible true means the video is the full-screen view, so the switch moves to the
     * document, and the other way round.
     */
    @Override
    public void onDocVideoSwitch() {
        if (docVisible) {
            showDocFullScreen();
        } else {
            showVideoFullScreen();
        }
    }

    /**
     * Toggles the raised hand. Taps are ignored while offline once a retry has been counted.
     * Raising starts a 99 s countdown that ticks once a second into both panes and lowers the hand
     * when it runs out. Tapping again lowers it early and clears the countdown display with 0.
     */
    @Override
    public void onHandUp() {
        if (!NetworkUtil.isNetworkConnected(this) && handUpRetryCount > 0) {
            return;
        }
        // Built once and reused, so start and cancel act on the same timer.
        if (handUpTimer == null) {
            handUpTimer = new CountDownTimer(99 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    LivePlayActivity.this.onCountdownTick(l);
                }

                @Override
                public void onFinish() {
                    handUpActive = false;
                    player.handUp(false, null);
                    onCountdownTick(0);
                }
            };
        }
        if (!handUpActive) {
            handUpActive = true;
            player.handUp(true, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean isComplete, int retCode, String retMsg) {
                    FLog.d("LivePlayActivity", "result=" + isComplete + ",code=" + retCode + ",action=" + retMsg);
                    // Starting from 0, failed requests retry on the same callback with the count
                    // going to 1, 2 and 3. The next failure resets it to 0, so one raise sends at
                    // most four requests.
                    if (!isComplete && handUpRetryCount < 3) {
                        handUpRetryCount++;
                        player.handUp(true, this);
                    } else {
                        handUpRetryCount = 0;
                    }
                }
            });
            handUpTimer.start();
        } else {
            handUpActive = false;
            player.handUp(false, null);
            onCountdownTick(0);
            handUpTimer.cancel();
        }
    }

    /**
     * voteFragment is not placed in the content frame; showing a vote goes through its showDialog
     * and hiding goes through dismissVote.
     */
    @Override
    public void onVote(boolean isShow) {
        FLog.d("LivePlayActivity", "onVote isShow=" + isShow);
        if (isShow) {
            voteFragment.showDialog();
        } else {
            voteFragment.dismissVote();
        }
    }

    /**
     * Sends the remaining milliseconds to both panes; the hand-down paths pass 0 to clear the
     * display.
     */
    private void onCountdownTick(long ms) {
        if (videoFragment != null) {
            videoFragment.setHandUpCountdown(ms);
        }
        if (docFragment != null) {
            docFragment.updateHandUpCountdown(ms);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_chat) {
            showChat();
        } else if (id == R.id.btn_qa) {
            showQa();
        } else if (id == R.id.btn_doc) {
            showDoc();
        } else if (id == R.id.btn_intro) {
            showIntro();
        }
    }

    /**
     * Re-enables all four tab buttons and disables the chosen one, so the selected tab cannot be
     * tapped again.
     */
    private void setTabEnabled(View button) {
        docButton.setEnabled(true);
        qaButton.setEnabled(true);
        chatButton.setEnabled(true);
        introButton.setEnabled(true);
        button.setEnabled(false);
    }

    /**
     * Creates the fragment only when the field is null; switchFragment then adds an unattached
     * fragment to the content frame.
     */
    private void showIntro() {
        if (introFragment == null) {
            introFragment = new LiveIntroFragment();
        }
        switchFragment(introFragment);
        setTabEnabled(introButton);
    }

    /**
     * Chat shows the expression picker in the input bar, and showQa hides it.
     */
    private void showChat() {
        if (chatFragment == null) {
            chatFragment = new LiveChatFragment();
        }
        switchFragment(chatFragment);
        setTabEnabled(chatButton);
        inputFragment.setExpressionVisible(true);
    }

    private void showQa() {
        if (qaFragment == null) {
            qaFragment = new LiveQaFragment();
        }
        switchFragment(qaFragment);
        setTabEnabled(qaButton);
        inputFragment.setExpressionVisible(false);
    }

    private void showDoc() {
        if (docFragment == null) {
            docFragment = new LiveDocFragment();
        }
        switchFragment(docFragment);
        setTabEnabled(docButton);
    }

    /**
     * Hides the current tab and shows the target, adding the target first if it is not yet
     * attached. The doc view is hidden or shown together with its fragment. When the target is
     * already current, only the input bar changes. The input bar is shown when the target is Q&A
     * or chat, and hidden otherwise.
     */
    private void switchFragment(BaseFragment target) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (target != currentFragment) {
            if (currentFragment == docFragment) {
                docFragment.hideDocView();
            }
            if (target == docFragment) {
                docFragment.showDocView();
            }

            transaction.hide(currentFragment);
            if (target.isAdded()) {
                transaction.show(target);
            } else {
                transaction.add(R.id.frame_live_content, target);
            }
            currentFragment = target;
        }
        if ((target == qaFragment || target == chatFragment) &&
                (currentFragment != qaFragment || currentFragment != chatFragment)) {
            transaction.show(inputFragment);
        } else {
            transaction.hide(inputFragment);
        }
        transaction.commit();
    }

    /**
     * Tears down in order: drops the pending auto-hide, stops the hand-up countdown, and
     * unregisters the API listener so no reply reaches a finished screen. It then leaves the room
     * before releasing the player.
     */
    @Override
    protected void onDestroy() {
        cancelAutoHide();
        if (handUpTimer != null) {
            handUpTimer.cancel();
            handUpTimer = null;
        }
        appRuntime.unregisterObserver(roomListener);
        player.leave();
        player.release(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Maps the join code to a toast. Code 6 marks the live as started and starts playback through
     * message 2000. Code 11 raises the dialog of message 2003, which closes the screen. Other
     * codes only show their text, and unknown codes are shown as the raw number.
     */
    @Override
    public void onJoin(int error) {
        FLog.d("LivePlayActivity", "onJoin code = " + error);
        String msg;
        switch (error) {
            case 6:
                msg = getString(R.string.live_join_ok);
                liveStarted = true;
                handler.sendEmptyMessage(2000);
                break;
            case 7:
                msg = getString(R.string.live_join_connecting);
                break;
            case 8:
                msg = getString(R.string.live_join_connect_fail);
                break;
            case 10:
                msg = getString(R.string.live_join_rtmp_fail);
                break;
            case 11:
                msg = getString(R.string.live_join_too_early);
                handler.sendEmptyMessage(2003);
                break;
            case 12:
                msg = getString(R.string.live_join_license);
                break;
            default:
                msg = "onJoin error code " + error;
                break;
        }
        ToastUtil.showToast(LivePlayActivity.this, msg);
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserJoin");
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserLeave");
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
        FLog.d("LivePlayActivity", "onUserUpdate");
    }

    @Override
    public void onRosterTotal(int i) {
        FLog.d("LivePlayActivity", "onRosterTotal total = " + i);
    }

    /**
     * Shows the loading view through message 2007; onCaching or onErr can turn it off again.
     */
    @Override
    public void onReconnecting() {
        FLog.d("LivePlayActivity", "onReconnecting");
        setProgressVisible(true);
    }

    /**
     * Every leave closes the screen. Reasons 1 to 5 have their own text, and any other reason
     * shows a toast with empty text.
     */
    @Override
    public void onLeave(int error) {
        FLog.d("LivePlayActivity", "onLeave reason = " + error);
        String msg = "";
        switch (error) {
            case 1:
                msg = getString(R.string.live_leave_normal);
                break;
            case 2:
                msg = getString(R.string.live_leave_kickout);
                break;
            case 3:
                msg = getString(R.string.live_leave_timeout);
                break;
            case 4:
                msg = getString(R.string.live_leave_close);
                break;
            case 5:
                msg = getString(R.string.live_leave_unknown);
                break;
        }
        ToastUtil.showToast(LivePlayActivity.this, msg);
        // runOnUiThread calls finish directly when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                LivePlayActivity.this.finish();
            }
        });
    }

    @Override
    public void onCaching(boolean b) {
        FLog.d("LivePlayActivity", "onCaching");
        setProgressVisible(b);
    }

    /**
     * Wraps the flag in a 2007 message so the loading view is changed on the handler's thread;
     * Message.obtain takes the message from the shared pool.
     */
    private void setProgressVisible(boolean visible) {
        Message message = Message.obtain();
        message.what = 2007;
        message.obj = visible;
        handler.sendMessage(message);
    }

    /**
     * Any error first clears the loading view. Code 6 shows the live-ended text and closes the
     * screen; other codes are shown through the play_error format with the number.
     */
    @Override
    public void onErr(int error) {
        FLog.d("LivePlayActivity", "onErr errCode = " + error);
        setProgressVisible(false);
        if (error == 6) {
            ToastUtil.showToast(LivePlayActivity.this, getString(R.string.live_end));
            runOnUiThread(new com.jalvidor.lib.thread.Runnable() {
                @Override
                public void run() {
                    LivePlayActivity.this.finish();
                }
            });
        } else {
            ToastUtil.showToast(LivePlayActivity.this, getString(R.string.play_error, error));
        }
    }

    @Override
    public void onAudioLevel(int i) {
    }

    @Override
    public void onCameraNotify(int i) {

    }

    @Override
    public void onGetUserInfo(UserInfo[] userInfos) {

    }

    /**
     * docType 0 hides the document through message 2002; any other type shows it through 2001.
     */
    @Override
    public void onDocSwitch(int docType, String docName) {
        FLog.d("LivePlayActivity", "onDocSwitch docType = " + docType + " docName = " + docName);
        if (docType == 0) {
            handler.sendEmptyMessage(2002);
        } else {
            handler.sendEmptyMessage(2001);
        }
    }

    @Override
    public void onPageSize(int pageId, int w, int h) {
        FLog.d("LivePlayActivity", "onPageSize 文档分辨率 w = " + w + " h = " + h);
    }

    /**
     * Starts playback through message 2000, the same path onJoin and onPublish use.
     */
    @Override
    public void onVideoBegin() {
        FLog.d("LivePlayActivity", "onVideoBegin");
        handler.sendEmptyMessage(2000);
    }

    @Override
    public void onVideoEnd() {
        FLog.d("LivePlayActivity", "onVideoEnd");
    }

    @Override
    public void onVideoSize(int w, int h, boolean show) {
        FLog.d("LivePlayActivity", "onVideoSize");
    }

    /**
     * When playing, starts playback (2000); when not, resets the video pane's live state (2006).
     */
    @Override
    public void onPublish(boolean isPlaying) {
        FLog.d("LivePlayActivity", "onPublish isPlaying = " + isPlaying);
        if (isPlaying) {
            handler.sendEmptyMessage(2000);
        } else {
            handler.sendEmptyMessage(2006);
        }
    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    @Override
    public void onSubject(String subject) {
        FLog.d("LivePlayActivity", "onSubject subject = " + subject);
    }

    @Override
    public void onIdcList(List<PingEntity> list) {

    }

    public void onPublicMsg(long l, String msg) {
        FLog.d("LivePlayActivity", "onPublicMsg message = " + msg);
    }

    /**
     * Posted to the UI handler, so the dialog is created and shown there.
     */
    @Override
    public void onInvite(int type, boolean state) {
        FLog.d("LivePlayActivity", "onInvite");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                showInviteDialog(type, state);
            }

        });
    }

    /**
     * A true state records inviteType and shows a new dialog naming the type: 1 is audio, 2 is
     * video, and anything else is audio and video. Accept opens the mic and reject closes it. A
     * false state dismisses a showing dialog and closes the mic.
     */
    private void showInviteDialog(int type, boolean state) {
        if (state) {
            inviteType = type;
            String typeName;
            if (type == 1) {
                typeName = getString(R.string.audio);
            } else if (type == 2) {
                typeName = getString(R.string.video);
            } else {
                typeName = getString(R.string.audio_video);
            }
            // The dialog is built for each invite, so its text names the type of the current
            // invite. Any earlier dialog is closed first.
            if (inviteDialog != null) {
                inviteDialog.dismiss();
                inviteDialog = null;
            }
            if (inviteDialog == null) {
                inviteDialog = CommonDialog.createDialog(LivePlayActivity.this,
                        getString(R.string.dlg_title), getString(R.string.live_invite_tip) + typeName,
                        getString(R.string.accept), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                dialog.cancel();
                                openMic(true);
                            }
                        }, getString(R.string.reject), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                dialog.cancel();
                                openMic(false);
                            }
                        });
            }
            // Taps outside the dialog cannot close it, so one of the two buttons has to be chosen.
            inviteDialog.setCanceledOnTouchOutside(false);
            inviteDialog.show();
        } else {
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
            }
            openMic(false);
        }
    }

    private void openMic(boolean open) {
        player.openMic(this, open, null);
    }

    /**
     * Each branch acknowledges the invite with the inviteType stored by showInviteDialog. The
     * first two branches also update the video pane through 2004 or 2005, while the failure branch
     * closes the mic before declining.
     */
    @Override
    public void onMicNotify(int state) {
        FLog.d("LivePlayActivity", "onMicNotify");
        switch (state) {
            case 1:// 成功打开摄像头/麦克风
                player.inviteAck(inviteType, true, null);
                handler.sendEmptyMessage(2004);
                break;
            case 2:// 主播关闭/拒绝通知
                player.inviteAck(inviteType, false, null);
                handler.sendEmptyMessage(2005);
                break;
            case 3:// 视频或者音频流全失败
                ToastUtil.showToast(LivePlayActivity.this, getString(R.string.audio_open_fail_tip));
                player.openMic(this, false, null);
                player.inviteAck(inviteType, false, null);
                break;
        }
    }

    @Override
    public void onLiveText(String s, String s1) {
        FLog.d("LivePlayActivity", "onLiveText language = " + s + " text = " + s1);
    }

    @Override
    public void onRollcall(int i) {
        FLog.d("LivePlayActivity", "onRollcall");
    }

    @Override
    public void onLottery(int i, String s) {
        FLog.d("LivePlayActivity", "onLottery");
    }

    @Override
    public void onFileShare(int i, String s, String s1) {
        FLog.d("LivePlayActivity", "onFileShare");
    }

    @Override
    public void onFileShareDl(int i, String s, String s1) {
        FLog.d("LivePlayActivity", "onFileShareDl");
    }

    @Override
    public void onModuleFocus(int i) {

    }

    @Override
    public void onPublicMsg(BroadCastMsg broadCastMsg) {

    }

    @Override
    public void onRewordEnable(boolean b, boolean b1) {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onHongbaoEnable(boolean b) {

    }

    @Override
    public void onScreenStatus(boolean b) {

    }

    @Override
    public void onDoubleTeacherStatusChange(int i) {

    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {

    }

    @Override
    public void onThirdVote(String s) {

    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    /**
     * Receives the replies to the requests made in requestLiveRoom and onBackPressed; registered
     * in onCreate and unregistered in onDestroy.
     */
    private ApiResponseDispatcher roomListener = new ApiResponseDispatcher() {

        // On success with data, stores the room, has the intro tab bind it (3000) and joins. On
        // failure or empty data, closes the screen after 1000 ms.
        @Override
        public void respGetLiveRoom(boolean success, CallResult<CourseDetailEn> result) {
            CourseDetailEn info = result.data;
            if (success && null != info) {
                roomInfo = info;
                handler.sendEmptyMessage(3000);
                joinRoom(roomInfo);
            } else {
                handler.postDelayed(new com.jalvidor.lib.thread.Runnable() {
                    @Override
                    public void run() {
                        LivePlayActivity.this.finish();
                    }
                }, 1000);
            }
        }

        // Only a successful reply is passed on, to both the video pane and the document pane.
        @Override
        public void respGetWaterMark(boolean success, CallResult<WaterMarkConfig> result) {
            super.respGetWaterMark(success, result);
            if (success) {
                videoFragment.updateWaterMark(success, result.data);
                docFragment.updateWaterMark(success, result.data);
            }
        }

        // Reply to the certificate request from onBackPressed. When a dialog can be built, it is
        // shown and a flag is stored under the same key onBackPressed checks, so later back
        // presses leave directly. Otherwise the default back action runs at once and no flag is
        // stored.
        @Override
        public void respGetCertTemp(boolean success, CallResult<CertificateDetail> result) {
            if (success && null != result && null != result.data) {
                certView = new CertDialog().create(LivePlayActivity.this, result.data.content);
                if (null != certView && null != certView.getDialog()) {
                    certView.show();
                    SpHelper.getInstance().putBoolean(UserInfo2.getInstance(LivePlayActivity.this).user_id + courseId, true).commit();
                } else {
                    LivePlayActivity.super.onBackPressed();
                }
            } else {
                LivePlayActivity.super.onBackPressed();
            }
        }
    };

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    /**
     * Inspection path: hands the room to GenseeLive as a viewer, with publishing off and the
     * course id as the live id. It then dismisses the progress from initConfig and closes this
     * screen without joining PlayerWrapper.
     */
    protected void startLive(final String domain, final String number, final String joinPwd,
                             final String k) {
        final String nickName = UserInfo2.getInstance(this).getPersonName();
        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(number);
        param.setLoginAccount("");
        param.setLoginPwd("");
        param.setNickName(nickName);
        param.setJoinPwd(joinPwd);
        param.setK(k);
        param.setServiceType(ServiceType.TRAINING);
        param.setUserData(UserInfo2.getInstance(this).user_id);

        liveConfig.setPublish(false);
        liveConfig.setPublishScreenMode(0);
        liveConfig.setWatchScreenMode(1);
        liveConfig.setHardEncode(true);
        liveConfig.setPubQuality(0);
        liveConfig.setShowCloseVideo(true);
        liveConfig.setLiveId(courseId);
        GenseeLive.startLive(this, liveConfig, param);
        dismissProgress();
        finish();
    }

    /**
     * Unless the flag for this user and course is already stored, leaving first asks for a course
     * certificate. The activity then stays open until respGetCertTemp either shows the dialog or
     * runs the default back action.
     */
    @Override
    public void onBackPressed() {
        if (!SpHelper.getInstance().getBoolean(
                UserInfo2.getInstance(this).user_id + courseId, false)) {
            ((ApiManager) appRuntime.getManager(3))
                    .getTempCertificate(null, courseId);
        } else {
            super.onBackPressed();
        }
    }

    public void playVideo() {

    }
}
