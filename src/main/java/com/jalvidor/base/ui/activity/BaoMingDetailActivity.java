/*
 * Shows the detail of one enrollment item whose id comes from the launching Intent, and lets the
 * user start a sign-up or cancel an existing one. Loading is asynchronous: loadDetail sends a
 * request through the ApiManager, and the registered enrollListener receives the response. The
 * listener stores the response in the static enRollDetailEn field and then calls bindEnrollDetail
 * to fill the views. The empty container switches between loading, normal and retry styles around
 * each request. Cancelling runs through a confirm dialog, a cancel request and the same listener,
 * and finishes the activity on success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseEnrollEn;
import com.jalvidor.base.ui.entity.EnrollCancelResult;
import com.jalvidor.base.ui.fragment.TrainingCourseSignFragment;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as click listener for the sign-up button and the cancel text, and as scroll view listener,
 * whose refresh callback reloads the detail.
 */
public class BaoMingDetailActivity extends TitlebarActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {
    /**
     * Intent extra key under which the four-argument launcher stores the check time string.
     */
    public static final String CHECKTIME = "checkTime";

    /**
     * Key for the item id, used both as the Intent extra and as the saved-state key, so the same
     * id is kept across recreation.
     */
    public static final String ID = "id";
    /**
     * Request code checked in onActivityResult; a RESULT_OK result for it triggers a reload.
     */
    public static final int GET_DETAIL = 0x2800;
    public static final String TAG = "BaoMingDetailActivity.java";
    private boolean isInitialized = false;
    /**
     * Static, so the debounce window is shared by every call of the guarded launcher, whatever
     * instance or caller makes it.
     */
    public static long lastClickTime_sign;//防止连续2次点击之间时间太短
    private Button gotoSignupButton = null;
    private FrameLayout registerLayout = null;
    private LinearLayout trainLayout = null;
    private Button insertPictureButton;//插入图片
    private TextView limitSignupNumLabel, registerNumLabel, approvedNumLabel;
    private DraweeController draweeController;
    private SimpleDraweeView courseImage;
    private TextView bmInfoNameText;
    private TextView dayoffText;
    private TextView infoText;
    /**
     * Text fields for the requirement rows; each has a matching layout in the group below, and
     * that layout is hidden when its requirement does not apply.
     */
    private TextView cfbmText, bmxzText, jbzsText, tgksText, xfyqText, yykcText;
    private TextView bmqkText;
    private TextView signupCancelText;
    private TextView noNeedText;

    private LinearLayout jbzsLayout, yykcLayout, tgksLayout, cfbmLayout, bmxzLayout, xfyqLayout;
    /**
     * Id sent with both the detail request and the cancel request; set from the Intent or from
     * restored state.
     */
    private String enrollId;
    private EmptyEmbeddedContainer emptyContainer;

    private boolean needsRefresh = false;
    private boolean needReload = false;

    /**
     * Holds the last successfully loaded detail; public and static, so it outlives this instance
     * and is replaced on each successful response.
     */
    public static CourseEnrollEn enRollDetailEn;

    private XScrollView scrollView;

    public BaoMingDetailActivity() {
    }

    /**
     * Opens the screen without the check time extra and with the qrcode flag false; this path has
     * no double-click guard.
     */
    public static void launcher(Context context, String id) {
        launcher(context, id, false);
    }

