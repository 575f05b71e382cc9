/*
 * Shows one plan, identified by the "plan_id" extra, as a header followed by an accordion of
 * phases, each listing its tasks. onCreate reads the extras, registers planDetailListener and
 * calls loadPlanDetail, which asks the ApiManager for the plan. The reply arrives in
 * respGetSuperPlanDetail, which stores it in superPlanDetail and calls showPlanDetail; that fills
 * the header and calls buildSteps to rebuild the phase and task views. Tapping an unlocked task
 * opens the screen for its type and records the task's phase in selectedItemIndex, so that
 * onResume reloads the plan and buildSteps expands that phase again. The observer is registered in
 * onCreate and onResume and unregistered in onPause and onDestroy, while EventBus is registered
 * only between onCreate and onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ExamResultEn;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.entity.SuperPlanEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Title-bar activity that also acts as the click listener for its own views, handling them by view
 * id in onClick.
 */
public class SuperPlanDetailActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult must see before it parses an exam result from the
     * returned intent.
     */
    public static final int REQUEST_DO_EXAM = 0x3e8;
    /**
     * Request code passed by launchForResult, so the caller can recognise this page's RESULT_OK
     * when it closes.
     */
    public static final int FROM_MY_EXAM = 0x01;

    public static final int TYPE_REQUIRED_COURSE = 0;//必修课程
    public static final int TYPE_SELECTIVE_COURSE = 1;//选修课程
    private RelativeLayout topPicInfoLayout;
    private TextView taskType;
    private TextView taskTitle;
    private TextView validTimeStart;
    private TextView validTimeEnd;
    private ApiManager planManager;
    private LinearLayout stepsLayout;
    /**
     * One task container per phase, in build order, cleared before each rebuild; the arrow handler
     * walks this list to collapse every other phase.
     */
    private List<LinearLayout> sonLayouts = new ArrayList<>();
    /**
     * Holds only the arrows of unlocked phases, so resetting "other" arrows to the down image
     * never replaces a lock icon.
     */
    private List<ImageView> arrowIcons = new ArrayList<>();
    private LinearLayout rewardLayout;
    private TextView rewardText;
    private SimpleDraweeView examImage,certImage;
    private TextView examNameText;
    private TextView topicGroupText;
    private LinearLayout studyTimeLayout;

    /**
     * quizId and planId come from the launch extras and are copied onto every ExamResultEn parsed
     * here.
     */
    private String quizId;
    private long planId;
    private String examName;

    /**
     * Latest plan from a successful response; it stays null until the first reply, and
     * showPlanDetail does nothing while it is null.
     */
    private SuperPlanEn superPlanDetail;
    // set when a task was opened, so the plan is reloaded on return
    boolean pendingRefresh = false;
    /**
     * Running phase index during buildSteps, used as each task view's tag; showPlanDetail resets
     * it to 0 after every render so the next build counts from the first phase again.
     */
    int itemCount = 0;
    /**
     * Phase index of the last opened task; the next buildSteps expands the phase whose index
     * equals it, and it returns to 0 after that render.
     */
    int selectedItemIndex = 0;

    /**
     * All launch helpers put the same core extras; onCreate reads only quiz_id, exam_name and
     * plan_id.
     */
    public static void launch(Context context, String examid, String quizName, String type,long planid, String planName){
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", examid);
        intent.putExtra("exam_name", quizName);
        intent.putExtra("plan_id", planid);
        // A null or empty type is stored as "0", so the extra is never empty.
        intent.putExtra("solution_id", type == null || type.length() == 0 ? "0" : type);
        intent.putExtra("plan_name",planName);
        context.startActivity(intent);
    }

    /**
     * Same extras as the five-argument launch plus an int "exam_type".
     */
    public static void launch_ms(Context context, String examid, String quizName, String type,long planid, String planName, int exam_type){
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", examid);
        intent.putExtra("exam_name", quizName);
        intent.putExtra("plan_id", planid);
        intent.putExtra("solution_id", type == null || type.length() == 0 ? "0" : type);
        intent.putExtra("plan_name",planName);
        intent.putExtra("exam_type", exam_type);
        context.startActivity(intent);
    }

    /**
     * Same extras as the five-argument launch plus a long "origin_plan_id".
     */
    public static void launch(Context context, String examid, String quizName, String type,long planid, String planName,long origin_plan_id){
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", examid);
        intent.putExtra("exam_name", quizName);
        intent.putExtra("plan_id", planid);
        intent.putExtra("solution_id", type == null || type.length() == 0 ? "0" : type);
        intent.putExtra("plan_name",planName);
        intent.putExtra("origin_plan_id",origin_plan_id);

        context.startActivity(intent);
    }

    /**
     * Combines both extras above, origin_plan_id and exam_type.
     */
    public static void launch_ms(Context context, String examid, String quizName, String type,long planid, String planName,long origin_plan_id, int exam_type){
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", examid);
        intent.putExtra("exam_name", quizName);
        intent.putExtra("plan_id", planid);
        intent.putExtra("solution_id", type == null || type.length() == 0 ? "0" : type);
        intent.putExtra("plan_name",planName);
        intent.putExtra("origin_plan_id",origin_plan_id);
        intent.putExtra("exam_type", exam_type);

        context.startActivity(intent);
    }

    /**
     * Starts this page for a result with FROM_MY_EXAM; because finish() always sets RESULT_OK, the
     * caller gets OK on every exit path.
     */
    public static void launchForResult(Activity context, String examid, String quizName, String type,long planid, String planName){
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", examid);
        intent.putExtra("exam_name", quizName);
        intent.putExtra("plan_id", planid);
        intent.putExtra("solution_id", type == null || type.length() == 0 ? "0" : type);
        intent.putExtra("plan_name",planName);
        context.startActivityForResult(intent, FROM_MY_EXAM);
    }

    /**
     * No exam name is passed, so examNameText keeps the text set in the layout.
     */
    public static void launch(Context context, String examid, String type, long planid){
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("quiz_id", examid);
        intent.putExtra("plan_id", planid);
        intent.putExtra("solution_id", type == null || type.length() == 0 ? "0" : type);
        context.startActivity(intent);
    }

    /**
     * Only the plan id is passed; quizId is then null, and exam results parsed here carry a null
     * examID.
     */
    public static void launch(Context context,long planid) {
        Intent intent = new Intent(context, SuperPlanDetailActivity.class);
        intent.putExtra("plan_id", planid);
        context.startActivity(intent);
    }

    /**
     * Sets RESULT_OK with an empty intent before closing, including when the page closes because
     * the plan id is missing or the load failed.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_plan_detail_layout);
        setTitle(R.string.task_detail);
        EventBus.getDefault().register(this);

        // Registers the listener that receives respGetSuperPlanDetail; loadPlanDetail below
        // depends on it to ever show the plan.
        appRuntime.registerObserver(planDetailListener);
        planManager = (ApiManager) appRuntime.getManager(3);

        // A missing quiz_id or exam_name extra yields null, and a missing plan_id yields 0.
        this.quizId = getIntent().getStringExtra("quiz_id");
        this.examName = getIntent().getStringExtra("exam_name");
        this.planId = getIntent().getLongExtra("plan_id", 0);

        // A plan id of 0 means no plan was passed, so the page closes.
        if (planId == 0) {
            finish();
        }

        examImage = (SimpleDraweeView) findViewById(R.id.exam_image);
        examNameText = (TextView) findViewById(R.id.title_text);
        rewardText = (TextView) findViewById(R.id.tv_reward);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_reward);
        topicGroupText = (TextView) findViewById(R.id.tv_topic_group);
        stepsLayout = (LinearLayout) findViewById(R.id.layout_steps_items);

        taskType = (TextView) findViewById(R.id.task_type);
        taskTitle = (TextView) findViewById(R.id.task_title);
        topPicInfoLayout = (RelativeLayout) findViewById(R.id.layout_top_pic_info);
        validTimeStart = (TextView) findViewById(R.id.tv_valid_time_start);
        validTimeEnd = (TextView) findViewById(R.id.tv_valid_time_end);

        // The title from the launch extras is applied only when it is non-empty; otherwise the
        // layout text stays.
        if (this.examName != null && this.examName.length() > 0) {
            examNameText.setText(this.examName);
        }
        certImage = (SimpleDraweeView)findViewById(R.id.iv_cert);

        studyTimeLayout = (LinearLayout) findViewById(R.id.ll_study_time);

        // First load shows the progress dialog, which planDetailListener dismisses whether the
        // request succeeds or fails.
        loadPlanDetail(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the listener again, because onPause removed it.
        appRuntime.registerObserver(planDetailListener);
        // pendingRefresh is set only by a task click, so returning from a task screen reloads the
        // plan with a spinner, while an ordinary resume does not.
        if (pendingRefresh) {
            loadPlanDetail(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered while paused, so replies that arrive in the background do not trigger a
        // render.
        appRuntime.unregisterObserver(planDetailListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the observer here as well covers a destroy that is not preceded by onPause.
        appRuntime.unregisterObserver(planDetailListener);
    }

    /**
     * Starts an asynchronous request and returns at once; the plan reaches the screen only through
     * planDetailListener. With showLoading false no spinner is shown, but the reply still calls
     * dismissProgress.
     */
    private void loadPlanDetail(boolean showLoading) {
        if (showLoading) {
            showProgress(getString(R.string.loading_data));
        }
        ApiManager planManager = (ApiManager) appRuntime.getManager(3);
        planManager.getSuperPlanDetail(planId);
    }

    /**
     * Fills the header from superPlanDetail, rebuilds the phase list, and may warn about an
     * expired plan. It runs again after every reload, so each field is set in both branches.
     */
    private void showPlanDetail() {
        if (this.superPlanDetail == null) {
            return;
        }

        this.topPicInfoLayout.setVisibility(View.VISIBLE);
        // An empty category code hides the badge instead of showing a blank one.
        if (TextUtils.isEmpty(this.superPlanDetail.getCategory_code())){
            this.taskType.setVisibility(View.GONE);
        }else {
            this.taskType.setText(this.superPlanDetail.getCategory_code());
            this.taskType.setVisibility(View.VISIBLE);
        }
        this.taskTitle.setText(this.superPlanDetail.getTitle());
        // The start-time text view receives the plan's end date.
        this.validTimeStart.setText(this.superPlanDetail.getEnd_date());
        // A non-empty valid_days is parsed as an int, and a suffix is shown only below 7: "0"
        // shows the ends-today text, "-1" shows the expired text, and for example "3" fills the
        // days-left string with 3. A value of "10" hides the suffix.
        if (!TextUtils.isEmpty(this.superPlanDetail.getValid_days())&&Integer.parseInt(this.superPlanDetail.getValid_days())<7) {
            this.validTimeEnd.setVisibility(View.VISIBLE);
            if ("0".equals(this.superPlanDetail.getValid_days())) {
                this.validTimeEnd.setText("(" + getString(R.string.super_plan_end_tody) + ")");
            }else if ("-1".equals(this.superPlanDetail.getValid_days())) {
                this.validTimeEnd.setText("(" + getString(R.string.expired) + ")");
            }else {
                this.validTimeEnd.setText("(" + getString(R.string.super_plan_last_days, Integer.parseInt(this.superPlanDetail.getValid_days())) + ")");
            }
        }else {
            this.validTimeEnd.setVisibility(View.GONE);
        }

        // The study-time row is hidden only when both valid_days and end_date are empty; one of
        // them is enough to show it.
        if (TextUtils.isEmpty(this.superPlanDetail.getValid_days())&&TextUtils.isEmpty(this.superPlanDetail.getEnd_date())){
            studyTimeLayout.setVisibility(View.GONE);
        }else {
            studyTimeLayout.setVisibility(View.VISIBLE);
        }

        this.examImage.setController(ImageUtil2.buildController(this.examImage.getController(), this.superPlanDetail.getPicture_url()));
        // Text is cleared first because the parts below are appended, and a reload would otherwise
        // repeat them.
        rewardText.setText("");
        // Each non-zero reward is its number in color_m followed by its unit. For example, gold 50
        // and experience 20 give "50" + gold text + two spaces + "20" + experience text, while
        // gold 0 and experience 20 give only the experience part.
        if (superPlanDetail.getGold() != 0){
            SpannableString numString = new SpannableString(String.valueOf(superPlanDetail.getGold()));
            numString.setSpan(new ForegroundColorSpan(self.getResources().getColor(R.color.color_m)), 0, numString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(numString);
            rewardText.append(self.getString(R.string.text_gold));
            rewardText.append("  ");
        }

        if (superPlanDetail.getExperience() != 0){
            SpannableString numString = new SpannableString(String.valueOf(superPlanDetail.getExperience()));
            numString.setSpan(new ForegroundColorSpan(self.getResources().getColor(R.color.color_m)), 0, numString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(numString);
            rewardText.append(self.getString(R.string.experience));
        }
        // With neither reward the text is empty, and both the text and its row are hidden.
        rewardText.setVisibility(StringUtils.isEmpty(rewardText.getText().toString())?View.GONE:View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardText.getText().toString())?View.GONE:View.VISIBLE);

        // A non-zero topic id shows a link that opens TopicGroupDetailActivity for that topic; 0
        // hides it.
        if (superPlanDetail.getTopic_id() != 0){
            topicGroupText.setVisibility(View.VISIBLE);
            topicGroupText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicGroupDetailActivity.launch(self, superPlanDetail.getTopic_id());
                }
            });
        }else {
            topicGroupText.setVisibility(View.GONE);
        }
        // Both lists are emptied before buildSteps, so the accordion handler never touches views
        // from a previous render.
        sonLayouts.clear();
        arrowIcons.clear();
        buildSteps();

        // For an expired plan ("-1") with a phase list, a dialog appears if any phase state is not
        // "passed"; with an empty list isQualified stays true and no dialog is shown.
        if (!TextUtils.isEmpty(this.superPlanDetail.getValid_days())&&Integer.parseInt(this.superPlanDetail.getValid_days())<7) {
            if ("-1".equals(this.superPlanDetail.getValid_days()) && this.superPlanDetail.getItems() != null) {
                boolean isQualified = true;
                for (SuperPlanEn.SuperPlanPhase superPlanPhase : this.superPlanDetail.getItems()) {
                    if (!"passed".equals(superPlanPhase.getState())) {
                        isQualified = false;
                        break;
                    }
                }

                if (!isQualified) {
                    CommonDialog.showDialog(self, getResources().getString(R.string.dlg_title),
                            getResources().getString(R.string.super_plan_not_done),
                            getResources().getString(R.string.sure), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }, null, null).show();
                }
            }
        }

        // These resets end the render cycle; only a later task click sets selectedItemIndex to
        // something other than the first phase.
        pendingRefresh = false;
        itemCount = 0;
        selectedItemIndex = 0;
    }

    /**
     * Inflates one view per phase and, inside it, one row per task, wiring the accordion toggle
     * and the task clicks. It relies on sonLayouts and arrowIcons being empty on entry.
     */
    private void buildSteps() {
        // Old views are removed before the empty check, so a plan without phases leaves the list
        // empty.
        stepsLayout.removeAllViews();
        if (superPlanDetail == null || superPlanDetail.getItems() == null || superPlanDetail.getItems().size() <= 0) {
            return;
        }

        for (final SuperPlanEn.SuperPlanPhase superPlanPhase : superPlanDetail.getItems()) {
            // Inflated without a parent; the view is attached later with stepsLayout.addView.
            final View sonStepsView = LayoutInflater.from(self).inflate(R.layout.super_plan_detail_son_layout, null);
            TextView planStatusIcon = (TextView) sonStepsView.findViewById(R.id.iv_plan_status);
            TextView planName = (TextView) sonStepsView.findViewById(R.id.tv_plan_name_son);
            final ImageView arrowIcon = (ImageView) sonStepsView.findViewById(R.id.iv_show_status);
            final LinearLayout sonLayout = (LinearLayout) sonStepsView.findViewById(R.id.layout_son_items);

            // Phase state picks the badge background; a state other than these four keeps the
            // layout's default background.
            if ("unread".equals(superPlanPhase.getState())) {
                planStatusIcon.setBackgroundResource(R.drawable.super_plan_son_status_not_start);
            } else if ("passed".equals(superPlanPhase.getState())) {
                planStatusIcon.setBackgroundResource(R.drawable.super_plan_son_status_pass);
            } else if ("inread".equals(superPlanPhase.getState())) {
                planStatusIcon.setBackgroundResource(R.drawable.super_plan_son_status_doing);
            } else if ("failed".equals(superPlanPhase.getState())) {
                planStatusIcon.setBackgroundResource(R.drawable.super_plan_son_status_fail);
            }
            // The badge shows the phase order number as text, for example 2 for the second phase.
            planStatusIcon.setText("" + superPlanPhase.getPhase_order());
            planName.setText(superPlanPhase.getName());

            // A locked phase shows a lock image in place of the arrow, and its click handler
            // returns at once.
            if (superPlanPhase.isHas_lock()) {
                arrowIcon.setImageResource(R.drawable.lock);
            } else {
                arrowIcon.setImageResource(R.drawable.my_exam_arrow_down);
            }
            // Accordion toggle: it collapses every other phase, resets their arrows, then flips
            // this phase between shown with an up arrow and hidden with a down arrow.
            arrowIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (superPlanPhase.isHas_lock()) {
                        return;
                    }

                    // Compares by reference, so only this phase's container is skipped.
                    for (LinearLayout linearLayout : sonLayouts) {
                        if (linearLayout == sonLayout) {
                            continue;
                        }
                        linearLayout.setVisibility(View.GONE);
                    }
                    // Locked phases are not in arrowIcons, so their lock images survive this
                    // reset.
                    for (ImageView imageView : arrowIcons) {
                        if (imageView == arrowIcon) {
                            continue;
                        }
                        imageView.setImageResource(R.drawable.my_exam_arrow_down);
                    }
                    // Toggling after the loop lets a second tap on an open phase close it, leaving
                    // every phase collapsed.
                    if (sonLayout.getVisibility() == View.VISIBLE) {
                        sonLayout.setVisibility(View.GONE);
                        arrowIcon.setImageResource(R.drawable.my_exam_arrow_down);
                    } else {
                        sonLayout.setVisibility(View.VISIBLE);
                        arrowIcon.setImageResource(R.drawable.my_exam_arrow_up);
                    }
                }
            });

            // A phase with no tasks gets an empty container that can still be toggled.
            if (superPlanPhase.getItems() != null && superPlanPhase.getItems().size() > 0) {
                for (final SuperPlanEn.SuperPlanPhase.SuperPlanTask planTask : superPlanPhase.getItems()) {
                    final View sonStepsItemView = LayoutInflater.from(self).inflate(R.layout.super_plan_detail_son_item_layout, null);
                    SimpleDraweeView itemIcon = (SimpleDraweeView) sonStepsItemView.findViewById(R.id.iv_pic);
                    TextView taskName = (TextView) sonStepsItemView.findViewById(R.id.tv_name);
                    TextView taskType = (TextView) sonStepsItemView.findViewById(R.id.tv_class_type);
                    TextView taskStatus = (TextView) sonStepsItemView.findViewById(R.id.tv_finish_status);
                    ImageView taskLockStatus = (ImageView) sonStepsItemView.findViewById(R.id.iv_show_lock);

                    // Each task icon gets rounded 4dp corners with a course placeholder; assess,
                    // offlineClass and homework tasks without an image URL swap in a hierarchy
                    // with their own default image.
                    RoundingParams RoundingParams = new RoundingParams();
                    RoundingParams.setCornersRadius(GenseeUtils.dp2px(self, 4.0F));
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                            .build();
                    hierarchy.setRoundingParams(RoundingParams);
                    hierarchy.setFailureImage(R.drawable.courses_pictures, ScalingUtils.ScaleType.CENTER_CROP);
                    hierarchy.setPlaceholderImage(R.drawable.courses_pictures,ScalingUtils.ScaleType.CENTER_CROP);
                    itemIcon.setHierarchy(hierarchy);

                    itemIcon.setController(ImageUtil2.buildController(itemIcon.getController(), planTask.getImg_url()));
                    taskName.setText(planTask.getTask_name());

                    // Task type chooses the label and its background; survey and unknown types
                    // keep the layout's label.
                    if ("course".equals(planTask.getTask_type())) {
                        taskType.setBackgroundResource(R.drawable.super_plan_type_course);
                        taskType.setText(getString(R.string.super_plan_course));
                    } else if ("assess".equals(planTask.getTask_type())) {
                        taskType.setBackgroundResource(R.drawable.super_plan_type_assess);
                        taskType.setText(getString(R.string.super_plan_assess));
                        if (TextUtils.isEmpty(planTask.getImg_url())) {
                            RoundingParams RoundingParams1 = new RoundingParams();
                            RoundingParams1.setCornersRadius(GenseeUtils.dp2px(self, 4.0F));
                            GenericDraweeHierarchy hierarchy1 = new GenericDraweeHierarchyBuilder(getResources())
                                    .build();
                            hierarchy1.setRoundingParams(RoundingParams1);
                            hierarchy1.setFailureImage(R.drawable.plan_check_default, ScalingUtils.ScaleType.CENTER_CROP);
                            hierarchy1.setPlaceholderImage(R.drawable.plan_check_default,ScalingUtils.ScaleType.CENTER_CROP);
                            itemIcon.setHierarchy(hierarchy1);
                        }
                    } else if ("offlineClass".equals(planTask.getTask_type())) {
                        taskType.setBackgroundResource(R.drawable.super_plan_type_offlineclass);
                        taskType.setText(getString(R.string.super_plan_offlineclass));
                        if (TextUtils.isEmpty(planTask.getImg_url())) {
                            RoundingParams RoundingParams2 = new RoundingParams();
                            RoundingParams2.setCornersRadius(GenseeUtils.dp2px(self, 4.0F));
                            GenericDraweeHierarchy hierarchy2 = new GenericDraweeHierarchyBuilder(getResources())
                                    .build();
                            hierarchy2.setRoundingParams(RoundingParams2);
                            hierarchy2.setFailureImage(R.drawable.trainplan_class, ScalingUtils.ScaleType.CENTER_CROP);
                            hierarchy2.setPlaceholderImage(R.drawable.trainplan_class,ScalingUtils.ScaleType.CENTER_CROP);
                            itemIcon.setHierarchy(hierarchy2);
                        }
                    } else if ("homework".equals(planTask.getTask_type())) {
                        taskType.setBackgroundResource(R.drawable.super_plan_type_task);
                        taskType.setText(getString(R.string.super_plan_task));
                        if (TextUtils.isEmpty(planTask.getImg_url())) {
                            RoundingParams RoundingParams3 = new RoundingParams();
                            RoundingParams3.setCornersRadius(GenseeUtils.dp2px(self, 4.0F));
                            GenericDraweeHierarchy hierarchy3 = new GenericDraweeHierarchyBuilder(getResources())
                                    .build();
                            hierarchy3.setRoundingParams(RoundingParams3);
                            hierarchy3.setFailureImage(R.drawable.plan_homework_default, ScalingUtils.ScaleType.CENTER_CROP);
                            hierarchy3.setPlaceholderImage(R.drawable.plan_homework_default,ScalingUtils.ScaleType.CENTER_CROP);
                            itemIcon.setHierarchy(hierarchy3);
                        }
                    } else if ("quiz".equals(planTask.getTask_type())) {
                        taskType.setBackgroundResource(R.drawable.super_plan_type_quiz);
                        taskType.setText(getString(R.string.super_plan_quiz));
                    }
                    // Surveys have only two states: "passed" shows completed, and anything else
                    // shows not-filled-in.
                    if (planTask.getTask_type().equals("survey")){
                        if ("passed".equals(planTask.getPass_status())) {
                            taskStatus.setText(getString(R.string.completed));
                            taskStatus.setTextColor(getResources().getColor(R.color.color_k));
                        } else {
                            taskStatus.setText(getString(R.string.not_filled_in));
                            taskStatus.setTextColor(getResources().getColor(R.color.color_b));
                        }
                    }else {
                        // For other types, pass status picks the text and color; a status outside
                        // these five leaves the layout text.
                        if ("unread".equals(planTask.getPass_status())) {
                            taskStatus.setText(getString(R.string.super_plan_status_not_start));
                            taskStatus.setTextColor(getResources().getColor(R.color.color_b));
                        } else if ("passed".equals(planTask.getPass_status())) {
                            taskStatus.setText(getString(R.string.super_plan_status_pass));
                            taskStatus.setTextColor(getResources().getColor(R.color.color_k));
                        } else if ("inread".equals(planTask.getPass_status())) {
                            taskStatus.setText(getString(R.string.super_plan_status_unopened));
                            taskStatus.setTextColor(getResources().getColor(R.color.color_m));
                        } else if ("failed".equals(planTask.getPass_status())) {
                            taskStatus.setText(getString(R.string.super_plan_status_fail));
                            taskStatus.setTextColor(getResources().getColor(R.color.color_n));
                        }else if ("invalid".equals(planTask.getPass_status())) {
                            taskStatus.setText(getString(R.string.expired));
                            taskStatus.setTextColor(getResources().getColor(R.color.red));
                        }
                    }


                    // A locked task shows the lock icon and hides its status; an unlocked one does
                    // the opposite.
                    if (planTask.isHas_lock()) {
                        taskLockStatus.setVisibility(View.VISIBLE);
                        taskStatus.setVisibility(View.GONE);
                    } else {
                        taskLockStatus.setVisibility(View.GONE);
                        taskStatus.setVisibility(View.VISIBLE);
                    }
                    // The tag is the phase index, not the task's position, so every task in a
                    // phase carries the same value.
                    sonStepsItemView.setTag(Integer.valueOf(itemCount));
                    sonStepsItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }

                            if (planTask.isHas_lock()) {
                                return;
                            }

                            // Each known type opens its own screen and then sets pendingRefresh
                            // and selectedItemIndex, so onResume reloads the plan and this phase
                            // opens again; a type not listed here does nothing.
                            if ("course".equals(planTask.getTask_type())) {
                                CourseDetailActivity.launch(
                                        self,
                                        superPlanPhase.getId(),
                                        planTask.getTask_id());
                                pendingRefresh = true;
                                selectedItemIndex = (Integer) sonStepsItemView.getTag();
                            } else if ("assess".equals(planTask.getTask_type())) {
                                TutorAccessmentActivity.launch(self, false,
                                        String.valueOf(planTask.getTask_id()),
                                        "" + superPlanPhase.getId(), "");
                                pendingRefresh = true;
                                selectedItemIndex = (Integer) sonStepsItemView.getTag();
                            } else if ("offlineClass".equals(planTask.getTask_type())) {
                                TrainingCourseOffLineActivity.launcher(
                                        self,
                                        "" + planTask.getTask_id(), "" + superPlanPhase.getId());
                                pendingRefresh = true;
                                selectedItemIndex = (Integer) sonStepsItemView.getTag();
                            } else if ("homework".equals(planTask.getTask_type())) {
                                HomeWorkDetailActivity.launcher(
                                        self,
                                        "" + planTask.getTask_id());
                                pendingRefresh = true;
                                selectedItemIndex = (Integer) sonStepsItemView.getTag();
                            } else if ("quiz".equals(planTask.getTask_type())) {
                                ExamDetailActivity.launch(
                                        self,
                                        "" + planTask.getTask_id(),
                                        "0",
                                        superPlanPhase.getId());
                                pendingRefresh = true;
                                selectedItemIndex = (Integer) sonStepsItemView.getTag();
                            }else if ("survey".equals(planTask.getTask_type())) {
                                // The survey title joins plan and phase names with "-", for
                                // example "Sales-Week 1", and passes the phase and plan ids as
                                // strings.
                                Survey2WebActivity.launch(
                                        self,
                                        String.valueOf(planTask.getTask_id()),
                                        "superPlan",
                                        superPlanDetail.getSuper_plan_name() + "-" + superPlanPhase.getName(),
                                        String.valueOf(superPlanPhase.getId()),
                                        String.valueOf(planId)
                                );
                                pendingRefresh = true;
                                selectedItemIndex = (Integer) sonStepsItemView.getTag();
                            }
                        }
                    });
                    sonLayout.addView(sonStepsItemView);
                }
            }
            // The first-ordered phase opens by default when it is unlocked and no task has been
            // selected.
            if (superPlanPhase.getPhase_order() == 1 && !superPlanPhase.isHas_lock() && selectedItemIndex == 0) {
                sonLayout.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.drawable.my_exam_arrow_up);
            }
            // Reopens the phase holding the last opened task, unless that phase is now locked.
            if (itemCount == selectedItemIndex && !superPlanPhase.isHas_lock()) {
                sonLayout.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.drawable.my_exam_arrow_up);
            }
            // Every container is tracked for collapsing, but only unlocked arrows are tracked for
            // resetting.
            sonLayouts.add(sonLayout);
            if (!superPlanPhase.isHas_lock()) {
                arrowIcons.add(arrowIcon);
            }
            stepsLayout.addView(sonStepsView);
            // Advanced once per phase, after the tags and the expansion checks above have used the
            // current value.
            itemCount++;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSource:
                if (superPlanDetail == null) {
                    return;
                }
                break;
            case R.id.test_record_label:
                break;
            case R.id.ranking_list_btn:
                break;
            case R.id.challenge_btn:
                if (isFastDoubleClick()) {
                    return;
                }
                ApiManager examManager = (ApiManager) appRuntime
                        .getManager(3);
                break;
        }
    }


    /**
     * Reloads the plan without a spinner when told that an exam or course has finished.
     */
    private AppEventObserver examResultListener = new AppEventObserver() {

        @Override
        public void onExamFinish(CallResult result) {
            loadPlanDetail(false);
        }

        @Override
        public void onCourseFinish(CallResult result) {
            loadPlanDetail(false);
        }
    };

    /**
     * EventBus handler; for code 6 the event data is treated as a JSON string of an ExamResultEn,
     * which is parsed on the UI thread and stamped with this page's quiz and plan ids.
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        if (null != event && event.code == 6) {
            // Cast to String before posting, so a non-string payload fails here on the calling
            // thread.
            final String eventData = (String) event.data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ExamResultEn result = GsonUtil.fromJson(eventData,
                            ExamResultEn.class);
                    if (null != result) {
                        result.examID = quizId;
                        result.planID = planId;
                        // Checks rest_chance before calling equals on exam_pass_status, so the
                        // status must be non-null only when no chances remain.
                        if (result.rest_chance == 0 && !result.exam_pass_status.equals("unchecked")) {
                            AppEventManager eventManager = (AppEventManager) appRuntime.getManager(6);


                        }
                    }
                }
            });
        }

        // CODE_CLOSE_EXAM_MIANXUE closes the page, which still reports RESULT_OK through finish().
        if (null != event && event.code == EventMessage.CODE_CLOSE_EXAM_MIANXUE) {
            // Closes this page.
            finish();
        }
    }

    /**
     * Receives the plan request's reply: on success it stores the plan, renders it and hides the
     * spinner; on failure it hides the spinner and closes the page.
     */
    private ApiResponseDispatcher planDetailListener = new ApiResponseDispatcher(){
        @Override
        public void respGetSuperPlanDetail(boolean isSuccess, SuperPlanEn superPlan) {
            if (isSuccess){
                superPlanDetail = superPlan;
                superPlanDetail = superPlanDetail;

                showPlanDetail();

                dismissProgress();
            }else {
                // The spinner is hidden before finish(), which reports RESULT_OK to a caller that
                // started this page for a result.
                dismissProgress();
                finish();
            }
        }
    };

    /**
     * Handles only REQUEST_DO_EXAM returning RESULT_OK with data, and parses the "data" extra as
     * JSON into an ExamResultEn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data != null check guards getStringExtra; a cancelled or empty return is ignored.
        if (requestCode == REQUEST_DO_EXAM && resultCode == RESULT_OK && data != null) {
            final ExamResultEn result = GsonUtil.fromJson(data.getStringExtra("data"),
                    ExamResultEn.class);
            if (null != result) {
                result.examID = quizId;
                result.planID = planId;
                if (result.rest_chance == 0) {
                    boolean canSubmitBestScore =  result.can_submit_best_score;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
