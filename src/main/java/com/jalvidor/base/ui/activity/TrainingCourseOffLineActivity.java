/*
 * Shows the detail page of one offline training task and handles signing in to it, either from the
 * page itself or straight from a scanned QR code. Requests go out through the ApiManager, and
 * replies come back on taskCallback. That callback stores the detail in trainingTask and runs
 * bindData, which fills the course, teacher, sign and attachment sections. taskCallback and
 * signCallback are registered in initViews and unregistered in onDestroy, so replies can only
 * reach a live page. A location sign-in runs sign button, location notice, permission check, sign
 * dialog, then toSign. A scan sign-in runs through checkCamera, CaptureActivity and signCallback.
 * QR mode submits a sign-in at creation and closes once the reply arrives.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.location.LocationHelper;
import com.jalvidor.base.common.location.LocationInfo;
import com.jalvidor.base.common.location.LocationListener;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.OfflineTaskInfo;
import com.jalvidor.base.ui.entity.QrCodeAction;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.TrainingCourseBaseFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseSignFragment;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * The XScrollView listener supplies pull-to-refresh, and the TrainingCourseDelegate methods
 * (queryData, onRefreshView, onShowLoading) let the page be driven as a course delegate.
 */
public class TrainingCourseOffLineActivity extends TitlebarActivity implements XScrollView.IXScrollViewListener, TrainingCourseBaseFragment.TrainingCourseDelegate {

    public static final String TAG = "TrainingCourseOffLineActivity.java";
    /**
     * Key used for the course id in launch extras and in the saved-state bundle; onResolveIntent
     * and onRestoreData read it back under the same key.
     */
    public static final String ID = "id";
    public static final String CHECKTIME = "checkTime";
    /**
     * Request code passed to ActivityCompat.requestPermissions in checkLocationPermission;
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    public static final int WRITE_COARSE_LOCATION_REQUEST_CODE_FROM_TRAININGCOURSENODEFRAGMENT = 0X111;

    private EmptyEmbeddedContainer emptyContainer;
    private XScrollView scrollView;
    private LinearLayout trainLayout = null;

    private Button insertPictureButton;

    private boolean isPending = false;

    private TrainingCourseSignFragment trainSignHandler;

    /**
     * Set only by respPostCert, and only when that reply reports success; a failed reply leaves
     * the previous value in place.
     */
    private CallResult<CertificateListResponse> certificateResult;

    private String courseId;

    private String planId;
    private String planTaskId;
    private String checkTime;
    /**
     * When true, initViews submits a QR sign-in at once, and respPostQrcodeOfflineSign finishes
     * the activity after handling the reply.
     */
    private boolean qrcodeMode = false; //是否是二维码面对面签到模式

    /**
     * The detail from the last respGetOfflineTaskDetail reply, or null before any arrives. Every
     * bind method returns early while it is null, and the sign dialog reads its times and statuses
     * from it.
     */
    private OfflineTaskInfo trainingTask;

    /**
     * Set when the evaluation screen is opened, so that onResume reloads the detail once on return
     * and the judge section shows the new state.
     */
    public boolean isneedrefresh = false;

    private SimpleDraweeView courseImage;
    private TextView nameLabel;
    private TextView briefIntroText;
    private LinearLayout scoreLayout;
    private TextView scoreNumText;
    private TextView timeLabel;
    private LinearLayout teacherLayout;
    private LinearLayout introduceLayout;
    private TextView masterText;
    private TextView masterPhoneText;
    private TextView teacherText;
    private TextView locationText;

    private LinearLayout signLayout;
    private TextView signStatusText;
    private TextView signStartText;
    private TextView signEndText;
    private LinearLayout signFLayout;
    private TextView signTextButton;
    private ImageView signIcon;

    private LinearLayout attachmentLayout;
    private LinearLayout attachmentsLayout;

    private RelativeLayout judgeLayout;
    private RatingBar offlineScoreBar;
    private Button judgeButton;
    private TextView commentCountText;


    /**
     * Course summary.
     */
    public static void launcher(Context context, String courseid, String competitorid) {
        // Opens the page by course id alone, with planid also set. qrcode stays false, so no
        // sign-in is sent at creation.
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra(ID, courseid);
        intent.putExtra("planid", competitorid);
        context.startActivity(intent);
    }

    /**
     * 二维码面对面的签到跳转
     */
    public static void launcher(Context context, String courseid, boolean isExamination) {
        // Opens the page in QR mode with only a course id. initViews then finds planId and
        // planTaskId empty, shows the failure toast and finishes, unless the flag passed is false.
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra(ID, courseid);
        intent.putExtra("qrcode", isExamination);
        context.startActivity(intent);
    }