    /**
     * Puts both extras on the Intent before starting the activity; onResolveIntent reads back only
     * the id.
     */
    public static void launcher(Context context, String id,boolean qrcode) {
        Intent intent = new Intent(context, BaoMingDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * Unlike the other two launchers, this one silently drops the call when the previous accepted
     * guarded call was under 600 ms ago.
     */
    public static void launcher(Context context, String id, String checkTime, boolean qrcode) {
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, BaoMingDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(CHECKTIME, checkTime);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    /**
     * Returns true for a call within 600 ms of the last accepted one, and updates the timestamp
     * only on accepted calls, so a burst of taps is measured from its first tap. Example: accepted
     * at 1000, a call at 1400 gives 400, rejected, stamp stays 1000; a call at 1700 gives 700,
     * accepted, stamp becomes 1700. The first call compares with 0 and is accepted; a clock that
     * moved backwards gives a non-positive gap and is also accepted.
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

    /**
     * The layout must be set before initViews, because initViews looks up views and immediately
     * starts the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoming_detail);
        setTitle(getString(R.string.sigunup_detail));
        fragmentManager2 = getSupportFragmentManager();
        initViews();
        PreferUtil.initPref(this);
    }

    /**
     * enrollId must be set here, or in onRestoreData, before initViews calls loadDetail, since the
     * request is sent with it.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        enrollId = intent.getStringExtra(ID);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString(ID, enrollId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        enrollId = savedInstanceState.getString(ID);
    }

    /**
     * Wires every view and starts the first load. The dispatcher is registered before loadDetail
     * runs, so it is already in place when the response arrives; onDestroy removes it.
     */
    private void initViews() {
        appRuntime.registerObserver(enrollListener);
        emptyContainer = findViewById(R.id.empty_container);
        // On a failed load the container shows its retry style, and retrying simply sends the same
        // request again.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadDetail();
            }
        });

        scrollView = findViewById(R.id.scroll_view);
        // Both pull gestures are turned off on the scroll view, while the listener is still
        // attached for its callbacks.
        scrollView.setPullLoadEnable(false);
        scrollView.setPullRefreshEnable(false);
        scrollView.setIXScrollViewListener(this);

        gotoSignupButton = (Button) findViewById(R.id.btn_goto_baoming);
        gotoSignupButton.setOnClickListener(this);
        registerLayout = (FrameLayout) findViewById(R.id.layout_register);
        trainLayout = (LinearLayout) findViewById(R.id.ll_train_layout);
        insertPictureButton = (Button) findViewById(R.id.btn_insert_picture);
        limitSignupNumLabel = findViewById(R.id.limit_signup_num_label);
        registerNumLabel = findViewById(R.id.register_num_label);
        approvedNumLabel = findViewById(R.id.approved_num_label);
        bmInfoNameText = findViewById(R.id.tv_bm_info_name);

        courseImage = findViewById(R.id.iv_course_image);

        // The container starts in its normal style, and loadDetail switches it to loading a few
        // lines later.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        dayoffText = findViewById(R.id.tv_bm_info_dayoff);
        infoText = findViewById(R.id.tv_bm_info_info);
        cfbmText = findViewById(R.id.tv_info_cfbm);
        bmxzText = findViewById(R.id.tv_info_bmxz);
        jbzsText = findViewById(R.id.tv_info_jbzs);
        tgksText = findViewById(R.id.tv_info_tgks);
        bmqkText = findViewById(R.id.tv_info_bmqk);

        signupCancelText = findViewById(R.id.tv_signup_cancel);
        signupCancelText.setOnClickListener(this);

        xfyqText = findViewById(R.id.tv_info_xfyq);
        jbzsLayout = findViewById(R.id.layout_jbzs);
        yykcLayout = findViewById(R.id.layout_yykc);
        yykcText = findViewById(R.id.tv_info_yykc);

        tgksLayout = findViewById(R.id.layout_tgks);
        cfbmLayout = findViewById(R.id.layout_cfbm);
        bmxzLayout = findViewById(R.id.layout_bmxz);
        xfyqLayout = findViewById(R.id.layout_xfyq);

        noNeedText = findViewById(R.id.tv_baoming_noneed);
        loadDetail();

    }

    /**
     * Read only in the permission callback, where it is checked for null before the sign flow
     * starts.
     */
    private TrainingCourseSignFragment scanFragment;
    private FragmentManager fragmentManager2;

