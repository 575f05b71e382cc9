/*
 * Shows the detail screen for one training plan. It reads the plan id, an optional check time and
 * a QR-code flag from the launching intent or from saved state, then requests the plan detail and
 * its certificates through the API manager. When the matching detail response arrives, it rebuilds
 * four child fragments, the bottom action button and the picture button. Responses come back
 * through a dispatcher registered in initViews and removed in onDestroy, and most handlers drop
 * results whose id is not the current plan. Fragments read the course through queryData and ask
 * for reloads through onRefreshView. A QR-code launch sends a sign-in after each successful detail
 * load until the sign response for this plan clears the flag.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.GoldScoreEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ResultCodeEn;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.entity.SignInfoEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.TrainingCourseBaseFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseContactFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseIntroduceFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseSignFragment;
import com.jalvidor.base.ui.fragment.TrainingCourseStaffFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.List;

/**
 * 培训班详情页面
 */
public class TrainingCourseDetailActivity extends TitlebarActivity implements View.OnClickListener, XScrollView.IXScrollViewListener, TrainingCourseBaseFragment.TrainingCourseDelegate {

    public static final String TAG = "TrainingCourseDetailActivity.java";
    /**
     * Extra and bundle keys shared by the launchers, onResolveIntent, onSaveData and
     * onRestoreData; the QR-code flag uses the literal key "qrcode" in the same four places.
     */
    public static final String ID = "id";
    public static final String CHECKTIME = "checkTime";
    /**
     * Its tag holds an int code that updateActionButton, updateApplyButton and
     * showFinishedRegistration set and that handleActionClick reads to decide what a click does.
     */
    private Button actionButton = null;
    /**
     * Moved to a different index inside trainLayout by setupRegisterFragment, depending on the
     * apply status.
     */
    private FrameLayout registerLayout = null;
    private LinearLayout trainLayout = null;
    private Button insertPictureButton;
    private Button topicButton;

    private EmptyEmbeddedContainer emptyContainer;
    private XScrollView scrollView;

    /**
     * Last successful certificate response. It is only handed to the contact fragment on the next
     * refreshViews, so certificates that arrive after the detail appear only after another
     * refresh.
     */
    private CallResult<CertificateListResponse> certResponse;
    /**
     * Must be numeric, because loadData passes Integer.parseInt(planId) for the certificate
     * request.
     */
    private String planId;
    /**
     * Only used when signing in after a QR-code launch.
     */
    private String checkTime;

    /**
     * Null until the first successful detail load or a restore. The setup methods dereference it
     * without checks, so refreshViews is only reached once it is non-null.
     */
    private TrainingCourseEn trainingCourse;

    /**
     * The four fragments are created and committed on the first refreshViews; later calls only ask
     * them to refresh.
     */
    private TrainingCourseIntroduceFragment introduceFragment;
    private TrainingCourseContactFragment contactFragment;
    private com.jalvidor.base.ui.fragment.TrainingCourseStaffFragment staffRegisterFragment;
    private com.jalvidor.base.ui.fragment.TrainingCourseSignFragment courseListFragment;

    /**
     * While true, every successful detail load (including pull-to-refresh) sends the sign-in
     * again; it is cleared once a sign response for this plan arrives.
     */
    private boolean isQrcodeSign = false;
    /**
     * Makes the report call fire at most once per instance, and only for plan_type 0 or 1; it is
     * not saved, so a recreated activity reports again.
     */
    private boolean isCourseLogged = false;

