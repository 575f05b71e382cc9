/*
 * Shows one course of a plan and solution and drives the user from study through training to exam.
 * The ids come from the launch intent; loadCourseData then fires four requests, and the response
 * handlers chain further requests: course detail leads to loadCourseDetail, the chapter response
 * to loadCourseChapters, and the challenge response to renderCourseContent. Every handler first
 * compares the planId, solutionId and courseId in the reply with courseInfo, so replies for other
 * courses are dropped. Fragments read courseInfo and courseResource back through the delegate
 * methods. The study button and chapter taps pass through getExamStage and a camera and face check
 * before a chapter is opened.
 */
package com.jalvidor.base.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.entity.LearnProgressEn;
import com.jalvidor.base.common.entity.LearningProgressStats;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.entity.PresenceStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.display.MicroReportDisplay;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.CourseNoteEn;
import com.jalvidor.base.ui.entity.CourseNotes;
import com.jalvidor.base.ui.entity.CourseRewardEn;
import com.jalvidor.base.ui.entity.UploadTokenEn;
import com.jalvidor.base.ui.fragment.ChapterFragment;
import com.jalvidor.base.ui.fragment.CourseExamFragment;
import com.jalvidor.base.ui.fragment.CourseInfoFragment;
import com.jalvidor.base.ui.fragment.CourseMemoryFragment;
import com.jalvidor.base.ui.fragment.CourseStudyFragment;
import com.jalvidor.base.ui.fragment.CourseTrainFragment;
import com.jalvidor.base.ui.fragment.SignInCalendarFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.ArrangeDialog;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyScrollView;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateUtil;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Besides being a click listener, the activity serves as the data source and delegate for every
 * embedded fragment, so those fragments hold no course state of their own. They read the same
 * courseInfo and courseResource that the response handlers replace.
 */
public class CourseDetailActivity extends TitlebarActivity implements View.OnClickListener, CameraGrantCallback, SignInCalendarFragment.SignInCalendarCallback, ChapterFragment.ChapterListener, CourseExamFragment.ExamDataSource, CourseInfoFragment.DataProvider, CourseMemoryFragment.MemoryDelegate, CourseStudyFragment.StudyDelegate, CourseTrainFragment.TrainDelegate {

    /**
     * The three ARG_* keys are only used for the extras of the reminder broadcast built in
     * scheduleAlarm.
     */
    public static final String ARG_ID = "courseId";

    public static final String ARG_NAME = "courseName";

    public static final String ARG_TENTANT = "tentant";

    /**
     * COURSE_ID, SOLUTION_ID and PLAN_ID are written by launch and read back in onResolveIntent,
     * so the two sides must keep using the same keys.
     */
    public static final String COURSE_ID = "course_id";

    public static final String SOLUTION_ID = "solution_id";

    public static final String PLAN_ID = "plan_id";

    /**
     * Each fragment is created once, on the first renderCourseContent call. Later renders call its
     * refresh method instead of replacing it, which keeps its state across repeated server
     * responses.
     */
    private CourseStudyFragment chapterFragment = null;
    private CourseInfoFragment descFragment = null;
    private SignInCalendarFragment calendarFragment = null;
    private CourseTrainFragment trainFragment = null;
    private  CourseMemoryFragment memoryFragment;
    private ChapterFragment chapterListFragment;
    private CourseExamFragment examFragment;

    private TextView learnStateView = null;
    private TextView trainStateView = null;
    private TextView examStateView = null;
    private LinearLayout trainLayout = null;
    private FrameLayout trainContainer = null;
    private FrameLayout calendarContainer = null;
    private LinearLayout examLayout = null;
    private FrameLayout examContainer = null;
    private LinearLayout notesLayout;
    private TextView learningTimeView;
    private TextView noteContentView;
    private Button studyButton = null;
    private StickyScrollView scrollView = null;
    private EmptyEmbeddedContainer emptyContainer = null;

    // 课程描述信息
    private CourseInfoEn courseInfo;
    // 学习或者培训资源
    private CourseTrainAndChapterEn courseResource;
    // 考试资源
    private CourseChallengeEn challenge;
    /**
     * Becomes true once a course detail response has been accepted. The retry button uses it to
     * choose between repeating only the catalog request and repeating the full load. It is saved
     * and restored with the instance state.
     */
    private boolean hasDescInfo = false;
    private CommonDialog completeDialog = null;
    private CommonDialog examDialog = null;
    /**
     * Set when the exam prompt is built or is found hidden. onResume shows the dialog and clears
     * the flag.
     */
    private boolean examDialogPending;

    /**
     * Holds the last successful certificate-by-plan response. renderCourseContent hands its data
     * to the study fragment, so a certificate that arrives before the challenge still shows on the
     * next render.
     */
    private CallResult<CertificateListResponse> certData;
    private MicroReportDisplay memoryDisplay = null;

    // manager
    private ApiManager courseManager;

    private ProgressBar completeProgress = null;
    private CertDialog certDialog = null;
    /**
     * Set through setReportClose. respGetCertTemp shows the certificate dialog only while this is
     * true.
     */
    private boolean reportClosed = false;


    UserInfo2 currentUser;
    private FaceInfoEn faceInfo;
    private boolean faceRecognitionOn;

