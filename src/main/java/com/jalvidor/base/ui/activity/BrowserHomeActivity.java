/*
 * Hosts one course for study. It receives a course, its chapter tree and a starting node id, picks
 * a browser fragment for each node type and swaps those fragments in one content container, while
 * tracking a current, a target and a previous node. Opening a node runs dispatchNode, then an
 * open* method that fills browserEvent, then switchNodeFragment and showNodeFragment; the
 * fragments read their data back through the query methods. Server replies arrive through five
 * observers registered in onCreate and removed in onDestroy, and they update read state, exit
 * checks and the heartbeat cycle. Side flows add timed face checks, face collection, an automatic
 * full screen after five seconds, and orientation control.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.jalvidor.base.R;
import com.lansalix.SpeechManager;
import com.lansalix.util.AppForeground;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiResponseObserver;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.CourseTrackManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.LearnRateListener;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.AccessTokenEn;
import com.jalvidor.base.common.entity.ExamResultWrapperEn;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.IdCardEn;
import com.jalvidor.base.common.entity.ObjectListEn;
import com.jalvidor.base.common.entity.ResultEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.entity.event.HeartbeatEvent;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.receiver.FjrstHeartbeatReceiver;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.service.download.entity.OfflineCourseChapter;
import com.jalvidor.base.service.download.entity.OfflineCourseClass;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.ExerciseData;
import com.jalvidor.base.ui.course.ui.BrowserHomeTopMenuView;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.UrlEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.ChapterFragment;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserBreakPracticeWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserExamPaperWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.BrowserKetongyunFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserSurveyWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserZhongouFragment;
import com.jalvidor.base.ui.fragment.browser.CourseBrowserFragment;
import com.jalvidor.base.ui.fragment.browser.GalleryFragment;
import com.jalvidor.base.ui.fragment.browser.NetErrorFragment;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.base.view.FaceHeartbeatHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.NewToast;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.notchlib.INotchScreen;
import com.jalvidor.lib.util.notchlib.NotchScreenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the callbacks of the top menu, the browser fragments, the course host, the error page
 * and the chapter list, so those views drive navigation by calling back here rather than keeping
 * their own course state. finish() always sets RESULT_OK, which is the result seen by launch
 * callers that used startActivityForResult.
 */