    /**
     * Receives every API response the runtime dispatches while this activity is registered,
     * including ones for other screens, hence the id checks in the handlers.
     */
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        
        @Override
        public void respGetTrainApply(boolean succ, ResultCodeEn result, String duserId) {
            
            // Re-enables the button that handleActionClick disabled for an apply, whatever plan
            // the response is for and whether it succeeded.
            if (actionButton != null && !actionButton.isEnabled()) {
                actionButton.setEnabled(true);
            }

            // The returned id is compared with the course's plan_id; a failed apply only restores
            // the button and shows nothing.
            if (!TextUtils.isEmpty(duserId) && trainingCourse != null && duserId.equals(trainingCourse.plan_id)) {
                
                if (succ) {
                    handleApplyResult(result);
                }
            }
        }

        
        @Override
        public void respGetTrainCancelApply(boolean succ, String duserId) {
            
            // A successful cancel for this plan reloads the detail so the button switches back to
            // its apply state.
            if (!TextUtils.isEmpty(duserId) && trainingCourse != null && duserId.equals(trainingCourse.plan_id)) {
                
                if (succ) {
                    onRefreshView();
                }
            }
        }

        
        @Override
        public void respGetTrainDetail(boolean succ, TrainingCourseEn result, boolean backAfterError, String id) {
            // Drops responses for other plans and any response that arrives while planId is empty.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(planId) || !(id.equals(planId))) {
                return;
            }
            
            // The result is stored unless a failed call brings no course, which keeps the current
            // course.
            if (succ || null != result) {
                trainingCourse = result;
            }
            // The topic button shows only for a non-empty topic_id other than "0"; for example
            // topic_id "0" hides it and "15" shows it.
            if (null != trainingCourse
                    && !TextUtils.isEmpty(trainingCourse.topic_id)
                    && !"0".equals(trainingCourse.topic_id)) {
                topicButton.setVisibility(View.VISIBLE);
            } else {
                topicButton.setVisibility(View.GONE);
            }
            // Elective plans (plan_type 1) hide the topic button even when a topic is set.
            if (null != trainingCourse && trainingCourse.plan_type == 1) {
                topicButton.setVisibility(View.GONE);
            }
            if (!isCourseLogged && trainingCourse != null) {
                if (trainingCourse.plan_type == 0) {
                    isCourseLogged = true;
                    MaidianHelper.reportMaidian(6, "培训班", 2,"","");
                } else if (trainingCourse.plan_type == 1) { // 选修课
                    isCourseLogged = true;
                    MaidianHelper.reportMaidian(6, "选修培训班", 4,"","");
                }
            }