    /**
     * Requests an upload token only when the course has face collection enabled. respGetWcsToken
     * stores the token in shared preferences.
     */
    private void startFaceCollect(CourseInfoEn courseInfoEn) {
        if (courseInfoEn != null && courseInfoEn.face_collect != null && courseInfoEn.face_collect.face_collect_enabled) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.getWcsUploadToken();
        }
    }

    /**
     * The reply arrives in respGetCertTemp, which builds and possibly shows the certificate
     * dialog.
     */
    public void reqCertTemp(long planId) {
        ((ApiManager) appRuntime.getManager(3)).getTempCertificate(Long.valueOf(planId), null);
    }

    /**
     * These two values are stored in enterFrom by startWithFaceCheck, and afterCameraGranted
     * branches on them once the camera step is done.
     */
    public static final int ENTER_FROM_CHAPTER = 1;

    public static final int ENTER_FROM_GO_STUDY = 2;

    public static void launch(Context fromActivity, long planId, long courseId) {
        // Uses 0 as the solution id, which is also the default onResolveIntent reads when the
        // extra is absent.
        launch(fromActivity, planId, 0L, courseId);
    }

    public static void launch(Context fromActivity, long planId, long solutionId, long courseId) {
        if (fromActivity == null)
            return;

        // The finished-download lookup uses all three ids as strings plus the current user id, so
        // a download made by another user on the same device does not count.
        String user_id = UserInfo2.getInstance(fromActivity).user_id;
        //先判断是否离线
        CourseDownloadInfo downloadInfo = DownloadController.getInstance().getDownloadDao().findFinishedInfo(String.valueOf(planId), String.valueOf(solutionId), String.valueOf(courseId), user_id);
        // In offline mode the screen opens only if this exact course has finished downloading;
        // otherwise the user gets a network-failure toast and nothing starts. Online, the download
        // lookup has no effect.
        if (BusinessRuntime.isOfflineMode() && downloadInfo == null) {

            Toast.makeText(fromActivity, R.string.request_fail_network, Toast.LENGTH_LONG).show();

        } else {
            Intent intent = new Intent(fromActivity, CourseDetailActivity.class);
            intent.putExtra(COURSE_ID, courseId);
            intent.putExtra(SOLUTION_ID, solutionId);
            intent.putExtra(PLAN_ID, planId);
            fromActivity.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // courseInfo is expected to be set by onResolveIntent or onRestoreData before the key
        // lines at the end of this method, which dereference both it and currentUser.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        setTitle(getString(R.string.course_detail));
        // Paired with the unregister in onDestroy; without it the face verification event in
        // onEventMainThread never arrives.
        EventBus.getDefault().register(this);
        // initManagers must run before the preference writes below because they read
        // currentUser.user_id.
        initManagers();
        initViews();
        addCheckPermissionCallback(this);
        // These six writes reset the per-course success and failure time, image and count entries
        // to "" or 0 every time the screen is created. Each key joins user, course, plan and
        // solution, for example user u1, course 5, plan 7, solution 0 gives
        // "u1_courseId_5_planId_7_solution_id_0_successTime".
        SpHelper.getInstance().putDefaultString(currentUser.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_successTime", "").commit();
        SpHelper.getInstance().putDefaultString(currentUser.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id()  + "_successImg", "").commit();
        SpHelper.getInstance().putDefaultInt(currentUser.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id()  + "_successTimes", 0).commit();
        SpHelper.getInstance().putDefaultString(currentUser.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id() + "_failTime", "").commit();
        SpHelper.getInstance().putDefaultString(currentUser.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id()  + "_failImg", "").commit();
        SpHelper.getInstance().putDefaultInt(currentUser.user_id + "_courseId_" + courseInfo.getCourse_id() + "_planId_" + courseInfo.plan.getId() + "_solution_id_" + courseInfo.getSolution_id()  + "_failTimes", 0).commit();

    }

    /**
     * Looks up the API manager and the face and user singletons that the rest of the activity
     * reads from fields.
     */
    private void initManagers() {
        courseManager = (ApiManager) appRuntime.getManager(3);
        faceInfo = FaceInfoEn.getInstance(self);
        currentUser = UserInfo2.getInstance(self);

    }


    /**
     * Builds a fresh CourseInfoEn that holds only ids. A missing extra becomes 0, and the plan id
     * is set only when the new object already carries a plan instance. Later requests and
     * matchesCourse both need that plan.
     */
    @Override
    protected void onResolveIntent(Intent intent) {

        courseInfo = new CourseInfoEn();
        long course_id = intent.getLongExtra(COURSE_ID, 0);
        long plan_id = intent.getLongExtra(PLAN_ID, 0);
        long solution_id = intent.getLongExtra(SOLUTION_ID, 0);
        courseInfo.setCourse_id(course_id);
        courseInfo.setSolution_id(solution_id);
        if (courseInfo.plan != null) {
            courseInfo.plan.setId(plan_id);
        }

    }

    /**
     * Reads back exactly the three keys written by onSaveData, so the key strings in both methods
     * must stay in step.
     */
    @Override
    protected void onRestoreData(Bundle savedInstanceState) {

        courseResource = savedInstanceState.getParcelable("res");
        hasDescInfo = savedInstanceState.getBoolean("mHasDesInfo");
        courseInfo = savedInstanceState.getParcelable("intro");

    }

    /**
     * Registers the three long-lived observers here and unregisters them in onDestroy.
     * faceListener is handled separately in onResume and onPause.
     */
    protected void initViews() {
        emptyContainer = findViewById(R.id.empty_container);
        // Retry repeats only the catalog request once the course detail is known; otherwise it
        // restarts the whole load.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                if (hasDescInfo)
                    loadCourseDetail(courseInfo);
                else
                    loadCourseData();
            }
        });

        appRuntime.registerObserver(courseListener);
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(practiceListener);

        // courseResource is non-null here only after a state restore. In that case the restored
        // content is shown normally instead of a retry page.
        if (courseResource == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }

        trainLayout = findViewById(R.id.ll_train);
        trainContainer = findViewById(R.id.lpdetail_train);
        scrollView = findViewById(R.id.stick_sv);

        learnStateView = findViewById(R.id.tv_learn_state);
        trainStateView = findViewById(R.id.tv_train_state);
        calendarContainer = findViewById(R.id.lpdetail_calendar);

        memoryDisplay = new MicroReportDisplay();

        studyButton = findViewById(R.id.view_study_btn);
        studyButton.setOnClickListener(this);

        completeProgress = findViewById(R.id.pb_complete_loading);
        examContainer = findViewById(R.id.fl_exam);
        examLayout = findViewById(R.id.ll_exam);
        examStateView = findViewById(R.id.tv_exam_state);
        notesLayout = findViewById(R.id.ll_notes_layout);
        learningTimeView = findViewById(R.id.tv_learning_time);
        noteContentView = findViewById(R.id.tv_note_content);

        // Opens the full notes list with the name, lecturer, course id and plan id of the course
        // as currently loaded.
        findViewById(R.id.tv_all_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyNotesActivity.launch(self, courseInfo.getCourse_name(), courseInfo.getLecturer_name(), courseInfo.getCourse_id(),courseInfo.getPlan().getId());
            }
        });

        examContainer.setOnClickListener(this);
    }

    @Override
    protected void onSaveData(Bundle br) {
        br.putParcelable("res", courseResource);
        br.putBoolean("mHasDesInfo", hasDescInfo);
        br.putParcelable("intro", courseInfo);
    }

    /**
     * Runs after each challenge response. It returns early once the activity is finishing or
     * destroyed, because it commits fragment transactions. Layout, badges and button are updated
     * first, then each fragment is created or refreshed, then the train, memory and calendar area
     * is chosen from the pass type.
     */
    private void renderCourseContent(CourseChallengeEn courseChallengeEn) {
        if (isFinishing() || destroyed)
            return;

        boolean hasPass = hasPassConfig();
        boolean hasExam = hasExamConfig();
        updateLayoutVisibility(hasPass, hasExam);
        updateStateViews(hasPass, hasExam);
        updateStudyButton(hasPass, hasExam);

        if (chapterFragment == null) {
            chapterFragment = CourseStudyFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.lpdetail_gochapter, chapterFragment).commit();
        } else {
            chapterFragment.refreshView();
        }

        // certData may have arrived in an earlier callback. It is forwarded on every render so the
        // study fragment gets the latest certificate list.
        if (certData != null) {
            chapterFragment.setCertData(certData.data);
        }

        boolean finishState = false;
        if (courseResource != null && courseResource.pass_way != null) {
            finishState = courseResource.pass_way.finish_state;
        }

        if (descFragment == null) {
            descFragment = CourseInfoFragment.newInstance(finishState, courseChallengeEn);
            fragmentManager.beginTransaction().replace(R.id.lpdetail_desc, descFragment).commit();
        } else {
            descFragment.setFinishState(finishState);
            descFragment.refreshView();
            descFragment.showChallenge(courseChallengeEn);
        }

        if (chapterListFragment == null) {
            chapterListFragment = new ChapterFragment();
            fragmentManager.beginTransaction().replace(R.id.fl_chapter_list, chapterListFragment).commit();
        } else {
            chapterListFragment.refresh();
        }
        if (examFragment == null) {
            examFragment = CourseExamFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fl_exam, examFragment).commit();
        } else {
            examFragment.refreshView();
        }

        // The calendar is hidden on every render and shown again only when the long-term condition
        // below still holds, so it does not linger after the state changes.
        calendarContainer.setVisibility(View.GONE);
        if (hasPass) {
            CourseChallengeEn passWay = courseResource != null ? courseResource.getPass_way() : null;
            if (passWay == null)
                return;

            // Pass types 1 to 3 share the train fragment and type 4 puts the memory fragment in
            // the same container. Any other value adds nothing there.
            switch (passWay.getPass_type()) {
                case 1:
                case 2:
                case 3: {
                    if (trainFragment == null) {
                        trainFragment = new CourseTrainFragment();
                        fragmentManager.beginTransaction().replace(R.id.lpdetail_train, trainFragment).commit();
                    } else {
                        trainFragment.refreshView();
                    }
                    // 长期型课程学习完成后，显示签到日历
                    if (passWay.getLearning_type() == 2 && passWay.hasFinishStudy()) {
                        calendarContainer.setVisibility(View.VISIBLE);

                        if (calendarFragment == null) {
                            calendarFragment = new SignInCalendarFragment();
                            fragmentManager.beginTransaction().replace(R.id.lpdetail_calendar, calendarFragment).commit();
                        } else {
                            calendarFragment.refreshCalendar();
                        }
                    }

                    break;
                }
                case 4: {
                    if (memoryFragment == null) {
                        memoryFragment = new CourseMemoryFragment();
                        fragmentManager.beginTransaction().replace(R.id.lpdetail_train, memoryFragment).commit();
                    } else {
                        memoryFragment.refreshView();
                    }
                    break;
                }
            }
        }

        // Re-attaches the listener on every render. Tapping the study tag only ever re-shows a
        // hidden chapter area; it never hides it.
        final View studyTagView = findViewById(R.id.lpdetail_studytag);
        final View chapterView = findViewById(R.id.lpdetail_gochapter);
        studyTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterView.getVisibility() == View.GONE) {
                    chapterView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Later assignments override earlier ones, so the order matters. Exam stage 1 returns early.
     * The study and train branches come next, then the exam-only text, then is_finished, then
     * notStarted. For example, a finished course whose valid_status is "notStarted" ends up
     * disabled with the unstart text.
     */
    private void updateStudyButton(boolean hasPass, boolean hasExam) {
        CourseChallengeEn courseChallengeEn = courseResource == null ? null : courseResource.pass_way;
        if (courseChallengeEn == null)
            return;
        // 免考免学
        if(getExamStage(courseChallengeEn) == 1){
            studyButton.setText(R.string.start_exempt);
            return;
        }
        int passType = courseChallengeEn.getPass_type();

        // Any course without pass config, or with study unfinished, gets the plain study text
        // regardless of training state.
        if (!courseChallengeEn.hasFinishStudy() || !hasPass) {
            studyButton.setText(R.string.go_study);

        } else {
            int learning_type = courseChallengeEn.getLearning_type();
            int read_state = courseChallengeEn.getRead_state();

            // The background is reset to blue before branching. Only learning_type 2 with
            // read_state 4 switches it to orange. For pass type 4 the text is left for
            // setMemoryBtnText to set.
            studyButton.setBackgroundResource(R.drawable.btn_blue_big);
            if (passType != 4) {
                if (learning_type == 1) {

                    if (courseChallengeEn.hasFinishTrain()) {
                        studyButton.setText(R.string.challenge_suc);

                    } else {
                        studyButton.setText(R.string.start_train);

                    }
                } else if (learning_type == 2) {
                    if (courseChallengeEn.hasFinishTrain()) {
                        studyButton.setText(R.string.challenge_suc);
                    } else {
                        if (read_state == 4) {
                            studyButton.setText(R.string.challenge_fail);
                            studyButton.setBackgroundResource(R.drawable.btn_orange_big);
                        } else {
                            // Compares today's required count with today's finished count. For
                            // example, 3 and 3 shows today_finish, while 3 and 2 shows today_fail.
                            int todayPass = courseResource.pass_way.getToday_learn_num();
                            int passNum = courseResource.pass_way.getToday_finish_num();
                            if (passNum == todayPass) {
                                studyButton.setText(R.string.today_finish);
                            } else {
                                studyButton.setText(R.string.today_fail);
                            }
                        }

                    }
                }
            }
        }

        // 只有考试的情况
        if(getExamStage(courseChallengeEn) == 3 && !hasPass){
            studyButton.setText(R.string.start_exempt_exam);
        }

        // finishedFlag is read when opening chapters: faceVerified && !finishedFlag is what gets
        // passed on, so a finished course never opens with verification marked passed.
        if (courseChallengeEn.is_finished) {
            studyButton.setEnabled(true);
            finishedFlag = true;
            studyButton.setText(R.string.learn_more);
        }

        // Runs last, so a course that has not started is always disabled, whatever text the
        // earlier steps chose.
        if (courseChallengeEn.valid_status.equals("notStarted")) {
            studyButton.setEnabled(false);
            studyButton.setText(R.string.unstart);
        }


    }

    /**
     * Sets the learn, train and exam badges from the study and train finish state. Exam stage 1
     * shows only the exam badge and returns. Stages 2 and 3 then overwrite the exam badge set
     * above.
     */
    private void updateStateViews(boolean hasPass, boolean hasExam) {
        CourseChallengeEn courseChallengeEn = courseResource == null ? null : courseResource.pass_way;
        if (courseChallengeEn == null)
            return;

        if(getExamStage(courseChallengeEn) == 1){
            // 免考免学
            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(R.string.pass_exam_noneed_learn_course);
            examStateView.setBackgroundResource(R.drawable.icon_btn_bg_blue);

            return;
        }
        if (courseChallengeEn.hasFinishStudy()) {
            learnStateView.setVisibility(View.VISIBLE);
            learnStateView.setText(R.string.finish);
            learnStateView.setBackgroundResource(R.drawable.bg_state_finish);
            if (courseChallengeEn.hasFinishTrain()) {
                trainStateView.setVisibility(View.VISIBLE);
                trainStateView.setText(R.string.finish);
                trainStateView.setBackgroundResource(R.drawable.bg_state_finish);
                examStateView.setVisibility(View.INVISIBLE);
            } else {
                trainStateView.setVisibility(View.INVISIBLE);
                examStateView.setVisibility(View.VISIBLE);
                // Without pass config the exam badge asks the user to finish training; with it, to
                // finish the exam.
                examStateView.setText(!hasPass ? R.string.finish_to_train : R.string.finish_to_exam);
                examStateView.setBackgroundResource(R.drawable.bg_state_lock);

            }
        } else {
            learnStateView.setVisibility(View.INVISIBLE);
            trainStateView.setVisibility(View.VISIBLE);
            trainStateView.setText(R.string.finish_to_train);
            trainStateView.setBackgroundResource(R.drawable.bg_state_lock);
            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(!hasPass ? R.string.finish_to_train : R.string.finish_to_exam);
            examStateView.setBackgroundResource(R.drawable.bg_state_lock);

        }

        if(getExamStage(courseChallengeEn) == 2){
            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(R.string.study_then_exam);
            examStateView.setBackgroundResource(R.drawable.bg_state_lock);
        }

        // 只有考试的情况
        if(getExamStage(courseChallengeEn) == 3){
            examStateView.setVisibility(View.VISIBLE);
            examStateView.setText(R.string.pass_exam_finish_course);
            examStateView.setBackgroundResource(R.drawable.icon_btn_bg_blue);
        }


    }

    /**
     * The "sticky" tag is what marks a header for StickyScrollView. notifyStickyAttributeChanged
     * has to follow the tag changes, or the scroll view keeps pinning headers of hidden sections.
     */
    private void updateLayoutVisibility(boolean hasPass, boolean hasExam) {
        trainLayout.setVisibility(hasPass ? View.VISIBLE : View.GONE);
        trainLayout.setTag(hasPass ? "sticky" : "");
        trainContainer.setVisibility(hasPass ? View.VISIBLE : View.GONE);

        examLayout.setVisibility(hasExam ? View.VISIBLE : View.GONE);
        examLayout.setTag(hasExam ? "sticky" : "");
        examContainer.setVisibility(hasExam ? View.VISIBLE : View.GONE);
        scrollView.notifyStickyAttributeChanged();
    }

    /**
     * Both config checks return false while courseResource or its pass_way is missing, which is
     * the case before the first challenge response.
     */
    private boolean hasPassConfig() {
        CourseChallengeEn courseChallengeEn = courseResource != null ? courseResource.pass_way : null;
        return courseChallengeEn != null && courseChallengeEn.hasPassConfig();
    }

    private boolean hasExamConfig() {
        CourseChallengeEn courseChallengeEn = courseResource != null ? courseResource.pass_way : null;
        return courseChallengeEn != null && courseChallengeEn.hasExamConfig();
    }

    /**
     * 定时广播提醒当前课程
     *
     * @param loop 延迟秒数
     */
    private void scheduleAlarm(int loop) {
        // A non-positive delay schedules nothing.
        if (loop <= 0) {
            return;
        }

        String tentant = SpHelper.getInstance().getDefaultString("SHARE_Tenant");

        final Intent intent = new Intent("com.jalvidor.arlm.courseji");
        intent.putExtra("plan_id", courseInfo.plan.getId());
        intent.putExtra(ARG_ID, courseInfo.getCourse_id());
        intent.putExtra(ARG_NAME, courseInfo.getCourse_name());
        intent.putExtra(ARG_TENTANT, tentant);
        // The course id, cast to int, is the request code, so each course has its own pending
        // intent. FLAG_UPDATE_CURRENT together with the cancel below replaces an earlier reminder
        // for the same course instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) courseInfo.getCourse_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // The delay is in seconds; for example loop 600 fires 600000 ms after the current
        // wall-clock time, waking the device if needed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + loop * 1000, pendingIntent);

    }

    /**
     * Starts the full refresh: course info, certificate by plan, temporary certificate and notes
     * list. Each reply is handled in courseListener. It runs on every onResume and does nothing
     * until courseInfo has a plan.
     */
    private void loadCourseData() {

        if (courseInfo == null || courseInfo.plan == null)
            return;
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        courseManager.loadCourseInfo(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
        courseManager.getCertificateByPlan((int) courseInfo.plan.getId());
        courseManager.getTempCertificate(Long.valueOf(courseInfo.plan.getId()), null);
        courseManager.listCourseNotes(BusinessRuntime.getUserId(), courseInfo.getCourse_id());
    }

    /**
     * Makes sure courseResource exists before asking for the challenge, so respGetCourseChallenge
     * always has an object to attach pass_way to.
     */
    private void loadCourseChapters(CourseInfoEn courseInfoEn) {
        if (courseInfoEn == null || courseInfoEn.plan == null)
            return;

        if (courseResource == null || courseResource.pass_way == null) {
            if (courseResource == null) {
                courseResource = new CourseTrainAndChapterEn();
            }
        }

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        courseManager.loadCourseChallenge(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
    }

    /**
     * Requests the course catalog for the current ids and shows the loading state until a response
     * handler replaces it.
     */
    private void loadCourseDetail(CourseInfoEn courseInfoEn) {
        if (courseInfoEn == null || courseInfoEn.plan == null)
            return;
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        courseManager.loadCourseCatalog(courseInfoEn.plan.getId(), courseInfoEn.getSolution_id(), courseInfoEn.getCourse_id(),false,"");

    }

    @Override
    protected void onDestroy() {
        // faceListener is not listed here because onPause already removed it.
        appRuntime.unregisterObserver(courseListener);
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(practiceListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reacts to app events for practice, download and exam results; it stays registered for the
     * activity's whole lifetime.
     */
    private AppEventObserver practiceListener = new AppEventObserver() {
        @Override
        public void onPracticeCourseFinish(CallResult<PracticeResultData> result) {
            PracticeResultData data = result.data;
            long planId = result.extras.getLong("planId", 0);
            long solutionId = result.extras.getLong("solutionId", 0);
            long courseId = result.extras.getLong("courseId", 0);

            // A practice result without data shows no reward and fires no finish event.
            if (data == null)

                return;

            CourseRewardEn en = new CourseRewardEn();
            en.coin = data.coin;
            en.exp = data.exp;
            en.rank = data.rank;
            en.courseInfo = CourseDetailActivity.this.courseInfo;
            showRewardDialog(en);

            // 学到通过，这时候进度也已经是完成了
            CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;
            if (challenge != null) {
                challenge.setPass_state(2);
                challenge.setRead_state(7);
            }

            AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
            manager.fireCourseFinish(planId, solutionId, courseId);
            reqCertTemp(planId);
        }

        @Override
        public void onCourseZipDownloadFail(String courseId, int type) {
            // The course id arrives as a string. It is parsed and unboxed, so the comparison is
            // numeric.
            if (courseInfo != null && Long.valueOf(courseId) == courseInfo.getCourse_id()) {
                if (descFragment != null) {
                    descFragment.onDownloadFailed();
                }
            }
        }

        @Override
        public void onCourseZipDownloadSuc(String courseId) {
            if (courseInfo != null && Long.valueOf(courseId) == courseInfo.getCourse_id()) {
                if (descFragment != null) {
                    descFragment.onDownloadDone();
                }
            }
        }

        @Override
        public void onCourseZipDownloadDelete(CallResult data) {
            // Unlike the other handlers, these ids come in as strings, with "0" when absent, and
            // must be parsed before matchesCourse.
            long planId = Long.valueOf(data.extras.getString("planId", "0"));
            long solutionId = Long.valueOf(data.extras.getString("solutionId", "0"));
            long courseId = Long.valueOf(data.extras.getString("courseId", "0"));

            if (matchesCourse(planId, solutionId, courseId)) {
                if (descFragment != null) {
                    descFragment.resetDownloadIcon();
                }
            }
        }

        @Override
        public void onExamFinish(CallResult data) {

            String planId = data.extras.getString("planId", "0");
            String solutionId = data.extras.getString("solutionId", "0");
            String examId = data.extras.getString("examId", "0");
            // All three ids are compared as strings. Only an exam that matches this plan, solution
            // and current quiz reloads the page and fires the course finish event.
            if (planId.equals(String.valueOf(courseInfo.plan.getId())) && solutionId.equals(String.valueOf(courseInfo.getSolution_id()))
                    && courseResource.pass_way.getQuiz() != null && examId.equals(String.valueOf(courseResource.pass_way.getQuiz().id))) {
                loadCourseData();
                AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
                manager.fireCourseFinish(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
            }

        }
    };

    /**
     * Handles every API reply that concerns the course page. Most methods drop replies that do not
     * match the ids in courseInfo.
     */
    private ApiResponseDispatcher courseListener = new ApiResponseDispatcher() {

        @Override
        public void respGetCourseDetail(boolean success, CallResult<CourseInfoEn> data) {
            long planId = data.extras.getLong("planId", 0L);
            long solutionId = data.extras.getLong("solutionId", 0L);
            long courseId = data.extras.getLong("courseId", 0L);
            CourseInfoEn info = data.data;
            int code = data.extras.getInt("statusCode", 0);
            // The course-type report is sent at most once per activity instance. It runs before
            // the id check, so the first detail reply with data counts even if it belongs to
            // another course.
            if (!typeLogged && info != null) {
                if (info.is_elective) {
                    typeLogged = true;
                    MaidianHelper.reportMaidian(7, "选修课", 2, info.getCourse_name(), "");
                } else if (!info.is_elective) {
                    typeLogged = true;
                    MaidianHelper.reportMaidian(7, "必选课", 1, info.getCourse_name(), "");
                }

            }

            if (!matchesCourse(planId, solutionId, courseId)) {

                return;
            }
            // The server object replaces the id-only courseInfo. The catalog request and the face
            // upload token both use the new object.
            if (success && info != null) {
                hasDescInfo = true;
                courseInfo = info;
                loadCourseDetail(courseInfo);
                startFaceCollect(courseInfo);
            } else {

                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                // A 400 status closes the screen; any other failure leaves the retry page.
                if (code == 400) {
                    finish();
                }
            }
        }

        @Override
        public void respGetCourseChapters(boolean success, CallResult<CourseTrainAndChapterEn> data) {
            long planId = data.extras.getLong("planId", 0);
            long solutionId = data.extras.getLong("solutionId", 0);
            long courseId = data.extras.getLong("courseId", 0);
            int code = data.extras.getInt("statusCode", 0);

            if (!matchesCourse(planId, solutionId, courseId)) {
                return;
            }

            if (success) {
                courseResource = data.data;
                // After storing the chapters, this requests the challenge, whose reply drives the
                // actual render.
                loadCourseChapters(CourseDetailActivity.this.courseInfo);
                if (courseResource != null && courseResource.getChapters() != null && courseResource.getChapters().size() > 0) {

                    // Face recognition applies only when the user has it switched on, the first
                    // chapter requires it and the course is not elective. Later chapters' flags
                    // are not read.
                    faceRecognitionOn = currentUser.isIs_open_face_recognition() && courseResource.getChapters().get(0).has_face_recognition && !courseInfo.is_elective;
                }
            } else {

                // A 400 status gets a dialog that cannot be cancelled, and its only button closes
                // the screen.
                if (code == 400) {
                    // 课程已被撤销

                    CommonDialog.showDialog(self, self.getString(R.string.honey_hint), "课程已被撤销", self.getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            finish();
                        }
                    }).setCancelable(false);
                } else {

                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }

        }

        @Override
        public void respLikeCourse(boolean success, CallResult data) {
            long planId = data.extras.getLong("planId", 0L);
            long courseId = data.extras.getLong("courseId", 0L);
            boolean like = data.extras.getBoolean("like", false);

            // Matching here uses only plan and course, since the like reply carries no solution
            // id.
            if (!matchesPlanCourse(planId, courseId)) {

                return;
            }

            if (descFragment != null) {
                descFragment.onLikeResult(success, like);
            }

        }

        @Override
        public void respFavorCourse(boolean success, CallResult data) {
            long planId = data.extras.getLong("planId", 0L);
            long solutionId = data.extras.getLong("solutionId", 0L);
            long courseId = data.extras.getLong("courseId", 0L);
            boolean favor = data.extras.getBoolean("favour", false);

            if (!matchesCourse(planId, solutionId, courseId)) {
                return;
            }
            if (descFragment != null)
                descFragment.onFavorResult(success, favor);
        }


        @Override
        public void respPostEvaluateAdd(boolean success, GoldScoreEn goldScoreEn, String[] label, long score, String type) {

            // The course is reloaded when the evaluation type is "course" and the score argument
            // equals the course id.
            if (courseInfo != null && type.equals("course") && courseInfo.getCourse_id() == score) {
                loadCourseData();
            }
        }

        @Override
        public void respPutCourseMemoryScheme(boolean success, ChapterReadEn chapterReadEn, long planId, long solutionId) {
            if (!matchesPlanCourse(planId, solutionId)) {
                return;
            }

            if (success && chapterReadEn != null) {
                CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;

                // The reward dialog opens only on the transition into pass_state 2. Setting the
                // local state first means a repeated reply with the same result shows nothing
                // more.
                if (chapterReadEn.pass_state == 2 && challenge != null) {
                    if (challenge.getPass_state() != 2) {
                        challenge.setPass_state(2);
                        challenge.setRead_state(7);
                        if(chapterReadEn.coin == 0 && chapterReadEn.exp == 0 && chapterReadEn.rank == 0){
                            if (courseInfo != null){
                                FLog.wtf(CourseDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                            }
                        }
                        CourseRewardEn en = new CourseRewardEn();
                        en.coin = chapterReadEn.coin;
                        en.exp = chapterReadEn.exp;
                        en.rank = chapterReadEn.rank;
                        en.courseInfo = courseInfo;
                        showRewardDialog(en);
                    }

                }

                // The catalog and temporary certificate are refreshed after any successful reply,
                // whether or not it passed the course.
                loadCourseDetail(CourseDetailActivity.this.courseInfo);

                reqCertTemp(planId);
            }
        }


        @Override
        public void respGetCoursePractice(boolean success, CallResult<LearningProgressStats> data) {

            long planId = data.extras.getLong("planId", 0);
            long solutionId = data.extras.getLong("solutionId", 0);
            long courseId = data.extras.getLong("courseId", 0);

            if (!matchesCourse(planId, solutionId, courseId)) {

                return;
            }

            // A successful practice stats reply only refreshes the catalog.
            if (success) {
                loadCourseDetail(CourseDetailActivity.this.courseInfo);
            }
        }

        @Override
        public void respPostCourseScene(boolean success, CallResult<LearnProgressEn> data) {

            long planId = data.extras.getLong("planId", 0);
            long solutionId = data.extras.getLong("solutionId", 0);
            long courseId = data.extras.getLong("courseId", 0);

            if (!matchesCourse(planId, solutionId, courseId)) {

                return;
            }

            if (success) {
                CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;
                LearnProgressEn learnProgressEn = data.data;
                // Same transition guard as the memory reply. This path also fires the course
                // finish event, but only the first time the pass is seen.
                if (learnProgressEn.pass_state == 2 && challenge != null) {
                    if (challenge.getPass_state() != 2) {
                        challenge.setPass_state(2);
                        challenge.setRead_state(7);
                        if(learnProgressEn.coin == 0 && learnProgressEn.exp == 0 && learnProgressEn.rank == 0){
                            if (courseInfo != null){
                                FLog.wtf(CourseDetailActivity.class.getSimpleName(), "DX-1728你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "]");
                            }
                        }
                        CourseRewardEn en = new CourseRewardEn();
                        en.credit = learnProgressEn.credit;
                        en.coin = learnProgressEn.coin;
                        en.exp = learnProgressEn.exp;
                        en.rank = learnProgressEn.rank;
                        en.courseInfo = courseInfo;
                        showRewardDialog(en);
                        AppEventManager appEventManager = (AppEventManager) appRuntime.getManager(6);
                        appEventManager.fireCourseFinish(planId, solutionId, courseId);
                    }

                }

                loadCourseDetail(CourseDetailActivity.this.courseInfo);

                reqCertTemp(planId);
            }
        }

        @Override
        public void respPutChapterNodeRead(boolean success, CallResult<ChapterReadEn> data) {

            long planId = data.extras.getLong("planId", 0);
            long solutionId = data.extras.getLong("solutionId", 0);
            long courseId = data.extras.getLong("courseId", 0);
            data.extras.getLong("nodeId", 0);

            if (!matchesCourse(planId, solutionId, courseId)) {
                return;
            }

            if (success) {
                ChapterReadEn readEn = data.data;
                CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;
                // The reward includes credit here, and the finish event fires only on the first
                // transition into pass_state 2.
                if (readEn.pass_state == 2 && challenge != null) {

                    if (challenge.getPass_state() != 2) {

                        challenge.setPass_state(2);
                        challenge.setRead_state(7);
                        CourseRewardEn en = new CourseRewardEn();
                        en.credit = readEn.credit;
                        en.coin = readEn.coin;
                        en.exp = readEn.exp;
                        en.rank = readEn.rank;
                        en.courseInfo = courseInfo;
                        showRewardDialog(en);
                        AppEventManager appEventManager = (AppEventManager) appRuntime.getManager(6);
                        appEventManager.fireCourseFinish(planId, solutionId, courseId);
                    }

                }

                loadCourseDetail(CourseDetailActivity.this.courseInfo);
                reqCertTemp(planId);
            }
        }

        @Override
        public void respPutCourseComplete(boolean success, CallResult<CourseCompleteEn> data) {
            // The progress bar and completion dialog are cleared before the id check, so any
            // completion reply closes them.
            completeProgress.setVisibility(View.GONE);
            if (completeDialog != null) {
                completeDialog.dismiss();
            }
            long planId = data.extras.getLong("planId", 0);
            long solutionId = data.extras.getLong("solutionId", 0);
            long courseId = data.extras.getLong("courseId", 0);

            if (!matchesCourse(planId, solutionId, courseId)) {

                return;
            }

            if (success) {
                CourseCompleteEn chapterReadEn = data.data;
                FLog.d("CourseDetailActivity", "chapterReadEn:" + (chapterReadEn == null ? "completeEn null" : chapterReadEn.toString()));
                // A reward is shown only when read_state is at least 7, pass_state is 2 and
                // courseInfo is set. Either way, a full reload follows.
                if (chapterReadEn != null && chapterReadEn.read_state >= 7 && 2 == chapterReadEn.pass_state && courseInfo != null) {
                    // 弹出奖励页
                    CourseRewardEn en = new CourseRewardEn();
                    en.course_id = courseInfo.getCourse_id();
                    en.courseInfo = courseInfo;
                    en.credit = chapterReadEn.credit;
                    en.exp = chapterReadEn.exp;
                    en.coin = chapterReadEn.coin;
                    en.rank = chapterReadEn.rank;
                    en.exaluate_state = chapterReadEn.evaluation_state;
                    en.isFromShareCourse = true;
                    showRewardDialog(en);
                }
                loadCourseData();
                reqCertTemp(planId);
            }
        }


        @Override
        public void respPutPutCourseArrange(boolean success, long planId, long courseId) {

            if (!matchesPlanCourse(planId, courseId))
                return;

            if (success) {
                // The reload happens only if the course was already arranged before this reply.
                // After that the local flag is flipped, for example false becomes true after a
                // successful mark.
                if (courseInfo.is_arranged) {
                    loadCourseData();
                }
                courseInfo.is_arranged = !CourseDetailActivity.this.courseInfo.is_arranged;
            }
        }

        @Override
        public void respPostCert(boolean success, CallResult<CertificateListResponse> data) {
            if (success) {
                certData = data;
            }
        }

        @Override
        public void respGetCertTemp(boolean success, CallResult<CertificateDetail> data) {
            if (success && data != null && data.data != null) {
                // The dialog is built from the first successful reply only; later replies reuse it
                // with that first content.
                if (certDialog == null) {
                    certDialog = new CertDialog().create(CourseDetailActivity.this, data.data.content);
                }
                if (reportClosed) {
                    if (certDialog != null)
                        certDialog.show();
                }
            }
        }


        @Override
        public void respGetCheckLecturerIsPresence(boolean result, PresenceStatus data) {
            if (descFragment != null) {
                descFragment.updatePresence(result, data);
            }
        }

        @Override
        public void respGetWcsToken(boolean success, UploadTokenEn data) {

            if (success && data != null) {
                // Stores the upload token where other screens can read it by the key
                // key_wcs_token.
                SpHelper.getInstance().putDefaultString("key_wcs_token", data.upload_token).commit();
            }
        }

        @Override
        public void respGetStudyNotesList(boolean success, CallResult<CourseNotes> data) {
            if (success) {
                // Only the first note is previewed. The video progress line is hidden when that
                // note has none, and the whole block is hidden when there are no notes.
                if (data.data.courseNotesVos.size() > 0){
                    CourseNoteEn en = data.data.courseNotesVos.get(0);
                    notesLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(en.getVideoProgress())){
                        learningTimeView.setVisibility(View.VISIBLE);
                        learningTimeView.setText(en.getVideoProgress());
                    }else {
                        learningTimeView.setVisibility(View.GONE);
                    }
                    noteContentView.setText(en.getNote());
                }else {
                    notesLayout.setVisibility(View.GONE);
                }
            }
        }

        // This is the last link of the load chain. It stores pass_way, renders the page, then
        // decides which prompt to show: the completion dialog, the exam notice or the one-time
        // exam prompt.
        @Override
        public void respGetCourseChallenge(boolean success, CallResult<CourseChallengeEn> data) {
            long planId = data.extras.getLong("planId", 0);
            long solutionId = data.extras.getLong("solutionId", 0);
            long courseId = data.extras.getLong("courseId", 0);

            if (!matchesCourse(planId, solutionId, courseId)) {
                return;
            }

            if (success) {

                if (courseResource == null) {
                    courseResource = new CourseTrainAndChapterEn();
                }
                courseResource.pass_way = data.data;

                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                renderCourseContent(courseResource.pass_way);
                if (!courseInfo.is_download) {// 下载过的课程，就不再弹出此提示
                    // 完结状态，不需要再学弹框
                    if (courseInfo.need_update_complete_status) {
                        // The dialog is built once and shown again on later replies while
                        // need_update_complete_status stays true.
                        if (completeDialog == null) {
                            completeDialog = CommonDialog.createDialog(CourseDetailActivity.this, null, getString(R.string.congratulation_finish_not_need_learn),
                                    getString(R.string.confirm),
                                    new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog, View v) {
                                            // The visible progress bar acts as an in-flight flag,
                                            // so repeated taps send only one completion request.
                                            if (CourseDetailActivity.this.completeProgress.getVisibility() == View.VISIBLE)
                                                return;
                                            if (courseInfo != null && courseInfo.plan != null && courseInfo.completed_in_plan != null) {
                                                CourseDetailActivity.this.completeProgress.setVisibility(View.VISIBLE);
                                                CourseDetailActivity.this.courseManager.completeCourse(CourseDetailActivity.this.courseInfo.plan.getId(), courseInfo.getSolution_id(),
                                                        courseInfo.getCourse_id(), courseInfo.completed_in_plan);
                                            }
                                        }
                                    }, false, false);
                            // The back key calls onBackPressed, which leaves the screen while
                            // need_update_complete_status is set. Returning false still lets the
                            // dialog run its own key handling.
                            completeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        onBackPressed();
                                    }
                                    return false;
                                }
                            });
                        }
                        // Keeping the dialog open on the positive button lets
                        // respPutCourseComplete dismiss it once the reply arrives.
                        completeDialog.setKeepOpenOnPositive(true);
                        completeDialog.show();
                    }
                }

                CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;
                long currentPlanId = courseInfo.plan.getId();
                // When the course was completed in another plan, that plan's id is used for the
                // exam prompt key and the exam launch.
                long originPlanId = courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan.getId() : currentPlanId;
                if (challenge != null) {
                    // Keeps the challenge in a field, because onClick and onChapterNodeClicked
                    // compute the exam stage from it rather than from courseResource.
                    CourseDetailActivity.this.challenge = challenge;

                    // 免考免学
                    if(getExamStage(challenge) == 1){
                        // 完结状态，不需要再学弹框
                        if (!courseInfo.is_download && courseInfo.need_update_complete_status) {
                            return;
                        }
                        showExamNotice();
                        return;
                    }


                    UserInfo2 currentUser = UserInfo2.getInstance(CourseDetailActivity.this.self);
                    // The exam prompt appears once per user, origin plan, solution and course. For
                    // example, user 42, plan 7, solution 0 and course 5 use the key
                    // "userId42planId7Solution_id0courseId5", and either button stores 1 there.
                    if (challenge.getRead_state() == 5 && challenge.getQuiz() != null) {
                        if (SpHelper.getInstance().getDefaultInt("userId" + currentUser.user_id + "planId" + originPlanId + "Solution_id" + courseInfo.getSolution_id() + "courseId" + courseId, 0) == 1) {
                            return;
                        }
                        if (examDialog == null) {
                            examDialog = CommonDialog.showDialog(CourseDetailActivity.this, getString(R.string.dlg_title), getString(R.string.course_finish_to_exam_message_tips), getString(R.string.course_finish_to_exam_go_tips), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View v) {
                                    SpHelper.getInstance().putDefaultInt("userId" + currentUser.user_id + "planId" + originPlanId + "Solution_id" + courseInfo.getSolution_id() + "courseId" + courseId, 1).commit();

                                    // 判断是免考还是开考
                                    if(getExamStage(challenge) == 3){
                                        ExamDetailActivity.launch_ms(CourseDetailActivity.this.self, String.valueOf(challenge.getQuiz().id), challenge.getQuiz().name, Long.toString(courseInfo.getSolution_id()), originPlanId, courseInfo.plan.getName(), 2);
                                    }else {
                                        ExamDetailActivity.launch_ms(CourseDetailActivity.this.self, String.valueOf(challenge.getQuiz().id), challenge.getQuiz().name, Long.toString(courseInfo.getSolution_id()), originPlanId, courseInfo.plan.getName(), 0);
                                    }

                                    examDialog.dismiss();
                                }
                            }, getString(R.string.course_finish_to_exam_next_tips), new CommonDialog.ButtonClickListener() {

                                @Override
                                public void onClick(CommonDialog dialog, View v) {
                                    SpHelper.getInstance().putDefaultInt("userId" + currentUser.user_id + "planId" + originPlanId + "Solution_id" + courseInfo.getSolution_id() + "courseId" + courseId, 1).commit();
                                    examDialog.dismiss();
                                }
                            }, false, false);

                            // The pending flag makes the next onResume show the dialog. It is also
                            // set when an existing dialog was dismissed, so the prompt returns
                            // until a button writes the preference.
                            examDialogPending = true;
                        } else if (!examDialog.isShowing()) {
                            examDialogPending = true;
                        }

                    }
                }

            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

            }
        }

    };


    /**
     * Passes whether a moment post succeeded to the reward display.
     */
    private MomentResponseObserver momentListener = new MomentResponseObserver() {


        @Override
        public void onBlogPosted(boolean success, MomentEn en, BlogCommentResponse blog) {

            if (memoryDisplay != null) {
                memoryDisplay.setPublishMode(success);
            }
        }
    };

    // 用户已核验
    private boolean faceVerified = false;

    /**
     * Written by requestFaceInfo and read by respUserFaceGet to decide which opening path to
     * continue with.
     */
    private boolean fromChapter = false;

    /**
     * 课程完成后，不能再进行面部核验功能
     */
    private boolean finishedFlag;

    // 记录入口后请求人脸信息
    private void requestFaceInfo(boolean fromChapter) {
        // The flag must be set before the request, since the reply in faceListener reads it. That
        // reply is only received while the activity is resumed.
        this.fromChapter = fromChapter;
        courseManager.getFaceEn();
    }

    /**
     * Without a threadMode, EventBus calls this on the posting thread. Any exception, for example
     * from a missing courseResource, is caught and only printed.
     */
    @Subscribe
    public void onEventMainThread(EventMessage msg) {

        try {
            // On code 9, study resumes where it was interrupted. pendingChapterNode is assigned
            // only in onChapterNodeClicked, so once any chapter has been tapped, this event opens
            // that chapter.
            if (msg != null && msg.code == 9) {
                faceVerified = true;

                if (pendingChapterNode != null) {
                    openChapterNode(pendingChapterNode);
                } else {
                    openNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * queryInfoData, queryResEn, getCourseResourceEn, queryCourseResource, getCourseInfo and
     * getCourseResourceData all return the same live fields. Fragments see the object the latest
     * reply stored.
     */
    @Override
    public CourseInfoEn queryInfoData() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn queryResEn() {
        return courseResource;
    }

    @Override
    protected void onResume() {
        // faceListener is only registered while resumed, so a face reply that arrives in the
        // background is not handled.
        appRuntime.registerObserver(faceListener);
        if (examDialogPending) {
            examDialog.show();
            examDialogPending = false;
        }
        // Reloading on every resume is what updates progress after returning from a chapter,
        // practice or exam screen.
        loadCourseData();
        super.onResume();
    }

    @Override
    protected void onPause() {

        appRuntime.unregisterObserver(faceListener);
        super.onPause();
    }

    private ApiResponseDispatcher faceListener = new ApiResponseDispatcher() {

        // An empty app key stops with a toast. A profile with an image counts as verified and
        // continues to the chapter. Otherwise the face type is set to 3 and the verification
        // screen opens for the first node of the first chapter.
        @Override
        public void respUserFaceGet(boolean success, CallResult<FaceInfoEn> data) {

            if (success) {
                FaceInfoEn faceInfoEn = data.data;
                FaceInfoEn.updatefaceEv(faceInfoEn);
                faceInfo = faceInfoEn;

                // app密钥为空时提示
                if (TextUtils.isEmpty(faceInfo.getApp_key())) {
                    ToastUtil.showToast(self, R.string.app_key_empty);
                } else {


                    if (!TextUtils.isEmpty(faceInfo.getImage_url())) {// 提交过数据，可直接进入核验


                        faceVerified = true;

                        // fromChapter true came from the study button and false from a chapter
                        // tap; requestFaceInfo is called with the opposite sense of the
                        // enterFrom constants. Keep both callers consistent if this changes.
                        if (fromChapter) {
                            openNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                        } else {
                            openChapterNode(pendingChapterNode);
                        }
                    } else {
                        faceVerified = false;


                        faceInfo.setType(3);
                        FaceInfoEn.updatefaceEv(faceInfo);
                        CourseVerificationActivity.launcher(self, Long.toString(courseInfo.plan.getId()), Long.toString(courseInfo.getSolution_id()),
                                Long.toString(courseInfo.getCourse_id()), String.valueOf(courseResource.getChapters().get(0).getChapter_nodes().get(0).getNode_id()), faceVerified, 3);

                        Log.e("跳转", "");
                    }
                }
            }

        }

    };


    @Override
    public void onStartAlarm(int seconds) {

        // Forwards the fragment's delay, in seconds, to scheduleAlarm, which ignores values of 0
        // or below.
        scheduleAlarm(seconds);
    }

    /**
     * The memory detail screen opens only after study is finished; otherwise nothing happens.
     */
    public void doMemoryExercise() {
        CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;
        if (challenge == null)
            return;

        if (challenge.hasFinishStudy()) {
            CourseMemoryDetailActivity.launch(this, courseInfo, courseResource);
        }

    }

    /**
     * Only the catalog request is repeated; course info, certificates and notes are not reloaded
     * here.
     */
    @Override
    public void refreshData() {
        loadCourseDetail(courseInfo);

    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceEn() {

        return this.courseResource;
    }

    @Override
    public boolean hasLearned() {
        CourseChallengeEn challenge = courseResource != null ? courseResource.pass_way : null;
        return challenge != null && challenge.hasFinishStudy();
    }


    /**
     * memoryDisplay is created in initViews, so reward dialogs can be shown only after the views
     * are set up.
     */
    private void showRewardDialog(CourseRewardEn en) {
        memoryDisplay.show(this, en);
    }


    @Override
    public void setMemoryBtnText(int unlockTime, int state) {
        // Each state sets text, background and enabled state together. States 0 to 4 are handled,
        // and any other value leaves the button as it was. State 0 disables the button and shows
        // the time until the next challenge.
        switch (state) {
            case 0: {
                studyButton.setText(getString(R.string.next_challenge_time) + CourseMemoryFragment.formatSeconds(unlockTime));
                studyButton.setBackgroundResource(R.drawable.btn_memory_fail);
                studyButton.setEnabled(false);
                break;
            }
            case 1: {
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                studyButton.setText(String.format(getString(R.string.memory_challenge_start), CourseMemoryFragment.formatSeconds(unlockTime)));
                break;
            }
            case 2: {
                studyButton.setText(getString(R.string.memory_challenge_fail));
                studyButton.setBackgroundResource(R.drawable.btn_orange_big);
                studyButton.setEnabled(true);
                break;
            }
            case 3: {
                studyButton.setText(getString(R.string.start_train));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                break;
            }
            case 4: {
                studyButton.setText(getString(R.string.memory_challenge_suc));
                studyButton.setEnabled(true);
                studyButton.setBackgroundResource(R.drawable.btn_blue_big);
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Guards the one-time course type report in respGetCourseDetail for this activity instance.
     */
    private boolean typeLogged = false;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return courseResource;
    }

    /**
     * Uses the challenge field, which is set only by respGetCourseChallenge. Before that reply
     * getExamStage returns 0, so the tap goes straight to the face check.
     */
    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn courseChapterNodeEn) {
        // 免考免学，先提示考试
        if(getExamStage(challenge) == 1){
            showExamNotice();

            return;
        }
        pendingChapterNode = courseChapterNodeEn;
        startWithFaceCheck(ENTER_FROM_CHAPTER);
    }

    @Override
    public void onClick(View v) {
        // The study button opens the exam directly at stage 1, and at stage 3 when no pass config
        // exists. All other cases go through the face check with the study entry value.
        if (v == studyButton) {// 开始学习
            //免考免学
            if(getExamStage(challenge) == 1){
                launchExam();

                return;
            }
            //只考试，不学习
            if(getExamStage(challenge) == 3 && !hasPassConfig()){
                launchExam();

                return;
            }

            startWithFaceCheck(ENTER_FROM_GO_STUDY);
        } else if (v == examContainer){
            //纯免考
            if(getExamStage(challenge) == 1 || getExamStage(challenge) == 3){
                launchExam();
                return;
            }

            CourseChallengeEn pass_way = courseResource == null ? null : courseResource.pass_way;
            long currentPlanId = courseInfo.plan.getId();
            if (pass_way != null) {
                if (pass_way.hasFinishTrain() && pass_way.getQuiz() != null) {
                    ExamDetailActivity.launch_ms(self, String.valueOf(pass_way.getQuiz().id), pass_way.getQuiz().name, Long.toString(courseInfo.getSolution_id()), currentPlanId, courseInfo.plan.getName(), courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan.getId() : 0, pass_way.getMode());
                } else {
                    ToastUtil.showToast(self, R.string.please_finish_course);
                }
            }
        }
    }

    /**
     * The chapter that was last tapped; afterCameraGranted, respUserFaceGet and onEventMainThread
     * open it.
     */
    CourseChapterNodeEn pendingChapterNode;


    /**
     * An elective course that needs arranging and is not yet arranged first shows the arrange
     * dialog. Otherwise the node after currentPNode is passed to openBrowser.
     */
    private void openNextNode(CourseChapterNodeEn currentPNode) {
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button) {
            if (courseInfo.is_arranged) {
                openBrowser(courseResource.getNextReadNode(currentPNode), false);
            } else {
                showArrangeDialog(currentPNode);
            }
        } else {
            openBrowser(courseResource.getNextReadNode(currentPNode), false);
        }

    }

    /**
     * Opens the exact chapter that was tapped rather than the next unread one, unless the course
     * still has to be arranged.
     */
    private void openChapterNode(CourseChapterNodeEn currentPNode) {
        if (courseInfo != null && courseInfo.is_elective && courseInfo.is_need_arrange_button && !courseInfo.is_arranged) {
            showArrangeDialog(currentPNode);
        } else {
            BrowserHomeActivity.launch(this, courseInfo, courseResource, currentPNode, false, faceVerified && !finishedFlag, faceRecognitionOn);
        }

    }

    /**
     * Once study is finished and pass config exists, the button goes to the pass-type screen, or
     * to the memory exercise for type 4. Otherwise the chapter browser opens at currentPNode.
     */
    private void openBrowser(CourseChapterNodeEn currentPNode, boolean navigatorFromChapterList) {

        if (courseResource != null && courseResource.pass_way != null && courseResource.pass_way.hasFinishStudy() && courseResource.pass_way.hasPassConfig()) {
            if (courseResource.pass_way.getPass_type() != 4) {
                openByPassType();
            } else {
                doMemoryExercise();
            }
        } else if (courseResource != null) {
            BrowserHomeActivity.launch(this, courseInfo, courseResource, currentPNode, navigatorFromChapterList, faceVerified && !finishedFlag, faceRecognitionOn);
        }
    }

    /**
     * Confirming sends the arranged mark and opens at once, without waiting for the reply;
     * respPutPutCourseArrange later flips is_arranged. Skipping opens with the chapter-list flag
     * set.
     */
    private void showArrangeDialog(final CourseChapterNodeEn currentPNode) {
        ArrangeDialog dialog = new ArrangeDialog(this) {
            @Override
            public void onConfirm() {
                CourseDetailActivity.this.courseManager.markCourseArranged(CourseDetailActivity.this.courseInfo.plan.getId(), CourseDetailActivity.this.courseInfo.getCourse_id(), true);
                openBrowser(currentPNode, false);
            }

            @Override
            public void onSkip() {
                openBrowser(currentPNode, true);
            }
        };
        dialog.show();
    }

    /**
     * The calendar here only displays finish and fail dates, so it is not in sign-in mode and
     * requests no extra month data.
     */
    @Override
    public boolean isForSignIn() {
        return false;
    }

    @Override
    public void requestSigninCalendarData(int year, int month) {

    }

    /**
     * Type 3 opens the scene list and type 2 the practice screen, each only after study is
     * finished. Every other type opens the browser at the node after the first unread one,
     * getNextReadNode applied twice starting from null.
     */
    private void openByPassType() {
        CourseChallengeEn courseChallengeEn = courseResource == null ? null : courseResource.pass_way;
        if (courseInfo == null || courseResource == null || courseChallengeEn == null)
            return;

        int passType = courseChallengeEn.getPass_type();
        switch (passType) {
            case 3: {
                if (courseChallengeEn.hasFinishStudy()) {
                    CourseSceneListActivity.launch(this, courseResource.pass_way, courseInfo, courseResource);
                } else {
                    ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
                }
                break;
            }
            case 2: {
                if (courseChallengeEn.hasFinishStudy()) {
                    CoursePracticeActivity.launch(this, courseInfo, courseResource);
                } else {
                    ToastUtil.showToast(this, getString(R.string.please_complete_study_course));
                }
                break;
            }
            default:
                CourseChapterNodeEn currentPNode = courseResource.getNextReadNode(null);
                BrowserHomeActivity.launch(this, courseInfo, courseResource, courseResource.getNextReadNode(currentPNode), false, faceVerified && !finishedFlag, faceRecognitionOn);
                break;
        }
    }

    /**
     * Returns false while courseInfo or its plan is missing, so replies that arrive before the ids
     * are known are ignored.
     */
    private boolean matchesCourse(long planId, long solutionId, long courseId) {
        return (courseInfo != null && courseInfo.plan != null) && courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId;
    }

    /**
     * Used for replies that carry no solution id, so it compares only plan and course.
     */
    private boolean matchesPlanCourse(long planId, long courseId) {
        return (courseInfo != null && courseInfo.plan != null) && courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId;
    }

    @Override
    public CourseInfoEn getCourseInfo() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn getCourseResourceData() {
        return courseResource;
    }

    @Override
    public List<CustomDate> getFinishCalendarData() {
        // Both calendar sources parse date strings from pass_way, which the calendar fragment
        // reads only after the long-term course has finished study.
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFinish_learn_date());
    }

    @Override
    public List<CustomDate> getFailCalendarData() {
        return DateUtil.parseStringToCustomDate(courseResource.pass_way.getFail_learn_date());
    }

    public CertDialog getCertDialog() {
        return certDialog;
    }


    /**
     * Called from outside to say whether the report display is closed; only then may
     * respGetCertTemp show the certificate dialog.
     */
    public void setReportClose(boolean disapear) {
        reportClosed = disapear;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning activity triggers a catalog refresh, whatever the request or result
        // code.
        refreshData();
    }

    @Override
    public void onBackPressed() {
        // While the course is waiting for completion, back always leaves the screen, even if the
        // reward display is open.
        if (courseInfo != null && courseInfo.need_update_complete_status) {
            super.onBackPressed();
            return;
        }
        if (memoryDisplay != null && memoryDisplay.isShowing()) {
            memoryDisplay.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Defaults to the study entry until startWithFaceCheck records the real entry point.
     */
    private int enterFrom = ENTER_FROM_GO_STUDY;

    // 按人脸采集/核验配置，先检查相机权限再进入学习
    private void startWithFaceCheck(int enterFrom) {
        // enterFrom must be stored before checkCamera, because the permission callback
        // afterCameraGranted reads it.
        this.enterFrom = enterFrom;
        boolean openFace = currentUser.isIs_open_face_recognition();
        boolean faceCollect = openFace && courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled;
        // The consent flag is written before the camera check, so this branch runs only once per
        // plan task id, whatever the permission result.
        if (faceCollect && !SpHelper.getInstance().getBoolean("key_face_collect_agree_" + courseInfo.face_collect.plan_task_id, false)) { // 非强制处理
            SpHelper.getInstance().putBoolean("key_face_collect_agree_" + courseInfo.face_collect.plan_task_id, true).commit();
            checkCamera();
        } else {
            // Only the first chapter's flag is read, when a chapter exists.
            boolean chapterFace = courseResource != null && courseResource.getChapters() != null && !courseResource.getChapters().isEmpty() && courseResource.getChapters().get(0).has_face_recognition;
            if (currentUser.isIs_open_face_recognition() && (chapterFace || faceCollect)) {
                checkCamera();
            } else {
                afterCameraGranted();
            }
        }
    }

    @Override
    public void afterCameraGranted() {
        // Face collection forces recognition only when both collection and collection recognition
        // are enabled. A course with collection alone passes the camera check in
        // startWithFaceCheck but can skip the face request here if the first chapter does not need
        // it.
        final int require = courseInfo != null && courseInfo.face_collect != null && courseInfo.face_collect.face_collect_enabled && courseInfo.face_collect.face_collect_recognition_enabled ? 1 : 0;//是否强制核身
        boolean chapterFace = courseResource != null && courseResource.getChapters() != null && !courseResource.getChapters().isEmpty() && courseResource.getChapters().get(0).has_face_recognition;
        boolean faceRequire = currentUser.isIs_open_face_recognition() && (chapterFace || require == 1);
        // The chapter entry passes false to requestFaceInfo and the study entry passes true, which
        // respUserFaceGet then uses to pick the opening path.
        switch (enterFrom) {
            case ENTER_FROM_CHAPTER:
                if (faceRequire) {
                    requestFaceInfo(false);
                } else {
                    openChapterNode(pendingChapterNode);
                }
                break;
            case ENTER_FROM_GO_STUDY:
                if (faceRequire) {
                    requestFaceInfo(true);
                } else if (courseResource != null) {
                    openNextNode(courseResource.getNextReadNode(courseResource.getPlayNote()));
                }
                break;
        }
    }

    /**
     * Returns 0 for a null challenge or when no case applies. All non-zero stages need mode 1 and
     * is_finished false. Stage 1 covers exam type info, exempt or empty. Stage 2 is courseExam
     * with read_state 0. Stage 3 is courseExam with both study and training finished. Stage 2 is
     * checked before stage 3, so read_state 0 always gives 2.
     */
    private int getExamStage(CourseChallengeEn challenge){
        if(challenge == null){
            return 0;
        }

        // 摸底考试
        if(challenge.getMode() == 1 && ("info".equals(challenge.getExam_type()) || "exempt".equals(challenge.getExam_type()) || TextUtils.isEmpty(challenge.getExam_type())) && challenge.is_finished == false){
            return 1;
        }else if(challenge.getMode() == 1 && "courseExam".equals(challenge.getExam_type()) && challenge.is_finished == false && challenge.getRead_state() == 0){ // 摸底考试+免考入口
            return 2;
        } else if(challenge.getMode() == 1 && "courseExam".equals(challenge.getExam_type()) && challenge.is_finished == false && challenge.hasFinishStudy() && challenge.hasFinishTrain()){ // 免考 + 只开考
            return 3;
        }

        return 0;
    }

    /**
     * Built on the first call and re-shown on later calls if hidden. The second button has no
     * listener, and the first opens the exam.
     */
    private CommonDialog notifyDialog = null;
    private void showExamNotice(){
        if (notifyDialog == null) {
            String content = getString(R.string.pass_exam_dialog_notice);
            notifyDialog = CommonDialog.showDialog(this, getString(R.string.dlg_title), content, getString(R.string.course_finish_to_exam_go_tips), new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v) {

                    launchExam();
                }
            }, getString(R.string.course_finish_to_exam_next_tips), null);
        }else {
            if (!notifyDialog.isShowing())
                notifyDialog.show();
        }
    }

    /**
     * Does nothing without a quiz. Stage 3 forces mode argument 2, and other stages pass the
     * challenge's own mode. The origin plan id is 0 when the course was not completed in another
     * plan.
     */
    private void launchExam(){
        CourseChallengeEn challenge = courseResource == null ? null : courseResource.pass_way;
        long currentPlanId = courseInfo.plan.getId();

        if (challenge != null && challenge.getQuiz() != null) {

            if(getExamStage(challenge) == 3){
                ExamDetailActivity.launch_ms(self, String.valueOf(challenge.getQuiz().id), challenge.getQuiz().name, Long.toString(courseInfo.getSolution_id()), currentPlanId, courseInfo.plan.getName(), courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan.getId() : 0, 2);
            }else {
                ExamDetailActivity.launch_ms(self, String.valueOf(challenge.getQuiz().id), challenge.getQuiz().name, Long.toString(courseInfo.getSolution_id()), currentPlanId, courseInfo.plan.getName(), courseInfo.completed_in_plan != null ? courseInfo.completed_in_plan.getId() : 0, challenge.getMode());
            }
        }
    }

}
