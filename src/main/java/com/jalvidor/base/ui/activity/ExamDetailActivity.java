/*
 * Shows one exam's details (image, duration, question count, pass standard, attempts, rewards,
 * linked course or solution, certificate) and controls the start of an attempt behind an
 * anti-cheat check-in and optional face collection and recognition. The launch helpers put the
 * quiz, plan and solution ids into the intent. onCreate reads them, registers the API and EventBus
 * observers, and requests the detail and the anti-cheat config; examCallback accepts a response
 * only when its echoed ids match the current ones, then binds the views. The challenge button
 * reloads the anti-cheat config, and its response may register or poll the check-in before
 * checkFaceCollectAndCamera and startFaceVerificationFlow open either a verification screen or the
 * exam page. Results arrive through onActivityResult or an EventBus message; each shows a score
 * dialog, reloads the detail, and may submit the best score or fetch the rank.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.ExamResultEn;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.ui.builder.ValidStatusHolder;
import com.jalvidor.base.ui.builder.ValidTimeHolder;
import com.jalvidor.base.ui.display.ExamReportDisplay;
import com.jalvidor.base.ui.display.ExamScoreDisplay;
import com.jalvidor.base.ui.entity.AddPreventCheatEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.GetPreventCheatEn;
import com.jalvidor.base.ui.entity.PreventCheatErrorEn;
import com.jalvidor.base.ui.entity.QuizSecurityConfig;
import com.jalvidor.base.ui.entity.UploadTokenEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements three listener interfaces: View.OnClickListener for its own buttons,
 * FeedbackClickListener for the title bar's right-hand action, and CameraGrantCallback, whose
 * afterCameraGranted continues the exam-start flow. Fields such as appRuntime, self, resumed,
 * destroyed, certDialog and reportClose are not declared here, so they come from the superclass
 * chain.
 */
public class ExamDetailActivity extends ReportDisplayActivity implements View.OnClickListener, FeedbackClickListener, CameraGrantCallback {
    private TextView testRecordButton;
    private TextView challengeButton;
    private TextView rewardText;
    private TextView sourceText;
    private TextView timesLabel;
    private TextView numLabel;
    private TextView qualifiedStandardLabel;
    private TextView timeLabel;
    private TextView examNameText;
    private TextView joinNumText;

    private ImageView challengeResultImage;
    private SimpleDraweeView examImage;

    /**
     * Taken from the "quiz_id" extra. onCreate expects it to be non-empty, and every API request
     * and response match for this screen is keyed by it.
     */
    private String examId;
    private String examName;
    /**
     * Read with a default of 0. Requests send it as a decimal string, for example 12 becomes "12",
     * and responses are compared against String.valueOf(planId).
     */
    private long planId;
    /**
     * Stays 0 unless a launch helper passed "origin_plan_id". The ranking and record screens use
     * it in place of planId whenever it is non-zero.
     */
    private long originPlanId;
    /**
     * The launch helpers store "0" in place of a null or empty id. Responses are matched with
     * solution.equals(solutionId), and the course screen parses this value with Long.parseLong.
     */
    private String solutionId;
    private String planName;

    /**
     * Set to true by bindExamDetail once no attempts remain, and passed to ExamRecordActivity. No
     * shown code sets it back to false.
     */
    private boolean noChanceLeft = false;

    /**
     * onActivityResult handles only this request code, and only together with RESULT_OK.
     */
    public static final int REQUEST_DO_EXAM = 1000;
    public static final int FROM_MY_EXAM = 1;
    public static final int TYPE_REQUIRED_COURSE = 0;
    public static final int TYPE_SELECTIVE_COURSE = 1;

    /**
     * Static, so it is shared by every instance of this screen. onCreate clears it,
     * respGetPreventCheat fills it, and the check-in branches read it, including
     * respGetAddPreventCheat and respGetPreventCheatIsSuccess, which change its is_check_in flag.
     */
    public static QuizSecurityConfig examPreventCheatEn;

    private LinearLayout studyTimeLayout;
    private TextView validStartText;
    private TextView validEndText;
    private TextView tillOrAfterText;
    private TextView deadlineText;
    private ImageView timeStatusIcon;
    private TextView timeStatusText;
    private ImageView studyStatusIcon;

    private TextView rankingListButton;
    private View separatorLine;
    private View rootLayout;

    private ApiManager examManager;
    private ExamDetailEn examDetailEn;
    private ExamReportDisplay displayDialog;
    private ExamScoreDisplay resultDialog;
    private CountDownTimer countDownTimer;
    private LinearLayout certLayout;
    private SimpleDraweeView certImage;
    /**
     * Comes from the "exam_type" extra. onCreate turns 2 into 0 after setting isShowFlag. The
     * value is sent with loadExamDetail and with the exam page launch, and a value of 1 with
     * unlimited chances disables the challenge button.
     */
    private int examType = 0;

    //人脸
    private FaceInfoEn userFace;
    /**
     * Together with the three fields below, this is copied from examDetailEn.face_collect by
     * readFaceCollectConfig. The fields keep their previous values when a detail has no
     * face_collect block.
     */
    private int faceCollectPlanTaskId;
    /**
     * Decides whether checkFaceCollectAndCamera asks for consent and checks the camera, and
     * whether an upload token is requested.
     */
    private boolean faceCollectEnabled;
    private boolean faceRecognitionEnabled;
    private int faceCollectFrequency;

    /**
     * Copied from the detail and written into every ExamResultEn before the score dialog shows it.
     */
    private boolean containSubjective;

    /**
     * Starts the screen without a result. Every launch helper stores an empty or null solutionId
     * as "0", so the id comparisons in the callbacks always have a value to compare.
     */
    public static void launch(Context context, String quizId,String examName, String solutionId,long planId,String planName){
        Intent intent = new Intent(context, ExamDetailActivity.class);

        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        intent.putExtra("plan_name", planName);
        context.startActivity(intent);
    }

