/*
 * Shows a teaching task detail screen for either a learner or a tutor, chosen by the type extra.
 * The screen has a header with a user's name, avatar, description and score, and an expandable
 * list of grouped task items. launch packs the ids into the intent, onCreate reads them and
 * registers taskDetailCallback, and every onResume or pull-to-refresh asks ApiManager for the
 * detail again. The callback fills the shared groupTaskList and the header, then sends an
 * evaluation check whose answer sets isEvaluate and the colour of the overall merit button. Child
 * clicks pass an expiry check and then go to openArrangement, which picks the next screen by
 * viewer type and item type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.GroupTaskAdapter;
import com.jalvidor.base.ui.adapter.StudyArrangeAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.GroupTaskInfoEn;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;
import com.jalvidor.base.ui.teacher.TaskResult;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.view.CollapsibleTextView;
import com.jalvidor.base.view.XExpandableListView;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MasterTaskDetailActivity extends TitlebarActivity implements
        XListView.IXListViewListener {

    private static final String TAG = MasterTaskDetailActivity.class.getName();
    private ArrayList<StudyArrangeEn> studyArrangeList = new ArrayList<>();
    private StudyArrangeAdapter studyAdapter;
    /**
     * Backs groupAdapter; it is cleared and refilled in place on each detail response, so the
     * adapter keeps the same list instance.
     */
    private ArrayList<GroupTaskInfoEn> groupTaskList = new ArrayList<>();
    private GroupTaskAdapter groupAdapter;
    private TextView nameView, scoreView, addTrainView, overallMeritView;
    private CollapsibleTextView descView;
    private LinearLayout bottomLayout;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Read from the tutor_id extra and sent as text in requestData; a missing or null id becomes
     * 0, so the request carries "0".
     */
    private long tutorId;
    private SimpleDraweeView userAvatar;
    private XExpandableListView listView;
    /**
     * Overwritten from the intent in onCreate; getStringExtra returns null for an absent extra,
     * and Long.parseLong on a null or non-numeric planId or userId throws when a task is opened.
     */
    private String userId = "", planId = "", type = "", userName, headerUrl;
    private float score;
    private long planScopeId;
    private String levelName;
    /**
     * Holds the last successful detail response; buildEvaluateRequest reads it and must not run
     * while it is still null.
     */
    private TeachTaskDetailEn teachTaskDetail;
    /**
     * Both flags are filled from server responses and forwarded to TutorAuditActivity;
     * planFinished also enables the overall merit button.
     */
    boolean planFinished,isEvaluate;

    /**
     * The ternary boxes the id into a Long, so a null tutorId is stored as a null extra, and
     * getLongExtra in onCreate then falls back to 0.
     */
    public static void launch(Context context, Long tutorId, String user_id, String plan_id, String type) {
        Intent intent = new Intent(context, MasterTaskDetailActivity.class);
        intent.putExtra("tutor_id", tutorId == null ? null : tutorId.longValue());
        intent.putExtra("user_id", user_id);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("type", type);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_task_detail);
        setTitle(getString(R.string.tutor_detail));
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            tutorId = intent.getLongExtra("tutor_id", 0l);
            userId = intent.getStringExtra("user_id");
            planId = intent.getStringExtra("plan_id");
        }
        // Registered before initViews and paired with unregisterObserver in onDestroy, so detail
        // responses reach this screen only while it exists.
        appRuntime.registerObserver(taskDetailCallback);
        initViews();
    }

    private void requestData() {
        ApiManager am = (ApiManager) appRuntime.getManager(3);
        Log.e(TAG, "requestData  mUserId := " + userId);
        Log.e(TAG, "requestData  mPlanId := " + planId);
        // The tutor id goes out as a decimal string, for example 42 becomes "42"; results arrive
        // asynchronously through taskDetailCallback rather than as a return value.
        am.getTeachTaskDetail(type, userId, planId, String.valueOf(tutorId));

    }

    protected void initViews() {
        self = this;
        addTrainView = (TextView) findViewById(R.id.tv_add_train);
        overallMeritView = (TextView) findViewById(R.id.tv_overall_merit);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // The retry button on the empty view reuses the pull-to-refresh path, so both reload in
        // the same way.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                onRefresh();
            }
        });
        listView = (XExpandableListView) findViewById(R.id.lv_list_task);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; the list is always loaded in one request, so onLoadMore
        // never fires.
        listView.setPullLoadEnable(false);
        // A null indicator removes the default expand arrow from group rows.
        listView.setGroupIndicator(null);
        studyAdapter = new StudyArrangeAdapter(self, studyArrangeList);
        groupAdapter = new GroupTaskAdapter(self, groupTaskList);
        listView.setAdapter(groupAdapter);

        // The header is inflated into the list, so its views are found through listView rather
        // than the activity layout.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.header_master_task_detail, null));
        nameView = (TextView) listView.findViewById(R.id.tv_name);
        scoreView = (TextView) listView.findViewById(R.id.tv_overall_score);
        userAvatar = (SimpleDraweeView) listView.findViewById(R.id.civ_user);
        descView = (CollapsibleTextView) listView.findViewById(R.id.tv_desc);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (studyArrangeList == null || studyArrangeList.size() == 0) {
                    return;
                }
                final StudyArrangeEn arrangement = studyArrangeList
                        .get(position - 1);
                // A task counts as expired only when it is marked invalid, was never
                // click-confirmed, is unfinished, is not a tutorial and the viewer is a learner;
                // all five must hold.
                if (arrangement.valid_status.equals("invalid") && !arrangement.valid_click &&
                        !arrangement.is_finished && !"tutorial".equals(arrangement.getItem_type()) && "learner".equals(type)) {
                    CommonDialog.showDialog(self, self.getString(R.string.honey_hint), self.getString(R.string.task_expire) + "！", self.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            openArrangement(arrangement);
                        }
                    });
                    // The server confirmation is sent as soon as the dialog appears, not when the
                    // user taps okay; opening the task waits for the button.
                    ApiManager am = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                    String item_type = "";
                    // Item types are mapped for the server: "course" stays "course", "exam"
                    // becomes "quiz", and any other type sends an empty string.
                    if (arrangement.getItem_type().equals("course")) {
                        item_type = "course";
                    } else if (arrangement.getItem_type().equals("exam")) {
                        item_type = "quiz";
                    }
                    am.confirmInvalidTaskWithType(Long.parseLong(planId), 0L, item_type, arrangement.getItem_id());
                } else {
                    openArrangement(arrangement);
                }
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a locked group neither expands nor
                // collapses and only the toast appears.
                if (groupTaskList.get(groupPosition).isGroup_has_lock()) {
                    ToastUtil.showToast(self, R.string.teaching_lock);
                    return true;
                } else {
                    return false;
                }
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Children come from the task_info list of the clicked group, so the positions
                // index straight into that nested list with no header offset.
                final StudyArrangeEn arrangement=groupTaskList.get(groupPosition).getTask_info().get(childPosition);
                if (arrangement.valid_status.equals("invalid") && !arrangement.valid_click &&
                        !arrangement.is_finished && !"tutorial".equals(arrangement.getItem_type()) && "learner".equals(type)) {
                    CommonDialog.showDialog(self, self.getString(R.string.honey_hint), self.getString(R.string.task_expire) + "！", self.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            openArrangement(arrangement);
                        }
                    });
                    ApiManager am = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                    String item_type = "";
                    if (arrangement.getItem_type().equals("course")) {
                        item_type = "course";
                    } else if (arrangement.getItem_type().equals("exam")) {
                        item_type = "quiz";
                    }
                    am.confirmInvalidTaskWithType(Long.parseLong(planId), 0L, item_type, arrangement.getItem_id());
                } else {
                    openArrangement(arrangement);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs after the task is opened.
                return false;
            }
        });
    }

    //任务的打开
    private void openArrangement(StudyArrangeEn arrangement){
        String itemType = arrangement.getItem_type();
        // A tutor cannot open exams or courses and only gets a toast; other items open the audit
        // screen in tutor mode (true).
        if ("tutor".equals(type)) {
            if (itemType.equals("exam") || itemType.equals("course")) {
                ToastUtil.showToast(self, R.string.toast_learner_without_assess);
            } else {
                // The expired toast is informational only; the task still opens afterwards.
                if ("invalid".equals(arrangement.valid_status)) {
                    ToastUtil.showToast(self, R.string.expired);
                }
                // The double-click guard applies only on the tutor path, to stop two audit screens
                // from being launched.
                if (isFastDoubleClick()) {
                    return;
                }
                TutorAuditActivity.launch(self, true, planScopeId, arrangement.staff_task_id, Long.parseLong(userId), arrangement.is_finished(), headerUrl, userName, arrangement.getValid_time_end(), Long.parseLong(planId), planFinished,isEvaluate);
            }
        } else {
            // Any type other than "tutor" takes the learner path: exams and courses open their own
            // detail screens, and everything else opens the audit screen with false.
            if (itemType.equals("exam") || itemType.equals("course")) {
                long item_id = arrangement.getItem_id();
                long planid = Long.parseLong(planId);
                if ("exam".equals(itemType)) {
                    // The exam id is passed as a string, for example 17 becomes "17", and the
                    // second argument is the literal "0".
                    ExamDetailActivity.launch(self, item_id + "", "0", planid);
                } else if ("course".equals(itemType)) {
                    CourseDetailActivity.launch(self, planid, item_id);
                }
            } else {
                if ("invalid".equals(arrangement.valid_status)) {
                    ToastUtil.showToast(self, R.string.expired);
                }
                TutorAuditActivity.launch(self, false, planScopeId, arrangement.staff_task_id, Long.parseLong(userId), arrangement.is_finished(), headerUrl, userName, arrangement.getValid_time_end(), Long.parseLong(planId), planFinished,isEvaluate);
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from an exam, course or
        // audit screen, not just on first display.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(taskDetailCallback);
    }

    private ApiResponseDispatcher taskDetailCallback = new ApiResponseDispatcher() {

        @Override
        public void respPostTeachingTaskDetail(boolean success, TeachTaskDetailEn teachTaskDetailEn, int error) {
            if (success) {
                if (teachTaskDetailEn != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    Log.e(TAG, "respPostTeachingTaskDetail teachTaskDetailEn != null");
                    teachTaskDetail = teachTaskDetailEn;
                    headerUrl = teachTaskDetailEn.getHeader_url();
                    userName = teachTaskDetailEn.getUser_name();
                    planScopeId = teachTaskDetailEn.getPlan_teaching_staff_scope_id();
                    score = teachTaskDetailEn.getScore();
                    levelName = teachTaskDetailEn.getLevel_name();
                    // A null group list leaves the current rows untouched; only when nothing was
                    // loaded before does the retry view appear.
                    if (teachTaskDetailEn.getGroup_task_info() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        groupTaskList.clear();
                        groupTaskList.addAll(teachTaskDetailEn.getGroup_task_info());
                        groupAdapter.notifyDataSetChanged();
                        nameView.setText(userName);
                        userAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(headerUrl)));
                        if (!TextUtils.isEmpty(teachTaskDetailEn.descrip)) {
                            // Posting defers the line count until descView has been laid out;
                            // before layout, getLineCount would not reflect the wrapped text.
                            descView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only descriptions longer than three lines get the expand and
                                    // collapse labels.
                                    if (descView.getLineCount() > 3) {
                                        if (descView.isExpanded()) {
                                            descView.setExpandedText(getString(R.string.desc_shrinkup));
                                        } else {
                                            descView.setCollapsedText(getString(R.string.more_new));
                                        }
                                    }

                                }
                            });
                            descView.setVisibility(View.VISIBLE);
                            descView.setFullString(teachTaskDetailEn.descrip);
                        }
                        if (!StringUtils.isEmpty(levelName)) {
                            // The float is concatenated directly, so a score of 85 with level "A"
                            // shows as "85.0  A", with two spaces.
                            scoreView.setText(score + "  " + levelName);
                            scoreView.setVisibility(View.VISIBLE);
                        } else {
                            scoreView.setVisibility(View.GONE);
                        }
                        ((SimpleDraweeView) listView.findViewById(R.id.civ_user)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(headerUrl)));
                        // The first group opens automatically so its tasks are visible without a
                        // tap.
                        listView.expandGroup(0);
                        // finishLoad(true) ends the pull-to-refresh animation started by
                        // onRefresh.
                        listView.finishLoad(true);
                        if (groupTaskList.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    } else if (groupTaskList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        listView.finishLoad(true);
                    }
                    // The click handler reads plan_is_finished from the captured response, so it
                    // follows the response that set it, independent of later planFinished values.
                    planFinished = teachTaskDetailEn.plan_is_finished;
                    overallMeritView.setEnabled(planFinished);
                    overallMeritView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (teachTaskDetailEn.plan_is_finished) {
                                // The evaluated party is the opposite role: a tutor viewer passes
                                // the learner id, and a learner viewer passes the tutor id.
                                TeachingOverallActivity.launch(self, "tutor".equals(type),
                                        teachTaskDetailEn.plan_is_finished, planScopeId, teachTaskDetailEn.getEvaluation_id(),
                                        "tutor".equals(type) ? teachTaskDetailEn.getLearner_id() : teachTaskDetailEn.getTutor_id(),//被评价者id
                                        teachTaskDetailEn.valid_time_end, teachTaskDetailEn.getPlan_id());
                            }
                        }
                    });
                }
                // The evaluation check runs after every successful response once a detail has been
                // stored, and uses the most recently stored teachTaskDetail.
                if (teachTaskDetail != null) {
                    ApiManager am = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                    am.checkEvaluated(buildEvaluateRequest());
                }
            } else {
                Log.e(TAG, "respPostTeachingTaskDetail teachTaskDetailEn failed == null");
                // An error code of -1 closes the screen; any other failure keeps existing rows and
                // shows retry only when the list is empty.
                if (error == -1) {
                    finish();
                } else {
                    if (groupTaskList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                    listView.finishLoad(true);
                }
            }
        }
        @Override
        public void respPostTutorAuditIsFinish(boolean success, CallResult<IsEvaluate> callResult) {
            if (success) {
                IsEvaluate mIsEvaluate = callResult.data;
                // The stored flag is forwarded to TutorAuditActivity on the next task open; the
                // colour change applies only when the plan is finished and the button is therefore
                // enabled.
                isEvaluate=mIsEvaluate.is_evaluate;
                if(overallMeritView.isEnabled()){
                    overallMeritView.setTextColor(getResources().getColor(R.color.color_a));
                }
            }
        }

    };

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Paging is disabled in initViews, so this is never needed to load further pages.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * A pull-down start needs no action here; the reload itself runs in onRefresh.
     */
    @Override
    public void onStartPullDown() {

    }

    /**
     * Builds the evaluation check from the last stored detail, so the caller must ensure
     * teachTaskDetail is not null.
     */
    private TaskResult buildEvaluateRequest() {
        TaskResult taskResult = new TaskResult();
        // is_teaching is 0 for a tutor viewer and 1 for anyone else; a learner viewer therefore
        // sends 1 and uses the tutor id as commentator.
        taskResult.is_teaching = "tutor".equals(type) ? 0 : 1;
        // is_finished is always sent as true and temp_type as "evaluate", whatever the plan's real
        // state.
        taskResult.is_finished = true;
        taskResult.plan_teaching_id = planScopeId;
        taskResult.temp_id =teachTaskDetail.getEvaluation_id();
        taskResult.temp_type = "evaluate";
        taskResult.commentator = "tutor".equals(type) ? teachTaskDetail.getLearner_id() : teachTaskDetail.getTutor_id();//评价者id
        taskResult.valid_time_end = teachTaskDetail.valid_time_end;
        taskResult.plan_id = teachTaskDetail.getPlan_id();
        return taskResult;
    }
}