            // A success that brings a course draws the views; a success without a course leaves
            // only the retry view.
            if (succ) {
                scrollView.stopRefresh();
                if (null != trainingCourse) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    refreshViews();
                    if (isQrcodeSign) {
                        signInWithCheckTime();
                    }
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }

            } else {
                // On failure the activity may close, but the remaining lines still run. A failed
                // call that still carries a course stores it above without redrawing and leaves
                // the empty container as it was.
                if (backAfterError) {
                    finish();
                }
                scrollView.stopRefresh();
                if (null == result) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }

            }

        }

        
        @Override
        public void respGetGiveUpTrain(boolean succ, String tid) {
            // A successful quit for this plan reloads the detail.
            if (!TextUtils.isEmpty(tid) && trainingCourse != null && tid.equals(trainingCourse.plan_id)) {
                
                if (succ) {
                    onRefreshView();
                }
            }
        }

        
        @Override
        public void respPostCert(boolean isSuccess, CallResult<CertificateListResponse> result) {
            
            // A failed request keeps the previous certificate response.
            if (isSuccess) {
                certResponse = result;
            }
        }

        
        @Override
        public void respPostTrainSign(boolean isSuccess, SignInResult result, String id, String type) {
            
            // Sign results are forwarded without an id check; the course list fragment matches
            // them against its own items.
            if (courseListFragment != null) {
                courseListFragment.onSignResult(isSuccess, result, id, type);
            }
        }

        
        @Override
        public void respPostQrcodeTrainingClassSign(boolean isSuccess, CallResult<SignInResult> result) {
            // The loading overlay is cleared before the id check, so an unrelated sign response
            // also hides it.
            onShowLoading(false);
            // The plan id comes back in the response's message field; a mismatch leaves
            // isQrcodeSign set, so the next successful load signs again.
            if (result == null || TextUtils.isEmpty(result.message) || trainingCourse == null || !result.message.equals(trainingCourse.plan_id)) {
                return;
            }
            // Cleared for this plan whether the sign succeeded or not, so a failed QR sign is not
            // retried on reload.
            isQrcodeSign = false;

            if (isSuccess && null != result.data) {
                // Each result code maps to one message; only code 0 reloads the detail.
                switch (result.data.code) {
                    case 0:
                        ToastUtil.showToast(self, R.string.sign_success);
                        onRefreshView();
                        break;
                    case 1:
                        // Code 1 shows a dialog whose content is the sign-time label followed by
                        // the colored start and end times.
                        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(self);
                        builder.setTitle(self.getString(R.string.not_start_sign));
                        builder.setPositiveButton(self.getString(R.string.okay), null);
                        final CommonDialog dialog = builder.show();
                        dialog.getTitleView().setGravity(Gravity.CENTER);
                        TextView content = dialog.getContentView();
                        content.setText(R.string.the_sign_time);

                        String startTime = result.data.start_time;


                        // With start "09:00" and end "10:00" the content ends "09:00\n~10:00";
                        // with an empty start only "10:00" is appended and the "~" separator is
                        // skipped.
                        if (!TextUtils.isEmpty(startTime)) {
                            SpannableString msp = new SpannableString(startTime);
                            msp.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, startTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.append(msp);
                            content.append("\n~");
                        }
                        String endTime = result.data.end_time;

                        if (!TextUtils.isEmpty(endTime)) {
                            SpannableString msp = new SpannableString(endTime);
                            msp.setSpan(new ForegroundColorSpan(0xFFFC8108), 0, endTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.append(msp);
                        }
                        dialog.show();
                        break;
                    case 2:
                        ToastUtil.showToast(self, self.getString(R.string.beyond_the_sign_time));
                        break;
                    case 3:
                        // Code 3 shows the sign-in address in a dialog.
                        CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.the_sign_address, result.data.address), self.getString(R.string.okay));
                        // The message field is treated as comma-separated, and only its first
                        // field is logged.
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
                    default:
                        break;
                }
            } else {
                // A failed call, or a success without data, gets the generic try-again toast.
                ToastUtil.showToast(self, self.getString(R.string.sign_fail_wait_try));
            }
        }

        @Override
        public void respPostEvaluateAdd(
                boolean succ, GoldScoreEn response, String[] duserIds, long targeId, String type) {
            // An evaluation on the plan itself or on any of its child courses triggers a reload.
            if (checkSignTarget(targeId, type)) {
                onRefresh();
            }
        }

        
    };

    /**
     * Returns true when type is "plan" and the id equals the numeric plan_id, or when type is
     * "o2o" and the id matches the course_id of any child course. For example, with plan_id "42",
     * (42, "plan") is true, while (42, "o2o") is true only if a child has course_id 42. plan_id
     * must parse as a long.
     */
    private boolean checkSignTarget(long targeId, String type) {
        if(trainingCourse ==null) return false;
        if (targeId == Long.valueOf(trainingCourse.plan_id) && type.equals("plan")) return true;
        List<TrainingCourseEn.TrainingCourseItem> childCourses = trainingCourse.training_courses;
        if (childCourses != null) {
            for (int i = 0; i < childCourses.size(); i++) {
                if (targeId == childCourses.get(i).course_id && type.equals("o2o")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reloads when the runtime reports a participant count for this plan that differs from the
     * audit_num in the loaded course.
     */
    private AppEventObserver auditListener = new AppEventObserver() {
        
        @Override
        public void onTrainParticipantNum(String planId, int participantNum) {
            // An event for this plan that arrives before the detail loads is ignored.
            if (planId.equals(TrainingCourseDetailActivity.this.planId) && trainingCourse != null && participantNum != trainingCourse.audit_num) {
                loadData();
            }
        }
    };

    /**
     * Opens the detail without a QR-code sign.
     */
    public static void launcher(Context context, String id) {
        launcher(context, id, false);
    }

    /**
     * Puts the plan id and QR flag in the intent; no check time is set, so a QR sign from here
     * sends a null check time.
     */
    public static void launcher(Context context, String id, boolean qrcode) {
        Intent intent = new Intent(context, TrainingCourseDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * Used for scans that carry a check time; it is debounced by isFastDoubleClick_ForSign, so a
     * second call within 600 ms is dropped silently.
     */
    public static void launcher(
            Context context, String id, String checkTime, boolean qrcode) {
        if(isFastDoubleClick_ForSign()) {//防止连点
            return;
        }
        Intent it = new Intent(context, TrainingCourseDetailActivity.class);
        it.putExtra(ID, id);
        it.putExtra(CHECKTIME, checkTime);
        it.putExtra("qrcode", qrcode);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initViews below needs planId and, after recreation, the restored course to be set
        // already, since it decides between loading and redrawing.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_training_course_detail_elective);
        setTitle(getString(R.string.title_training_detail));

        // Kept for the fragment transactions below; it must be set before initViews, which
        // may call refreshViews at once.
        fragmentManager = getSupportFragmentManager();

        initViews();

        // Called after initViews, so it runs after the first loadData request.
        PreferUtil.initPref(this);
    }

    /**
     * Missing extras leave the strings null and the QR flag false.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        planId = intent.getStringExtra(ID);
        checkTime = intent.getStringExtra(CHECKTIME);
        isQrcodeSign = intent.getBooleanExtra("qrcode", false);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // The loaded course is saved so a recreated activity can redraw without reloading;
        // initViews checks for it.
        outState.putParcelable("data", trainingCourse);
        outState.putString(ID, planId);
        outState.putString(CHECKTIME, checkTime);
        outState.putBoolean("qrcode", isQrcodeSign);
    }

    /**
     * Reads back the same keys onSaveData wrote, so a saved course skips the initial load in
     * initViews.
     */
    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        trainingCourse = savedInstanceState.getParcelable("data");
        planId = savedInstanceState.getString(ID);
        checkTime = savedInstanceState.getString(CHECKTIME);
        isQrcodeSign = savedInstanceState.getBoolean("qrcode", false);
    }

    /**
     * Registers the observers, binds the views and starts the first load or
     * redraw. Observers are added here and removed in onDestroy.
     */
    private void initViews() {
        // Both observers are registered before the first request goes out below, so its response
        // reaches this screen.
        appRuntime.registerObserver(responseListener);
        appRuntime.registerObserver(auditListener);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The retry view starts the same two requests as pull-to-refresh.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            
            @Override
            public void doRetry() {
                loadData();
            }
        });

        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Only pull-to-refresh is used; it ends in onRefresh, and respGetTrainDetail stops the
        // refresh animation.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);
        actionButton = (Button) this.findViewById(R.id.view_train_btn);
        actionButton.setOnClickListener(this);
        registerLayout = (FrameLayout) this.findViewById(R.id.layout_register);
        trainLayout = (LinearLayout) findViewById(R.id.ll_train_layout);

        insertPictureButton = (Button) findViewById(R.id.btn_insert_picture);
        topicButton = (Button) findViewById(R.id.btn_goto_topic);
        topicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the visibility rule, so a click can still land here with no topic and
                // show the toast; topic_id must parse as a long.
                if (null != trainingCourse
                        && !TextUtils.isEmpty(trainingCourse.topic_id)
                        && !"0".equals(trainingCourse.topic_id)) {
                    TopicGroupDetailActivity.launch(v.getContext(), Long.parseLong(trainingCourse.topic_id));
                } else {
                    ToastUtil.showToast(TrainingCourseDetailActivity.this, R.string.topic_not_set);
                }
            }
        });

        // With no course, the loading state is shown and the data is fetched. A restored course is
        // drawn at once without a new request.
        if (trainingCourse == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            loadData();
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            refreshViews();
        }

    }

    /**
     * 用签到时间发起签到
     */
    private void signInWithCheckTime() {
        // Only the check time is filled into the sign info.
        SignInfoEn info = new SignInfoEn();
        info.setCheckTime(checkTime);
        signIn(info);
    }

    /**
     * 真正调用签到逻辑
     */
    private void signIn(SignInfoEn info) {
        // The loading overlay stays up until respPostQrcodeTrainingClassSign hides it. The manager
        // here comes from the application-wide runtime.
        if (info != null) {
            onShowLoading(true);
            ApiManager apiManager = (ApiManager) BaseApplication.getInstance().getAppRuntime().getManager(3);
            apiManager.postQrcodeTrainingClassSign(planId, info);
        }
    }

    /**
     * load详情和具体情况
     */
    private void loadData() {
        // Sends two independent requests whose responses can arrive in either order; see
        // certResponse for what that means for the contact fragment.
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        manager.getTrainDetail(planId);
        manager.getCertificateByPlan(Integer.parseInt(planId));
    }

    private void refreshViews() {
        // Skips fragment transactions when a late response reaches an activity that is closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Each setup step reads trainingCourse, which respGetTrainDetail guarantees is non-null
        // before calling here.
        setupIntroduceFragment();
        setupContactFragment();
        setupRegisterFragment();
        setupCourseListFragment();
        updateActionButton();
        setupPictureButton();
    }

    
    private void updateActionButton() {
        // Each call first resets the title bar action and the bottom views to their defaults; only
        // the finished-registration branch adds the title bar action back.
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
        findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_train).setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        // A training_status of 2 always gives the disabled "over" button. Otherwise an elective
        // plan shows the apply or finished state, and any other plan type hides the bottom area.
        if (trainingCourse.training_status != 2) { // 班级未结束

            if (trainingCourse.plan_type == 1) { // 选修班
                if (trainingCourse.apply_status != 3) {  //此班级不是培训完成
                    updateApplyButton();
                } else {
                    showFinishedRegistration();
                }
            } else {
                findViewById(R.id.bottom_view).setVisibility(View.GONE); //不显示报名按钮和提交按钮
                findViewById(R.id.rl_train).setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        } else { // 班级课程结束了
            // The button stays clickable with tag 6, so a click shows the training-done toast
            // instead of doing nothing.
            actionButton.setBackgroundResource(R.drawable.btn_disable_big);
            actionButton.setText(R.string.over);
            actionButton.setTag(6);
        }
    }

    private void showFinishedRegistration() {
        // The button shows the end time and, with tag 3, a click only repeats it as a toast;
        // quitting goes through the title bar action set below.
        actionButton.setText(getString(R.string.registration_finish,
                DateFormatUtil.formatShortMonthDayTime(trainingCourse.training_end_time)));
        actionButton.setBackgroundResource(R.drawable.btn_green_big);
        actionButton.setTag(3);

        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, getString(R.string.cancel_train));
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // Quitting asks for confirmation before calling giveUpTrain; the response reloads
                // through respGetGiveUpTrain.
                showQuitConfirmDialog(trainingCourse.plan_id);
                return true;
            }
        });
    }


    /**
     * apply_status 0 gives three cases: expired (tag 0), open (tag 1) and full (tag 4). Status 1
     * offers cancel (tag 2) and status 2 shows rejected (tag 8). Any other status leaves the text,
     * background and tag from the last call.
     */
    private void updateApplyButton() {
        if (trainingCourse.apply_status == 0) { // 可报名
            // Tag 0 has no case in handleActionClick, so clicking the disabled expired button does
            // nothing.
            if (trainingCourse.apply_is_expire == 1) {
                actionButton.setBackgroundResource(R.drawable.btn_disable_big);
                actionButton.setText(getString(R.string.registration_in,
                        DateFormatUtil.formatShortMonthDayTime(trainingCourse.apply_end_time)));
                actionButton.setTag(0);
            } else if (trainingCourse.isCanApply()) {
                actionButton.setText(getString(R.string.registration_in,
                        DateFormatUtil.formatShortMonthDayTime(trainingCourse.apply_end_time)));
                actionButton.setBackgroundResource(R.drawable.btn_blue_big);
                actionButton.setTag(1);
            } else {
                actionButton.setText(R.string.over_apply_num);
                actionButton.setBackgroundResource(R.drawable.btn_disable_big);
                actionButton.setTag(4);
            }
        } else if (trainingCourse.apply_status == 1) { // 取消报名
            actionButton.setTag(2);
            actionButton.setText(R.string.cancel_register);
            actionButton.setBackgroundResource(R.drawable.btn_orange_big);
        } else if (trainingCourse.apply_status == 2) { // 审核失败 置灰
            actionButton.setText(R.string.apply_not_pass);
            actionButton.setBackgroundResource(R.drawable.btn_disable_big);
            actionButton.setTag(8);
        }

    }

    private void setupContactFragment() {
        // The first call commits the fragment; later calls refresh the existing one.
        if (contactFragment == null) {
            contactFragment = new TrainingCourseContactFragment();
            fragmentManager.beginTransaction().replace(R.id.layout_contact, contactFragment, "ContactFragment").commit();
        } else {
            contactFragment.refresh();
        }
        // The certificate list is pushed again on every redraw once a response exists; before that
        // the fragment gets nothing.
        if (certResponse != null) {
            contactFragment.setCertList(certResponse.data);
        }
    }

    private void setupIntroduceFragment() {
        if (introduceFragment == null) {
            introduceFragment = new TrainingCourseIntroduceFragment();
            fragmentManager.beginTransaction().replace(R.id.layout_introduce, introduceFragment, "IntroduceFragment").commit();
        } else {
            introduceFragment.refresh();
        }
    }

    /**
     * 设置布局/报名完成，报名进行中，报名失败
     */
    private void setupRegisterFragment() {
        // Hidden first so that non-elective plans never show it. For electives the layout is
        // removed and re-added because a view with a parent can't be added again. It goes to index
        // 1 while training is unfinished and to index 3 once apply_status is 3.
        registerLayout.setVisibility(View.GONE);
        if (trainingCourse.plan_type == 1) {
            trainLayout.removeView(registerLayout);
            if (trainingCourse.apply_status != 3) {
                trainLayout.addView(registerLayout, 1);
            } else {
                trainLayout.addView(registerLayout, 3);
            }
            if (staffRegisterFragment == null) {
                staffRegisterFragment = new TrainingCourseStaffFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.layout_register, staffRegisterFragment, "StaffRegisterFragment")
                        .commit();
            } else {
                // Commits the fragment again if it is no longer attached, before asking it to
                // refresh.
                if (!staffRegisterFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.layout_register, staffRegisterFragment, "StaffRegisterFragment")
                            .commit();
                }
                staffRegisterFragment.refresh();
            }
            registerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupCourseListFragment() {
        if (courseListFragment == null) {
            courseListFragment = new TrainingCourseSignFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.layout_course_list, courseListFragment, "TrainingCourseNode")
                    .commit();
        } else {
            courseListFragment.refresh();
        }
    }

    private void setupPictureButton() {
        // Shown for every plan. The label depends on is_lecturer, and the click passes that flag
        // and plan_id, which must parse as a long.
        insertPictureButton.setVisibility(View.VISIBLE);
        if (trainingCourse != null) {
            insertPictureButton.setText(trainingCourse.is_lecturer ?
                    getString(R.string.training_class_insert_picture) :
                    getString(R.string.training_class_view_picture));
            insertPictureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrainingClassInsertPictureActivity.launch(self, trainingCourse.is_lecturer,
                            Long.parseLong(trainingCourse.plan_id));
                }
            });
        }
    }

    
    /**
     * Pull-to-refresh, the retry view and fragment requests all end in this reload.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    
    /**
     * Left empty because pull-to-load is disabled in initViews.
     */
    @Override
    public void onLoadMore() {
    }

    
    
    @Override
    public TrainingCourseEn queryData() {
        return trainingCourse;
    }

    
    @Override
    public void onRefreshView() {
        onRefresh();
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
    public void onClick(View v) {
        // Only the action button is wired to this listener; other clicks are ignored.
        if (v == actionButton) {
            // The cast throws if the button has no tag, which happens when updateApplyButton meets
            // an apply status it doesn't know.
            handleActionClick((int) v.getTag());
        }
    }

    /**
     * Tag 1 sends the apply and disables the button until respGetTrainApply re-enables it. Tag 2
     * asks for confirmation before cancelling. Tags 3, 4, 6, 7 and 8 only show a message, and any
     * other tag does nothing.
     */
    private void handleActionClick(int tag) {
        switch (tag) {
            case 1:
                applyTrain(trainingCourse.plan_id);
                actionButton.setEnabled(false);
                break;
            case 2:
                CommonDialog.showDialog(this, getString(R.string.dlg_title),
                        getString(R.string.train_review_confirm_cancel), getString(R.string.confirm),
                        new CommonDialog.ButtonClickListener() {
                            
                            @Override
                            public void onClick(CommonDialog v, View window) {
                                cancelApply(trainingCourse.plan_id);
                            }
                        }, getString(R.string.back), null);
                break;
            case 4:
                ToastUtil.showToast(self, R.string.over_apply_num);
                break;
            case 6:
                ToastUtil.showToast(self, R.string.toast_training_done);
                break;
            case 7:
                ToastUtil.showToast(self, R.string.toast_apply_over_time);
                break;
            case 8:
                ToastUtil.showToast(self, R.string.toast_fail_review);
                break;
            case 3:
                ToastUtil.showToast(self, getString(R.string.toast_registration_finish,
                        DateFormatUtil.formatShortMonthDayTime(trainingCourse.training_end_time)));
                break;
        }
    }

    /**
     * The plan id is captured when the dialog opens; the request is sent only on confirm, and its
     * result arrives in respGetGiveUpTrain.
     */
    private void showQuitConfirmDialog(final String planId) {
        CommonDialog.showDialog(this, getString(R.string.dlg_title),
                getString(R.string.training_confirm_quit), getString(R.string.confirm),
                new CommonDialog.ButtonClickListener() {
                    
                    @Override
                    public void onClick(CommonDialog v, View window) {
                        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                        apiManager.giveUpTrain(planId);
                    }
                }, getString(R.string.back), null);
    }

    /**
     * Only sends the request; the outcome arrives in respGetTrainCancelApply.
     */
    private void cancelApply(String planId) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.trainCancelApply(planId);
    }

    /**
     * Only sends the request; the outcome arrives in respGetTrainApply.
     */
    private void applyTrain(String planId) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.trainApply(planId);
    }

    private void handleApplyResult(ResultCodeEn result) {
        // Code 0 means the apply went through: status 0 shows a waiting-for-review dialog, and any
        // other status shows a toast, then the detail reloads. Codes 1 to 4 only show a message,
        // and other codes are ignored.
        switch (result.code) {
            case 0:
                if (result.status == 0) { // 0待审核
                    CommonDialog.createDialog(this, getString(R.string.dlg_title), getString(R.string.apply_wait_to_see), getString(R.string.know_it), null).show();
                } else {
                    ToastUtil.showToast(this, getString(R.string.sign_up_success));
                }
                onRefreshView();
                break;
            case 1:
                ToastUtil.showToast(this, getString(R.string.sign_up_wait));
                break;
            case 2:
                ToastUtil.showToast(this, getString(R.string.staff_full));
                break;
            case 3:
                ToastUtil.showToast(this, getString(R.string.not_int_sign_time));
                break;
            case 4:
                CommonDialog.showDialog(this, getString(R.string.dlg_title), getString(R.string.sorry_can_not_sign), getString(R.string.confirm));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops responses and participant events from reaching views that are
        // already destroyed.
        appRuntime.unregisterObserver(responseListener);
        appRuntime.unregisterObserver(auditListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code is handled; results for any other request are ignored.
        if (requestCode == 273) {

            // Both requested permissions must be granted before signing resumes with the
            // fragment's selected item.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (courseListFragment != null) {
                    // Resumes signing with the item the course list fragment had selected when it
                    // asked for the permissions.
                    courseListFragment.startSign(courseListFragment.selectedItem);
                }
            } else {
                CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
            }

        }
    }
    /**
     * Static, so one timestamp is shared by every call in the process.
     */
    public static long lastClickTime_sign;

    /**
     * Returns true when less than 600 ms have passed since the last accepted call, and a rejected
     * call does not move the timestamp. For example, calls at 1000, 1400 and 1700 ms give false,
     * true and false, since the third call is 700 ms after the first.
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

}