    /**
     * Course summary.
     */
    public static void launcher(Context context, String courseid, String checkTime, boolean isneedCheck) {
        // Drops the launch when it comes within 600 ms of the last accepted sign launch, so a
        // double tap cannot open two pages.
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra(ID, courseid);
        intent.putExtra(CHECKTIME, checkTime);
        intent.putExtra("qrcode", isneedCheck);
        context.startActivity(intent);
    }

    /**
     * Schedule/course summary.
     */
    //二维码签到，离线任务
    public static void launcher(Context context, String competitorid, String courseid, String sign, boolean isneedCheck) {
        // Also guarded by the shared sign-launch timer. The arguments are stored under planid,
        // plantaskid and checkTime, the keys initViews needs for submitSignByPlan in QR mode.
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, TrainingCourseOffLineActivity.class);
        intent.putExtra("planid", competitorid);
        intent.putExtra("plantaskid", courseid);
        intent.putExtra("checkTime", sign);
        intent.putExtra("qrcode", isneedCheck);
        context.startActivity(intent);
    }

    /**
     * Static and shared by every instance: the time of the last accepted sign launch, starting at
     * 0.
     */
    public static long lastClickTime_sign;

    /**
     * Static flag, set true just before CaptureActivity is launched from checkCamera and reset to
     * false in onDestroy.
     */
    public static boolean iscurrentscan;

    /**
     * Rejects a call when fewer than 600 ms have passed since the last accepted one, and only
     * accepted calls move the timer. For example, after an accept at 1000, a call at 1400 gives
     * 400 and is rejected with the time left at 1000. A call at 1700 gives 700 and is accepted,
     * setting the time to 1700. The first call compares against 0 and so always passes. A zero or
     * negative gap, as after a clock change, is also accepted.
     */
    public static boolean isFastDoubleClick_ForSign() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime_sign;
        if (0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime_sign = time;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course_detail_offline);
        setTitle(getString(R.string.super_plan_offlineclass_detail));
        // Fills the inherited fragmentManager field before initViews, which may bind data and
        // start requests.
        fragmentManager = getSupportFragmentManager();
        initViews();
        // PreferUtil must be initialised before signClickListener calls PreferUtil.getIns(), which
        // happens only on a later user tap.
        PreferUtil.initPref(this);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        courseId = intent.getStringExtra(ID);
        planId = intent.getStringExtra("planid");
        qrcodeMode = intent.getBooleanExtra("qrcode", false);
        planTaskId = intent.getStringExtra("plantaskid");
        checkTime = intent.getStringExtra("checkTime");
    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        savedInstanceState.putString(ID, courseId);
        savedInstanceState.putString("planid", planId);
        savedInstanceState.putBoolean("qrcode", qrcodeMode);
        savedInstanceState.putString("plantaskid", planTaskId);
        savedInstanceState.putString("checkTime", checkTime);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        courseId = savedInstanceState.getString(ID);
        planId = savedInstanceState.getString("planid");
        qrcodeMode = savedInstanceState.getBoolean("qrcode", false);
        planTaskId = savedInstanceState.getString("plantaskid");
        checkTime = savedInstanceState.getString("checkTime");
    }

    private void initViews() {
        // Both observers are registered before the first request goes out, so the detail reply or
        // a scan result cannot arrive unobserved.
        appRuntime.registerObserver(taskCallback);
        appRuntime.registerObserver(signCallback);
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // The retry action of the empty container reissues the same detail request. The
                // reply again goes to respGetOfflineTaskDetail, which picks the next container
                // state.
                loadTaskDetail();
            }
        });

        scrollView = findViewById(R.id.scroll_view);
        // Only pull-to-refresh is enabled, which is why onLoadMore has no body.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);
        trainLayout = findViewById(R.id.ll_train_layout);

        this.insertPictureButton = findViewById(R.id.btn_insert_picture);

        briefIntroText = this.findViewById(R.id.trainingclass_briefintroduction_text);
        courseImage = this.findViewById(R.id.iv_course_image);
        nameLabel = this.findViewById(R.id.trainingclass_name_label);
        scoreLayout = findViewById(R.id.layout_score_show);
        scoreNumText = findViewById(R.id.tv_score_num);
        timeLabel = this.findViewById(R.id.trainingclass_time_label);

        teacherLayout = findViewById(R.id.layout_teacher);
        introduceLayout = findViewById(R.id.layout_introduce);
        masterText = findViewById(R.id.tv_train_master);
        masterPhoneText = findViewById(R.id.tv_train_master_phone);
        teacherText = findViewById(R.id.tv_train_teacher);
        locationText = findViewById(R.id.tv_train_location);

        signLayout = findViewById(R.id.layout_sign);
        signStatusText = findViewById(R.id.tv_sign_status);
        signStartText = findViewById(R.id.tv_sign_start);
        signEndText = findViewById(R.id.tv_sign_end);
        signFLayout = findViewById(R.id.layout_sign_f);
        signTextButton = findViewById(R.id.tv_sign_text);
        signIcon = findViewById(R.id.signup_yes_or_no_icon);

        attachmentLayout = findViewById(R.id.layout_attachment);
        attachmentsLayout = findViewById(R.id.layout_attachments);

        judgeLayout = findViewById(R.id.layout_juge);
        offlineScoreBar = findViewById(R.id.rb_offline_score);
        judgeButton = findViewById(R.id.btn_jude_offline);
        commentCountText = findViewById(R.id.tv_comment_count);

        // With no detail yet, the page shows the loading style and requests it. If a detail is
        // already present, it is bound at once.
        if (trainingTask == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            loadTaskDetail();
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            bindData();
        }
        //第一次进入二维码面对面签到页面后直接提交签到
        if (qrcodeMode) {
            SignInfoEn sign = new SignInfoEn();
            sign.setCheckTime(this.checkTime);
            if (!TextUtils.isEmpty(planId) && !TextUtils.isEmpty(planTaskId)) {
                submitSignByPlan(sign, planId, planTaskId);
            } else {
                ToastUtil.showToast(self, self.getString(R.string.sign_fail_wait_try));
                finish();
            }
        }


    }


    /**
     * Sends a location-based sign-in to signOffline: the plan id, the course and sign ids carried
     * in sign, and the task id turned into a string. The reply reaches respPostOfflineSign, which
     * hides the loading state. With a null sign or no detail loaded, nothing is sent.
     */
    private void submitSign(SignInfoEn sign) {
        if (sign == null || trainingTask == null) {
            return;
        }

        onShowLoading(true);
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        manager.signOffline(sign, planId, sign.getCourseId(), sign.getSignId(), trainingTask.getId() + "");
    }


    //通过二维码签到
    private void submitSignByPlan(SignInfoEn sign, String planId, String taskId) {
        if (sign == null) {
            return;
        }
        onShowLoading(true);
        // The manager comes from the application-wide runtime rather than the activity's
        // appRuntime field; both are queried with getManager(3).
        ApiManager manager = (ApiManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
        manager.signByQrcode(planId, sign, taskId);
    }

    private void loadTaskDetail() {
        // With an empty courseId, as in QR mode launched by plan ids, no detail request is sent. A
        // non-empty courseId must parse as a long, or Long.parseLong throws NumberFormatException.
        if (!TextUtils.isEmpty(courseId)) {
            ApiManager manager = (ApiManager) appRuntime.getManager(3);
            manager.getOfflineTaskInfo(Long.parseLong(courseId));
        }
    }

    private void bindData() {
        // bindData runs from asynchronous replies, so a reply that lands after the page has
        // started closing touches no views.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        bindCourseInfo();
        bindTeacherInfo();
        bindSignInfo();
        bindAttachments();
    }

    private void bindTeacherInfo() {

        if (trainingTask == null) {
            return;
        }

        // The section is shown only once a detail exists; until then it keeps its layout
        // visibility.
        teacherLayout.setVisibility(View.VISIBLE);
        masterText.setText(trainingTask.getTrainingLeader());
        masterPhoneText.setText(trainingTask.getTrainingPhone());
        if (!TextUtils.isEmpty(trainingTask.getTrainingPhone())) {
            // The click listener is attached only when a phone number exists. It reads the number
            // from trainingTask at tap time, so it uses the detail bound most recently.
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            masterPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:"
                                    + trainingTask.getTrainingPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

        if (trainingTask.getLecturerInfo() != null) {
            teacherText.setText(trainingTask.getLecturerInfo().getLecturerName());
        }

        if (trainingTask.getSigning() != null) {
            locationText.setText(trainingTask.getSigning().getTrainingAddress());
        }

        //judge layout
        if (trainingTask.getSigningStatus() == 1) {

            judgeLayout.setVisibility(View.VISIBLE);
            offlineScoreBar.setRating(trainingTask.getStar_level());
            if (trainingTask.getEvaluation_state() == 0) {
                judgeButton.setText(getString(R.string.want_to_evaluate));
                judgeButton.setVisibility(View.VISIBLE);
                commentCountText.setVisibility(View.GONE);
                judgeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isFastDoubleClick()) {
                            return;
                        }
                        // Set before leaving, so onResume reloads the detail when the user returns
                        // from the evaluation screen.
                        isneedrefresh = true;
                        OfflineEvaluateAddActivity.launch(self, trainingTask.getId(), trainingTask.getName());
                    }
                });
            } else {
                // The comment count is formatted into the comment_count_text resource as its
                // format argument.
                commentCountText.setText(getString(R.string.comment_count_text, trainingTask.getEvaluation_num()));
                commentCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isFastDoubleClick()) {
                            return;
                        }
                        OfflineEvaluateActivity.launch(self, trainingTask.getId() + "");
                    }
                });
                judgeButton.setVisibility(View.GONE);
                commentCountText.setVisibility(View.VISIBLE);
            }

        } else {


            judgeLayout.setVisibility(View.GONE);

        }

    }

    private void bindCourseInfo() {

        if (trainingTask == null) {
            return;
        }

        // Builds the image controller from the current one and the new URL, so a refresh replaces
        // the picture on the same view.
        courseImage.setController(ImageUtil2.buildController(courseImage.getController(), trainingTask.getPictureUrl()));
        nameLabel.setText(trainingTask.getName());
        timeLabel.setText(trainingTask.getStart_time());

        briefIntroText.setText(trainingTask.getDescription());
        // Ellipsizing needs the view's laid-out size, so it waits for the first pre-draw. The
        // listener removes itself first, so it runs once per bind. It then passes the full
        // description and 4 to NDTextUtil.setEllipsize.
        briefIntroText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                briefIntroText.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(self, briefIntroText, trainingTask.getDescription(), 4);
                return true;
            }
        });
        //学分显示
        scoreNumText.setText("");
        if (trainingTask.getCredit() != 0) {
            scoreLayout.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(String.valueOf(trainingTask.getCredit()));
            ForegroundColorSpan span = new ForegroundColorSpan(self.getResources().getColor(R.color.color_m));
            spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreNumText.append(spannableString);
            scoreNumText.append(self.getString(R.string.title_credit));
        } else {
            scoreLayout.setVisibility(View.GONE);
        }

        introduceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * signingTimeStatus picks the badge: 1 gives the signing label on green, 0 the not-open label
     * on blue, and any other value the over label on grey. The action area then combines
     * signingStatus with signingTimeStatus.
     */
    private void bindSignInfo() {

        if (trainingTask == null) {
            return;
        }

        signLayout.setVisibility(View.VISIBLE);

        //training status
        if (trainingTask.getSigningTimeStatus() == 1) {

            signStatusText.setText(R.string.super_plan_signing);
            signStatusText.setTextColor(getResources().getColor(R.color.white));
            signStatusText.setBackgroundResource(R.drawable.icon_btn_bg_green);
        } else if (trainingTask.getSigningTimeStatus() == 0) {

            signStatusText.setText(R.string.super_plan_not_open);
            signStatusText.setTextColor(getResources().getColor(R.color.white));
            signStatusText.setBackgroundResource(R.drawable.icon_btn_bg_blue);
        } else {

            signStatusText.setText(R.string.over);
            signStatusText.setTextColor(getResources().getColor(R.color.training_status_over));
            signStatusText.setBackgroundResource(R.drawable.icon_btn_bg_gray);
        }

        //signing time
        if (trainingTask != null) {
            if (trainingTask.getSigning() != null) {
                signStartText.setText(trainingTask.getSigning().getStartTime());
                signEndText.setText(trainingTask.getSigning().getEndTime());
            }
        }

        //sign status
        if (trainingTask.getSigningStatus() == 0) {

            if (trainingTask.getSigningTimeStatus() == 1) {

                signFLayout.setVisibility(View.VISIBLE);
                signIcon.setVisibility(View.GONE);
                signTextButton.setText(getString(R.string.sign));
                signTextButton.setTag(trainingTask);
                signTextButton.setOnClickListener(signClickListener);
            } else if (trainingTask.getSigningTimeStatus() == 0) {

                //not start
                signFLayout.setVisibility(View.VISIBLE);
                signTextButton.setText(getString(R.string.sign));
                signTextButton.setTag(trainingTask);
                signTextButton.setOnClickListener(signClickListener);
                signIcon.setVisibility(View.GONE);
            } else if (trainingTask.getSigningTimeStatus() == 2) {

                //not sign
                signFLayout.setVisibility(View.GONE);
                signIcon.setVisibility(View.VISIBLE);
                signIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_train_absence));
            }
        } else if (trainingTask.getSigningStatus() == 1) {

            signFLayout.setVisibility(View.GONE);
            signIcon.setVisibility(View.VISIBLE);
            signIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_train_sign));
        }
    }

    /**
     * Acts only on the sign text view, and only when its tag holds a task and its text still
     * equals the sign string. The first time on a device, a notice dialog explains the use of
     * location before the permission check. Confirming stores "1" under iv_location_ask, so the
     * notice never shows again. Cancelling stores nothing, so the next tap asks again. Any
     * exception thrown inside is logged and swallowed.
     */
    private View.OnClickListener signClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                if (v.getId() != R.id.tv_sign_text) {

                    return;
                }

                OfflineTaskInfo trainingNode = (OfflineTaskInfo) v.getTag();
                String txt = ((TextView) v).getText().toString();
                if (trainingNode != null && getString(R.string.sign).equals(txt)) {
                    if (TextUtils.isEmpty(PreferUtil.getIns().getString("iv_location_ask", ""))) {
                        CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.app_name)
                                        + self.getString(R.string.notice_location), self.getString(R.string.okay),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        dialog.dismiss();
                                        PreferUtil.getIns().putString("iv_location_ask", "1");
                                        checkLocationPermission();
                                    }
                                }, self.getString(R.string.cancel),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        checkLocationPermission();
                    }

                }
            } catch (Exception e) {
                FLog.e("CourseNodeAdapter", e, null);
            }
        }
    };

    /**
     * The attachment views are rebuilt on every bind. Old rows are removed first, so a refresh
     * does not stack duplicates. Rows are numbered from 1, so three files read "… 1", "… 2" and "…
     * 3". With no files, the inner list keeps its current visibility and rows.
     */
    private void bindAttachments() {

        if (trainingTask == null) {
            return;
        }

        attachmentLayout.setVisibility(View.VISIBLE);

        if (trainingTask.getFiles() != null && trainingTask.getFiles().size() > 0) {

            attachmentsLayout.setVisibility(View.VISIBLE);
            attachmentsLayout.removeAllViews();
            int pos = 1;
            for (final OfflineTaskInfo.TrainingFileEn file : trainingTask.getFiles()) {

                // This local row view shadows the attachmentLayout field within the loop. The
                // field, the outer section, is untouched here.
                LinearLayout attachmentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.attchment_item, null, false);
                TextView attachmentNumText = attachmentLayout.findViewById(R.id.tv_atacch_no);
                TextView attachmentNameText = attachmentLayout.findViewById(R.id.tv_atacch_name);

                attachmentNumText.setText(getString(R.string.homework_attachment) + " " + pos);
                attachmentNameText.setText(file.getFileName());
                attachmentNameText.setTag(file.getFileUrl());
                attachmentNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isFastDoubleClick()) {
                            return;
                        }
                        // The file type picks the viewer: img opens the gallery preview, doc opens
                        // PdfNoticeActivity, and video and audio open VideoPlayNoticeActivity,
                        // with the last flag true only for audio. Any other type string does
                        // nothing on tap.
                        switch (file.getFileType()) {
                            case "img":
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        previewImage(file.getFileUrl());
                                    }
                                });
                                break;
                            case "doc":
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The file name is passed as both the document id and the
                                        // document name.
                                        openPdf(file.getFileName(), file.getFileName(), file.getFileUrl());
                                    }
                                });
                                break;
                            case "video":
                                VideoPlayNoticeActivity.launcher(self, file.getFileName(), file.getFileUrl(), false);
                                break;
                            case "audio":
                                VideoPlayNoticeActivity.launcher(self, file.getFileName(), file.getFileUrl(), true);
                                break;
                        }

                    }
                });

                attachmentsLayout.addView(attachmentLayout);
                pos = pos + 1;
            }
        }
    }

    /*
    图片预览
     */
    private void previewImage(String url) {
        // Wraps the single URL in a list, because the gallery dialog takes a start item plus the
        // full list. It is shown in preview mode with the one image as both.
        List<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse(url));
        if (uris.size() > 0) {

            GalleryDialog galleryDialog = new GalleryDialog(this);
            galleryDialog.setPreviewMode(true);
            galleryDialog.show(uris.get(0), uris, null);
        }
    }


    /**
     * Open pdf.
     */
    private void openPdf(String documentId, String documentName, String documentUrl) {
        PdfNoticeActivity.launch(this, documentName, documentUrl, documentId);
    }

    /**
     * Pull-to-refresh and onRefreshView both end here. respGetOfflineTaskDetail stops the refresh
     * animation whether or not the request succeeded.
     */
    @Override
    public void onRefresh() {
        loadTaskDetail();
    }

    @Override
    public TrainingCourseEn queryData() {
        return null;
    }


    @Override
    public void onRefreshView() {
        this.onRefresh();
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onShowLoading(boolean show) {
        if (show) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops late replies and scan results from reaching this destroyed page. The
        // location helper is released and the static scan flag is cleared.
        super.onDestroy();
        this.appRuntime.unregisterObserver(taskCallback);
        this.appRuntime.unregisterObserver(signCallback);
        if (locationManager != null) {
            locationManager.onDestroy();
        }
        iscurrentscan = false;
    }

    private LocationHelper locationManager;

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the refresh, so one return from the evaluation screen
        // triggers exactly one reload.
        if (isneedrefresh) {
            isneedrefresh = false;
            onRefreshView();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_COARSE_LOCATION_REQUEST_CODE_FROM_TRAININGCOURSENODEFRAGMENT) {
            // The grants arrive in the order requested by checkLocationPermission: coarse
            // location, fine location, camera. The dialog opens only when all three are granted;
            // anything less shows the permission tips dialog instead.
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                showSignDialog();
            } else {
                CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
            }
        }
    }

    private void checkLocationPermission() {
        // Runtime permissions apply from API 23. Below that, the permissions are granted at
        // install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(self, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(self, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            (ContextCompat.checkSelfPermission(self, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED))) {
                showSignDialog();
            } else {
                ActivityCompat.requestPermissions(self,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.CAMERA
                        },
                        WRITE_COARSE_LOCATION_REQUEST_CODE_FROM_TRAININGCOURSENODEFRAGMENT);
            }
        } else {
            showSignDialog();
        }
    }


    public void toSign(OfflineTaskInfo trainingNode) {
        // Guards against a second submission while one is in flight. The flag is cleared by
        // respPostOfflineSign, or by onLocationFailed when no fix is obtained.
        if (signInProgress) {
            return;
        }

        signInProgress = true;
        onShowLoading(true);
        // When SerializeUtil.isEnabled() is true, location is skipped and an empty SignInfoEn is
        // submitted. Otherwise the location fix fills province, city, district, address and
        // coordinates first.
        if (SerializeUtil.isEnabled()) {
            SignInfoEn sign = new SignInfoEn();
            submitSign(sign);
        } else {
            locationManager = LocationHelper.getInstance(self);
            locationManager.startLocation(new LocationListener("SignLocationListener") {
                @Override
                public void onLocationSuccess(LocationInfo record) {
                    SignInfoEn sign = new SignInfoEn();
                    sign.setProvince(record.getProvince());
                    sign.setCity(record.getCity());
                    sign.setDistrict(record.getDistrict());
                    sign.setAddress(record.getAddress());
                    // Latitude and longitude are sent as strings built with String.valueOf.
                    sign.setLatitude(String.valueOf(record.getLatitude()));
                    sign.setLongitude(String.valueOf(record.getLongitude()));
                    submitSign(sign);
                }

                @Override
                public void onLocationFailed(final int errorcode) {
                    signInProgress = false;
                    onShowLoading(false);
                    // Error code 12 selects the location_fail_authority message; every other code
                    // gets the generic wait-and-retry location message.
                    if (errorcode == 12) {
                        ToastUtil.showToast(self, getString(R.string.location_fail_authority));
                    } else {
                        ToastUtil.showToast(self, getString(R.string.location_fail_wait));
                    }
                }
            });
        }
    }

    private ApiResponseDispatcher taskCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetOfflineTaskDetail(boolean success, OfflineTaskInfo trainingTaskEn) {
            if (TextUtils.isEmpty(courseId)) {
                return;
            }
            trainingTask = trainingTaskEn;
            if (success) {
                scrollView.stopRefresh();
                if (trainingTask != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    bindData();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                scrollView.stopRefresh();
                if (trainingTask == null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respPostTrainSign(boolean success, SignInResult result, String msg, String requestId) {
            // Forwarded only when trainSignHandler is set.
            if (trainSignHandler != null) {
                trainSignHandler.onSignResult(success, result, msg, requestId);
            }

        }

        @Override
        public void respPostCert(boolean success, CallResult<CertificateListResponse> result) {
            if (success) {
                certificateResult = result;
            }
        }

        @Override
        public void respPostOfflineSign(boolean success, SignInResult result, String msg, String requestId) {


            onShowLoading(false);

            if (success) {

                signInProgress = false;
                if (result != null) {
                    switch (result.code) {
                        case 0:
                            // proceed to refresh the sign status.
                            ToastUtil.showToast(self, R.string.sign_success);
                            onRefreshView();
                            break;
                        case 1:
                            // Builds the window message as the the_sign_time text, then the start
                            // time in a fixed ARGB colour, "\n~", and the end time in the same
                            // colour. For start S and end E, it reads: label S, new line, "~E". A
                            // missing start also drops the "~" line break.
                            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(self);
                            builder.setTitle(self.getString(R.string.not_start_sign));
                            builder.setPositiveButton(self.getString(R.string.okay), null);
                            CommonDialog dialog = builder.build();
                            dialog.getTitleView().setGravity(Gravity.CENTER);
                            TextView tv = dialog.getContentView();
                            tv.setText(R.string.the_sign_time);
                            String text = result.start_time;
                            if (!TextUtils.isEmpty(text)) {
                                SpannableString sp = new SpannableString(text);
                                sp.setSpan(new ForegroundColorSpan(0xfffc8108), 0, text.length(), Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv.append(sp);
                                tv.append("\n~");
                            }
                            text = result.end_time;
                            if (!TextUtils.isEmpty(text)) {
                                SpannableString sp = new SpannableString(text);
                                sp.setSpan(new ForegroundColorSpan(0xfffc8108), 0, text.length(), Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv.append(sp);
                            }
                            dialog.show();
                            break;
                        case 2:
                            ToastUtil.showToast(self, self.getString(R.string.beyond_the_sign_time));
                            break;
                        case 3:
                            CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.the_sign_address, result.address),
                                    self.getString(R.string.okay));
                            if (!TextUtils.isEmpty(result.message)) {
                                try {
                                    // Logs only the text before the first comma of message: "a,b"
                                    // logs "a". The try block keeps a logging failure from
                                    // interrupting the dialog.
                                    FLog.d("sign", "距离:" + result.message.split(",")[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        case 4:
                            ToastUtil.showToast(self, self.getString(R.string.tip_repeat_sign));
                            break;
                    }
                } else {
                    ToastUtil.showToast(self, self.getString(R.string.sign_fail_wait_try));
                }
            } else {

                signInProgress = false;
                onShowLoading(false);
            }
        }

        @Override
        public void respPostQrcodeOfflineSign(boolean success, CallResult<SignInResult> result) {
            onShowLoading(false);
            if (success && result.data != null) {
                switch (result.data.code) {
                    case 0:
                        // proceed to refresh the sign status.
                        ToastUtil.showToast(self, R.string.sign_success);
                        onRefreshView();
                        break;
                    case 1:
                        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(self);
                        builder.setTitle(self.getString(R.string.not_start_sign));
                        builder.setPositiveButton(self.getString(R.string.okay), null);
                        CommonDialog dialog = builder.build();
                        dialog.getTitleView().setGravity(Gravity.CENTER);
                        TextView tv = dialog.getContentView();
                        tv.setText(R.string.the_sign_time);
                        String text = result.data.start_time;
                        if (!TextUtils.isEmpty(text)) {
                            SpannableString sp = new SpannableString(text);
                            sp.setSpan(new ForegroundColorSpan(0xfffc8108), 0, text.length(), Spanned
                                    .SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.append(sp);
                            tv.append("\n~");
                        }
                        text = result.data.end_time;
                        if (!TextUtils.isEmpty(text)) {
                            SpannableString sp = new SpannableString(text);
                            sp.setSpan(new ForegroundColorSpan(0xfffc8108), 0, text.length(), Spanned
                                    .SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.append(sp);
                        }
                        dialog.show();
                        break;
                    case 2:
                        ToastUtil.showToast(self, self.getString(R.string.beyond_the_sign_time));
                        break;
                    case 3:
                        CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.the_sign_address, result.data.address),
                                self.getString(R.string.okay));
                        if (!TextUtils.isEmpty(result.data.message)) {
                            try {
                                FLog.d("sign", "距离:" + result.data.message.split(",")[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case 4:
                        ToastUtil.showToast(self, self.getString(R.string.tip_repeat_sign));
                        break;
                    case 5:
                        ToastUtil.showToast(self, self.getString(R.string.tip_not_in_scope));
                        break;
                    case 6:
                        ToastUtil.showToast(self, self.getString(R.string.tip_no_sign_up));
                        break;
                    case 7:
                        ToastUtil.showToast(self, self.getString(R.string.qr_code_overtime));
                        break;
                }
            } else {
                ToastUtil.showToast(self, self.getString(R.string.sign_fail_wait_try));
            }

            //二维码关闭
            if (qrcodeMode) {
                finish();
            }

        }
    };

    private AppEventObserver signCallback = new AppEventObserver() {
        @Override
        public void onScanResult(CallResult<BaseSignData> result) {
            if (result != null && result.data != null) {
                if (result.data instanceof QrCodeAction) {
                    QrCodeAction action = (QrCodeAction) result.data;
                    SignInfoEn sign = new SignInfoEn();
                    sign.setCheckTime(action.checkTime);
                    String planTaskId = action.plan_task_id;
                    String planId = action.plan_id + "";
                    if (!TextUtils.isEmpty(planId) && !TextUtils.isEmpty(planTaskId)) {
                        submitSignByPlan(sign, planId, planTaskId);
                    } else {
                        ToastUtil.showToast(self, self.getString(R.string.sign_fail_wait_try));
                    }
                }
            }
        }
    };

    private boolean signInProgress = false;

    // Creates the sign dialog and binds its buttons.
    protected void initSignDialog() {
        // A new dialog is built on each call, so the times and button states always come from the
        // current trainingTask.
        signDialog = new Dialog(this, R.style.transparent_activity);
        signDialog.setContentView(R.layout.super_plan_sign_layout);

        if (trainingTask != null) {
            if (trainingTask.getSigning() != null) {

                ((TextView) signDialog.findViewById(R.id.tv_start_time_d)).setText(getString(R.string.training_sign_start_colon) + trainingTask.getSigning().getStartTime());
                ((TextView) signDialog.findViewById(R.id.tv_end_time_d)).setText(getString(R.string.training_sign_end_colon) + trainingTask.getSigning().getEndTime());
            }
        }

        // Both buttons dismiss the dialog first. Phone sign then runs the location flow in toSign;
        // scan sign checks the camera permission and opens CaptureActivity.
        signDialog.findViewById(R.id.btn_phone_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSignDialog();
                toSign(trainingTask);
            }
        });
        signDialog.findViewById(R.id.btn_scan_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSignDialog();
                checkCamera();
            }
        });

        // Outside the open window (signingTimeStatus not 1), both buttons are disabled and greyed
        // with z_2_c. Inside it, both are enabled with z_1_a. Phone sign is disabled again when
        // the task has no signing address.
        if (trainingTask.getSigningTimeStatus() != 1) {

            signDialog.findViewById(R.id.btn_phone_sign).setEnabled(false);
            signDialog.findViewById(R.id.btn_scan_sign).setEnabled(false);
            ((Button) signDialog.findViewById(R.id.btn_phone_sign)).setTextColor(getResources().getColor(R.color.z_2_c));
            ((Button) signDialog.findViewById(R.id.btn_scan_sign)).setTextColor(getResources().getColor(R.color.z_2_c));
        } else {

            signDialog.findViewById(R.id.btn_phone_sign).setEnabled(true);
            signDialog.findViewById(R.id.btn_scan_sign).setEnabled(true);
            ((Button) signDialog.findViewById(R.id.btn_phone_sign)).setTextColor(getResources().getColor(R.color.z_1_a));
            ((Button) signDialog.findViewById(R.id.btn_scan_sign)).setTextColor(getResources().getColor(R.color.z_1_a));

            if (trainingTask.getSigning() == null || TextUtils.isEmpty(trainingTask.getSigning().getAddress())) {

                signDialog.findViewById(R.id.btn_phone_sign).setEnabled(false);
                ((Button) signDialog.findViewById(R.id.btn_phone_sign)).setTextColor(getResources().getColor(R.color.z_2_c));
            }
        }

        signDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSignDialog();
            }
        });
    }

    protected Dialog signDialog;

    /**
     * Builds the dialog from the current detail whenever it is not already showing, then shows it.
     */
    protected void showSignDialog() {
        // Rebuilt whenever it is not showing, so reopening picks up a refreshed detail. A dialog
        // already on screen is kept as it is.
        if (signDialog == null || !signDialog.isShowing()) {
            initSignDialog();
        }
        signDialog.show();
    }

    protected void dismissSignDialog() {
        if (signDialog != null) {
            signDialog.dismiss();
        }
    }

    @Override
    protected void checkCamera() {

        RxPermissions rxPermissions = new RxPermissions(self);
        if (PermissionHelper.isCameraGranted()) {
            iscurrentscan = true;
            CaptureActivity.launch(self, true);

        } else {

            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {
                            iscurrentscan = true;
                            CaptureActivity.launch(self, true);
                        } else {//权限拒绝
                            // After a refusal, shouldShowRequestPermissionRationale is true if the
                            // user can still be asked, which gives a short toast. It is false once
                            // further prompts are blocked, which gives the permission_camera_tips
                            // dialog.
                            Boolean isCheckBox = ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.CAMERA);
                            if (isCheckBox) {
                                ToastUtil.showToast(self, R.string.toast_permission_camera);
                            } else {
                                CommonDialog.showDialog(self, self.getString(R.string.dlg_title),
                                        self.getString(R.string.permission_camera_tips), self.getString(R.string.okay));
                            }

                        }
                    });

        }
    }
}