    //进行绑定
    private void bindEnrollDetail() {
        // Fills every section from the static detail. Each sub-object (survey, personnel, private
        // demand, base info) is null-checked, and its section keeps its layout defaults when the
        // sub-object is absent. Every TextView that is appended to is first reset with setText, so
        // a reload does not duplicate content. With no detail at all, the only change is that the
        // sign-up button is disabled.
        if (enRollDetailEn != null) {
            // The Fresco controller loads the cover URL and auto-plays animated images once they
            // are loaded.
            draweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setUri(enRollDetailEn.getCoverUrl())
                            .setAutoPlayAnimations(true)
                            .build();
            courseImage.setController(draweeController);
            if (enRollDetailEn.getSurveyVo() != null) {
                if (!TextUtils.isEmpty(enRollDetailEn.getSurveyVo().getTitle())) {
                    bmInfoNameText.setText(enRollDetailEn.getSurveyVo().getTitle());
                }
                // Builds the countdown as still_have, then either the days or the hours plus
                // minutes, each number coloured color_m, then task_ends. Example: 3 days gives
                // still_have, 3, the day text, task_ends. 0 days, 5 hours and 20 minutes gives
                // still_have, 5, hour, 20, minute, task_ends.
                dayoffText.setText(getString(R.string.still_have));
                // Zero or negative days fall back to the hours-and-minutes form.
                if (enRollDetailEn.getSurveyVo() != null && enRollDetailEn.getSurveyVo().getDays() > 0) {
                    SpannableString spannableString = new SpannableString("" + enRollDetailEn.getSurveyVo().getDays());
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dayoffText.append(spannableString);
                    //d
                    dayoffText.append(getString(R.string.study_route_detail_count_down_day));
                } else {

                    if (enRollDetailEn.getSurveyVo() != null) {
                        SpannableString spannableString = new SpannableString("" + enRollDetailEn.getSurveyVo().getHours());
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dayoffText.append(spannableString);
                        //h
                        dayoffText.append(getString(R.string.hour));
                    }

                    if (enRollDetailEn.getSurveyVo() != null) {
                        SpannableString spannableString = new SpannableString("" + enRollDetailEn.getSurveyVo().getMinutes());
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dayoffText.append(spannableString);
                        //min
                        dayoffText.append(getString(R.string.minute));
                    }
                }
                dayoffText.append(getString(R.string.task_ends));
                if (!TextUtils.isEmpty(enRollDetailEn.getSurveyVo().getDescription())) {
                    final String description = enRollDetailEn.getSurveyVo().getDescription();
                    infoText.setText(description);
                    // The description is ellipsized to 4 lines on the first pre-draw after it is
                    // set. The listener removes itself first so this runs once per bind, and
                    // returning true lets that frame draw.
                    infoText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            infoText.getViewTreeObserver().removeOnPreDrawListener(this);
                            NDTextUtil.setEllipsize(self, infoText, description, 4);
                            return true;
                        }
                    });
                }
            }
            if (enRollDetailEn.getPersonnelSurveyVo() != null) {
                // getQuantityString picks the plural form from the count and also formats the
                // count into the text, which is why each value is passed twice.
                limitSignupNumLabel.setText(getResources().getQuantityString(R.plurals.limit_signup, enRollDetailEn.getPersonnelSurveyVo().getUserMax(), enRollDetailEn.getPersonnelSurveyVo().getUserMax()));
                registerNumLabel.setText(getResources().getQuantityString(R.plurals.register_num, enRollDetailEn.getPersonnelSurveyVo().getEnrollCount(), enRollDetailEn.getPersonnelSurveyVo().getEnrollCount()));
                approvedNumLabel.setText(getResources().getQuantityString(R.plurals.approved_num, enRollDetailEn.getPersonnelSurveyVo().getAuditorsCount(), enRollDetailEn.getPersonnelSurveyVo().getAuditorsCount()));
            }
            // A user maximum of 0 replaces the plural limit text with the no-limit string.
            if (enRollDetailEn.getPersonnelSurveyVo() != null && enRollDetailEn.getPersonnelSurveyVo().getUserMax() == 0) {
                limitSignupNumLabel.setText(getString(R.string.signup_people_count_nolimit));
            }
            // The no-need notice is shown first, and every requirement that gets displayed hides
            // it again. It stays visible when there is no private demand object or when no
            // requirement applies.
            noNeedText.setVisibility(View.VISIBLE);
            if (enRollDetailEn.getPrivateDemandVo() != null) {
                //需要单位审核
                if (enRollDetailEn.getPrivateDemandVo().getNeedSingleStatus()) {
                    // The head text is set first and the notice is appended to it: getNeedSingle
                    // of 0 picks the no-limit notice, and any other value picks the no-sign
                    // notice.
                    cfbmText.setText(getResources().getString(R.string.baoming_notice_head_cfbm));
                    //0不限单位
                    if (enRollDetailEn.getPrivateDemandVo().getNeedSingle() == 0) {
                        cfbmText.append(getResources().getString(R.string.bm_notice_nolimit));
                    } else {
                        cfbmText.append(getResources().getString(R.string.cfbm_notice_no_sign));
                        if (!enRollDetailEn.getPrivateDemandVo().getNeedSingleStatus()) {
                            appendNotPassText(cfbmText);
                        }
                    }
                    noNeedText.setVisibility(View.GONE);
                } else {
                    cfbmLayout.setVisibility(View.GONE);
                }
                //可报名限制人数
                if (enRollDetailEn.getPrivateDemandVo().getUserDeptMax() != 0) {
                    bmxzText.setText(getResources().getString(R.string.baoming_notice_head_bmxz));
                    SpannableString spannableString = new SpannableString("" + enRollDetailEn.getPrivateDemandVo().getUserDeptMax());
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //n人
                    bmxzText.append(spannableString);
                    bmxzText.append(getString(R.string.baoming_notice_end_bmxz));
                    // Marks the department limit as not met once the value from getHashUserDept
                    // reaches the maximum. Example: a maximum of 5 with 5 counted appends the red
                    // not-pass text.
                    if (enRollDetailEn.getPrivateDemandVo().getHashUserDept() >= enRollDetailEn.getPrivateDemandVo().getUserDeptMax()) {
                        appendNotPassText(bmxzText);
                    }
                    noNeedText.setVisibility(View.GONE);
                } else {
                    bmxzLayout.setVisibility(View.GONE);
                }
                //1、基本证书
                if (enRollDetailEn.getPrivateDemandVo().isPreconditionCertificate()) {
                    jbzsText.setText("");
                    if (enRollDetailEn.getPrivateDemandVo().getCertificates() != null) {
                        // Certificates are joined with commas, and a failed item gets the red
                        // not-pass text right after its name, before the comma. Example: A failing
                        // and B passing gives A, not-pass, ",", B.
                        for (int i = 0; i < enRollDetailEn.getPrivateDemandVo().getCertificates().size(); i++) {
                            jbzsText.append(enRollDetailEn.getPrivateDemandVo().getCertificates().get(i).getName());
                            if (!enRollDetailEn.getPrivateDemandVo().getCertificates().get(i).isPass()) {
                                appendNotPassText(jbzsText);
                            }
                            if (i < enRollDetailEn.getPrivateDemandVo().getCertificates().size() - 1) {
                                jbzsText.append(",");
                            }
                        }
                    }
                    noNeedText.setVisibility(View.GONE);
                } else {
                    jbzsLayout.setVisibility(View.GONE);
                }
                //2、前置课程
                if (enRollDetailEn.getPrivateDemandVo().isPreconditionCourse()) {
                    yykcText.setText("");
                    if (enRollDetailEn.getPrivateDemandVo().getCourses() != null) {
                        for (int i = 0; i < enRollDetailEn.getPrivateDemandVo().getCourses().size(); i++) {

                            // Courses are appended as tappable spans of type 1 carrying the plan
                            // and course ids; quiz and solution ids are passed as 0 because the
                            // course branch does not read them.
                            appendClickableItem(yykcText, enRollDetailEn.getPrivateDemandVo().getCourses().get(i).getName(), 1, enRollDetailEn.getPrivateDemandVo().getCourses().get(i).getPlanId(), enRollDetailEn.getPrivateDemandVo().getCourses().get(i).getCourseId(), 0, 0);
                            if (!enRollDetailEn.getPrivateDemandVo().getCourses().get(i).isPass()) {
                                appendNotPassText(yykcText);
                            }
                            if (i < enRollDetailEn.getPrivateDemandVo().getCourses().size() - 1) {
                                yykcText.append(",");
                            }
                        }
                    }
                    noNeedText.setVisibility(View.GONE);
                } else {
                    yykcLayout.setVisibility(View.GONE);
                }
                //3前置考试
                if (enRollDetailEn.getPrivateDemandVo().isPreconditionExam()) {
                    tgksText.setText("");
                    if (enRollDetailEn.getPrivateDemandVo().getExaminations() != null) {
                        for (int i = 0; i < enRollDetailEn.getPrivateDemandVo().getExaminations().size(); i++) {
                            // Exams use type 0 with the plan, quiz and solution ids; the course id
                            // of 0 is not read on that branch.
                            appendClickableItem(tgksText, enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getName(), 0, enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getPlanId(), 0, enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getQuizId(), enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).getSolutionId());
                            if (!enRollDetailEn.getPrivateDemandVo().getExaminations().get(i).isPass()) {
                                appendNotPassText(tgksText);
                            }
                            if (i < enRollDetailEn.getPrivateDemandVo().getExaminations().size() - 1) {
                                tgksText.append(",");
                            }
                        }
                    }
                    noNeedText.setVisibility(View.GONE);
                } else {
                    tgksLayout.setVisibility(View.GONE);
                }
                //4需要学分
                if (enRollDetailEn.getPrivateDemandVo().isPreconditionCredit()) {
                    xfyqText.setText("");
                    // The sign of needCredit chooses the wording. A positive value shows the
                    // number with credit_bigger; a negative value shows its absolute value with
                    // credit_lesser, so -5 shows 5 then credit_lesser. Zero hides the credit row
                    // without hiding the no-need notice.
                    if (enRollDetailEn.getPrivateDemandVo().getNeedCredit() > 0) {
                        SpannableString spannableString = new SpannableString("" + enRollDetailEn.getPrivateDemandVo().getNeedCredit());
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        xfyqText.append(spannableString);
                        xfyqText.append(getResources().getString(R.string.credit_bigger));
                        noNeedText.setVisibility(View.GONE);
                    } else if (enRollDetailEn.getPrivateDemandVo().getNeedCredit() < 0) {
                        SpannableString spannableString = new SpannableString("" + Math.abs(enRollDetailEn.getPrivateDemandVo().getNeedCredit()));
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        xfyqText.append(spannableString);
                        xfyqText.append(getResources().getString(R.string.credit_lesser));
                        noNeedText.setVisibility(View.GONE);
                    } else if (enRollDetailEn.getPrivateDemandVo().getNeedCredit() == 0) {
                        xfyqLayout.setVisibility(View.GONE);
                    }

                    // The not-pass text is appended whenever credits do not match, whichever of
                    // the three branches above ran.
                    if (!enRollDetailEn.getPrivateDemandVo().isMatchingCredit()) {
                        appendNotPassText(xfyqText);
                    }
                } else {
                    xfyqLayout.setVisibility(View.GONE);
                }
            }

            // The button's enabled state follows only the pass-check flag; its visibility is
            // decided separately by the user status below.
            if (enRollDetailEn.isIsPassCheck()) {
                gotoSignupButton.setEnabled(true);
            } else {
                gotoSignupButton.setEnabled(false);
            }

            // User statuses 0, 1 and 2 hide the sign-up button and show the status line with the
            // wait-check, not-pass or pass text, and only status 0 also shows the cancel link.
            // Status -2 shows the button and hides both texts. Any other value leaves visibility
            // unchanged.
            if (enRollDetailEn.getBaseInfoVo() != null) {
                if (enRollDetailEn.getBaseInfoVo().getUserStatus() == 0) {//报名成功待审核
                    gotoSignupButton.setVisibility(View.GONE);
                    bmqkText.setVisibility(View.VISIBLE);
                    signupCancelText.setVisibility(View.VISIBLE);
                    bmqkText.setText(getString(R.string.sign_up_success) + "-" + getString(R.string.signup_status_wait_check));
                }
                if (enRollDetailEn.getBaseInfoVo().getUserStatus() == 1) {//报名失败不通过
                    gotoSignupButton.setVisibility(View.GONE);
                    bmqkText.setVisibility(View.VISIBLE);
                    signupCancelText.setVisibility(View.GONE);
                    bmqkText.setText(getString(R.string.sign_up_success) + "-" + getString(R.string.signup_status_not_pass));
                }
                if (enRollDetailEn.getBaseInfoVo().getUserStatus() == 2) {
                    gotoSignupButton.setVisibility(View.GONE);
                    bmqkText.setVisibility(View.VISIBLE);
                    signupCancelText.setVisibility(View.GONE);
                    bmqkText.setText(getString(R.string.sign_up_success) + "-" + getString(R.string.signup_status_pass));
                }
                if (enRollDetailEn.getBaseInfoVo().getUserStatus() == -2) {//未报名
                    gotoSignupButton.setVisibility(View.VISIBLE);
                    bmqkText.setVisibility(View.GONE);
                    signupCancelText.setVisibility(View.GONE);
                }
            }

        } else {
            // Without a loaded detail the user cannot start a sign-up.
            gotoSignupButton.setEnabled(false);
        }
    }

    /**
     * Puts the container in its loading style and sends the request; the result arrives later in
     * respGetEnroledlItemDetail. Retry, refresh, onResume after a linked course or exam, and a
     * GET_DETAIL result all come through here.
     */
    private void loadDetail() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ApiManager me = (ApiManager) appRuntime.getManager(3);
        me.getEnrollItemDetail(enrollId);
    }

    /**
     * Required by the scroll view listener; a single detail has nothing more to load.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Reloads the whole detail rather than any part of it.
     */
    @Override
    public void onRefresh() {
        loadDetail();
    }

    /**
     * Switches between the container's loading-with-view style and its normal style.
     */
    public void onShowLoading(boolean show) {
        if (show)
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        else
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    public void onClick(View view) {
        // Compares view identity against the two views that were given this listener.
        if (view == gotoSignupButton) {
            BaoMingInfoCenterActivity.launch(self);
        } else if (view == signupCancelText) {
            // The cancel request is sent only from the confirm button; the back button is given no
            // listener.
            CommonDialog.showDialog(this, getString(R.string.dlg_title), getString(R.string.signup_confirm_cancel), getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View clickedView) {
                    // This loading style is cleared in respGetEnrollItemCancel, whatever the
                    // outcome.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                    cancelEnroll(enrollId);

                }
            }, getString(R.string.back), null);
        }
    }

    /**
     * Only sends the cancel request. The outcome is handled in respGetEnrollItemCancel.
     */
    private void cancelEnroll(String enrollId) {
        // Uses the same manager lookup as loadDetail; the result is handled by the dispatcher, not
        // here.
        ApiManager am = (ApiManager) appRuntime.getManager(3);
        am.cancelEnrollItem(enrollId);
    }

    /**
     * Registered with the runtime in initViews, it overrides only the two callbacks this screen
     * needs.
     */
    private ApiResponseDispatcher enrollListener = new ApiResponseDispatcher() {
        @Override
        public void respGetEnroledlItemDetail(boolean success, CourseEnrollEn enRollDetailEn) {
            // Calls super first, so the dispatcher's default handling still runs.
            super.respGetEnroledlItemDetail(success, enRollDetailEn);
            if (success) {
                // The response goes into the static field before binding, because bindEnrollDetail
                // reads only that field.
                BaoMingDetailActivity.enRollDetailEn = enRollDetailEn;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                bindEnrollDetail();
            } else {
                // The retry style's listener calls loadDetail, so a failure can be retried from
                // the container.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respGetEnrollItemCancel(boolean success, EnrollCancelResult cancelResult) {
            // Clears the loading style set in onClick before any result is handled.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                // Both the transport flag and the result's own flag must be true; if either is
                // false, the same commit_fail toast is shown.
                if (cancelResult.isIsSuccess()) {
                    // Posts an EventMessage with code 24 and value false on the default EventBus,
                    // so subscribers receive it before the dialog appears.
                    EventBus.getDefault().post(new EventMessage<Boolean>(24, false));
                    // The dialog is not cancelable, so its confirm button, which finishes the
                    // activity, is the way out.
                    CommonDialog.showDialog(BaoMingDetailActivity.this, getString(R.string.dlg_title), getString(R.string.signup_cancel_enroll_sucess),
                            getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View clickedView) {
                                    finish();
                                }
                            }, null, null).setCancelable(false);
                } else {
                    ToastUtil.showToast(self, R.string.commit_fail);
                }
            } else {
                ToastUtil.showToast(self, R.string.commit_fail);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the dispatcher added in initViews, so the runtime no longer holds this listener
        // after destroy.
        appRuntime.unregisterObserver(enrollListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 273 is handled, and it needs at least two results with the first two
        // granted. Otherwise a dialog shows the permission tips; other request codes are ignored.
        switch (requestCode) {
            case 273: {
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //camera
                    if (scanFragment != null)
                        scanFragment.startSign(scanFragment.selectedItem);
                } else {
                    //显示申请权限原因
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title),
                            self.getString(R.string.permission_tips), self.getString(R.string.okay));

                }
                return;
            }
        }
    }

    /**
     * Appends the condition-not-pass string as a red span, so it follows whatever text was
     * appended just before it.
     */
    private void appendNotPassText(TextView targetText) {
        SpannableString spannableString = new SpannableString(getString(R.string.condition_not_pass));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetText.append(spannableString);
    }

    /**
     * Appends the content as a tappable span. Type 0 opens an exam detail, type 1 a course detail,
     * and any other type does nothing when tapped.
     */
    private void appendClickableItem(TextView targetText, String content, final int type, final long planId, final long courseId, final long quizId, final long solutionId) {
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //前置考试
                if (type == 0) {
                    // A quiz or plan id of 0 shows an error toast instead of opening the exam.
                    if (quizId == 0 || planId == 0) {
                        ToastUtil.showToast(self, R.string.enroll_center_askfor_not_right);
                        return;
                    }
                    // Set before launching, so onResume reloads the detail when the user comes
                    // back and any requirement met meanwhile is shown.
                    needReload = true;
                    ExamDetailActivity.launch(self, quizId + "", solutionId + "", planId);
                } else if (type == 1) {//前置课程
                    // A course or plan id of 0 shows the course error toast instead of opening the
                    // course.
                    if (courseId == 0 || planId == 0) {
                        ToastUtil.showToast(self, R.string.enroll_center_askfor_course_not_right);
                        return;
                    }
                    needReload = true;
                    CourseDetailActivity.launch(BaoMingDetailActivity.this, planId, courseId);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in bottom_pressed_color without an underline.
                ds.setColor(getResources().getColor(R.color.bottom_pressed_color));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetText.append(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        targetText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before loading, so the reload happens once per return.
        if (needReload) {
            needReload = false;
            loadDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result must match; a cancelled or other result leaves the
        // screen as it is.
        if (requestCode == GET_DETAIL) {
            if (resultCode == RESULT_OK) {
                loadDetail();
            }
        }
    }
}