    /**
     * Same as the six-argument launch, but also passes exam_type, which onCreate reads into
     * examType.
     */
    public static void launch_ms(Context context, String quizId, String examName, String solutionId, long planId, String planName, int examType) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("exam_type",examType);
        context.startActivity(intent);
    }

    /**
     * Also passes origin_plan_id, which the ranking and record screens use in place of planId.
     */
    public static void launch(Context context, String quizId,String examName, String solutionId,long planId,String planName,long originPlanId){
        Intent intent = new Intent(context, ExamDetailActivity.class);

        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("origin_plan_id", originPlanId);
        context.startActivity(intent);
    }

    /**
     * Combines origin_plan_id with exam_type. For example, examType 2 reaches onCreate, which sets
     * isShowFlag and then treats the exam as type 0.
     */
    public static void launch_ms(Context context, String quizId, String examName, String solutionId, long planId, String planName, long originPlanId,int examType) {
        Intent intent = new Intent(context, ExamDetailActivity.class);

        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("origin_plan_id", originPlanId);
        intent.putExtra("exam_type",examType);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result with request code 1. The caller then receives what finish()
     * puts in the result intent.
     */
    public static void launchForResult(Activity activity, String quizId,String examName,String solutionId,long planId,String planName){
        Intent intent = new Intent(activity, ExamDetailActivity.class);

        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", examName);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        intent.putExtra("plan_name", planName);

        activity.startActivityForResult(intent, 1);
    }

    /**
     * Passes no exam_name or plan_name, so the title view keeps its layout text until the detail
     * response binds the name.
     */
    public static void launch(Context context, String quizId,String solutionId,long planId){
        Intent intent = new Intent(context, ExamDetailActivity.class);

        intent.putExtra("quiz_id", quizId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", (solutionId == null || solutionId.length() == 0) ? "0" : solutionId);
        context.startActivity(intent);
    }

    /**
     * Every close, including the early one in onCreate and the one after a failed detail load,
     * returns RESULT_OK with the ids and a one-element list holding examDetailEn. That element is
     * null when no detail has loaded yet.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("quiz_id", examId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        ArrayList<ExamDetailEn> list = new ArrayList<ExamDetailEn>();
        list.add(examDetailEn);
        intent.putParcelableArrayListExtra("list", list);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_detail_layout);
        setTitle(R.string.exam_detail);
        // Must stay paired with the unregister in onDestroy, or the EventBus would keep a
        // reference to this destroyed activity.
        EventBus.getDefault().register(this);
        // Registered before any request is sent below, so that the responses to those requests
        // have a receiver.
        appRuntime.registerObserver(examCallback);
        appRuntime.registerObserver(momentCallback);

        // Kept for readFaceCollectConfig. Other call sites look the same manager up again each
        // time.
        examManager = (ApiManager) appRuntime.getManager(3);

        examId = getIntent().getStringExtra("quiz_id");
        examName = getIntent().getStringExtra("exam_name");
        planId = getIntent().getLongExtra("plan_id", 0);
        planName = getIntent().getStringExtra("plan_name");
        solutionId = getIntent().getStringExtra("solution_id");
        originPlanId = getIntent().getLongExtra("origin_plan_id",0);
        examType = getIntent().getIntExtra("exam_type", 0);
        // Type 2 marks the screen with isShowFlag and then behaves as type 0 everywhere else. Type
        // 1 sets the flag and stays 1.
        if(examType == 2){
            isShowFlag = true;
            examType = 0;
        }
        if (examType == 1) {
            isShowFlag = true;
        }

        if (examId == null || examId.length() == 0) {
            // Invalid parameter;
            finish();
        }

        rootLayout = findViewById(R.id.root);
        examImage = (SimpleDraweeView) findViewById(R.id.exam_image);
        examNameText = (TextView) findViewById(R.id.title_text);
        joinNumText = (TextView) findViewById(R.id.join_num_text);
        timeLabel = (TextView) findViewById(R.id.time_label);
        numLabel = (TextView) findViewById(R.id.num_label);
        qualifiedStandardLabel = (TextView) findViewById(R.id.qualified_standard_label);
        timesLabel = (TextView) findViewById(R.id.times_label);


        rewardText = (TextView) findViewById(R.id.tv_reward);
        challengeButton = (TextView) findViewById(R.id.challenge_btn);
        separatorLine = findViewById(R.id.separator_line);
        rankingListButton = (TextView) findViewById(R.id.ranking_list_btn);
        // setFlags replaces the whole paint flag set, so anti-aliasing has to be turned on again
        // after the underline is set.
        rankingListButton.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        rankingListButton.getPaint().setAntiAlias(true);
        testRecordButton = (TextView) findViewById(R.id.test_record_label);
        testRecordButton.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        testRecordButton.getPaint().setAntiAlias(true);
        challengeResultImage = (ImageView) findViewById(R.id.imgChallengeResult);

        challengeButton.setOnClickListener(this);
        rankingListButton.setOnClickListener(this);
        testRecordButton.setOnClickListener(this);

        sourceText = (TextView) findViewById(R.id.txtSource);
        if (examName != null && examName.length() > 0) {
            examNameText.setText(examName);
        }
        studyTimeLayout = (LinearLayout) findViewById(R.id.ll_study_time);
        validStartText = (TextView) findViewById(R.id.tv_valid_time_start);
        validEndText = (TextView) findViewById(R.id.tv_valid_time_end);
        tillOrAfterText = (TextView) findViewById(R.id.tv_till_or_after);
        deadlineText = (TextView) findViewById(R.id.tv_deadline);
        timeStatusText = (TextView) findViewById(R.id.tv_time_status);
        timeStatusIcon = (ImageView) findViewById(R.id.iv_time_status);
        studyStatusIcon = (ImageView) findViewById(R.id.iv_study_status);
        certImage = (SimpleDraweeView) findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) findViewById(R.id.ll_cert);

        // Uses the cached face info. When it has no app key, a fresh copy is requested, and
        // respUserFaceGet replaces userFace when it arrives.
        userFace = FaceInfoEn.getInstance(self);
        if (TextUtils.isEmpty(userFace.getApp_key())) {
            ((ApiManager) appRuntime.getManager(3)).getFaceEn();
        }
        /** 注销预约监考 */
        examPreventCheatEn = null;

        // The true argument shows a progress dialog. respGetExamDetailInfo dismisses it on either
        // outcome.
        loadExamDetail(true, examId);
        ((ApiManager) appRuntime.getManager(3)).loadPreventCheat(planId + "", solutionId, examId);

        // Registers this activity as the callback whose afterCameraGranted carries the flow on
        // into startFaceVerificationFlow.
        addCheckPermissionCallback(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(examCallback);
        appRuntime.registerObserver(momentCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(examCallback);
        appRuntime.unregisterObserver(momentCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appRuntime.unregisterObserver(examCallback);
        appRuntime.unregisterObserver(momentCallback);
        cancelCountdown();
    }

    /**
     * Null-safe cancel of countDownTimer, called from onDestroy.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Set by onActivityResult just before postBestScore. respPostBestScore skips getExamRank while
     * it is true, then clears it.
     */
    private boolean bestScoreSubmitting;
    /**
     * Receives every API response for this screen. Each handler first checks the ids echoed in the
     * response so that a reply for another exam or plan is ignored.
     */
    private ApiResponseDispatcher examCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetExamDetailInfo(boolean isSuccessful, CallResult<ExamDetailEn> result) {
            // The request parameters come back as strings in extras. A planId of 12 matches only
            // "12", and the solution must equal solutionId exactly, for example "0".
            String reqPlanId = result.extras.getString("plan");
            String reqExamId = result.extras.getString("exam");
            String solution = result.extras.getString("solution");

            if (reqPlanId.equals(String.valueOf(planId)) && reqExamId.equals(examId) && solution.equals(solutionId)) {
                // A successful response with null data still reaches bindExamDetail, which returns
                // early, so only the progress dialog is closed. A failure closes the screen.
                if (isSuccessful) {
                    examDetailEn = result.data;
                    if (examDetailEn != null) {
                        planName = examDetailEn.plan.getName();
                        examName = examDetailEn.name;
                        containSubjective = examDetailEn.contain_subjective;
                        // Runs before bindExamDetail so the face flags match the newly loaded
                        // detail.
                        readFaceCollectConfig();
                    }
                    bindExamDetail();
                    dismissProgress();
                } else {
                    dismissProgress();
                    finish();
                }
            }
        }

        @Override
        public void respPostBestScore(boolean isSuccessful, CallResult returnObj) {
            String reqPlanId = returnObj.extras.getString("plan");
            String reqExamId = returnObj.extras.getString("exam");
            // The rank request and the progress handling happen only while the screen is resumed.
            // The detail reload and the flag reset below run on every response.
            if (resumed) {
                if (reqPlanId.equals(String.valueOf(planId)) && reqExamId.equals(examId)) {
                    if (isSuccessful) {
                        ((AppEventManager) appRuntime.getManager(6)).fireExamFinish(Long.toString(planId), solutionId, examId);
                        if (!bestScoreSubmitting) getExamRank();
                    } else {
                        dismissProgress();
                    }
                }
            }
            // Reloads without a progress dialog so the remaining chances and status reflect the
            // submitted score.
            loadExamDetail(false, examId);
            bestScoreSubmitting = false;
        }

        @Override
        public void respGetExamRank(boolean isSuccessful, CallResult<ExamRankEn> result) {
            // The progress dialog closes for every rank response. Only responses to a request made
            // by getExamRank go further.
            dismissProgress();
            if (!rankRequested)
                return;
            String reqPlanId = result.extras.getString("plan");
            String reqExamId = result.extras.getString("exam");
            // Cleared before the id check, so each request is handled at most once even when the
            // ids do not match.
            rankRequested = false;
            if (resumed) {
                if (reqPlanId.equals(String.valueOf(planId)) && reqExamId.equals(examId) && isSuccessful) {
                    ExamRankEn examRank = result.data;
                    if (examRank != null) {
                        // Copies the names the rank response lacks, so the report dialog can label
                        // it with the exam, plan and source.
                        examRank.examName = examName;
                        examRank.planName = planName;
                        if (examDetailEn != null && examDetailEn.source != null)
                            examRank.examSourceName = examDetailEn.source.name;
                        showRankDialog(examRank);
                        // Refreshes the certificate data after the report is shown, since a
                        // finished exam may have issued a certificate.
                        loadExamRank();
                    }
                }
            }
        }

        @Override
        public void respAddExamArrangement(boolean isSuccessful, String reqPlanId, String reqExamId) {
            if (reqPlanId.equals(String.valueOf(planId)) && reqExamId.equals(examId)) {
                dismissProgress();
                if (isSuccessful) {
                    setTitlebarShowTextOrDrawable(2, 0);
                    setTitlebarClickListener(2, null);
                    ToastUtil.showToast(ExamDetailActivity.this, getString(R.string.add_plan) + getString(R.string.success));
                    examDetailEn.staff_count++;
                    if (examDetailEn != null) {
                        examDetailEn.arrange = 1;
                        bindExamDetail();
                    }
                } else {
                    ToastUtil.showToast(ExamDetailActivity.this, getString(R.string.add_plan) + getString(R.string.failure));
                }
            }

        }

        @Override
        public void respGiveUpExam(boolean isSuccessful, CallResult returnObj) {
            String reqPlanId = returnObj.extras.getString("plan");
            String reqExamId = returnObj.extras.getString("exam");
            if (reqPlanId.equals(String.valueOf(planId)) && reqExamId.equals(examId)) {
                dismissProgress();
                if (isSuccessful) {
                    loadExamDetail(true, examId);
                }
            }
        }

        @Override
        public void respPostCert(boolean isSuccessful, CallResult<CertificateListResponse> result) {
            if (isSuccessful) {
                final CertificateListResponse certList = result.data;
                if (certList != null && certList.items != null && certList.items.size() > 0) {
                    certImage.setImageURI(certList.items.get(0).certificate_img_url);
                    certLayout.setVisibility(View.VISIBLE);
                    certImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the full image, passing the certificate's is_validity flag
                            // along with it.
                            ImagePickUtil.showImage(ExamDetailActivity.this, certList.items.get(0).certificate_img_url, certList.items.get(0).is_validity);
                        }
                    });
                }
            }
        }

        @Override
        public void respUserFaceGet(boolean isSuccessful, CallResult<FaceInfoEn> result) {
            if (isSuccessful) {
                FaceInfoEn faceEn = result.data;
                FaceInfoEn.updatefaceEv(faceEn);
                userFace = faceEn;
            }
        }

        @Override
        public void respGetCertTemp(boolean isSuccessful, CallResult<CertificateDetail> result) {
            if (isSuccessful && result != null && result.data != null) {
                certDialog = new CertDialog().create(ExamDetailActivity.this, result.data.content);
                if (reportClose && certDialog != null) {
                    certDialog.show();
                }
            }
        }

        @Override
        public void respGetWcsToken(boolean isSuccessful, UploadTokenEn uploadTokenEn) {
            if (isSuccessful) {
                if (uploadTokenEn != null) {
                    // Stores the upload token for the face collection upload, which
                    // readFaceCollectConfig requests only when collection is enabled.
                    SpHelper.getInstance().putDefaultString("key_wcs_token", uploadTokenEn.upload_token).commit();
                }
            }
        }

        @Override
        public void respGetPreventCheat(boolean isSuccessful, CallResult<QuizSecurityConfig> result) {
            super.respGetPreventCheat(isSuccessful, result);
            if (isSuccessful) {
                if (result != null) {
                    if (result.data != null) {
                        examPreventCheatEn = result.data;
                        if (firstPreventCheatCheck) {
                            firstPreventCheatCheck = false;
                            checkPreventCheatRegistration();
                        } else {
                            if (pendingChallenge) {
                                checkPreventCheatStatus();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void respGetAddPreventCheat(boolean isSuccessful, CallResult<AddPreventCheatEn> result) {
            // When check-in is not required, or the exam binds by IP but not by account, the flow
            // goes straight to face collection and the camera. Otherwise the check-in result is
            // polled three times while a progress dialog shows.
            if (isSuccessful) {
                if (result != null) {
                    if (result.data != null) {
                        addPreventCheatResult = result.data;
                        /** 只有签到成功才可以开始考试 */
                        if (!examPreventCheatEn.is_check_in) {
                            checkFaceCollectAndCamera();
                        } else {
                            if (examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat() &&
                                    examPreventCheatEn.isIp_bind() && !examPreventCheatEn.isAccount_bind()) {
                                checkFaceCollectAndCamera();
                            } else {
                                scheduleFaceChecks();
                                showProgress();
                            }
                        }

                    }
                }
            }
        }

        @Override
        public void respGetAddPreventCheatFail(boolean isSuccessful, CallResult<PreventCheatErrorEn> result) {
            if (!isSuccessful) {
                if (result != null) {
                    if (result.data != null) {
                        preventCheatFailure = result.data;
                        setButtonsEnabled(true);
                        if (!TextUtils.isEmpty(preventCheatFailure.getMessage())) {
                            CommonDialog dialog = CommonDialog.createDialog(ExamDetailActivity.this,
                                    null,
                                    preventCheatFailure.getMessage(),
                                    getString(R.string.commit),
                                    new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog, View which) {
                                            dialog.dismiss();
                                        }
                                    },
                                    null,
                                    null
                            );
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
            }
        }

        @Override
        public void respGetPreventCheatIsSuccess(boolean isSuccessful, CallResult<GetPreventCheatEn> result) {
            if (isSuccessful) {
                if (result != null) {
                    if (result.data != null) {
                        if (result.data.isSuccess()) {
                            if (preventCheatSuccess == null) {
                                preventCheatSuccess = result.data;
                                // Clearing is_check_in makes isPreventCheatRequired false. A later
                                // challenge then registers again without the dialog, and the next
                                // add response goes straight to face collection.
                                examPreventCheatEn.is_check_in = false;
                                setButtonsEnabled(true);
                                dismissProgress();
                                /** 开启向导 */
                                View layout = View.inflate(self, R.layout.taskreg_dialog_notice, null);
                                final CommonDialog dialog = CommonDialog.createDialog(self, layout);
                                dialog.setCanceledOnTouchOutside(false);
                                ((TextView) layout.findViewById(R.id.dialog_content)).setText(R.string.exam_PreventCheat_success_des);
                                ((TextView) layout.findViewById(R.id.dialog_positive)).setText(R.string.exam_PreventCheat_success_confirm);
                                ((TextView) layout.findViewById(R.id.dialog_title)).setText(R.string.exam_PreventCheat_success_title);
                                layout.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Continues to face collection and the camera only when
                                        // the check started from the challenge button, not from
                                        // the registration offer made on entry.
                                        if (pendingChallenge) {
                                            checkFaceCollectAndCamera();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            if (result.extras != null) {
                                // A failed poll with reqCount 3 is the last of the three. Only
                                // then are the buttons re-enabled and the timeout dialog shown;
                                // failures on polls 1 and 2 are ignored.
                                if (result.extras.getInt("reqCount", 0) == 3) {
                                    setButtonsEnabled(true);
                                    CommonDialog.showDialog(ExamDetailActivity.this, getString(R.string.honey_hint),
                                            getString(R.string.prevent_cheat_timeout), getString(R.string.okay),
                                            new CommonDialog.ButtonClickListener() {
                                                @Override
                                                public void onClick(CommonDialog dialog, View which) {
                                                    dialog.dismiss();
                                                }
                                            }, getString(R.string.cancel), null);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /** 防作弊添加结果 */
    private AddPreventCheatEn addPreventCheatResult = null;
    /** 防作弊签到成功结果 */
    private GetPreventCheatEn preventCheatSuccess = null;
    /** 防作弊签到失败结果 */
    private PreventCheatErrorEn preventCheatFailure = null;
    /** 是否弹出预约提示 */
    private boolean firstPreventCheatCheck = true;
    /** 读取人脸采集配置 */
    private void readFaceCollectConfig() {
        // Requests the upload token only when collection is enabled. respGetWcsToken stores it.
        if (examDetailEn.face_collect != null) {
            faceCollectPlanTaskId = examDetailEn.face_collect.plan_task_id;
            faceCollectEnabled = examDetailEn.face_collect.face_collect_enabled;
            faceRecognitionEnabled = examDetailEn.face_collect.face_collect_recognition_enabled;
            faceCollectFrequency = examDetailEn.face_collect.face_collect_frequency;
            if (faceCollectEnabled) {
                examManager.getWcsUploadToken();
            }
        }
    }

    /** 计时器 */
    Handler handler = new Handler();

    /**
     * Polls the check-in result at 1, 2 and 3 seconds, passing reqCount 1, 2 and 3. The runnables
     * are never removed from the handler, so each one first returns early if the activity is going
     * away or a success has already been recorded.
     */
    private void scheduleFaceChecks() {
        /** 1 秒后检查是否成功 */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed || isFinishing()) return;
                if (preventCheatSuccess != null) {
                    return;
                }
                ((ApiManager) appRuntime.getManager(3)).loadGetPreventCheat(planId + "", solutionId, examId, 1);
            }
        }, 1000);
        /** 2 秒后检查是否成功 */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed || isFinishing()) return;
                if (preventCheatSuccess != null) {
                    return;
                }
                ((ApiManager) appRuntime.getManager(3)).loadGetPreventCheat(planId + "", solutionId, examId, 2);
            }
        }, 2000);
        /** 3 秒后检查是否成功 */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed || isFinishing()) return;
                if (preventCheatSuccess != null) {
                    return;
                }
                ((ApiManager) appRuntime.getManager(3)).loadGetPreventCheat(planId + "", solutionId, examId, 3);
                // The progress dialog that respGetAddPreventCheat opened closes only after the
                // last poll has been sent. The reply to that poll still decides whether the
                // timeout dialog appears.
                dismissProgress();
            }
        }, 3000);
    }

    /** 是否直接考试 */
    private boolean pendingChallenge = false;

    /**
     * Offers registration on entry only when check-in is required and no successful check-in has
     * been recorded.
     */
    private void checkPreventCheatRegistration() {
        if (isPreventCheatRequired() && (preventCheatSuccess == null || !preventCheatSuccess.isSuccess())) {
            showPreventCheatRegisterDialog();
        }
    }

    /** 弹出注册者提醒 */
    private void showPreventCheatRegisterDialog() {
        // The positive button registers this device for the exam and disables the buttons. They
        // are enabled again by the failure response, by a successful poll, or by the third failed
        // poll.
        View layout = View.inflate(self, R.layout.taskreg_dialog_main, null);
        final CommonDialog dialog = CommonDialog.createDialog(self, layout);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) layout.findViewById(R.id.dialog_content)).setText(R.string.exam_PreventCheat_register_des);
        ((TextView) layout.findViewById(R.id.dialog_positive)).setText(R.string.exam_PreventCheat_register_confirm);
        ((TextView) layout.findViewById(R.id.dialog_negative)).setText(R.string.exam_PreventCheat_register_cancel);
        layout.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ApiManager) appRuntime.getManager(3)).addPreventCheat(planId + "", solutionId, examId, EnvironmentUtils.getDeviceId());

                dialog.dismiss();
                setButtonsEnabled(false);
            }
        });
        // Declining only closes the dialog. Pressing the challenge button later offers it again
        // through checkPreventCheatStatus.
        layout.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /** 设置各个控件可用状态 */
    private void setButtonsEnabled(boolean status) {
        rankingListButton.setEnabled(status);
        testRecordButton.setEnabled(status);
        challengeButton.setEnabled(status);
    }

    /**
     * Forwards the result of a community post to the rank report dialog, if one has been created.
     */
    private MomentResponseObserver momentCallback = new MomentResponseObserver() {
        @Override
        public void onBlogPosted(boolean isSuccessful, MomentEn moment, BlogCommentResponse result) {
            if (displayDialog != null)
                displayDialog.handleCommunityJump(isSuccessful);
        }
    };

    /** 是否来源于我的考试 */
    public static boolean isShowFlag = false;

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        // A message with code 6 carries the result JSON of a finished attempt as a String.
        if (message != null && message.code == 6) {
            final String json = (String) message.data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExamResultEn result = GsonUtil.fromJson(json, ExamResultEn.class);

                    if (result != null) {
                        // The JSON lacks this screen's ids, so they are filled in from the current
                        // fields before the result is shown.
                        result.examID = examId;
                        result.planID = planId;
                        result.solutionID = solutionId;
                        result.containSubjective = containSubjective;
                        ExamDetailActivity.this.showResultDialog(result);
                        // Fires the exam-finished event only when no chances remain and the result
                        // is not "unchecked". With chances left, or while a result awaits
                        // checking, nothing fires.
                        if (result.rest_chance == 0 &&
                                !result.exam_pass_status.equals("unchecked")) {
                            ((AppEventManager) appRuntime.getManager(6)).fireExamFinish(Long.toString(planId), solutionId, examId);
                        }
                    }
                }

            });
        }
        // Another screen can close this one through the bus with this code.
        if (message != null && message.code == EventMessage.CODE_CLOSE_EXAM_MIANXUE) {
            finish();
        }
    }

    /**
     * Every detail load also requests the certificate data through loadExamRank.
     */
    private void loadExamDetail(boolean needProgress, String reqExamId) {
        if (needProgress)
            showProgress(getString(R.string.loading_data));
        ((ApiManager) appRuntime.getManager(3)).loadExamDetail(planId + "", solutionId, reqExamId, examType);
        loadExamRank();
    }

    /**
     * Despite its name, this requests the plan's certificates and the certificate template, which
     * respPostCert and respGetCertTemp handle. The first call narrows planId to int.
     */
    private void loadExamRank() {
        ApiManager examManager = ((ApiManager) appRuntime.getManager(3));

        examManager.getCertificateByPlan((int) planId);

        examManager.getTempCertificate(planId, null);
    }

    /**
     * Applies the whole detail to the views and the title bar. It runs after each detail response
     * and after arranging, so every branch sets both states of whatever it changes.
     */
    private void bindExamDetail() {
        if (examDetailEn == null)
            return;
        // With no source at all, the source label and separator keep whatever visibility they had
        // before.
        if (examDetailEn.source != null) {
            String relateID = examDetailEn.source.name;
            String relateType = examDetailEn.source.type;
            String relateName = examDetailEn.source.name;
            if ("course".equals(relateType)) {
                sourceText.setVisibility(View.VISIBLE);
                setLabelText(sourceText, getString(R.string.relative_course), "：", relateName);
                findViewById(R.id.separator).setVisibility(View.VISIBLE);
                sourceText.setOnClickListener(this);
            } else if ("solution".equals(relateType)) {
                sourceText.setVisibility(View.VISIBLE);
                setLabelText(sourceText, getString(R.string.relative_solution), "：", relateName);
                findViewById(R.id.separator).setVisibility(View.VISIBLE);
                sourceText.setOnClickListener(this);
            } else {
                sourceText.setVisibility(View.GONE);
                findViewById(R.id.separator).setVisibility(View.GONE);
            }
        }

        examImage.setController(ImageUtil2.buildController(examImage.getController(), examDetailEn.img_url));
        examNameText.setText(examDetailEn.name);
        joinNumText.setText(getResources().getQuantityString(R.plurals.join_number_hint, examDetailEn.staff_count, examDetailEn.staff_count));

        // A non-positive duration is replaced with 7200 seconds, and the new value is written back
        // into the detail.
        if (examDetailEn.time <= 0)
            examDetailEn.time = 7200;
        // splitDuration takes milliseconds; its result is read here as index 3 for hours, 2 for
        // minutes and 1 for seconds, each padded to two digits. For example, 5400 seconds shows as
        // 01:30:00.
        long[] timeFormat = Gmt8TimeUtil.splitDuration(examDetailEn.time * 1000);
        long hour = timeFormat[3];
        String h = Long.toString(hour);
        h = hour < 10L ? "0" + h : h;
        long minute = timeFormat[2];
        String m = Long.toString(minute);
        m = minute < 10L ? "0" + m : m;
        long second = timeFormat[1];
        String s = Long.toString(second);
        s = second < 10L ? "0" + s : s;
        String time = h + ":" + m + ":" + s;
        setLabelText(timeLabel, getString(R.string.exam_time), "：", time);

        setLabelText(numLabel, getString(R.string.exam_count), "：",
                examDetailEn.exercise_count + self.getResources().getQuantityString(R.plurals.exercise_unit, examDetailEn.exercise_count));

        setLabelText(qualifiedStandardLabel, getString(R.string.exam_standard), "：", examDetailEn.standard);

        int totalCount = examDetailEn.try_count;
        // A try_count of -1 means unlimited. Integer.MAX_VALUE is used only to pick the plural
        // form of the unit.
        if (totalCount == -1)
            setLabelText(timesLabel, getString(R.string.exam_try_count), "：", getString(R.string.text_unlimited) + self.getResources().getQuantityString(R.plurals.time_unit, Integer.MAX_VALUE));
        else
            setLabelText(timesLabel, getString(R.string.exam_try_count), "：", totalCount + self.getResources().getQuantityString(R.plurals.time_unit, totalCount));

        if (examDetailEn.hasReward()) {
            rewardText.setVisibility(View.VISIBLE);
            rewardText.setText(getString(R.string.reward_pass));
            // A whole credit value is shown without decimals: 3.0 shows as "3", while 2.5 keeps
            // its fraction.
            if (examDetailEn.reward_credit > 0) {
                int rewardInt = (int) examDetailEn.reward_credit;
                if (examDetailEn.reward_credit > rewardInt) {
                    rewardText.append(createSpan(String.valueOf(examDetailEn.reward_credit)));
                } else {
                    rewardText.append(createSpan(String.valueOf(rewardInt)));
                }
                rewardText.append(createLabelSpan(getString(R.string.text_credit)));
            }
            if (examDetailEn.reward_coin > 0) {
                rewardText.append(createSpan(String.valueOf(examDetailEn.reward_coin)));
                rewardText.append(createLabelSpan(getString(R.string.text_gold)));
            }
            if (examDetailEn.reward_exp > 0) {
                rewardText.append(createSpan(String.valueOf(examDetailEn.reward_exp)));
                rewardText.append(createLabelSpan(getString(R.string.experience)));
            }
        } else {
            rewardText.setVisibility(View.GONE);
        }

        if (examDetailEn.is_need_arrange_button) {
            setTitlebarVisibility(2, View.VISIBLE);
        } else {
            setTitlebarVisibility(2, View.GONE);
        }

        // The title action is add-to-plan when the exam is not arranged and plan_type is 1. It is
        // quit when arranged, unfinished, not awaiting a check and without a source. Otherwise
        // there is no action.
        if (examDetailEn.arrange == 0
                && examDetailEn.plan_type == 1) {
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarText(2, R.string.add_plan);
            setTitlebarClickListener(2, this);
        } else if (examDetailEn.source == null && examDetailEn.plan_type == 1
                && examDetailEn.arrange == 1
                && examDetailEn.finish_status == 0
                && examDetailEn.exam_unchecked == false) {//未完成
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarText(2, R.string.quit_arrange);
            setTitlebarClickListener(2, this);
        } else {
            setTitlebarShowTextOrDrawable(2, 0);
            setTitlebarClickListener(2, null);
        }

        // Screens marked by isShowFlag never get a title action, whatever the detail says.
        if (isShowFlag) {
            setTitlebarShowTextOrDrawable(2, 0);
            setTitlebarClickListener(2, null);
        }
        // The button is enabled first and then each rule may disable it, so the last matching rule
        // decides the label.
        challengeButton.setEnabled(true);
        // -1 means unlimited, so only 0 or a negative value other than -1 counts as no chances
        // left.
        if (examDetailEn.rest_chance <= 0 && examDetailEn.rest_chance != -1/* 剩余机会变为-1，无限次 */) {
            challengeButton.setEnabled(false);
            challengeButton.setOnClickListener(null);
            noChanceLeft = true;
        }

        // With no attempts, the record link and separator are hidden and the ranking link is
        // centred. addRule with 0 removes a rule, so each branch undoes the other's layout rule.
        if (examDetailEn.have_try_count <= 0) {
            testRecordButton.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rankingListButton.getLayoutParams();//重新布局中间的排行榜
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param.addRule(RelativeLayout.LEFT_OF, 0);
            rankingListButton.setLayoutParams(param);
        } else {
            testRecordButton.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rankingListButton.getLayoutParams();
            param.addRule(RelativeLayout.LEFT_OF, R.id.separator_line);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            rankingListButton.setLayoutParams(param);
        }
        // 开始挑战 (剩余3次)
        String challengeText = "";
        // For example, 3 remaining chances give the start label followed by the plural count in
        // brackets. -1 shows the unlimited label.
        int rest_chance = examDetailEn.rest_chance;
        if (rest_chance == -1)
            challengeText = getString(R.string.start_challenge) + " (" + getString(R.string.text_unlimited) + getResources().getString(R.string.t_chances) + ")";
        else {
            String result = getResources().getQuantityString(R.plurals.challenge_count, rest_chance, rest_chance);
            challengeText = getString(R.string.start_challenge) + " (" + result + ")";
        }
        // An exam that has not started keeps the button disabled and replaces the label with the
        // not-started text.
        if ("notStarted".equals(examDetailEn.valid_status)) {// 未开始不可滴点，未学完
            challengeButton.setEnabled(false);
            challengeText = getString(R.string.unstart);
        }

        // A finished exam cannot be challenged again, but its label stays as it was.
        if (examDetailEn.finish_status == 1 &&
                !examDetailEn.valid_status.equals("notStarted")) {
            challengeButton.setEnabled(false);
        }

        // Only an exam with no source is marked expired. Exams with a source keep their label and
        // enabled state here.
        if (examDetailEn.source == null && "invalid".equals(examDetailEn.valid_status)) {// 已失效不可滴点，未学完
            challengeButton.setEnabled(false);
            challengeText = getString(R.string.expired);
        }

        // A type 1 exam with unlimited chances shows a count of zero and stays disabled.
        if (examType == 1 && rest_chance == -1/*无限次*/) {
            challengeText = getString(R.string.start_challenge) + " (" + getResources().getQuantityString(R.plurals.challenge_count, 0, 0) + ")";
            challengeButton.setEnabled(false);
        }
        challengeButton.setText(challengeText);

        // Both holders find their views inside rootLayout and fill the status icons and the
        // validity dates from the same detail.
        ValidStatusHolder statusHolder = new ValidStatusHolder(rootLayout);
        statusHolder.bindStatus(getApplicationContext(), examDetailEn, false, examDetailEn.show_score);
        statusHolder.updateStudyIcon(examDetailEn,R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle, R.drawable.icon_learend,examDetailEn.show_score);

        ValidTimeHolder validTimeHolder = new ValidTimeHolder(rootLayout);
        validTimeHolder.bindValidTime(examDetailEn);
    }

    /**
     * An empty value is shown as "0". The whole text gets a fixed ARGB highlight colour.
     */
    private SpannableString createSpan(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "0";
        }
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFC8108);
        spannableString.setSpan(colorSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Writes the label, then the separator, then the value in the value colour. A null label
     * leaves the view untouched, and an empty value leaves only the label and separator.
     */
    private void setLabelText(TextView textView, String label, String colon, String text) {
        if (textView == null || label == null)
            return;
        SpannableString textSpan = createLabelSpan(text);
        textView.setText(label);
        if (colon != null && colon.length() > 0)
            textView.append(colon);
        if (textSpan != null)
            textView.append(textSpan);
    }

    /**
     * Returns null for null or empty text; setLabelText then skips appending the value.
     */
    private SpannableString createLabelSpan(String text) {
        if (text == null || text.length() == 0)
            return null;
        int length = text.length();
        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_b));
        sp.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.challenge_btn) {
            // Ignores a second tap that comes too soon, so two config loads and two start flows
            // are not sent.
            if (isFastDoubleClick()) {
                return;
            }
            // The actual start happens when the config response arrives: respGetPreventCheat sees
            // pendingChallenge and calls checkPreventCheatStatus.
            pendingChallenge = true;
            ((ApiManager) appRuntime.getManager(3)).loadPreventCheat(planId + "", solutionId, examId);
        } else if (id == R.id.ranking_list_btn) {
            if (examDetailEn == null)
                return;
            // Ranking and records belong to the original plan when one was given; otherwise they
            // use the current plan.
            long lastPlanId = originPlanId == 0 ? planId : originPlanId;
            RankListActivity.launch(this,examId, Long.toString(lastPlanId), solutionId,examDetailEn.show_score);
        } else if (id == R.id.test_record_label) {
            String sourceName = null;
            if (examDetailEn != null && examDetailEn.source != null)
                sourceName = examDetailEn.source.name;
            long mLastPlanId = originPlanId == 0 ? planId : originPlanId;
            ExamRecordActivity.launch(this,solutionId, examId,examName, "" + mLastPlanId,planName,sourceName,noChanceLeft,examDetailEn.show_score);
        } else if (id == R.id.txtSource) {
            if (examDetailEn == null)
                return;
            // This listener is attached only when the detail has a source, so source is set
            // whenever this branch runs.
            long relevantId = examDetailEn.source.id;
            long sourcePlanId = examDetailEn.source.plan_id;
            if ("course".equals(examDetailEn.source.type)) {
                // solutionId parses as a number here; a missing id was stored as "0" by the launch
                // helpers.
                CourseDetailActivity.launch(this, sourcePlanId, Long.parseLong(solutionId), relevantId);

            } else if ("solution".equals(examDetailEn.source.type)) {
                SolutionCourseDetailActivity.launcher(this, Long.toString(sourcePlanId), Long.toString(relevantId));
            }
        }

    }

    /** 查看是否必须注册了 */
    private boolean isPreventCheatRequired() {
        // Registration is required only when anti-cheat is on, binds to the account, and check-in
        // is still pending. Any false or missing part means it is not required.
        return (examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat() &&
                examPreventCheatEn.isAccount_bind() && examPreventCheatEn.is_check_in);
    }

    /** 点击考试后判断是否需要注册 */
    private void checkPreventCheatStatus() {
        /** 判断是否需要注册 */
        if (isPreventCheatRequired()) {
            // Branches run in this order: a required check-in asks the user first; a pending
            // check-in without account binding, or IP binding without account binding, registers
            // the device silently; anything else goes straight to face collection and the camera.
            showPreventCheatRegisterDialog();
        } else if (examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat()
                && !examPreventCheatEn.is_check_in) {
            ((ApiManager) appRuntime.getManager(3)).addPreventCheat(planId + "", solutionId, examId, EnvironmentUtils.getDeviceId());
        } else if (examPreventCheatEn != null && examPreventCheatEn.isHas_prevent_cheat()
                && examPreventCheatEn.isIp_bind() && !examPreventCheatEn.isAccount_bind()) {
            ((ApiManager) appRuntime.getManager(3)).addPreventCheat(planId + "", solutionId, examId, EnvironmentUtils.getDeviceId());
        } else {
            // No anti-cheat step is needed, so the flow moves on to face-collection consent and
            // the camera check.
            checkFaceCollectAndCamera();
        }
    }

    private void checkFaceCollectAndCamera() {
        // Consent is stored per plan task id, so the dialog appears once for each task. The
        // disagree button passes a null listener.
        if (faceCollectEnabled && !SpHelper.getInstance().getBoolean("key_face_collect_agree_" + faceCollectPlanTaskId, false)) {
            CommonDialog dialog = CommonDialog.createDialog(this
                    , getString(R.string.honey_hint)
                    , getString(R.string.hint_exam_face_collect)
                    , getString(R.string.face_collect_agree)
                    , new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View which) {
                            // Stores the agreement before the camera check, so returning to this
                            // screen later skips the dialog for the same task.
                            SpHelper.getInstance().putBoolean("key_face_collect_agree_" + faceCollectPlanTaskId, true).commit();
                            checkCamera();
                        }
                    }
                    , getString(R.string.face_collect_disagree)
                    , null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (UserInfo2.getInstance(self).isIs_open_face_recognition() && faceCollectEnabled) {
            checkCamera();
        } else {
            afterCameraGranted();
        }
    }

    /**
     * Chooses between identity verification and the exam page, first showing a warning when
     * exactly one chance is left.
     */
    private void startFaceVerificationFlow() {
        UserInfo2 userInfo2 = UserInfo2.getInstance(self);
        Log.d("faceEn", userFace.getFace_token() + "----" + examDetailEn.face_recognition_enabled);
        if (examDetailEn != null && 1 == examDetailEn.rest_chance) {
            showExamWarning();
        } else {
            boolean hasFaceFollow = examDetailEn != null && examDetailEn.face_collect != null
                    && examDetailEn.face_collect.face_collect_enabled
                    && examDetailEn.face_collect.face_collect_recognition_enabled;
            // A face still has to be captured when collection and recognition are both enabled but
            // the user has no stored face image.
            boolean needToFaceFollow = hasFaceFollow && TextUtils.isEmpty(userFace.getImage_url());
            // Verification runs only if the user has face recognition on and either the exam
            // requires recognition or a face still has to be captured. Otherwise the exam page
            // opens.
            if (userInfo2.isIs_open_face_recognition() && (examDetailEn.face_recognition_enabled || needToFaceFollow)) {
                launchIdentityVerification();
            } else {
                launchExamWeb();
            }
        }
    }

    /**
     * Without an app key it only shows a toast. With a stored face image it opens the validation
     * screen with the face token; without one it stores type 3 in the face info and opens the
     * verification screen.
     */
    private void launchIdentityVerification() {
        if (TextUtils.isEmpty(userFace.getApp_key())) {
            ToastUtil.showToast(self, R.string.app_key_empty);
        } else {
            if (!TextUtils.isEmpty(userFace.getImage_url())) {
                Log.e("跳转", "ExamDetail-IdentityVerificationActivity");
                CourseValidationActivity.launcher(self, Long.toString(planId), solutionId, examId, "", false, userFace.getFace_token());
            } else {
                userFace.setType(3);
                FaceInfoEn.updatefaceEv(userFace);
                CourseVerificationActivity.launcher(self, Long.toString(planId), solutionId, examId, "", false, 3);
                Log.e("跳转", "");
            }
        }
    }


    /**
     * The score dialog is created once and reused. The detail reload without progress refreshes
     * the remaining chances and status behind it.
     */
    private void showResultDialog(ExamResultEn result) {
        if (resultDialog == null) {
            resultDialog = new ExamScoreDisplay();
        }
        resultDialog.show(this, result);
        loadExamDetail(false, examId);
    }

    /**
     * Reuses one report dialog. isShowFlag and the exam's show_score decide what the report shows.
     */
    private void showRankDialog(ExamRankEn rankResult) {

        if (displayDialog == null) {
            displayDialog = new ExamReportDisplay();
        }
        displayDialog.showReportWithVisibility(this, rankResult, isShowFlag,examDetailEn.show_score);
    }

    @Override
    public boolean onFeedbackClick(View feedbackView) {
        if (feedbackView.getId() != R.id.title_right_rl) {
            return false;
        }
        if (examDetailEn == null) {
            return true;
        } else if (examDetailEn.arrange == 0
                && examDetailEn.plan_type == 1) {
            addExamArrangement();
        } else if (examDetailEn.arrange == 1
                && examDetailEn.finish_status == 0) {//未完成
            showGiveUpDialog();
        }
        return true;
    }

    /**
     * Only the give-up button acts; it calls giveUpExam, and respGiveUpExam handles the reply.
     */
    private void showGiveUpDialog() {
        CommonDialog.createDialog(this, null, self.getString(R.string.give_up_study_confirm),
                self.getString(R.string.give_up), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View which) {
                        giveUpExam();
                    }
                }, getString(R.string.cancel), new CommonDialog.ButtonClickListener() {

                    @Override
                    public void onClick(CommonDialog dialog, View which) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The progress dialog shown here is closed by respGiveUpExam when the ids match.
     */
    private void giveUpExam() {
        showProgress(getString(R.string.loading_data));
        ((ApiManager) appRuntime.getManager(3)).quitQuiz(planId + "", solutionId, examId);
    }

    /**
     * The progress dialog shown here is closed by respAddExamArrangement when the ids match.
     */
    private void addExamArrangement() {
        showProgress(getString(R.string.loading_data));
        ((ApiManager) appRuntime.getManager(3)).markExamArranged(Long.toString(planId), examId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DO_EXAM && resultCode == RESULT_OK) {
            if (data != null) {// 考试结束
                ExamResultEn examResult = GsonUtil.fromJson(data.getStringExtra("data"), ExamResultEn.class);
                if (examResult != null) {
                    examResult.examID = examId;
                    examResult.planID = planId;
                    examResult.solutionID = solutionId;
                    examResult.containSubjective = containSubjective;
                    showResultDialog(examResult);
                    if (examResult.rest_chance == 0 &&
                            !examResult.exam_pass_status.equals("unchecked")) {
                        ((AppEventManager) appRuntime.getManager(6)).fireExamFinish(Long.toString(planId), solutionId, examId);
                    }
                    // With no chances left and a best score allowed, the score is submitted
                    // automatically. The flag makes respPostBestScore skip the rank request.
                    if (examResult.rest_chance == 0 && examResult.can_submit_best_score) {
                        bestScoreSubmitting = true;
                        postBestScore();
                    }
                }
            }
        }
    }

    /**
     * Opens the exam page for the current plan, solution and exam, passing examType along.
     */
    private void launchExamWeb() {
        ExamWebActivity.launch_ms(this, Long.toString(planId), solutionId, examId, "", false, examType);
    }

    /**
     * Submits the best score with a progress dialog. respPostBestScore handles the reply and
     * reloads the detail.
     */
    public void postBestScore() {
        showProgress(getString(R.string.loading_data));
        ((ApiManager) appRuntime.getManager(3)).submitOptimumExercise(Long.toString(planId), solutionId, examId);
    }

    /**
     * Set only by getExamRank. respGetExamRank ignores rank responses while it is false and clears
     * it on the first one handled.
     */
    private boolean rankRequested = false;

    /**
     * Marks the rank request as this screen's own before sending it, so respGetExamRank accepts
     * the reply.
     */
    public void getExamRank() {
        rankRequested = true;
        ((ApiManager) appRuntime.getManager(3)).loadQuizRank(Long.toString(planId), solutionId, examId, "5");
    }

    /**
     * Confirming the warning makes the same choice as startFaceVerificationFlow: identity
     * verification when face recognition applies, otherwise the exam page. Cancel does nothing.
     */
    private void showExamWarning() {
        CommonDialog.showDialog(this, getString(R.string.honey_hint), getString(R.string.exam_warning),
                getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View which) {
                        UserInfo2 userInfo2 = UserInfo2.getInstance(self);
                        boolean hasFaceFollow = examDetailEn != null && examDetailEn.face_collect != null
                                && examDetailEn.face_collect.face_collect_enabled
                                && examDetailEn.face_collect.face_collect_recognition_enabled;
                        boolean needToFaceFollow = hasFaceFollow && TextUtils.isEmpty(userFace.getImage_url());
                        if (userInfo2.isIs_open_face_recognition() && (examDetailEn.face_recognition_enabled || needToFaceFollow)) {
                            launchIdentityVerification();
                        } else {
                            launchExamWeb();
                        }
                    }
                }, getString(R.string.cancel), null);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultDialog != null && resultDialog.dialogRoot.getVisibility() == View.VISIBLE) {
                if (resultDialog.examResult != null && (resultDialog.examResult.rest_chance > 0 || resultDialog.examResult.rest_chance == -1) && resultDialog.examResult.can_submit_best_score) {
                    resultDialog.showNoticeDialog();
                    return true;
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterCameraGranted() {
        startFaceVerificationFlow();
    }
}
