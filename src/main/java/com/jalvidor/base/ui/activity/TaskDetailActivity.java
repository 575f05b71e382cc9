/*
 * Shows one learning task: a header with its type, name, cover image, valid time, rewards,
 * certificate and ranking entry, above a pull-to-refresh list of the task's items. onCreate reads
 * the type extra, sets the title, registers taskCallback with appRuntime, builds the views and
 * calls loadTaskDetail, which sends three requests through the ApiManager. The responses arrive in
 * taskCallback: the task detail fills the header and replaces taskItems, the certificate result
 * shows a certificate image, and the ranking config can reveal the ranking entry. After the first
 * successful bind, onResume reloads everything, and onDestroy unregisters the callback.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.CertificateListResponse;
import com.jalvidor.base.common.entity.ErrorResponse;
import com.jalvidor.base.common.entity.TaskRankingConfig;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.builder.ValidStatusHolder;
import com.jalvidor.base.ui.builder.ValidTimeHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.lib.ui.widget.ExpandableTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * The key "id" serves as the intent extra, as the saved-state key and as the extra passed to
     * the ranking list, so all three stay in step.
     */
    public static final String TASK_ID = "id";
    public static final String TYPE = "type";
    /**
     * When the type extra equals this value, the plan title is used and the reward row can be
     * hidden when both rewards are "0".
     */
    public static final String TYPE_QR = "qr";
    public static final String MISS_NAME = "MISS_NAME";
    private XListView listView;
    private View headerView;
    private TaskItemAdapter adapter;

    private SimpleDraweeView courseImageView;

    private TextView typeView;
    private TextView titleView;
    private ExpandableTextView expandTextView;
    private TextView tipView;
    private String taskType = "";

    private LinearLayout studyTimeLayout;
    private TextView validTimeStartView;
    private TextView validTimeEndView;
    private TextView tillOrAfterView;
    private TextView deadlineView;

    private LinearLayout rewardLayout;
    private TextView experienceView;
    private TextView goldView;
    private ImageView rewardStatusView;

    private SimpleDraweeView certImageView;
    private LinearLayout certLayout;

    private RelativeLayout rankingLayout;

    private EmptyEmbeddedContainer emptyContainer;

    private String taskId;

    /**
     * The adapter receives this same list instance, so responses clear and refill it in place and
     * then notify the adapter; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<TaskDetailEn.TaskItem> taskItems = new ArrayList<>();

    /**
     * Keeps the analytics report to at most one per activity instance even though the detail
     * reloads on refresh and resume; it stays false for plan types other than training and
     * elective, so those are re-checked on every response.
     */
    private boolean statReported = false;

    /**
     * The plan name goes into the expandable text only on the first bind, and later reloads leave
     * that view untouched.
     */
    private boolean planNameShown;

    /**
     * Set from each successful detail response and null until then; while null, ranking taps are
     * ignored and exam and survey screens receive null.
     */
    private String planName;

    /**
     * Becomes true in bindTaskDetail and gates the reload in onResume.
     */
    private boolean loaded = false;

    /**
     * Does nothing for a null or empty id; no type extra is set, so taskType stays null and the
     * regular title is used.
     */
    public static void launcher(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra(TASK_ID, id);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the two-argument launcher, but it also passes a type, where TYPE_QR selects the plan
     * title and the reward-hiding rule.
     */
    public static void launcher(Context context, String id, String type) {
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra(TASK_ID, id);
            intent.putExtra(TYPE, type);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // The type must be read before updateTitle, because the title depends on it.
        readTaskType();
        updateTitle();
        // Registration comes before initViews, because initViews sends the requests whose
        // responses taskCallback handles.
        appRuntime.registerObserver(taskCallback);
        initViews();
    }

    private void readTaskType() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and TYPE_QR.equals(null) is false,
        // so such launches get the regular title.
        taskType = intent.getStringExtra(TYPE);
    }

    private void updateTitle() {
        if (TYPE_QR.equals(taskType)) {
            setTitle(R.string.task_detail_plan);
        } else {
            setTitle(R.string.task_detail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(taskCallback);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString(TASK_ID, taskId);
    }

    /**
     * A missing saved id restores as empty, which makes the numeric parsing in loadTaskDetail
     * throw.
     */
    @Override
    protected void onRestoreData(Bundle state) {
        taskId = state.getString(TASK_ID, "");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        taskId = intent.getStringExtra(TASK_ID);
    }

    private void initViews() {
        // The header is inflated without a parent and added later as a non-selectable list header,
        // so it scrolls with the items.
        headerView = View.inflate(this, R.layout.item_my_task_adapter_header, null);
        courseImageView = (SimpleDraweeView) headerView.findViewById(R.id.iv_course_image);
        typeView = (TextView) headerView.findViewById(R.id.task_type);
        titleView = (TextView) headerView.findViewById(R.id.task_title);
        expandTextView = (ExpandableTextView) headerView.findViewById(R.id.expand_text_view);
        tipView = (TextView) headerView.findViewById(R.id.task_tip);

        studyTimeLayout = (LinearLayout) headerView.findViewById(R.id.ll_study_time);
        validTimeStartView = (TextView) headerView.findViewById(R.id.tv_valid_time_start);
        validTimeEndView = (TextView) headerView.findViewById(R.id.tv_valid_time_end);
        tillOrAfterView = (TextView) headerView.findViewById(R.id.tv_till_or_after);
        deadlineView = (TextView) headerView.findViewById(R.id.tv_deadline);

        rewardLayout = (LinearLayout) headerView.findViewById(R.id.ll_reward);
        experienceView = (TextView) headerView.findViewById(R.id.reward_2);
        goldView = (TextView) headerView.findViewById(R.id.reward_1);
        rewardStatusView = (ImageView) headerView.findViewById(R.id.reward_accept_status);

        certImageView = (SimpleDraweeView) headerView.findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) headerView.findViewById(R.id.ll_cert);

        rankingLayout=(RelativeLayout)headerView.findViewById(R.id.layout_task_rangking);
        // The ranking screen opens only after a detail response has set planName; the ranking
        // layout itself is made visible only in respGetTaskRankingConfig.
        rankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                if(!TextUtils.isEmpty(planName)){
                    Intent intent=new Intent(TaskDetailActivity.this, StudyRankingMissionListActivity.class);
                    intent.putExtra(MISS_NAME, planName);
                    intent.putExtra(TASK_ID, taskId);
                    startActivity(intent);
                }
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // A retry repeats all three requests, not just the task detail.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadTaskDetail(taskId);
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh calls onRefresh; load-more stays off because each detail response
        // carries the whole item list.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions include the header rows, so the first task item arrives as
                // position 2 and maps to index 0 of taskItems.
                final TaskDetailEn.TaskItem item = taskItems.get(position - 2);// 有个header占位
                if (item != null) {
                    // Taps on locked items are ignored: no dialog, no report and no navigation.
                    if (item.is_lock) {
                        return;
                    }

                    // 如果当前用户没有参与课程，点击课程，提示 课程过期，开始点击事件上报
                    if ("invalid".equals(item.valid_status) && !item.valid_click && !item.is_finished) {
                        // For an expired item the user has not started, the dialog opens the item
                        // only after confirmation, while the invalid-task report below is sent
                        // immediately.
                        CommonDialog.showDialog(self, self.getString(R.string.honey_hint), self.getString(R.string.task_expire) + "！", self.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog commonDialog, View v) {
                                openTaskItem(item);
                            }
                        });
                        // This is the same manager slot 3 that loadTaskDetail uses, here fetched
                        // through the application instance.
                        ApiManager apiManager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                        // Exams are reported as "quiz", and any type outside course, exam and
                        // solution is sent with an empty type string.
                        String itemType = "";
                        if (item.task_type.equals("course")) {
                            itemType = "course";
                        } else if (item.task_type.equals("exam")) {
                            itemType = "quiz";
                        } else if (item.task_type.equals("solution")) {
                            itemType = "solution";
                        }
                        // Long.parseLong requires taskId to be numeric.
                        apiManager.confirmInvalidTaskWithType(Long.parseLong(taskId), 0L, itemType, item.task_id);
                    } else {
                        openTaskItem(item);
                    }

                }
            }
        });
        adapter = new TaskItemAdapter(taskItems);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loaded = false;
        loadTaskDetail(taskId);
    }

    /**
     * Each item type opens its own detail screen with the task id as context, and unknown types do
     * nothing; surveys pass taskId in two argument positions.
     */
    private void openTaskItem(TaskDetailEn.TaskItem item) {
        switch (item.task_type) {
            case "course":
                CourseDetailActivity.launch(this, Long.parseLong(taskId), item.task_id);
                break;
            case "exam":
                ExamDetailActivity.launch(this, "" + item.task_id, item.task_name, "", Long.parseLong(taskId), planName);
                break;
            case "survey":
                Survey2WebActivity.launch(this, String.valueOf(item.task_id), "microCourse", planName, taskId, taskId);
                break;
            case "solution":
                SolutionCourseDetailActivity.launcher(this,taskId, String.valueOf(item.task_id));
                break;
        }
    }

    /**
     * Three independent requests are sent. The detail request carries the id string that
     * respGetTaskDetail compares against, the certificate request needs the id to parse as an int,
     * and the ranking config request is not tied to the task.
     */
    private void loadTaskDetail(String id) {
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        manager.getTaskDetail(id);
        manager.getCertificateByPlan(Integer.parseInt(id));
        manager.getTaskRankingConfig();
    }

    class TaskItemAdapter extends BaseItemAdapter<TaskDetailEn.TaskItem> {

        public TaskItemAdapter(List<TaskDetailEn.TaskItem> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_my_task_detail_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, TaskDetailEn.TaskItem data, int position) {
            holder.getTextView(R.id.task_name).setText(data.task_name);
            // The count is followed by a plural string chosen by that same count; for example, 3
            // gives "3" plus the quantity-3 form of the text.
            holder.getTextView(R.id.finished_count).setText(data.finish_count + getResources().getQuantityString(R.plurals.some_people_finish, data.finish_count));
            ((SimpleDraweeView) holder.findView(R.id.task_img)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(data.task_img_url)));
            ImageView typeImg = holder.getImageView(R.id.task_item_type);
            ImageView studyStatusView = holder.getImageView(R.id.iv_study_status);

            // 默认显示，针对无图片类型需要隐藏
            typeImg.setVisibility(View.VISIBLE);
            holder.getTextView(R.id.finished_count).setVisibility(View.VISIBLE);
            studyStatusView.setVisibility(View.GONE);
            switch (data.task_type) {
                case "exam":
                    typeImg.setImageResource(R.drawable.icon_type_exam);
                    break;
                case "survey":
                    typeImg.setImageResource(R.drawable.icon_type_survey);
                    // Survey rows hide the finish count and skip the valid-status binding below;
                    // since rows are recycled, those views are reset above for other types.
                    holder.getTextView(R.id.finished_count).setVisibility(View.INVISIBLE);
                    if ("passed".equals(data.pass_state)) {
                        studyStatusView.setVisibility(View.VISIBLE);
                        studyStatusView.setImageResource(R.drawable.icon_learned_passed);
                    } else {
                        studyStatusView.setVisibility(View.GONE);
                    }
                    break;
                case "solution":
                    typeImg.setImageResource(R.drawable.icon_type_series);
                    break;
                case "course":
                    // Course rows show no type icon.
                    typeImg.setVisibility(View.GONE);
                    break;
            }

            // Locked items show the lock icon; the click handler uses the same flag to ignore
            // taps.
            holder.getImageView(R.id.iv_lock).setVisibility(data.is_lock ? View.VISIBLE : View.GONE);

            // Survey rows get their status from pass_state above; every other type has its
            // valid-status views bound by a new ValidStatusHolder on the row's root on each bind.
            if (!data.task_type.equals("survey")) {
                ValidStatusHolder validStatusHolder = new ValidStatusHolder(holder.findView(R.id.root));
                validStatusHolder.bindStatus(getApplicationContext(), data, true, data.show_score);
            }

        }
    }

    /**
     * Fills the header from a detail response and sets loaded so that later onResume calls reload
     * the data.
     */
    private void bindTaskDetail(TaskDetailEn data) {
        loaded = true;

        if (TextUtils.isEmpty(data.training_type_code_name)) {
            typeView.setVisibility(View.GONE);
        }
        typeView.setText(data.training_type_code_name);
        if (!planNameShown) {
            expandTextView.setText(data.plan_name);
            planNameShown = true;
        }
        // The existing controller is handed to buildController along with the new image URL.
        courseImageView.setController(ImageUtil2.buildController(courseImageView.getController(), data.plan_img_url));
        new ValidTimeHolder(headerView).bindValidTime(data);

        // An invalid task greys both reward texts; this method sets no other colour.
        if ("invalid".equals(data.status)) {
            experienceView.setTextColor(getResources().getColor(R.color.exp_gray));
            goldView.setTextColor(getResources().getColor(R.color.gold_gray));
        }

        // For QR launches, the row is hidden only when both values equal "0"; for example,
        // experience "0" and gold "5" keep it visible. Non-QR launches always show it.
        if (TYPE_QR.equals(taskType) && data.experience.equals("0") && data.gold.equals("0")) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
        }
        // Only the number is highlighted, and the suffix string is appended without the span; for
        // example, "20" in colour followed by the experience text.
        experienceView.setText(buildHighlightText(data.experience));
        experienceView.append(getString(R.string.experience_with_space_before));

        goldView.setText(buildHighlightText(data.gold));
        goldView.append(getString(R.string.gold_with_space_before));

        // A passed task shows the reward-accepted icon.
        if ("passed".equals(data.status)) {
            rewardStatusView.setVisibility(View.VISIBLE);
        } else {
            rewardStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty value becomes "0", and the colour span covers the whole string.
     */
    private SpannableString buildHighlightText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFC8108);
        spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Observer registered in onCreate and removed in onDestroy; its three handlers each update
     * their own part of the header.
     */
    private ApiResponseDispatcher taskCallback = new ApiResponseDispatcher() {

        @Override
        public void respGetTaskDetail(boolean success, Object result, String reqId, boolean netResp) {
            // Responses whose request id is not the current taskId are ignored. finishLoad ends
            // any pull-to-refresh in progress, whatever the outcome.
            if (reqId.equals(taskId)) {
                listView.finishLoad(true);
                if (success) {
                    TaskDetailEn data = (TaskDetailEn) result;
                    if (data != null) {
                        // Only training and elective plans are reported, each once, with their own
                        // labels and codes.
                        if (!statReported) {
                            if ("training".equals(data.plan_type)) {
                                statReported = true;
                                MaidianHelper.reportMaidian(6, "线上课", 1, "", "");
                            } else if ("elective".equals(data.plan_type)) {
                                statReported = true;
                                MaidianHelper.reportMaidian(6, "选修", 3, "", "");
                            }
                        }
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        bindTaskDetail(data);
                        // planName is set after the header is bound, and from then on ranking taps
                        // and exam and survey launches use it.
                        planName=data.plan_name;
                        // A null item list leaves the previously shown items in place.
                        if(data.my_task_items!=null) {
                            taskItems.clear();
                            taskItems.addAll(data.my_task_items);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A successful call with no data body shows the retry state.
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                } else {
                    // A failed reload keeps the existing list on screen; the retry state appears
                    // only when no items have been loaded yet.
                    if (taskItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                    ErrorResponse response = (ErrorResponse) result;
                    // This one server error message switches the page to the no-data state instead
                    // of retry; the message is compared as an exact string.
                    if (response != null && response.message != null && response.message.equals("计划状态不存在")) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }
            }
        }

        @Override
        public void respPostCert(boolean success, CallResult<CertificateListResponse> result) {
            if (success) {
                final CertificateListResponse certificate = result.data;
                if (certificate != null) {
                    if (certificate.items != null && certificate.items.size() > 0) {
                        certImageView.setImageURI(certificate.items.get(0).certificate_img_url);
                        certLayout.setVisibility(View.VISIBLE);
                        certImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImagePickUtil.showImage(TaskDetailActivity.this, certificate.items.get(0).certificate_img_url,  certificate.items.get(0).is_validity);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void respGetTaskRankingConfig(boolean success, TaskRankingConfig rankingConfig) {
            if (success && rankingConfig != null && rankingConfig.getTask() != null) {
                if (rankingConfig.getTask().isOpen() && rankingLayout != null) {
                    rankingLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        loadTaskDetail(taskId);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStartPullDown() {

    }

	@Override
    protected void onResume() {
	    super.onResume();
        if (loaded) {
            loadTaskDetail(taskId);
        }
    }

}