public class BrowserHomeActivity extends TitlebarActivity implements View.OnClickListener,
        BrowserHomeTopMenuView.TopMenuCallback, BaseBrowserFragment.BrowserDelegate,
        CourseBrowserFragment.CourseHostCallback, NetErrorFragment.NetErrorDelegate, ChapterFragment.ChapterListener {

    public static final String TAG = "BrowserHomeActivity";

    private BrowserHomeTopMenuView topMenuView;  //顶部目录菜单
    private ViewGroup errorLayout;  //异常提示层
    private RelativeLayout browserLayout;
    private TextView screenLockView = null; //锁屏按钮
    private TextView nextNodeView = null;   //下一章节
    private Button challengeButton = null;  //挑战按钮
    private FrameLayout loadingLayer;
    private ImageView maskLayer;

    private ImageView addNotesView; //添加笔记
    private NotchScreenManager notchManager;    //刘海屏管理

    private boolean isErrorShown = false;   //网络错误层是否显示
    private boolean isMenuShown = false; //目录菜单是否显示
    private boolean isFaceVerification = false; // 是否人脸识别

    private NetErrorFragment errorFragment;
    /**
     * Cleared by the EventBus finish code; while false, onResume skips its random face check
     * block.
     */
    private boolean isResumable = true;
    /**
     * Set by the other EventBus code; it also turns off the random face check block in onResume,
     * but nothing in this class clears it again.
     */
    private boolean isEventBusStopped = false;
    /**
     * Flipped to false by the delayed background check after onStop and back to true in onStart;
     * only these changes are passed on to an H5 fragment.
     */
    private boolean isForeground = true;

    /**
     * Holds at most one fragment per node type, and the keys fold type 4 onto 1 (see
     * getFragmentByNodeType), so types 1 and 4 share one VideoPlayFragment. An entry that gets
     * replaced is never removed from the FragmentManager; it only stays hidden.
     */
    private SparseArray<BaseBrowserFragment> fragmentMap = new SparseArray<>();   // 缓存
    /**
     * The fragment shown for the current node. During a break test it still points at the hidden
     * course fragment, which shutDownBreak shows again.
     */
    private BaseBrowserFragment currentFragment;

    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn courseResource; // 整个课程所有数据
    /**
     * Changed only at the end of showNodeFragment, after the fragment switch has been committed
     * and executed.
     */
    private CourseChapterNodeEn currentNode;  // 当前浏览的课程节点
    /**
     * The node last asked for by dispatchNode, reqGetPlanNode or showBreakExcise. respGetPlanNode
     * fills it with server data, onRetry reopens it, and the isXxxNode checks read it instead of
     * currentNode, so createFragment can choose a fragment before currentNode changes.
     */
    private CourseChapterNodeEn targetNode; // 指定浏览到的节点
    /**
     * Set to currentNode when a chapter read report fails, and cleared on every node switch; while
     * it equals currentNode, onBackPressed skips the give-up dialog.
     */
    private CourseChapterNodeEn previousNode;
    /**
     * Chapter node id from the launch bundle; onResolveIntent turns it into currentNode through
     * courseResource.getNodeById.
     */
    private int nodeId;
    /**
     * Rebuilt by each open* method before the switch; fragments read it through queryData, and
     * respGetPlanNode updates its index.
     */
    private BrowserEvent browserEvent; // 当前需要打开的课程信息
    /**
     * True while the user has locked the orientation; onChangeScreenConfiguration then skips the
     * timed return to sensor control.
     */
    private boolean isConfigLocked = false;
    /**
     * Read from the launch bundle. When true, pass_state_submit is forced off, onNodeFinished sets
     * readEnd to false, and leaving an unread node skips the dialog.
     */
    private boolean isRecordTime;
    private BrowserEvent breakEvent;    // 打断信息
    private int maskLandscapeRes = 0;  // 学习指引横屏时候的图片
    private int maskPortraitRes = 0;    //学习指引竖屏时候的图片

    /**
     * Fetched from appRuntime by slot number in onCreate; several methods fetch the same slot
     * again instead of using this field.
     */
    private ApiManager planManager;
    private ElnRemoteBusiness societyManager;   //服务层接口
    private CourseTrackManager courseTrackManager;

    /**
     * Built by initHeartbeat. scheduleHeartbeat arms it ten seconds ahead, and heartbeat reply
     * codes 1 and 410 cancel it.
     */
    private PendingIntent heartbeatIntent;  //定时心跳
    private AlarmManager alarmManager;

    /**
     * The pending background check started by onStop. The next onStop disposes it first, so at
     * most one check waits at a time.
     */
    private Disposable timerDisposable;
    /**
     * Set by either token reply; heartbeats, course tracking and the society status in onDestroy
     * all send it.
     */
    private String accessToken;
    /**
     * Kept from onIdCardNumber and handed to faceHeartbeatHelper when onStudyLog gets an empty
     * log.
     */
    private String idCardNumber;
    /**
     * Created anew by each initHeartbeat call; the heartbeat, token and id card replies call into
     * it.
     */
    private FaceHeartbeatHelper faceHeartbeatHelper;

    /**
     * Last orientation requested through setScreenConfiguration; applyOrientation reapplies it to
     * fragments that do not force portrait.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    /**
     * FaceCollectTask ticks in this visit, one per second while the activity is resumed; it is
     * reset to 0 when a collection is triggered.
     */
    private int faceCollectTimerCount;
    /**
     * Ticks carried over from earlier visits of the same plan task, restored in initFaceCollect
     * and saved again in onDestroy.
     */
    private int passTimeInCycle;
    private boolean hasFaceUploaded;
    /**
     * Ticks between two face collections: face_collect_frequency times 60, e.g. 5 gives 300.
     */
    private int faceCollectInterval;

    /**
     * Created only when face collection applies, so startFaceTimer and stopFaceTimer do nothing
     * otherwise.
     */
    private FaceCollectTask faceCollectTask;
    /**
     * Loaded in getProgress and onResume; generateCheckTimes reads user_id from it, so one of
     * those must run before it.
     */
    UserInfo2 userConfig;

    public static final int ASK_FACE_COLLECT = 3;

    /**
     * Opens the course at nodeEn with time recording off. Only the node's chapter_node_id travels
     * in the bundle, and onResolveIntent looks the node up again in courseResource, so nodeEn must
     * belong to it. A null node only shows an error toast.
     */
    public static void launch(Context context, CourseInfoEn courseIntro, CourseTrainAndChapterEn courseResource, CourseChapterNodeEn nodeEn) {
        if (nodeEn == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_record_time", false);
        bundle.putParcelable("ARG_DESC", courseIntro);
        bundle.putParcelable("ARG_RESOURCE", courseResource);
        bundle.putInt("ARG_NODEEN", nodeEn.getChapter_node_id());
        intent.putExtra("bundle", bundle);
        // SINGLE_TOP with CLEAR_TOP brings an existing instance to the front and clears the
        // activities above it, delivering the intent to that instance rather than stacking a
        // second course screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From an Activity the screen starts for a result, so the caller receives the RESULT_OK
        // set by finish(); any other context cannot get a result and uses a plain startActivity.
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, 4);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Same as the four-argument launch, plus the face verification flag that makes both completion
     * and giving up upload the stored face check counts.
     */
    public static void launch(Context context, CourseInfoEn courseIntro, CourseTrainAndChapterEn courseResource, CourseChapterNodeEn nodeEn, boolean isFaceVerification) {
        if (nodeEn == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_record_time", false);
        bundle.putParcelable("ARG_DESC", courseIntro);
        bundle.putParcelable("ARG_RESOURCE", courseResource);
        bundle.putInt("ARG_NODEEN", nodeEn.getChapter_node_id());
        bundle.putBoolean("is_face_verification", isFaceVerification);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, 4);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * 人脸识别跳转入口
     * @param context
     * @param courseIntro
     * @param courseResource
     * @param nodeEn
     * @param isRecordTime  是否是随时学
     * @param isFaceVerification 是否是人脸识别
     * @param isRandomFaceVerification  是否人脸识别随机分段
     */
    public static void launch(Context context, CourseInfoEn courseIntro, CourseTrainAndChapterEn courseResource, CourseChapterNodeEn nodeEn, boolean isRecordTime, boolean isFaceVerification, boolean isRandomFaceVerification) {
        // Also carries the record-time flag and the random face verification flag, which makes
        // getProgress insert face checks during playback.
        if (nodeEn == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_record_time", isRecordTime);
        bundle.putParcelable("ARG_DESC", courseIntro);
        bundle.putParcelable("ARG_RESOURCE", courseResource);
        bundle.putInt("ARG_NODEEN", nodeEn.getChapter_node_id());
        bundle.putBoolean("is_face_verification", isFaceVerification);
        bundle.putBoolean("is_need_random_face_verification", isRandomFaceVerification);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, 4);
        }else{
            context.startActivity(intent);
        }

        // After starting the screen it reports a start-study event through MaidianHelper using
        // courseIntro's name, so courseIntro must not be null on this path.
        MaidianHelper.reportMaidian(8, "开始学习", 1, courseIntro.getCourse_name(), "");
    }

    /**
     * 用已拿到的课程数据封装参数后打开课程
     */
    public static void launch(Context context, long planId, String name, boolean watermark_enable, TrainingCourseEn.TrainingCourseItem course, CourseChapterNodeEn node) {
        // 构造数据 courseDesc, courseResource, node
        CourseInfoEn courseIntro = new CourseInfoEn();
        // Builds a minimal course from an already loaded training item: the plan id and course id
        // come from the arguments, and the whole node list becomes one chapter whose chapter id is
        // the course id.
        courseIntro.setCourse_id(course.course_id);
        courseIntro.setCourse_name(name);
        courseIntro.plan.setId(planId);

        CourseTrainAndChapterEn courseResource = new CourseTrainAndChapterEn();
        CourseChapterDataEn chapter = new CourseChapterDataEn();
        chapter.setChapter_id(String.valueOf(course.course_id));
        chapter.setChapter_name(course.name);
        // Each node is pre-marked as read and read to the end, so the ordered-course rule in
        // playNext and refreshNavigateStatus never blocks on these nodes.
        if (course.chapter_nodes != null) {
            for (CourseChapterNodeEn chapterNode : course.chapter_nodes) {
                chapterNode.setHas_read(1);   //1代表已读
                chapterNode.setReadEnd(true);
            }
        }
        chapter.setChapter_nodes(course.chapter_nodes);
        ArrayList<CourseChapterDataEn> chapters = new ArrayList<>();
        chapters.add(chapter);

        courseResource.setChapters(chapters);
        // A fixed pass way is attached because respPutChapterNodeRead, refreshNavigateStatus,
        // playNext and onNodeFinished all read the pass way, and several of them stop early
        // without one.
        CourseChallengeEn pass_way = new CourseChallengeEn();
        pass_way.setLearning_type(3);
        pass_way.setPass_type(0);
        pass_way.setPass_state(2);
        pass_way.setRead_state(7);
        courseResource.setPass_way(pass_way);
        courseResource.watermark_enable = watermark_enable;

        // Hands off to the basic launch, so this path records no time and runs no face
        // verification.
        launch(context, courseIntro, courseResource, node);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // currentNode must already be set before this method goes on, because setupViews and the
        // branch below both read it; onResolveIntent and onRestoreData fill it.
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_browse_home);
        initEventBusAndOrientation();
        registerListeners();    //绑定监听器和View
        planManager = (ApiManager) appRuntime.getManager(3);
        societyManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        courseTrackManager = (CourseTrackManager) appRuntime.getManager(5);

        // Offline, or for types 1 and 4, the node opens at once with the data already in
        // courseResource. Otherwise loadCourseNode goes out first, and respGetPlanNode opens the
        // node with the server's url and read time.
        if (!(NetworkUtil.isNetworkConnected(this)) || (currentNode.getNode_type() == 1 || currentNode.getNode_type() == 4)) {  //视频和网络音频不需要先请求节点信息，其余类型都先请求一次
            dispatchNode(currentNode);
        } else {
            reqGetPlanNode(currentNode);
        }
        // The notch callback only logs; the layout change itself comes from setDisplayInNotch.
        notchManager = NotchScreenManager.getInstance();
        notchManager.setDisplayInNotch(this);   //适配刘海屏
        notchManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
            }
        });

        // Runs last; it only prepares the face collect task, and the ticking itself starts in
        // onResume.
        initFaceCollect();
    }

    private void initEventBusAndOrientation() {
        // The EventBus registration sits inside initEventBusAndOrientation, so removing this call
        // would also stop onEventMainThread from receiving events. It is unregistered in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this); //注册EventBus事件监听器
        // Sensor orientation is the default only when the key_video_sensor preference is on;
        // otherwise the screen starts in portrait.
        screenOrientation = SpHelper.getInstance().getBoolean("key_video_sensor") ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected boolean isBanScreenshot() {
        // Screenshots stay banned unless the user's study config has an android_is_screenshot
        // entry whose value is false. The first matching entry decides, and a missing user, an
        // empty config or an absent key all return true.
        UserInfo2 instance = UserInfo2.getInstance(self);   //如果返回true,则表示禁止截屏
        if (instance == null) {
            return true;
        }

        if (instance.getStudy_config() == null || instance.getStudy_config().size() == 0) {
            return true;
        }

        for (UserInfo2.StudyConfigItem item : instance.getStudy_config()) {
            if ("android_is_screenshot".equals(item.getSysKey())) {
                if (item.isSysValue()) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Expects the bundle built by launch. ARG_RESOURCE must be present, because the node is
        // looked up in it by the id stored under ARG_NODEEN.
        Bundle bundle = intent.getBundleExtra("bundle");
        courseInfo = bundle.getParcelable("ARG_DESC");
        courseResource = bundle.getParcelable("ARG_RESOURCE");
        nodeId = bundle.getInt("ARG_NODEEN");
        currentNode = courseResource.getNodeById(nodeId);
        // targetNode starts equal to currentNode, so onRetry and the isXxxNode checks work before
        // any dispatch has run.
        targetNode = currentNode;

        isRecordTime = bundle.getBoolean("is_record_time", false);
        isFaceVerification = bundle.getBoolean("is_face_verification", false);
        isRandomFaceVerification = bundle.getBoolean("is_need_random_face_verification", false);
    }

    /**
     * Views are bound and set up before the observers are registered, and onDestroy unregisters
     * these same five observers.
     */
    private void registerListeners() {
        bindViews();
        setupViews();
        appRuntime.registerObserver(chapterReadListener);    // 状态监听
        appRuntime.registerObserver(faceUploadListener);
        appRuntime.registerObserver(learnRateListener);
        appRuntime.registerObserver(heartbeatListener);
        appRuntime.registerObserver(idCardListener);
    }

    /**
     * ApiResponseDispatcher接收状态返回
     */
    private ApiResponseDispatcher chapterReadListener = new ApiResponseDispatcher() {
        @Override
        public void respPutChapterNodeRead(boolean resultOk, CallResult<ChapterReadEn> callResult) {
            // Replies are matched to this screen by plan, solution and course id, and the result
            // is then applied to whatever currentNode is at the time the reply arrives.
            long planId = callResult.extras.getLong("planId", 0);
            long solutionId = callResult.extras.getLong("solutionId", 0);
            long courseId = callResult.extras.getLong("courseId", 0);
            callResult.extras.getLong("nodeId", 0);

            if (!isSameCourse(planId, solutionId, courseId)) {  //必须要这个节点属于这个课程
                return;
            }

            // On failure the fragment is told, and previousNode marks this node so onBackPressed
            // will not ask again whether to give up on it.
            if (!resultOk) {
                currentFragment.notifyCourseFinish(false);
                previousNode = currentNode;
                return;
            }

            // Success updates the node in memory, in the stored offline JSON of a downloaded copy,
            // and in the course's read counts before any message is chosen.
            currentNode.setHas_read(1);
            markNodeReadOffline(currentNode);
            courseResource.calculateReadCount();
            browserEvent.enabled = true;

            currentFragment.notifyCourseFinish(true);
            // Leaves full screen first so the message below can be seen; the same call in the
            // branches repeats it.
            onFullScreen(false,true);   //取消全屏，保证toast能看见

            ChapterReadEn readEn = callResult.data; //获取接口数据状态
            // Any read_state other than 2 takes the node-only path: a short message and a refresh
            // of the next-node button, which may now be enabled.
            if (readEn.read_state != 2) {
                showMessage(R.string.complete_node_content);    //没有学完全部章节
                onFullScreen(false, true);
                refreshNavigateStatus(nextNodeView); //刷新按钮的展示状态
            } else {
                // With pass type -1, or a pass_state other than 1, only the all-content message
                // shows. Otherwise the pass way decides between a repeat-count message and a
                // progress message.
                if (courseResource.getPass_way().getPass_type() == -1 || readEn.pass_state != 1) {
                    showMessage(R.string.complete_all_content);
                } else {
                    String str = null;
                    // When hasFinishStudy is true and every chapter is read, finish_learn_num goes
                    // up by one (e.g. 2 becomes 3), the plural string is built with 3, and
                    // markChaptersRead clears local progress for the next round.
                    if (courseResource.getPass_way().hasFinishStudy()) {
                        if(courseResource.getPass_way().getChapter_count()==courseResource.getPass_way().getChapter_read_count()){
                            int count = courseResource.getPass_way().getFinish_learn_num();
                            count++;
                            str = getResources().getQuantityString(R.plurals.complete_times_practice, count, count);//拼接学习遍数的字符串
                            courseResource.getPass_way().setFinish_learn_num(count);    //修改学习次数
                            onFullScreen(false, true);
                            markChaptersRead();
                            if (TextUtils.isEmpty(str) || isDDIPlayerNode()) {
                                return;
                            }
                            NewToast.makeText(BrowserHomeActivity.this, 100, "" + 0, str, Toast.LENGTH_SHORT).show();
                        }else{
                            // Progress case: with 3 of 5 chapters read, percent is 3*100/5 = 60
                            // and count is 2, which picks the plural form for two chapters left.
                            // Integer division truncates, so 2 of 3 gives 66.
                            int percent = courseResource.getPass_way().getChapter_read_count() *100 / courseResource.getPass_way().getChapter_count();
                            int count = courseResource.getPass_way().getChapter_count() - courseResource.getPass_way().getChapter_read_count();
                            str = getResources().getQuantityString(R.plurals.un_practice_course, count, count);
                            if (TextUtils.isEmpty(str) || isDDIPlayerNode()) {
                                return;
                            }
                            NewToast.makeText(BrowserHomeActivity.this, percent, "" + count, str, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // First full completion: read_state is set to 2 locally, local progress is
                        // cleared and the challenge button appears; tapping it finishes the
                        // screen.
                        courseResource.getPass_way().setRead_state(2);
                        markChaptersRead();
                        onFullScreen(false, true);
                        showMessage(R.string.complete_all_content);
                        challengeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Messages are suppressed for DDIPlayer-style nodes, as are the NewToast messages above.
        private void showMessage(int msg) {
            if (isDDIPlayerNode()) {
                return;
            } else {
                ToastUtil.showToast(BrowserHomeActivity.this, getString(msg));
            }
        }

        /**
         * 请求当前节点的数据，更改状态
         */

        @Override
        public void respGetPlanNode(boolean resultOk, CallResult<ExerciseData> callResult) {
            // Types 1 and 4 go straight to the VideoPlayFragment. All other types copy the
            // server's url, read time and submit flag into targetNode and reopen it. Because
            // targetNode is whatever reqGetPlanNode set last, a reply is applied to the latest
            // requested node.
            if (targetNode == null || (targetNode != null && targetNode.getNode_type() != 1 && targetNode.getNode_type() != 4)) {
                boolean passTimeSubmit;
                if (resultOk) { //获取上次浏览的时间
                    ExerciseData data = callResult.data;
                    targetNode.setNode_url(data.node_url);
                    targetNode.setAlready_read_time(data.already_read_time);
                    // In record-time mode the submit requirement is always dropped.
                    if (isRecordTime) {
                        passTimeSubmit = false;
                    } else {
                        passTimeSubmit = data.pass_state_submit;
                    }
                    targetNode.setPass_state_submit(passTimeSubmit);
                    // browserEvent.index carries the resume position to the fragment; dispatchNode
                    // then either refreshes the node already shown or builds a new event.
                    if (browserEvent != null) {
                        browserEvent.index = data.already_read_time;
                    }
                    dispatchNode(targetNode);
                } else {
                    // The toast is skipped once the activity is finishing or destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(BrowserHomeActivity.this, getString(R.string.net_error_retry), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {    //视频，网络音频交给播放页处理
                ((VideoPlayFragment) currentFragment).onExerciseLoaded(resultOk, callResult);
            }
        }

        /**
         * 目录数据返回的回调，在这里做一次状态查看
         *
         * @param resultOk
         * @param extra
         */
        @Override
        public void respGetCourseChapters(boolean resultOk, CallResult<CourseTrainAndChapterEn> extra) {
            // Two callers share this reply. showTopMenu asks with a refresh, which replaces
            // courseResource and redraws the menu; onBackPressed asks with askType checkExitStatus
            // to decide on leaving. A failed load finishes the screen in both cases.
            if (resultOk) {
                CourseTrainAndChapterEn resource = extra.data;
                boolean reload = extra.extras.getBoolean("refreshCatalog");
                if (reload) {   //刷新目录
                    if (extra.data != null) {
                        courseResource = resource;
                    }

                    if (topMenuView != null) {
                        topMenuView.refreshMenu();
                    }
                } else {
                    String askType = extra.extras.getString("askType");
                    // The exit check only applies to nodes that need answers submitted; it looks
                    // the current node up in the fresh catalog because the local has_read may lag
                    // behind the server.
                    if ("checkExitStatus".equals(askType) && currentNode.getPassStateSubmit() && resource.getChapters() != null) {
                        for (CourseChapterDataEn chapter : resource.getChapters()) {    //查找当前节点的最新状态
                            for (CourseChapterNodeEn node : chapter.getChapter_nodes()) {
                                if (node.getChapter_node_id() == currentNode.getChapter_node_id()) {
                                    toggleProgress(false);
                                    if (node.getHas_read() == 0) {
                                        showExitDialog();
                                    } else {
                                        finish();
                                    }
                                    // The break only leaves the node loop; the chapter loop keeps
                                    // scanning, so a duplicate id in a later chapter would act
                                    // again.
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                finish();
            }
        }

        @Override
        public void respGetKetongyunUrl(boolean resultOk, UrlEn urlEn) {
            // Only a BrowserKetongyunFragment on screen receives the url reply; otherwise it is
            // dropped.
            if (currentFragment instanceof BrowserKetongyunFragment) {
                ((BrowserKetongyunFragment) currentFragment).respGetKetongyunUrl(resultOk, urlEn);
            }
        }

        @Override
        public void respFaceRecognitionUpload(boolean resultOk, CallResult<Void> extra) {

        }

        @Override
        public void respPostFjrstToken(boolean resultOk, AccessTokenEn accessTokenEn) {
            // Any missing piece of the token reply ends the flow here, and the heartbeat stays
            // unscheduled.
            if (!resultOk || accessTokenEn == null || accessTokenEn.data == null || accessTokenEn.data.access_token == null) {
                return;
            }

            accessToken = accessTokenEn.data.access_token;
            faceHeartbeatHelper.setAccessToken(accessToken);
            // Token type 2 starts a course track session; any other type starts the ten-second
            // heartbeat alarm. When the plan id is missing or not positive, the current time in
            // milliseconds is sent as the plan id string instead.
            if (accessTokenEn.type == 2) {
                String sessionId = "" + System.currentTimeMillis();
                String planId = courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0 ?
                        String.valueOf(courseInfo.plan.getId()) : sessionId;
                courseTrackManager.startCourseTrack(accessToken, 1,
                        20, String.valueOf(courseInfo.getCourse_id()), planId);
            } else {
                scheduleHeartbeat();
            }
        }
    };

    /**
     * Routes decode and encode results to the fragment that asked: PDF results to a PdfFragment,
     * mp3 results to a VideoPlayFragment. Results that arrive while another fragment is shown are
     * ignored.
     */
    private AppEventObserver faceUploadListener = new AppEventObserver() {
        @Override
        public void onDecodePdf(CallResult<File> callResult) {
            if (currentFragment instanceof PdfFragment) { //收到pdf解码返回
                ((PdfFragment) currentFragment).onDecodeResult(callResult);
            }
        }

        @Override
        public void onDecodeMp3(CallResult<File> callResult) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onDecodeResult(callResult);
            }
        }

        @Override
        public void onEncodePdf(CallResult<File> callResult) {
            if (currentFragment instanceof PdfFragment) {
                ((PdfFragment) currentFragment).onEncodeResult(callResult);
            }
        }

        @Override
        public void onEncodeMp3(CallResult<File> callResult) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onEncodeResult(callResult);
            }
        }
    };

    private LearnRateListener learnRateListener = new LearnRateListener() {
        @Override
        public void onLearnRateResult(boolean resultOk, ExamResultWrapperEn data) {
            if (currentFragment instanceof BrowserZhongouFragment) {
                ((BrowserZhongouFragment) currentFragment).respPostLearnRate(resultOk, data);
            }

            // Besides forwarding to a BrowserZhongouFragment, a study_status of 2 reports the
            // current node finished through onNodeFinished, which is where Zhongou nodes that need
            // submission still complete.
            if (resultOk && data != null && data.result != null) {
                Log.d(TAG, "respPostLearnRate: " + data.result.study_status);
                if (data.result.study_status == 2) {
                    onNodeFinished(currentNode);
                }
            }
        }
    };

    /**
     * Heartbeat replies drive playback: code 0 resumes, code 1 stops the helper with code 3,
     * pauses and cancels the alarm, and code 410 asks for a new supervision token and cancels the
     * alarm until a token reply schedules it again.
     */
    private ApiResponseObserver heartbeatListener = new ApiResponseObserver() {
        @Override
        public void onHeartbeat(boolean resultOk, ResultEn res) {
            if (!resultOk || res == null) {
                return;
            }

            if (res.code == 0) {
                currentFragment.resumeCourse();
            } else if (res.code == 1) {
                faceHeartbeatHelper.stopWithCode(3);
                if (currentFragment != null) {
                    currentFragment.pauseCourse();
                }
                alarmManager.cancel(heartbeatIntent);
            } else if (res.code == 410) {
                planManager.getSupervisionToken(3);
                alarmManager.cancel(heartbeatIntent);
                if (res.msg != null) {
                    ToastUtil.showToast(self, res.msg);
                }
            }
        }

        @Override
        public void onCheckCode(boolean resultOk, ResultEn res) {
            if (!resultOk || res == null) {
                return;
            }

            // A passed check (code 0) resumes the helper and restarts the heartbeat. Code 410
            // requests a new token. Code -1 shows the failure text only when the reply carries a
            // message.
            if (res.code == 0) {
                faceHeartbeatHelper.resume();
                ToastUtil.showToast(self, R.string.face_validation_success);
                scheduleHeartbeat();
            } else if (res.code == -1) {
                if (res.msg != null) {
                    ToastUtil.showToast(self, R.string.validate_failed);
                }
            } else if (res.code == 410) {
                planManager.getSupervisionToken(3);
                ToastUtil.showToast(self, R.string.validate_failed);
            }
        }

        @Override
        public void onStudyEnd(boolean resultOk, ResultEn res) {
            super.onStudyEnd(resultOk, res);
        }

        // A non-empty study log restarts the heartbeat. An empty one hands the helper the id card
        // number, stops it with code 2 and pauses the course.
        @Override
        public void onStudyLog(boolean resultOk, ObjectListEn res) {
            if (resultOk) {
                if (res != null && res.data != null && res.data.size() > 0) {
                    scheduleHeartbeat();
                } else {
                    faceHeartbeatHelper.setIdCardNumber(idCardNumber);
                    faceHeartbeatHelper.stopWithCode(2);
                    if (currentFragment != null) {
                        currentFragment.pauseCourse();
                    }
                }
            }
        }

        @Override
        public void onToken(boolean resultOk, AccessTokenEn accessTokenEn) {
            // Same handling as respPostFjrstToken on chapterReadListener, so either token reply
            // leads to course tracking or the heartbeat.
            if (!resultOk || accessTokenEn == null || accessTokenEn.data == null || accessTokenEn.data.access_token == null) {
                return;
            }

            accessToken = accessTokenEn.data.access_token;
            faceHeartbeatHelper.setAccessToken(accessToken);
            if (accessTokenEn.type == 2) {
                String sessionId = "" + System.currentTimeMillis();
                String planId = courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0 ?
                        String.valueOf(courseInfo.plan.getId()) : sessionId;
                courseTrackManager.startCourseTrack(accessToken, 1,
                        20, String.valueOf(courseInfo.getCourse_id()), planId);
            } else {
                scheduleHeartbeat();
            }
        }
    };

    private ResponseDispatcher idCardListener = new ResponseDispatcher() {
        @Override
        public void onIdCardNumber(boolean resultOk, IdCardEn res) {
            // An empty id card number stops the helper with code 1 and pauses the course;
            // otherwise the number is kept for onStudyLog and a supervision token is requested
            // with argument 2.
            if (!resultOk || res == null) {
                return;
            }

            if (StringUtils.isEmpty(res.idcard_number)) {
                faceHeartbeatHelper.stopWithCode(1);
                if (currentFragment != null) {
                    currentFragment.pauseCourse();
                }
            } else {
                idCardNumber = res.idcard_number;
                planManager.getSupervisionToken(2);
            }
        }

        @Override
        public void onCountLoaded(boolean resultOk, int count) {
            // A loaded count requests a token with argument 1 and resumes the helper; a failed
            // load does nothing.
            if (resultOk) {
                planManager.getSupervisionToken(1);
                faceHeartbeatHelper.resume();
            }
        }
    };


    /**
     * Restores the fields written by onSaveData, then resets the stored face check success and
     * fail counts to 0. The key joins user id, course, plan and solution, e.g. user 7, course 12,
     * plan 3, solution 5 gives 7_courseId_12_planId_3_solution_id_5_successTimes.
     */
    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        courseInfo = savedInstanceState.getParcelable("ARG_DESC");
        courseResource = savedInstanceState.getParcelable("ARG_RESOURCE");
        currentNode = savedInstanceState.getParcelable("ARG_NODEEN");
        browserEvent = savedInstanceState.getParcelable("browser_event");
        targetNode = savedInstanceState.getParcelable("target_node");

        UserInfo2 userInfo2Instance = UserInfo2.getInstance(self);
        SpHelper.getInstance().putDefaultInt(userInfo2Instance.user_id+"_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()
                + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successTimes", 0).commit();    //成功的次数
        SpHelper.getInstance().putDefaultInt(userInfo2Instance.user_id+"_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()
                + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "failTimes", 0).commit();    //失败的次数
    }


    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        // The whole current node is saved here, while launch passes only its id; onRestoreData
        // reads the node object back directly.
        savedInstanceState.putParcelable("ARG_DESC", courseInfo);
        savedInstanceState.putParcelable("ARG_RESOURCE", courseResource);
        savedInstanceState.putParcelable("ARG_NODEEN", currentNode);
        savedInstanceState.putParcelable("browser_event", browserEvent);
        savedInstanceState.putParcelable("target_node", targetNode);
    }


    private void bindViews() {
        browserLayout = (RelativeLayout) findViewById(R.id.rl_browser_home);
        screenLockView = (TextView) findViewById(R.id.tv_screen_lock);
        nextNodeView = (TextView) findViewById(R.id.tv_next_node);
        challengeButton = (Button) findViewById(R.id.btn_challenge);
        maskLayer = (ImageView) findViewById(R.id.iv_mask_layer);
        addNotesView = (ImageView) findViewById(R.id.iv_add_notes); // 记笔记按钮

        // Tapping the guide mask hides it and resumes the course, the same as the first case in
        // onBackPressed.
        maskLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                maskLayer.setVisibility(View.GONE);
                if (currentFragment != null) {
                    currentFragment.resumeCourse();
                }
                return true;
            }
        });

        topMenuView = (BrowserHomeTopMenuView) findViewById(R.id.ll_top_menu);
        errorLayout = (ViewGroup) findViewById(R.id.fl_neterror_layout);
        loadingLayer = (FrameLayout) findViewById(R.id.fl_loading);
    }


    private void setupViews() {
        topMenuView.setBrowserTopMenuCallback(this);
        screenLockView.setOnClickListener(this);
        nextNodeView.setOnClickListener(this);
        challengeButton.setOnClickListener(this);
        addNotesView.setOnClickListener(this);

        // The next-node state and the five-second full-screen timer start here, before any node is
        // open, and type 3 nodes start with navigation hidden.
        refreshNavigateStatus(nextNodeView);
        scheduleFullScreen();

        if(currentNode!=null&&currentNode.getNode_type()==3){   //电子考试的时候隐藏掉
            setNavigateVisible(false);
        }else{
            setNavigateVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: hide the guide mask, close the menu, let the fragment consume
        // it, check submission-type H5 nodes against the server, ask before leaving an unread
        // node, and otherwise finish.
        if (maskLayer != null && maskLayer.getVisibility() == View.VISIBLE) {
            maskLayer.setVisibility(View.GONE);
            if (currentFragment != null) {
                currentFragment.resumeCourse();
                FLog.d("课程学习", "onBackProssed");
            }
            return;
        }

        if (isMenuShown) {
            closeMenu(true);
            return;
        }
        // These checks are skipped while the error layer is up or when the course is a downloaded
        // copy, so those cases always exit.
        if (!isErrorShown && currentFragment != null && courseInfo != null && !courseInfo.is_download) {
            if (currentFragment.onBackPressed()) {
                return;
            }
            // Submission-type H5 nodes never finish here; respGetCourseChapters decides after the
            // catalog reloads. Zhongou fragments wait one second before the check is sent.
            if (currentNode.getPassStateSubmit() && currentFragment instanceof BrowserH5Fragment) {   //需要答题的H5节点，先刷新节点状态再决定是否提示
                if (currentFragment instanceof BrowserZhongouFragment) {
                    ThreadPool.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reqCheckExitStatus(false, "checkExitStatus");
                        }
                    }, 1000);
                } else {
                    reqCheckExitStatus(false, "checkExitStatus");
                }
                return;
            }
            // 当前节点尚未读完时提示是否放弃学习
            if (!currentNode.equals(previousNode) && currentNode.getHas_read() == 0 && getFragmentByNodeType(currentNode.getNode_type()).needCheckRead() && !currentFragment.hasRead()) {
                // The dialog shows only when the node is unread, its type's cached fragment
                // needsCheckRead, the fragment itself has not read it, and no failed read report
                // marked it; in record-time mode the screen simply exits.
                if (!isRecordTime) {
                    showExitDialog();
                } else {
                    finish();
                }
                return;
            }
        }

        // finish() runs before super.onBackPressed so RESULT_OK is set even on this default path.
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every exit path, including the dialog, the challenge button and the EventBus code, goes
        // through here, so the caller always gets RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * 切换菜单栏样式
     */
    private void toggleTopMenu() {
        if (isMenuShown) {
            closeMenu(true);
        } else {
            showTopMenu();
        }
    }

    /**
     * 加载网络异常界面的fragment
     */
    private void ensureErrorFragment() {
        // The error fragment is added once and kept; later calls only show the layer again.
        if (errorFragment == null) {
            errorFragment = new NetErrorFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_neterror_layout, errorFragment);
            transaction.commit();
        }
        showErrorLayer();
    }

    private void showErrorLayer() {
        // Pausing happens only when nothing else has paused the course yet; an open menu is closed
        // without resuming, because the error page now covers the course.
        if (!isMenuShown && !isErrorShown && currentFragment != null) {
            currentFragment.pauseCourse();
        } else if (isMenuShown) {   //如果是从目录跳转到错误页面，直接关闭目录
            closeMenu(false);
        }
        // refreshTitle runs on every show, so the error page can name the node that is current at
        // that moment.
        errorFragment.refreshTitle();
        errorLayout.setVisibility(View.VISIBLE);
        isErrorShown = true;
    }

    private void hideErrorLayer() {
        errorLayout.setVisibility(View.GONE);
        isErrorShown = false;
    }

    /**
     * 打开顶部目录
     */
    private void showTopMenu() {
        // Opening the menu pauses playback and asks the server for a fresh catalog. The menu is
        // drawn now from the current data and again when respGetCourseChapters delivers the
        // reload.
        if (!isMenuShown && !isErrorShown && currentFragment != null) {
            currentFragment.pauseCourse();
        }
        if (topMenuView != null) {
            reqCheckExitStatus(true, "");
            topMenuView.refreshMenu();
            topMenuView.setVisibility(View.VISIBLE);
            isMenuShown = true;
        }
    }

    private void closeMenu(boolean resume) {
        // Closing with resume false only hides the menu. It does not resume, which lets a page
        // switch keep control of playback.
        if (!isErrorShown && currentFragment != null && resume) {
            currentFragment.resumeCourse();
            FLog.d("课程学习", "closeMenu");
        }
        // Closing always leaves full screen and restarts the five-second auto-hide.
        onFullScreen(false, true);
        topMenuView.setVisibility(View.GONE);
        isMenuShown = false;
    }

    /**
     * 按节点类型切换对应的fragment
     *
     * @param nodeEn
     */
    private void switchNodeFragment(CourseChapterNodeEn nodeEn) {
        // A new node clears previousNode, which re-enables the give-up dialog.
        previousNode = null;
        BaseBrowserFragment fragment = getFragmentByNodeType(nodeEn.getNode_type());
        boolean changed;
        // For H5 types the cached fragment is rebuilt whenever the new or the outgoing node uses
        // the ketongyun make method, and createFragment then picks a class by the target node's
        // style. Other types create a fragment only when none is cached.
        if (fragment instanceof BrowserH5Fragment) {
            changed = "ketongyun".equals(nodeEn.getMake_method()) || "ketongyun".equals(currentNode.getMake_method());
        } else {
            changed = fragment == null;
        }

        if (changed) {
            fragment = createFragment(nodeEn.getNode_type());
        }
        // Hardware acceleration is a window flag, so each switch sets or clears it for the
        // fragment being shown.
        if (fragment.needHardwareAcceleration()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        showNodeFragment(nodeEn, fragment, changed);

        // Runs after every switch, so each opened node starts its own heartbeat setup when the
        // society switch is on.
        initHeartbeat();
    }

    /**
     * 创建对应类型的fragment
     */
    private BaseBrowserFragment createFragment(int type) {
        // Returns null for types without a case, and for type 11 when no breakEvent is set;
        // showBreakExcise sets breakEvent before it calls here.
        BaseBrowserFragment fragment = null;
        switch (type) {
            case 2: // direct pass to the pdf fragment
                fragment = PdfFragment.newInstance(isRecordTime);
                break;
            case 4:
            case 1:
                boolean isFaceCollect = courseInfo!=null&&courseInfo.face_collect!=null&&courseInfo.face_collect.face_collect_enabled;
                fragment = VideoPlayFragment.newInstance(isRecordTime, isRandomFaceVerification,isFaceCollect);
                break;
            case 11:
                if (breakEvent != null) {
                    fragment = BrowserBreakPracticeWebFragment.newInstance();
                }
                break;
            case 3:
                fragment = BrowserExamPaperWebFragment.newInstance(isRecordTime);
                break;
            case 9:
                fragment = BrowserSurveyWebFragment.newInstance(isRecordTime);
                break;
            // Type 7 picks a class by the style of targetNode, so targetNode must already be the
            // node being opened, as dispatchNode ensures.
            case 7:
                if (isDDIPlayerNode()) {
                    fragment = CourseBrowserFragment.newInstance(isRecordTime);
                } else if (isZhongouNode()) {
                    fragment = BrowserZhongouFragment.newInstance(isRecordTime);
                } else if (isKetongyunNode()) {
                    fragment = BrowserKetongyunFragment.newInstance(isRecordTime);
                } else {
                    fragment = BrowserH5Fragment.newInstance(isRecordTime);
                }
                break;
            case 5:
                fragment = GalleryFragment.newInstance(isRecordTime);
                break;
        }
        return fragment;
    }

    /**
     * 显示课程节点信息,包括初始化页面和刷新页面
     */
    private void showNodeFragment(CourseChapterNodeEn node, BaseBrowserFragment newFrag, boolean changed) {
        // Three paths: a new fragment is added while the old one is paused and hidden; a cached
        // fragment of the same class is resumed for the same node or refreshed for a new one; a
        // cached fragment of another class is shown and the old one hidden.
        int type = node.getNode_type();
        // 新创建的页面
        if (changed) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();   //添加新的fragment，旧的fragment暂停并隐藏

            // SparseArray.append replaces any earlier entry under the same key, so a rebuilt H5
            // fragment takes the slot of the previous one.
            fragmentMap.append(type == 4 ? 1 : type, newFrag);  //类型4与类型1共用一个页面

            if (currentFragment != null) {
                currentFragment.pauseCourse();
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_browser_content, newFrag);
            transaction.commit();
        } else { // 复用已有的页面
            // currentNode is set before refreshView, so a fragment that reads queryTitle during
            // the refresh already gets the new node's name.
            if (newFrag.getClass() == currentFragment.getClass()) {
                if (node.equals(currentNode)) {
                    newFrag.resumeCourse();
                    FLog.d("课程学习", "showNodeContent");
                } else {
                    currentNode = node;
                    newFrag.refreshView();
                }
            } else {
                FragmentTransaction trans = fragmentManager.beginTransaction();
                if (currentFragment != null) {
                    currentFragment.pauseCourse();
                    trans.hide(currentFragment);
                }
                trans.show(newFrag);
                trans.commit();
                // Only an attached fragment is refreshed here.
                if (newFrag.isAdded()) {
                    newFrag.refreshView();
                }
            }
        }

        // Pending commits run now, so the fragment is attached and visible before the state and
        // controls below are updated.
        fragmentManager.executePendingTransactions();
        // 更改当前的显示状态
        currentFragment = newFrag;
        currentNode = node;

        // The controls are rebuilt for the new node: next-node button, menu closed without
        // resuming, error layer hidden, orientation, navigation visibility and the
        // recommended-time banner.
        refreshNavigateStatus(nextNodeView);
        if (isMenuShown) {
            closeMenu(false);
        }
        if (isErrorShown) {
            hideErrorLayer();
        }
        applyOrientation(newFrag);
        if(newFrag instanceof BrowserExamPaperWebFragment||newFrag instanceof BrowserSurveyWebFragment){
            setNavigateVisible(false);
        }else{
            setNavigateVisible(true);
        }
        showRecommendTime(node, newFrag);
    }

    /**
     * 未读完的节点更新推荐时间
     *
     * @param fragment
     */
    private void refreshRecommendTime(BaseBrowserFragment fragment) {
        // Only reading-style fragments show a recommended time, and it is only updated while the
        // node is unread.
        if (fragment instanceof PdfFragment || fragment instanceof GalleryFragment || fragment instanceof CourseBrowserFragment || fragment instanceof BrowserH5Fragment) {
            if (currentNode.getHas_read() == 0) {
                fragment.updateRecommendTime(); // update the indicator
            }
        }
    }

    /**
     * 显示推荐学习时间
     *
     * @param node
     * @param fragment
     */
    private void showRecommendTime(CourseChapterNodeEn node, BaseBrowserFragment fragment) {
        // Offline nothing is shown or hidden, so the banner keeps its previous state.
        if (!NetworkUtil.isNetworkConnected(this)) {
            return;
        }

        if (fragment instanceof PdfFragment || fragment instanceof GalleryFragment || fragment instanceof CourseBrowserFragment || fragment instanceof BrowserH5Fragment) {
            // Remaining time is pass_time minus already_read_time, e.g. 600 and 240 give 360. A
            // pass_time of 0 on an unread node leaves the display unchanged.
            if (node.getPass_time() > 0 && node.getHas_read() == 0) {   //没学完时显示剩余时间
                fragment.displayRecommendTime(true, node.getPass_time() - node.getAlready_read_time());
                fragment.updateAlreadyReadTime(node.getAlready_read_time());   //更新已读时间

            } else if (node.getHas_read() == 1) {  //学完了则不显示
                fragment.displayRecommendTime(false, 0);
            }
            // Submission-type H5 nodes hide the banner even when the branch above has just shown
            // it.
            if (fragment instanceof BrowserH5Fragment) {
                if (node.getPassStateSubmit()) {
                    fragment.displayRecommendTime(false, 0);
                }
            }
        }
    }

    /**
     * 对横竖屏的控制
     */
    private void applyOrientation(BaseFragment fragment) {
        // Break tests, exam papers and surveys force portrait. Everything else reapplies
        // screenOrientation, which setScreenConfiguration overwrites on each call, so it is the
        // last requested orientation rather than the preference read at start.
        if (fragment instanceof BrowserBreakPracticeWebFragment) {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (fragment instanceof BrowserExamPaperWebFragment) {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (fragment instanceof BrowserSurveyWebFragment) {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setScreenConfiguration(screenOrientation);
        }
    }

    private void setNavigateVisible(boolean visible) {
        // DDIPlayer-style nodes never show the lock and next buttons, whatever is asked.
        if (visible && !isDDIPlayerNode()) {
            screenLockView.setVisibility(View.VISIBLE);
            nextNodeView.setVisibility(View.VISIBLE);
        } else {
            screenLockView.setVisibility(View.GONE);
            nextNodeView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开打断式测试
     *
     * @param event
     */
    private void showBreakExcise(BrowserEvent event) {
        if (isDestroyed()) {
            return;
        }
        // breakEvent is stored first because createFragment only builds the type 11 fragment when
        // it is set. Offline, targetNode is pointed at currentNode so onRetry resumes the course
        // instead of opening the break.
        breakEvent = event;
        if (!NetworkUtil.isNetworkConnected(BrowserHomeActivity.this)) {
            targetNode = currentNode;
            ensureErrorFragment();
            return;
        }

        // 暂停并隐藏当前页面
        BaseBrowserFragment fragment = getFragmentByNodeType(event.sequence);
        // The course fragment is paused and hidden, but currentFragment keeps pointing at it; the
        // break fragment lives only in fragmentMap under event.sequence.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        currentFragment.pauseCourse();
        trans.hide(currentFragment);
        // 打开新的页面
        if (fragment == null) {
            fragment = createFragment(event.sequence);
            fragmentMap.append(event.sequence == 4 ? 1 : event.sequence, fragment);
            trans.add(R.id.fl_browser_content, fragment);
        } else {
            trans.show(fragment);
            fragment.refreshView();
        }
        trans.commit();

        // The break runs in full screen with navigation hidden, and in portrait for the break
        // practice fragment.
        applyOrientation(fragment);
        onFullScreen(true, true);
        setNavigateVisible(false);
    }

    /**
     * shutdown the break status
     */
    private void shutDownBreak(BrowserEvent event) {
        // Reverses showBreakExcise: the break fragment is paused and hidden, the course fragment
        // shown and resumed, and breakEvent cleared. Offline, the error layer opens over the
        // restored course with currentNode as the retry target.
        BaseBrowserFragment fragment = getFragmentByNodeType(event.sequence);
        FragmentTransaction trans = fragmentManager.beginTransaction();
        fragment.pauseCourse();

        trans.show(currentFragment);
        trans.hide(fragment);
        trans.commit();
        currentFragment.resumeCourse();
        breakEvent = null;
        if (!NetworkUtil.isNetworkConnected(BrowserHomeActivity.this)) {
            targetNode = currentNode;
            ensureErrorFragment();
        }
    }

    public void refreshNavigateStatus(View current) {
        if (courseResource == null || courseResource.pass_way == null)
            return;
        // The button is disabled on the final node, and in an ordered course while the current
        // node is unread and the pass way is not finished.
        boolean finalNode = currentNode.equals(courseResource.getFinalNode());
        boolean enable = finalNode ? false : true;
        if (courseInfo.is_order && currentNode.getHas_read() != 1 && !courseResource.pass_way.hasFinishStudy()) {
            enable = false;
        }
        // Only views tagged BrowserHome or Exam change, and each tag has its own pair of
        // drawables; any other tag leaves the view as it is.
        String tag = (String) current.getTag();
        if ("BrowserHome".equals(tag)) {
            int res = enable ? R.drawable.icon_browser_next_chapter : R.drawable.icon_browser_next_unable;
            current.setBackgroundResource(res);
        } else if ("Exam".equals(tag)) {
            int res = enable ? R.drawable.icon_control_bar_exam_next_normal : R.drawable.icon_control_bar_exam_next_enabled;
            current.setBackgroundResource(res);
        }
    }

    @Override
    public CourseInfoEn queryInfoData() {
        // Fragments pull course data through these query methods instead of holding copies, so
        // they see replacements such as the courseResource swapped in by a catalog refresh.
        return courseInfo;
    }


    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return courseResource;
    }

    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn courseChapterNodeEn) {
        // The plan node request goes first so targetNode is set, then the node opens with local
        // data; respGetPlanNode later reopens it with the server's url and read time.
        reqGetPlanNode(courseChapterNodeEn); //获取这个节点的状态
        dispatchNode(courseChapterNodeEn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_screen_lock:
                toggleScreenLock();
                break;
            case R.id.tv_next_node:
                playNext();
                break;
            case R.id.title_left_iv:
                onBackPressed();
                break;
            case R.id.btn_challenge:
                finish();
                break;
            case R.id.iv_add_notes:
                // Progress comes from the fragment in milliseconds and goes to AddNoteActivity in
                // whole seconds, e.g. 125900 becomes 125.
                long videoCurrentProgress = currentFragment.getCurrentProgress();
                videoCurrentProgress = TimeUnit.MILLISECONDS.toSeconds(videoCurrentProgress);
                AddNoteActivity.launch(BrowserHomeActivity.this, videoCurrentProgress, courseInfo.getLecturer_id(), courseInfo.getCourse_id(), courseInfo.getCourse_name(), String.valueOf(courseInfo.plan.getId()));
                break;
        }
    }

    /**
     * 切换到指定章节下的节点
     * @param chapterIndex
     * @param nodeIndex
     */
    @Override
    public void onNodeChange(int chapterIndex, int nodeIndex) {
        // An index outside the chapter or node lists, or the node already shown, changes nothing.
        if (courseResource == null || courseResource.pass_way == null)
            return;
        CourseChapterDataEn chapter = null;
        if (courseResource.getChapters() != null && courseResource.getChapters().size() > chapterIndex) {
            chapter = courseResource.getChapters().get(chapterIndex);
        }
        CourseChapterNodeEn nodeEn = null;
        if (chapter != null && chapter.getChapter_nodes() != null && chapter.getChapter_nodes().size() > nodeIndex) {
            nodeEn = chapter.getChapter_nodes().get(nodeIndex);
        }
        if (nodeEn != null && !nodeEn.equals(currentNode)) {
            dispatchNode(nodeEn);
        }
    }

    /**
     * 播放下一个节点,如果是下载状态,需要做特殊处理
     */
    public void playNext() {
        if (courseResource == null || courseResource.pass_way == null)
            return;
        // Uses the same rule as refreshNavigateStatus, so a disabled-looking button and a refused
        // tap agree.
        boolean finalNode = currentNode.equals(courseResource.getFinalNode());
        boolean canNext = true;
        if (courseInfo.is_order && currentNode.getHas_read() != 1 && !courseResource.pass_way.hasFinishStudy()) {
            canNext = false;
        }
        FLog.d(TAG, "playNext: isFinalNode:" + finalNode + " canNext:" + canNext);
        // 下一个节点不存在
        if (finalNode) {
            ToastUtil.showToast(BrowserHomeActivity.this, R.string.no_more_to_learn);
        } else if (canNext) {
            // For downloaded courses getNextNode is asked with the download flag, and a null
            // result means nothing further can play.
            CourseChapterNodeEn nextNode = courseResource.getNextNode(currentNode, courseInfo.is_download);
            if (courseInfo.is_download) {
                if (nextNode == null) {
                    ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.no_any_more_can_play));
                } else {
                    // A positive count from getThirdNodeNumberBeforeCanPlay is shown together with
                    // the next node's name before the jump.
                    int pass = courseResource.getThirdNodeNumberBeforeCanPlay(currentNode);
                    if (pass > 0) {
                        ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.no_play_and_current_play, pass, nextNode.getNode_name()));
                    }
                    // dispatchNode opens the node with local data first; reqGetPlanNode then
                    // fetches its server state, and the reply reopens it through respGetPlanNode.
                    dispatchNode(nextNode);
                    reqGetPlanNode(nextNode);
                }
            } else {
                if (nextNode != null) {
                    dispatchNode(nextNode);
                    reqGetPlanNode(nextNode);
                }
            }
        } else {
            ToastUtil.showToast(BrowserHomeActivity.this, R.string.can_not_skip_not_learn);
        }

    }

    @Override
    public void onOpenMenu() {
        toggleTopMenu();
    }

    @Override
    public void showMaskLayerView(int landscape, int protrait) {
        // Both drawables are kept so updateMaskLayer can swap them when the device rotates while
        // the mask is up.
        this.maskLandscapeRes = landscape;
        this.maskPortraitRes = protrait;

        maskLayer.setVisibility(View.VISIBLE);
        updateMaskLayer(getResources().getConfiguration().orientation);
    }

    private void updateMaskLayer(int orientation) {
        // Does nothing unless the mask is visible, so rotations without a mask cost nothing.
        if (maskLayer == null || maskLayer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maskLayer.setBackgroundResource(maskLandscapeRes);
        } else {
            maskLayer.setBackgroundResource(maskPortraitRes);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps the mask drawable to match the new orientation.
        updateMaskLayer(newConfig.orientation);
    }

    @Override
    public BrowserEvent queryData() {
        // Returns the event built by the last open* call.
        return browserEvent;
    }

    public void onCourseFinished() {
        // Downloaded courses never report completion from here.
        if (courseInfo != null && !courseInfo.is_download) {
            onNodeFinished(currentNode);
        }
    }

    @Override
    public void onCourseFinished(boolean needResend) {
        if (courseInfo != null && !courseInfo.is_download) {
            // Only a resend request reports the node again; otherwise the call does nothing.
            if(!needResend)return;
            onNodeFinished(currentNode);  //需要重发时再走一次学习完成的接口
        }
    }

    /**
     * Set from the launch bundle; when false, getProgress returns at once and onResume skips its
     * check.
     */
    private boolean isRandomFaceVerification = false; // 是否人脸识别随机验证
    /**
     * Playback positions at which a face check starts, kept as strings and saved per user, course,
     * plan, solution and node.
     */
    List<String> checkTimes = new ArrayList<>();   //随机人脸验证的检测点

    //播放到检测点时触发人脸验证
    @Override
    public void getProgress(int currentProgress) {
        // Each stored check point equal to the position launches CourseValidationActivity after a
        // pause and a portrait request, unless enough checks have passed: the point at index i is
        // skipped once at least i+1 successes are stored. E.g. points 250, 520, 700 and position
        // 520 give i = 1, so 1 success means a check and 2 means none.
        if(!isRandomFaceVerification) return;  //不需要随机人脸
        FLog.d(TAG, "经过时间==" + currentProgress);
        userConfig = UserInfo2.getInstance(self);
        // completed_in_plan, when present, replaces plan in the key and in the validation launch.
        Plan completed_in_plan = null; //参加过的计划
        if (courseInfo.completed_in_plan == null) {
            completed_in_plan = courseInfo.plan;
        } else {
            completed_in_plan = courseInfo.completed_in_plan;
        }

        int field = SpHelper.getInstance().getDefaultInt(userConfig.user_id+"_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + completed_in_plan.getId()
                + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successTimes", 0); //人脸验证成功的次数
        // The list is reloaded from preferences when it is empty or when its first entry is
        // non-empty, so a loaded list is read again on each call.
        if (checkTimes==null||checkTimes.size() <= 0 || !TextUtils.isEmpty(checkTimes.get(0))) {
            checkTimes = SpHelper.getInstance().getStringList(userConfig.user_id+"_" + "courseId" + "_" + courseInfo.getCourse_id()
                    + "_" + "planId" + "_" + completed_in_plan.getId() + "_" + "solution_id" + "_" + courseInfo.getSolution_id()+ "_" +"nodeId"+currentNode.getChapter_node_id()+ "checkTimes");
        }
        // An absent or blank list is generated and saved by generateCheckTimes.
        if(checkTimes==null||checkTimes.size()==0||checkTimes.get(0).equals("")){
            generateCheckTimes();
        }
        //逐个判断每一个检测点
        for (int i = 0; i < checkTimes.size(); i++) {
            // Each entry must parse as an integer, and positions match only on exact equality, so
            // a skipped position is never checked.
            if (currentProgress == Integer.valueOf(checkTimes.get(i))) {
                if (field == 0) {   //还没有验证成功过
                    if (currentFragment != null) {
                        currentFragment.pauseCourse();
                    }

                    setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Plan finalCompleted_in_plan = completed_in_plan;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CourseValidationActivity.launcher(self, finalCompleted_in_plan.getId() + "", courseInfo.getSolution_id() + "", courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true
                                    , FaceInfoEn.getInstance(self).getFace_token());
                            FLog.d("课程学习", "onResume===");
                        }
                    }, 100);
                } else if (field < i + 1) {   //成功次数少于已经过的检测点数
                    if (currentFragment != null) {
                        currentFragment.pauseCourse();
                    }

                    setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Plan finalCompleted_in_plan1 = completed_in_plan;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CourseValidationActivity.launcher(self, finalCompleted_in_plan1.getId() + "", courseInfo.getSolution_id() + "", courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true
                                    , FaceInfoEn.getInstance(self).getFace_token());
                            FLog.d("课程学习", "onResume===");
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Places one check point per full 300 of pass_time, each 5% to 20% of the spacing before or
     * after an even split point. With pass_time 900: checkCount 3, spacing 900/4 = 225, centres
     * 225, 450 and 675; times1 is 11 and times2 is 45, so the first point falls in 236..269 or
     * 180..213.
     */
    private void generateCheckTimes() {
        int totalSpend = currentNode.getPass_time(); // 当前节点总时间
        // Copying before clearing means the list object held before is not emptied in place.
        checkTimes = new ArrayList<>(checkTimes);
        checkTimes.clear(); //避免重复添加
        // pass_time below 300 gives a count of 0, no points, and nothing saved below.
        int checkCount = totalSpend / 300;  // 每5分钟一个检测点
        int minutesPerCheck = totalSpend / (checkCount + 1);    //相邻检测点的间隔
        for (int i = 0; i < checkCount; i++) {
            int middleTime = minutesPerCheck * (i + 1);
            if (middleTime > totalSpend) {
                middleTime = totalSpend;
            }
            int times1 = minutesPerCheck * 5 / 100; //偏差 5%
            int times2 = minutesPerCheck * 20 / 100; //偏差 20%

            int startTime1 = middleTime + times1;
            int endTime1 = middleTime + times2;
            int startTime2 = middleTime - times1;
            int endTime2 = middleTime - times2;

            int check;
            // Math.random() times 2 cast to int is 0 or 1, choosing the range after or before the
            // centre with equal chance.
            if ((int) (Math.random() * 2) == 0) { //随机取中间点之后或之前的区间
                check = startTime1 + (int) (Math.random() * (endTime1 - startTime1));
            } else {
                check = endTime2 + (int) (Math.random() * (startTime2 - endTime2));

            }
            if (check > totalSpend) {
                check = totalSpend; //检测点不能超过总时间
            }
            checkTimes.add(String.valueOf(check));  //检测点保存到本地
            FLog.d(TAG, "checkTimes:" + check);
        }
        // The key is the one getProgress and onResume read, including the nodeId segment that has
        // no separator before checkTimes.
        if (checkTimes != null && checkTimes.size() > 0) {
            Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
            SpHelper.getInstance().putDefaultStringList(userConfig.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id()
                    + "_" + "planId" + "_" + plan.getId() + "_" + "solution_id" + "_" + courseInfo.getSolution_id() +"_" +"nodeId"+ currentNode.getChapter_node_id()+ "checkTimes", checkTimes).commit();
        }
    }

    @Override
    public void onFullScreen(boolean forceUpdate, boolean needScheduleRemove) {
        // forceUpdate true enters full screen and hides navigation; false leaves it and shows
        // navigation, except on exam and survey fragments, whose navigation stays as
        // showNodeFragment set it.
        if (currentFragment != null) {
            if(!(currentFragment instanceof BrowserExamPaperWebFragment||currentFragment instanceof BrowserSurveyWebFragment))
            setNavigateVisible(!forceUpdate);
            currentFragment.showFullScreen(forceUpdate);
            if (currentFragment instanceof BrowserH5Fragment && currentNode.getPassStateSubmit()) { //需要答题的H5节点推荐时间一直存在
                // No refresh
            } else {
                refreshRecommendTime(currentFragment);
            }
        }
        // Any pending auto-hide is cancelled first; leaving full screen with needScheduleRemove
        // true arms a new five-second auto-hide.
        uiHandler.removeMessages(MSG_FULL_SCREEN);
        if (!forceUpdate && needScheduleRemove) {
            scheduleFullScreen();
        }
    }

    /**
     * 请求用于打开打断式测验
     */
    @Override
    public void onBreakExcise(BrowserEvent event) {
        showBreakExcise(event);
    }

    @Override
    public void onShutDownBreak(BrowserEvent event) {
        shutDownBreak(event);
    }

    @Override
    public void onChangeScreenConfiguration() { //切换屏幕方向
        // Flips between portrait and landscape based on the current display rotation.
        int rotate = getScreenConfiguration();
        if (rotate == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || rotate == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotate == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || rotate == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }   //横屏就变成竖屏，竖屏就变成横屏
        // When unlocked and the sensor preference is on, sensor control returns 3 seconds later
        // through MSG_RESTORE_ORIENTATION. setScreenConfiguration has already run above, so it
        // cannot cancel this new message.
        if (!isConfigLocked && SpHelper.getInstance().getBoolean("key_video_sensor")) {
            uiHandler.sendEmptyMessageDelayed(MSG_RESTORE_ORIENTATION, 3000);
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            FLog.d(TAG, "onChangeScreenConfiguration:" + screenOrientation);
        }
    }

    private void toggleScreenLock() {
        // A null orientation makes setConfigurationLock keep the display's current rotation.
        setConfigurationLock(!isConfigLocked, null);
    }

    public boolean getLockState() {
        return isConfigLocked;
    }

    /**
     * 设置视频是不是锁定方向
     */
    @Override
    public void setConfigurationLock(boolean isLock, Integer orien) {
        // Locking keeps the given orientation or, when null, the display's current one; unlocking
        // hands control back to the sensor.
        isConfigLocked = isLock;
        if (isConfigLocked) {
            int oriRes = orien == null ? getScreenConfiguration() : orien;
            setScreenConfiguration(oriRes);
            screenLockView.setBackgroundResource(R.drawable.icon_lock_screen);
        } else {
            setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            screenLockView.setBackgroundResource(R.drawable.icon_unlock_screen);
        }
    }

    public void setScreenConfiguration(int config) {
        // Every explicit request cancels a pending restore to sensor, so a timed restore cannot
        // undo a later choice.
        uiHandler.removeMessages(MSG_RESTORE_ORIENTATION);
        FLog.d(TAG, "setScreenConfiguration:" + config);
        setRequestedOrientation(config);
        screenOrientation = config;
    }

    /**
     * Maps display rotation 0, 1 and 2 to portrait, landscape and reverse portrait, and any other
     * value, including 3, to reverse landscape. The result is an ActivityInfo orientation
     * constant, not degrees.
     */
    public int getScreenConfiguration() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case 0:
                degrees = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1:
                degrees = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 2:
                degrees = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                degrees = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        return degrees;
    }

    @Override
    public BrowserEvent queryBreakData() {
        // Non-null only between showBreakExcise and either shutDownBreak or the next dispatchNode.
        return breakEvent;
    }

    /**
     * Giving up stops speech recording, uploads the face check counts when face verification is
     * on, and finishes. Going on dismisses the dialog and resumes the fragment cached for the
     * current node type. Touch outside and the default cancel are off; a first back press
     * dismisses and finishes.
     */
    private void showExitDialog() {
        CommonDialog dialog = CommonDialog.createDialog(BrowserHomeActivity.this, null, getString(R.string.study_not_finish_continue)
                , getString(R.string.give_up), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View which) {
                        SpeechManager.getInstance().stopRecord();    //停止录制
                        if (isFaceVerification) {   //上报人脸识别结果
                            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                            UserInfo2 instance = UserInfo2.getInstance(self);
                            // Counts, times and image ids are read under keys built the same way
                            // as in onRestoreData, from courseInfo.plan rather than
                            // completed_in_plan.
                            int successTimes = SpHelper.getInstance().getDefaultInt(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()  //人脸验证成功的次数
                                    + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successTimes", 0);

                            String successTime = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证成功的时间
                                    + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successTime");

                            String successImgId = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证成功的图片
                                    + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successImg");

                            int failTimes = SpHelper.getInstance().getDefaultInt(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()
                                    + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "failTimes", 0);

                            String failTime = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证失败的时间
                                    + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "failTime");

                            String failImgId = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证失败的图片
                                    + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "failImg");

                            HashMap<String, String> map = new HashMap<>();
                            map.put("planId", String.valueOf(courseInfo.plan.getId()));
                            map.put("courseId", String.valueOf(courseInfo.getCourse_id()));
                            map.put("solutionId", String.valueOf(courseInfo.getSolution_id()));
                            map.put("successTimes", String.valueOf(successTimes));
                            map.put("successImgId", successImgId);
                            map.put("successTime", successTime);
                            map.put("failTimes", String.valueOf(failTimes));
                            map.put("failTime", failTime);
                            map.put("failImgId", failImgId);
                            apiManager.uploadFaceRecognition(map);
                        }
                        finish();
                    }
                }, getString(R.string.go_on), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View which) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            BaseBrowserFragment fragment = getFragmentByNodeType(currentNode.getNode_type());
                            fragment.resumeCourse();
                        }
                    }
                });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (0 == event.getRepeatCount()) {      //返回键直接退出
                            dialog.dismiss();
                            finish();
                            return true;
                        }
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 根据不同的节点类型封装数据并打开
     */
    private void dispatchNode(CourseChapterNodeEn nodeEn) {
        // targetNode is set and breakEvent cleared before anything else, so the isXxxNode checks
        // in createFragment see this node.
        if (nodeEn == null) {
            return;
        }

        targetNode = nodeEn;
        breakEvent = null;
        // 同一个节点只刷新
        if (browserEvent != null && currentFragment != null && currentNode.equals(nodeEn)) {
            // Reopening the node already shown only closes the menu, refreshes the fragment and
            // redraws the recommended time.
            if (isMenuShown) {
                closeMenu(false);
            }
            currentFragment.refreshView();
            showRecommendTime(nodeEn, currentFragment);
            return;
        }
        // Node types without a case here do nothing.
        switch (nodeEn.getNode_type()) {
            case 1:
                openNode(nodeEn, false);
                break;
            case 4:
                openNode(nodeEn, true);
                break;
            case 2:
                openDownloadedNode(nodeEn);
                break;
            case 5:
                openZipNode(nodeEn);
                break;
            case 7:
                openWebNode(nodeEn);
                break;
            case 3:
                openChapterNode(nodeEn);
                break;
            case 9:
                openSurveyNode(nodeEn);
                break;
        }
    }

    private void openChapterNode(CourseChapterNodeEn nodeEn) {
        // Plan and solution ids are narrowed to int for this event, and the plain plan is used,
        // not completed_in_plan.
        BrowserEvent event = new BrowserEvent((int) courseInfo.plan.getId(),
                (int) courseInfo.getSolution_id(),
                nodeEn.getChapter_node_id(),
                nodeEn.getNode_name(),
                courseInfo.getCourse_id(),
                nodeEn.getHas_read() == 1
        );
        browserEvent = event;
        switchNodeFragment(nodeEn);
    }

    private boolean isDDIPlayerNode() {
        // These checks read targetNode, the node being opened, and only count for type 7 nodes.
        return targetNode != null && targetNode.isDDIPlayerStyle() && targetNode.getNode_type() == 7;
    }

    private boolean isZhongouNode() {
        return targetNode != null && targetNode.isZhongouCourse() && targetNode.getNode_type() == 7;
    }

    private boolean isKetongyunNode() {
        return targetNode != null && targetNode.isKetongyunCourse() && targetNode.getNode_type() == 7;
    }

    private void openSurveyNode(CourseChapterNodeEn nodeEn) {
        // Needs both courseInfo and courseResource; the chapter id is looked up from the chapter
        // node id.
        if (courseInfo == null || courseResource == null) {
            return;
        }

        Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
        browserEvent = new BrowserEvent(nodeEn.getNode_name(),
                String.valueOf(plan.getId()),
                String.valueOf(courseInfo.getSolution_id()),
                String.valueOf(courseInfo.getCourse_id()),
                String.valueOf(courseResource.getChapterIdByChapterNodeId(nodeEn.getChapter_node_id())),
                String.valueOf(nodeEn.getChapter_node_id()),
                String.valueOf(nodeEn.getNode_id()));
        switchNodeFragment(nodeEn);
    }


    private void openWebNode(CourseChapterNodeEn nodeEn) {
        Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
        browserEvent = new BrowserEvent(nodeEn.getNode_url(),
                nodeEn.getNode_name(),
                nodeEn.getHas_read() == 1,
                nodeEn.isShareable(),
                nodeEn.getPass_time(),
                plan.getId(),
                courseInfo.getSolution_id(),
                courseInfo.getCourse_id(),
                nodeEn.getChapter_node_id(),
                nodeEn.getAlready_read_time(),
                nodeEn.getPassStateSubmit(),
                nodeEn.getMake_method(),
                nodeEn);
        switchNodeFragment(nodeEn);
    }

    private void openDownloadedNode(CourseChapterNodeEn nodeEn) {
        Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
        File file = getFile(nodeEn.node_zip_name);
        // Any exception while building the event or switching fragments shows a re-download
        // message and deletes the local file.
        try {
            browserEvent = new BrowserEvent(file, plan.getId(),
                    courseInfo.getSolution_id(),
                    "" + courseInfo.getCourse_id(),
                    nodeEn.getNode_name(),
                    "" + nodeEn.getChapter_node_id(),
                    nodeEn.getNode_url(),
                    nodeEn.getHas_read() == 1,
                    PdfFragment.buildCacheKey(this, courseInfo.getCourse_id(), nodeEn.getChapter_node_id()),
                    nodeEn,
                    false,
                    nodeEn.getPass_time(),
                    nodeEn.getAlready_read_time());
            switchNodeFragment(nodeEn);
        } catch (Exception e) {
            Toast.makeText(this, R.string.file_error_re_download, Toast.LENGTH_LONG).show();
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * A downloaded file is preferred. Without one, offline mode stops with a message and online
     * mode uses the node url; the first chapter's face recognition flag applies to the whole
     * course.
     */
    private void openZipNode(CourseChapterNodeEn nodeEn) {
        ArrayList<Uri> files = new ArrayList<Uri>();
        File file = getFile(nodeEn.node_zip_name);
        if (file != null && file.exists()) {
            files.add(Uri.fromFile(file));
        } else {
            if (BusinessRuntime.isOfflineMode()) {
                ToastUtil.showToast(this, getString(R.string.file_not_exist));
                return;
            } else {
                files.add(Uri.parse(nodeEn.getNode_url()));
            }
        }
        Plan plan = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
        browserEvent = new BrowserEvent(files,
                plan.getId(),
                courseInfo.getSolution_id(),
                nodeEn.getChapter_node_id(),
                nodeEn.getHas_read() == 1,
                nodeEn.getNode_name(),
                "" + courseInfo.getCourse_id(),
                nodeEn,
                false,
                nodeEn.getPass_time(),
                nodeEn.getAlready_read_time(),
                courseResource.getChapters().get(0).has_face_recognition);
        switchNodeFragment(nodeEn);
    }

    private void openNode(CourseChapterNodeEn nodeEn, boolean showRecommendTime) {
        String extra = "";
        openLocalOrNetNode(nodeEn, extra, showRecommendTime);
    }

    /**
     * 打开本地文件或网络资源
     */
    private void openLocalOrNetNode(CourseChapterNodeEn nodeEn, String nodeName, boolean showRecommendTime) {
        int openType = 0; // 2为本地文件，1为网络资源
        String url = nodeEn.getNode_url();
        File file = getFile(nodeEn.node_zip_name);
        // A finished download wins over the network url, which is only used outside offline mode.
        if (file != null && file.exists()) {
            url = file.getAbsolutePath();
            openType = 2; // local file
        } else {
            if (BusinessRuntime.isOfflineMode()) {
                ToastUtil.showToast(this, R.string.file_not_exist);
                return;
            } else {
                openType = 1; // web resource
            }
        }
        // Stops before building the event when the course or its plan is missing; the file lookup
        // above has already run.
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        // Drag permission and face recognition come from the first chapter, so courseResource
        // needs at least one chapter. nodeName receives the empty string from openNode.
        browserEvent = new BrowserEvent(url,
                String.valueOf(nodeEn.getChapter_node_id()),
                nodeEn.getNode_name(),
                openType,
                nodeName,
                String.valueOf(courseInfo.plan.getId()),
                String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()), courseInfo.getCourse_name(), showRecommendTime, nodeEn.getHas_read() == 1,
                nodeEn, courseInfo.course_version, courseResource.getChapters().get(0).isFirst_learn_allow_drag(), false, nodeEn.getAlready_read_time(),
                courseResource.getChapters().get(0).has_face_recognition
        );
        switchNodeFragment(nodeEn);
    }

    /**
     * Returns a file only when the course's download task is FINISHED and the file exists under
     * <course path>/.data/<zipName>; e.g. path /x/c and name a.zip give /x/c/.data/a.zip. An empty
     * name, no plan, no task or an unfinished task give null.
     */
    public File getFile(String zipName) {
        if (courseInfo.plan != null && !TextUtils.isEmpty(zipName)) {
            DownloadTask task = DownloadController.getInstance().getTask(String.valueOf(courseInfo.plan.getId()),
                    String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()));
            if (task != null && task.getCourse().downloadState == DownloadState.FINISHED) {
                String path = task.getCourse().path + File.separator + ".data" + File.separator + zipName;
                File file = new File(path);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * 当学习完成时,会触发该方法, 离线课程不触发该方法
     */
    private void onNodeFinished(CourseChapterNodeEn nodeEn) {
        // Guards run in order: a null node, missing course data, submission-type type 7 nodes
        // other than Zhongou, and a missing pass way all stop here.
        FLog.d(TAG, (nodeEn == null ? "nodeEn is null" : "id=" + nodeEn.getChapter_node_id() + " name=" + nodeEn.getNode_name()) + "onCourseFinished()");
        if (nodeEn == null) {
            return;
        }

        if (courseInfo == null || courseInfo.plan == null || courseResource == null) {
            FLog.d(TAG, "error null pointer courseIntro:" + (courseInfo == null) + " courseResource:" + (courseResource == null));
            return;
        }
        if (nodeEn.getNode_type() == 7 && !isZhongouNode() && nodeEn.getPassStateSubmit()) {
            // 需要答题的H5节点不在这里触发学习完成逻辑
            return;
        } else if (courseResource.getPass_way() == null) {
            return;
        }

        // An already read type 3 node only shows the completion message, reports an end-study
        // event and leaves full screen; it is not reported again below.
        if (nodeEn.getHas_read() == 1 &&  nodeEn.getNode_type() == 3) {
            ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.complete_course_practice));
            MaidianHelper.reportMaidian(8, "结束学习", 2, courseInfo.getCourse_name(), "");
            onFullScreen(false, true);
        }

        // In record-time mode readEnd is set to false.
        nodeEn.setReadEnd(!isRecordTime);
        // Only an unread node is reported with loadChapterRead; its plan, solution and course ids
        // are the ones respPutChapterNodeRead compares.
        if (nodeEn.getHas_read() != 1)  { // 未学习过,发起学习记录
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.loadChapterRead(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), nodeEn.getChapter_node_id());
            // With face verification on, the stored success and fail counts, times and image ids
            // are uploaded along with the report.
            if (isFaceVerification) {   //上报人脸识别结果
                UserInfo2 instance = UserInfo2.getInstance(self);
                int successTimes = SpHelper.getInstance().getDefaultInt(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()  //人脸验证成功的次数
                        + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successTimes", 0);

                String successTime = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证成功的时间
                        + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successTime");

                String successImgId = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证成功的图片
                        + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "successImg");

                int failTimes = SpHelper.getInstance().getDefaultInt(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()
                        + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "failTimes", 0);

                String failTime = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证失败的时间
                        + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "failTime");

                String failImgId = SpHelper.getInstance().getDefaultString(instance.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id() + "_" + "planId" + "_" + courseInfo.plan.getId()   //人脸验证失败的图片
                        + "_" + "solution_id" + "_" + courseInfo.getSolution_id() + "_" + "failImg");

                HashMap<String, String> map = new HashMap<>();
                map.put("planId", String.valueOf(courseInfo.plan.getId()));
                map.put("courseId", String.valueOf(courseInfo.getCourse_id()));
                map.put("solutionId", String.valueOf(courseInfo.getSolution_id()));
                map.put("successTimes", String.valueOf(successTimes));
                map.put("successImgId", successImgId);
                map.put("successTime", successTime);
                map.put("failTimes", String.valueOf(failTimes));
                map.put("failTime", failTime);
                map.put("failImgId", failImgId);
                apiManager.uploadFaceRecognition(map);
            }

        }
    }

    /**
     * 发送社会化学习结束状态
     */
    private void reportSocietyStatus() {
        // Called from onDestroy. It sends nothing unless the society switch is on, and sends the
        // current time as the plan id when the course has no positive plan id.
        UserInfo2 userInfo2 = UserInfo2.getInstance(BrowserHomeActivity.this);
        if (userInfo2.is_human_society_switch()) {
            String sessionId = "" + System.currentTimeMillis();
            String planId = courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0 ?
                    String.valueOf(courseInfo.plan.getId()) : sessionId;
            courseTrackManager.sendSocietyStatus(accessToken, String.valueOf(courseInfo.getCourse_id()), planId);
        }
    }

    /**
     * Clears local progress so a finished course can be studied again: types 1 and 4 get their
     * saved time and watch count reset, type 2 its saved page. Other types are untouched, and
     * missing chapter or node lists are skipped.
     */
    private void markChaptersRead() {
        if (courseResource == null) {
            return;
        }

        List<CourseChapterDataEn> chapters = courseResource.getChapters();
        if (chapters == null) {
            return;
        }

        for (int cIndex = 0; cIndex < chapters.size(); ++cIndex) {
            List<CourseChapterNodeEn> nodes = chapters.get(cIndex).getChapter_nodes();
            if (nodes == null) {
                continue;
            }

            for (int nIndex = 0; nIndex < nodes.size(); ++nIndex) {
                CourseChapterNodeEn nodeEn = nodes.get(nIndex);
                switch (nodeEn.getNode_type()) {
                    case 1:   //清空视频的读取记录
                    case 4:
                        resetNodeCounters(nodeEn);
                        break;
                    case 2: //清空pdf的读取记录
                        resetExerciseNode(nodeEn);
                        break;
                }
            }
        }
    }

    /**
     * Writes 0 under the page key and 1 under the read-page key, both derived from the same
     * PdfFragment cache key that openDownloadedNode passes to its event.
     */
    private void resetExerciseNode(CourseChapterNodeEn nodeEn) {
        String key = PdfFragment.buildCacheKey(this, courseInfo.getCourse_id(), nodeEn.getChapter_node_id());
        String prePageKey = PdfFragment.buildPageKeyPrefix(key);
        PdfFragment.savePageRecord(prePageKey, 0);
        String readKey = PdfFragment.buildReadPageKey(key);
        PdfFragment.savePageRecord(readKey, 1);
    }

    private void resetNodeCounters(CourseChapterNodeEn nodeEn) {
        String testCacheKey = VideoPlayFragment.buildProgressKey(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()),
                String.valueOf(courseInfo.getCourse_id()), String.valueOf(nodeEn.getChapter_node_id()));
        // 清空缓存中的阅读时间
        VideoPlayFragment.saveTime(testCacheKey, 0);
        // 清空播放次数
        String testReadKey = VideoPlayFragment.buildWatchTimeKey(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()),
                String.valueOf(courseInfo.getCourse_id()), String.valueOf(nodeEn.getChapter_node_id()));
        VideoPlayFragment.saveTime(testReadKey, 0);
    }

    /**
     * Mirrors a successful read into the stored offline chapter JSON of a downloaded copy. It
     * returns silently when there is no plan, no task, no stored record, or the stored course or
     * plan id differs.
     */
    private void markNodeReadOffline(CourseChapterNodeEn nodeEn) {
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }

        DownloadTask task = DownloadController.getInstance().getTask(String.valueOf(courseInfo.plan.getId()),
                String.valueOf(courseInfo.getSolution_id()),
                String.valueOf(courseInfo.getCourse_id()));
        if (task == null) {
            return;
        }

        CourseDownloadInfo infoDb = task.getCourse();
        OfflineCourseClass cacheDb = DownloadController.getInstance().getDownloadDao().findRecord(infoDb);
        if (cacheDb == null) {
            return;
        }

        CourseInfoEn courseEn = GsonUtil.fromJson(cacheDb.offlineJson, CourseInfoEn.class);
        if (courseEn == null || courseEn.getCourse_id() != courseInfo.getCourse_id() || courseEn.plan == null || courseEn.plan.getId() != courseInfo.plan.getId()) {
            return;
        }

        String chaptersJson = DownloadController.getInstance().getDownloadDao().getOfflineJson(infoDb);
        try {
            // Nodes are matched by node_id, not chapter_node_id. The break stops at the first
            // unread match in each chapter, and the JSON is written back only if something
            // changed; parse or save errors are printed and ignored.
            List<CourseChapterDataEn> chapters = GsonUtil.fromJson2List(chaptersJson, CourseChapterDataEn.class);
            if (chapters == null) {
                return;
            }

            boolean hasChanged = false;
            for (int i = 0; i < chapters.size(); i++) {
                List<CourseChapterNodeEn> nodes = chapters.get(i).getChapter_nodes();
                for (int j = 0; j < nodes.size(); j++) {
                    CourseChapterNodeEn item = nodes.get(j);
                    if (item.getNode_id() == nodeEn.getNode_id() && item.getHas_read() == 0) {
                        item.setHas_read(1);
                        hasChanged = true;
                        break;
                    }
                }
            }
            if (hasChanged) {
                String json = GsonUtil.fromList2Json(chapters);
                OfflineCourseChapter offlineJson = new OfflineCourseChapter(
                        String.valueOf(courseInfo.plan.getId()),
                        String.valueOf(courseInfo.getSolution_id()),
                        String.valueOf(courseInfo.getCourse_id()),
                        json,
                        infoDb.userId,
                        infoDb.version
                );
                DownloadController.getInstance().getDownloadDao().saveOfflineInfo(offlineJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three ids must match, so replies meant for another course are ignored.
     */
    private boolean isSameCourse(long planId, long solutionId, long courseId) {
        return courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() == planId
                && courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId;
    }

    @Override
    public String queryTitle() {    //返回标题
        // Returns the name of the node on screen, not of the target node.
        return currentNode.getNode_name();
    }

    @Override
    public void onRetry() {
        // When the node on screen is still the target, the course just resumes; otherwise the
        // pending target opens, which is how an open that failed offline is retried.
        if (NetworkUtil.isNetworkConnected(BrowserHomeActivity.this)) {
            hideErrorLayer();
            if (currentNode.equals(targetNode) && currentFragment != null) {
                currentFragment.resumeCourse();
                FLog.d("课程学习", "onRetry");
            } else {
                dispatchNode(targetNode);
            }
        } else {
            ToastUtil.showToast(BrowserHomeActivity.this, getString(R.string.tips_network_error));
        }
    }

    /**
     * find the front fragment by nodeType.
     */
    private BaseBrowserFragment getFragmentByNodeType(int nodeType) {
        int type = nodeType == 4 ? 1 : nodeType;    //类型4与类型1共用一个页面
        return fragmentMap.get(type);
    }

    @Override
    public void onRestartClick() {
        // Restarts from the first node with the same rule as onCreate: fetch node data first
        // unless offline or the node is type 1 or 4.
        CourseChapterNodeEn nodeEn = courseResource.getFirstNode();
        if (NetworkUtil.isNetworkConnected(BrowserHomeActivity.this)&& !(nodeEn.getNode_type()==1||nodeEn.getNode_type()==4)) {
            reqGetPlanNode(nodeEn);
        } else {
            dispatchNode(nodeEn);
        }
    }

    /**
     * 请求节点的学习信息
     *
     */

    public void reqGetPlanNode(CourseChapterNodeEn nodeEn) {
        // targetNode is set even for types 1 and 4, which send no request; respGetPlanNode reads
        // targetNode, so the latest call decides which node a reply updates.
        targetNode = nodeEn;
        if (!(nodeEn.getNode_type() == 1 || nodeEn.getNode_type() == 4)) {
            ApiManager manager = (ApiManager) appRuntime.getManager(3);
            manager.loadCourseNode(courseInfo.plan.getId(), Long.valueOf(courseInfo.getSolution_id()), Long.valueOf(courseInfo.getCourse_id()), Long.valueOf(nodeEn.getChapter_node_id()));
        }  //视频和网络音频不需要走网络请求
    }

    /**
     * 加载目录，检测节点的学习状态
     */
    private void reqCheckExitStatus(boolean isRefresh, String askType) {
        // respGetCourseChapters branches on the refreshCatalog and askType extras; showTopMenu
        // passes true with an empty askType, and onBackPressed passes false with checkExitStatus.
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        manager.loadCourseCatalog(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), isRefresh, askType);
    }

    public void toggleProgress(boolean showProgress) {    //加载层显示控制
        // Hidden by respGetCourseChapters once the exit check finds the current node.
        loadingLayer.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCloseClick() {
        closeMenu(true);   //关闭目录，继续播放
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The society end status goes out with the last access token received during this visit.
        reportSocietyStatus();
        // Pending full-screen and orientation messages are removed so neither fires after
        // destruction.
        uiHandler.removeMessages(MSG_FULL_SCREEN);
        uiHandler.removeMessages(MSG_RESTORE_ORIENTATION);
        appRuntime.unregisterObserver(chapterReadListener); //解绑回调
        appRuntime.unregisterObserver(faceUploadListener);
        appRuntime.unregisterObserver(learnRateListener);
        appRuntime.unregisterObserver(heartbeatListener);
        appRuntime.unregisterObserver(idCardListener);

        if (courseInfo != null && courseInfo.face_collect != null) {
            // Saves the ticks of the current face collect cycle under the plan task key that
            // initFaceCollect reads on the next visit.
            SpHelper.getInstance().putInt("key_face_collect_plan_task_learn_time_" + courseInfo.face_collect.plan_task_id, passTimeInCycle + faceCollectTimerCount).commit();
        }

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this); //注销EventBus监听器
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Face collect ticks resume with the activity, starting one second later, and stop again
        // in onPause.
        startFaceTimer();
        // The check block runs only with a fragment on screen and while neither EventBus code has
        // been received.
        if (currentFragment != null &&
                isResumable && !isEventBusStopped) {
            Plan completed_in_plan = null; //参加过的计划
            if (courseInfo.completed_in_plan == null) {
                completed_in_plan = courseInfo.plan;
            } else {
                completed_in_plan = courseInfo.completed_in_plan;
            }

            // userConfig is loaded here as well, so this branch does not rely on getProgress
            // having run before.
            if (isRandomFaceVerification) {
                userConfig = UserInfo2.getInstance(self);
                checkTimes = SpHelper.getInstance().getStringList(userConfig.user_id + "_" + "courseId" + "_" + courseInfo.getCourse_id()
                        + "_" + "planId" + "_" + completed_in_plan.getId() + "_" + "solution_id" + "_" + courseInfo.getSolution_id()+ "_" +"nodeId"+currentNode.getChapter_node_id()+ "checkTimes");
                if (checkTimes==null||checkTimes.size() == 0 || checkTimes.get(0).equals("")) {
                    generateCheckTimes();
                }
                //逐个判断每一个检测点
                for (int i = 0; i < checkTimes.size(); i++) {
                    // Here the stored read time is compared, not live playback, and the success
                    // count is not consulted; a match asks for verification after one second.
                    if (currentNode.getAlready_read_time() == Integer.valueOf(checkTimes.get(i))) {

                        setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Plan finalCompleted_in_plan = completed_in_plan;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CourseValidationActivity.launcher(self, finalCompleted_in_plan.getId() + "", courseInfo.getSolution_id() + "", courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true
                                        , FaceInfoEn.getInstance(self).getFace_token());
                                FLog.d("课程学习", "onResume===");
                            }
                        }, 1000);
                    }
                }
            }

        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(EventMessage msg) {
        try {
            // Code 16 marks the screen as not resumable and finishes it; code 17 only sets
            // isEventBusStopped. Other codes and null messages are ignored.
            if (msg != null && msg.code == 16) {
                isResumable = false;
                finish();
            } else if (msg != null && msg.code == 17) {
                isEventBusStopped = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Acts only after onAppBackgroundCheck saw the app leave the foreground, so an H5 page
        // hears one foreground event per background period.
        if (!isForeground) {
            FLog.d(TAG, "应用回到前台");
            Log.d(TAG, "应用回到前台");
            isForeground = true;
            if (currentFragment instanceof BrowserH5Fragment) {
                ((BrowserH5Fragment) currentFragment).notifyH5Foreground(isForeground);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops face collect ticks while not resumed, so only resumed time counts toward a
        // collection.
        stopFaceTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A pending check is disposed first, then AppForeground is asked again 200 ms after the
        // stop.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        timerDisposable = Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(l -> onAppBackgroundCheck(l));
    }

    private void onAppBackgroundCheck(Long l) throws Exception {
        // Only an actual move to the background flips isForeground and notifies an H5 fragment;
        // onStart does the reverse.
        if (!AppForeground.isAppForeground(this)) {
            FLog.d(TAG, "应用进入后台");
            Log.d(TAG, "应用进入后台");
            isForeground = false;
            if (currentFragment instanceof BrowserH5Fragment) {
                ((BrowserH5Fragment) currentFragment).notifyH5Foreground(isForeground);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A face collection returning OK closes this screen as well.
        if (requestCode == CourseValidationActivity.FACE_COLLECT_REC && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void triggerFaceCollect() {
        // The triggered flag is stored before launching, so if the collection does not complete,
        // FaceCollectTask finds the flag on its next tick and launches again.
        SpHelper.getInstance().putBoolean("key_face_collect_triggered_not_finished_" + courseInfo.face_collect.plan_task_id, true);
        FLog.d("WcsUploadTask", "进入强制人脸采集逻辑");
        Plan completed_in_plan = null; //参加过的计划
        if (courseInfo.completed_in_plan == null) {
            completed_in_plan = courseInfo.plan;
        } else {
            completed_in_plan = courseInfo.completed_in_plan;
        }
        CourseValidationActivity.launcherForFaceCollect(self, completed_in_plan.getId() + "", courseInfo.getSolution_id() + "", courseInfo.getCourse_id() + "", currentNode.getNode_id() + "", true
                , FaceInfoEn.getInstance(self).getFace_token(), courseInfo.face_collect.face_collect_enabled, courseInfo.face_collect.face_collect_recognition_enabled, courseInfo.face_collect.plan_task_id);
        // Both counters restart at zero for the next cycle, and onDestroy then saves 0 unless more
        // ticks follow.
        passTimeInCycle = 0;
        faceCollectTimerCount = 0;
    }

    private void initFaceCollect() {
        // Face collection needs both the user-level face recognition switch and
        // face_collect_enabled on the course; otherwise no task is created.
        boolean isFaceRecognitionOpen = UserInfo2.getInstance(this).isIs_open_face_recognition();
        if (!isFaceRecognitionOpen) {
            return;
        }

        if (courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled) {
            // This restores the seconds already learned in the current cycle. onDestroy saves
            // the cycle total under the same key, so the count carries over between visits.
            passTimeInCycle = SpHelper.getInstance().getDefaultInt("key_face_collect_plan_task_learn_time_" + courseInfo.face_collect.plan_task_id);
            hasFaceUploaded = SpHelper.getInstance().getDefaultBoolean("key_face_collect_has_upload_" + courseInfo.face_collect.plan_task_id, false);
            // A face_collect_frequency of 0 makes FaceCollectTask stop at once, so the modulo
            // below never runs with a zero interval.
            faceCollectInterval = courseInfo.face_collect.face_collect_frequency * 60;
            faceCollectTask = new FaceCollectTask();
        }
    }

    private void startFaceTimer() {
        if (faceCollectTask != null) {
            // Each tick reposts itself one second later on the UI handler, so counting advances
            // only while the activity is resumed.
            ThreadPool.getUIHandler().postDelayed(faceCollectTask, 1000);
        }
    }

    private void stopFaceTimer() {
        if (faceCollectTask != null) {
            ThreadPool.getUIHandler().removeCallbacks(faceCollectTask);
        }
    }

    /**
     * 人脸采集逻辑计时器
     */
    private class FaceCollectTask implements Runnable {   //在主线程运行
        @Override
        public void run() {
            // A missing config or a zero frequency stops the timer. A pending, unfinished
            // collection launches again before any counting.
            if (!(courseInfo == null || courseInfo.face_collect == null || courseInfo.face_collect.face_collect_frequency == 0)) {
                FLog.d("WcsUploadTask", "faceCollectTimerCount: " + faceCollectTimerCount + " passTimeInCycle: " + passTimeInCycle);
                boolean hasNotFinishRec = SpHelper.getInstance().getDefaultBoolean("key_face_collect_triggered_not_finished_" + courseInfo.face_collect.plan_task_id, false);
                if (hasNotFinishRec) {
                    FLog.d("WcsUploadTask", "触发人脸采集但是未完成的验证");
                    triggerFaceCollect();
                    return;
                }

                hasFaceUploaded = SpHelper.getInstance().getDefaultBoolean("key_face_collect_has_upload_" + courseInfo.face_collect.plan_task_id, false);

                // When the course was uploaded before and this is the first tick of a fresh cycle,
                // that tick is skipped, because a sum of 0 is a multiple of any interval and would
                // trigger at once.
                if (faceCollectTimerCount == 0 && passTimeInCycle == 0 && hasFaceUploaded) {   //已上报过的课程，进入后的第一次计时不上报
                    FLog.d("WcsUploadTask", "该课程上报过了一次，之后的第一次进入不上报");
                    faceCollectTimerCount++;
                    startFaceTimer();
                    return;
                }

                // Triggers when this visit's ticks plus the carried-over ticks are a multiple of
                // the interval, e.g. interval 300 with 120 carried over triggers at tick 180.
                // Triggering returns without reposting; the next onResume restarts the timer.
                if ((faceCollectTimerCount + passTimeInCycle) % faceCollectInterval == 0) {
                    triggerFaceCollect();
                    return;
                }

                faceCollectTimerCount++;
                startFaceTimer();
            } else {
                stopFaceTimer();
            }
        }
    }

    /**
     * True when face recognition is on and either collection is enabled but never uploaded for
     * this plan task, or a triggered collection is still open.
     */
    public boolean faceCollectRecNotFinished() {
        boolean isFaceRecognitionOpen = UserInfo2.getInstance(this).isIs_open_face_recognition();
        if (!isFaceRecognitionOpen) {
            return false;
        }

        if (courseInfo != null && courseInfo.face_collect != null) {
            return (courseInfo.face_collect.face_collect_enabled && !SpHelper.getInstance().getDefaultBoolean("key_face_collect_has_upload_" + courseInfo.face_collect.plan_task_id, false))
                    || SpHelper.getInstance().getDefaultBoolean("key_face_collect_triggered_not_finished_" + courseInfo.face_collect.plan_task_id, false);
        }

        return false;
    }

    //初始化心跳
    private void initHeartbeat() {
        // Runs only with the society switch on. The course is paused until a heartbeat reply with
        // code 0 resumes it.
        UserInfo2 instance = UserInfo2.getInstance(BrowserHomeActivity.this);
        if (!instance.is_human_society_switch()) {
            return;
        }
        currentFragment.pauseCourse();

        alarmManager = (AlarmManager) self.getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(self, FjrstHeartbeatReceiver.class);
        alarmIntent.setAction("alarm_fjrst_heartbeat");
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and action, so
        // scheduling and cancelling always address the same alarm.
        heartbeatIntent = PendingIntent.getBroadcast(self, 85, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each node switch builds a new helper, then the id card number is requested;
        // onIdCardNumber in idCardListener continues from an id card reply.
        faceHeartbeatHelper = new FaceHeartbeatHelper(self, societyManager, courseTrackManager).start();

        societyManager.loadIdCardNumber();
    }

    /**
     * Sets one exact wake-up alarm ten seconds ahead, allowed in idle mode from API 23 on, and
     * sends one heartbeat now. Nothing here repeats; a HeartbeatEvent with code 513 calls this
     * method again.
     */
    private void scheduleHeartbeat() {
        long now = System.currentTimeMillis();
        Log.d(TAG, "scheduleHeartbeat " + now);
        long timeReach = now + 10 * 1000L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeReach, heartbeatIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeReach, heartbeatIntent);
        }
        String sessionId = "" + now;
        // Without a positive plan id, the current time in milliseconds is sent as the plan id
        // string.
        String planId = courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() > 0 ? String.valueOf(courseInfo.plan.getId())
                : sessionId;

        courseTrackManager.sendHeartbeat(accessToken, String.valueOf(courseInfo.getCourse_id()), planId);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(HeartbeatEvent msg) {
        // Only code 513 reschedules; other heartbeat events are ignored.
        if (msg != null && msg.code == 513) {
            scheduleHeartbeat();
        }
    }

    /**
     * Message codes for uiHandler; each is removed before being rescheduled and again in
     * onDestroy.
     */
    private static final int MSG_RESTORE_ORIENTATION = 1;
    private static final int MSG_FULL_SCREEN = 2;

    /**
     * Created with the activity, so it runs on the main thread. Returning false lets
     * Handler.handleMessage run as well, which does nothing by default.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESTORE_ORIENTATION:
                    setScreenConfiguration(ActivityInfo.SCREEN_ORIENTATION_SENSOR);  //恢复为跟随传感器
                    break;
                case MSG_FULL_SCREEN:
                    onFullScreen(true, true);
                    break;
            }
            return false;
        }
    });

    /**
     * Arms the automatic full screen five seconds ahead. Callers other than setupViews go through
     * onFullScreen, which removes any pending message first, so only the latest request counts.
     */
    private void scheduleFullScreen() {
        uiHandler.sendEmptyMessageDelayed(MSG_FULL_SCREEN, 5 * 1000L);
    }
}
