/*
 * Shows one learning solution inside a plan: a header with cover, title, target and key tags and a
 * clipped description, followed by a list of its nodes (exams, surveys and courses). The plan and
 * solution ids come from onResolveIntent or onRestoreData, and initView at once requests the
 * detail with them. Server replies come back through apiListener, and finish events from course
 * and exam screens come through courseEventListener; both observers are registered in onCreate and
 * removed in onDestroy. A finish event is matched to a node record and reported with
 * loadChapterRead, and that reply triggers a full reload, so the list icons reflect the new
 * status.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.fragment.CourseInfoFragment;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人方案详情
 */
public class SolutionCourseDetailActivity extends TitlebarActivity implements XListView.IXListViewListener{


    /**
     * Header widgets are found inside the inflated header view in initView and filled by
     * bindSolutionDetail.
     */
    private SimpleDraweeView coverImage;
    private TextView titleTextView;
    private TagGroup targetTags;
    private TagGroup keyTags;
    private TextView infoTextView;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private CourseAdapter adapter; //方案内容适配器
    /**
     * The adapter is built on this same list object, so clearing and refilling it in place and
     * then calling notifyDataSetChanged updates the rows. The click handler indexes it and
     * findNodeRecordId scans it.
     */
    private List<SolutionDetailEn.SolutionNode> nodes = new ArrayList<>(); //方案节点数据

    /**
     * Kept as a string and compared as text with ids from event extras, so a long of 12 matches
     * only the string "12".
     */
    private String planId;
    private String solutionId;
    /**
     * Null until the first successful load; it is then passed on to the exam and survey screens.
     */
    private String planName;
    /**
     * Null until a successful response carries data; showCompleteDialog and the survey click read
     * it.
     */
    private SolutionDetailEn solutionDetail; //方案详情

    /**
     * Refilled by CourseInfoFragment.splitLabels on each bind and handed to the two TagGroups.
     */
    private List<String> targetLabels = new ArrayList<>();
    private List<String> keyLabels = new ArrayList<>();

    /**
     * Built once from the first certificate reply and reused afterwards, so content from later
     * replies is not applied.
     */
    private CertDialog certDialog = null;

    /**
     * Request code checked in onActivityResult to trigger the certificate request.
     */
    public static final int CHECK_SURVEY_CERT = 1;
    /**
     * Used both as intent extra keys and as saved-state keys.
     */
    public static final String PLAN_ID = "plan_id";
    public static final String SOLUTION_ID = "solution_id";

    private ApiResponseDispatcher apiListener = new ApiResponseDispatcher(){

        //方案详情
        @Override
        public void respGetSolutionDetail(boolean success, CallResult<SolutionDetailEn> result) {

            if(planId.equals(planId)){
                // Ends the pull-to-refresh state on every reply, whether it succeeded or not.
                listView.finishLoad(true);
                if(success){
                    solutionDetail = result.data;
                    if(solutionDetail != null){
                        // Needs solutionDetail assigned on the line above, because the dialog
                        // reads that field.
                        showCompleteDialog();
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        bindSolutionDetail(result.data);
                        planName = solutionDetail.getPlan().getName();
                        // When the node list is null, the rows already shown are left in place.
                        if(solutionDetail.getNodes() != null) {
                            nodes.clear();
                            nodes.addAll(solutionDetail.getNodes());
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }else if (result.code == 400) {
                    SolutionCourseDetailActivity.this.finish();
                } else {
                    // On other failures, nodes already on screen stay visible; the retry view
                    // appears only when there is nothing to show.
                    if(nodes.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            }
        }

        // Both completion replies reload the detail whether or not they succeeded, so the status
        // icons refresh.
        @Override
        public void respPutCourseComplete(boolean success, CallResult<CourseCompleteEn> result) {
            onRefresh();
        }

        @Override
        public void respPutChapterNodeRead(boolean success, CallResult<ChapterReadEn> result) {
            onRefresh();
        }

        @Override
        public void respGetCertTemp(boolean success, CallResult<CertificateDetail> result){
            // The dialog appears only for a successful reply that carries certificate data.
            if(success && result != null && result.data != null){
                if(certDialog == null) {
                    certDialog = new CertDialog().create(self, result.data.content);
                }
                if(certDialog != null){
                    certDialog.show();
                }
            }
        }
    };

    /**
     * Reacts to finish events and only acts when the event's plan and solution match this screen.
     */
    private AppEventObserver courseEventListener = new AppEventObserver() {

        @Override
        public void onCourseFinish(CallResult result) {

            // Bundle.getLong yields 0 for a missing key, and a plan id of 0 then matches no real
            // plan string.
            long coursePlanId = result.extras.getLong("planId");
            long coursePlanSolutionId = result.extras.getLong("solutionId");
            long courseId = result.extras.getLong("courseId");

            String node_record_id = "";
            if(planId.equals(String.valueOf(coursePlanId))
                    && String.valueOf(coursePlanSolutionId).equals(solutionId)) {

                // The course id is a node_id, and the request needs that node's own record id.
                // When no node matches, nothing is sent.
                node_record_id = findNodeRecordId(String.valueOf(courseId));
                if (TextUtils.isEmpty(node_record_id)) {
                    return;
                }
                markCourseComplete(coursePlanId, coursePlanSolutionId, Long.valueOf(node_record_id));
            }
        }

        @Override
        public void onExamFinish(CallResult result) {
            // Exam events carry the ids as strings with "0" defaults, unlike course events. These
            // locals hide the fields, so the fields are reached through the outer class reference.
            String planId = result.extras.getString("planId", "0");
            String solutionId = result.extras.getString("solutionId", "0");
            String examId = result.extras.getString("examId", "0");

            String node_record_id = "";
            if(SolutionCourseDetailActivity.this.planId.equals(planId)
                    && solutionId.equals(SolutionCourseDetailActivity.this.solutionId)) {

                node_record_id = findNodeRecordId(examId);
                if (TextUtils.isEmpty(node_record_id)) {
                    return;
                }
                SolutionCourseDetailActivity.this.markCourseComplete(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(node_record_id));
            }
        }
    };

    /**
     * Sends the read mark with 0 as the second argument; the reply arrives in
     * respPutChapterNodeRead, which calls onRefresh.
     */
    private void markCourseComplete(long planId, long solutionId, long node_record_id) {
        ApiManager apiManager = (ApiManager)appRuntime.getManager(3);
        apiManager.loadChapterRead(planId, 0, solutionId, node_record_id);
    }

    /**
     * Does nothing when planId is null or empty; solutionId is passed through unchecked.
     */
    public static void launcher(Context context, String planId, String solutionId) {
        if (TextUtils.isEmpty(planId)) {
            return;
        }

        Intent intent = new Intent(context, SolutionCourseDetailActivity.class);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(SOLUTION_ID, solutionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        setTitle(getString(R.string.title_solution_course));
        // Without these registrations no reply or finish event would reach this screen; onDestroy
        // removes both.
        appRuntime.registerObserver(apiListener);
        appRuntime.registerObserver(courseEventListener);
        initView();
    }

    /**
     * Stays false until bindSolutionDetail runs, so onResume does not repeat the request initView
     * already sent.
     */
    private boolean dataLoaded = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(apiListener);
        appRuntime.unregisterObserver(courseEventListener);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saved so that onRestoreData can bring the ids back after the activity is recreated;
        // missing keys restore as "".
        outState.putString(PLAN_ID, planId);
        outState.putString(SOLUTION_ID, solutionId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        planId = savedInstanceState.getString(PLAN_ID, "");
        solutionId = savedInstanceState.getString(SOLUTION_ID, "");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // getStringExtra returns null for an absent extra.
        planId = intent.getStringExtra(PLAN_ID);
        solutionId = intent.getStringExtra(SOLUTION_ID);
    }

    private void showCompleteDialog(){
        // Shown only when the server asks for a status update and names the plan where the
        // solution was completed. Confirming calls completeCourse with plan id, 0, solution id and
        // that plan; its reply then reloads the screen.
        if(solutionDetail.isNeed_update_complete_status() && solutionDetail.getCompleted_in_plan() != null){
            CommonDialog.createDialog(this, null, getString(R.string.congratulation_finish_not_need_learn_solution), getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View view) {
                    dialog.dismiss();
                    ApiManager apiManager = (ApiManager)appRuntime.getManager(3);
                    apiManager.completeCourse(solutionDetail.getPlan().getId(), 0, solutionDetail.getId(), solutionDetail.getCompleted_in_plan());

                }
            }, false, false).show();
        }
    }

    /*
     * 初始化ui
     */
    private void initView(){
        // Inflated without a parent so it can be added as a list header below.
        View headerView = View.inflate(this, R.layout.item_solution_detail_header, null);
        this.coverImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_course_image);
        this.titleTextView = (TextView) headerView.findViewById(R.id.task_title);
        this.targetTags = (TagGroup) headerView.findViewById(R.id.target_list);
        this.keyTags = (TagGroup) headerView.findViewById(R.id.key_list);
        this.infoTextView = (TextView) headerView.findViewById(R.id.more_text);

        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        // The retry view requests the detail again with the same ids.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadSolutionDetail(planId);
            }
        });
        this.listView = (XListView) this.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Paging is off because one reply carries the whole solution.
        listView.setPullLoadEnable(false);
        // Passing false makes the header row not selectable.
        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SolutionDetailEn.SolutionNode node = null;

                // the list has two header rows before the first node
                node = nodes.get(position-2);

                if (node == null) {
                    return;
                }
                // When the solution was completed in another plan, that plan's id is used to open
                // node screens; surveys also get this screen's own planId as the last argument.
                String planId = SolutionCourseDetailActivity.this.planId;
                if (solutionDetail !=null && solutionDetail.getCompleted_in_plan() != null) {
                    planId = String.valueOf(solutionDetail.getCompleted_in_plan().getId());
                }

                int type = node.getNode_type();

                // Node type 8 opens an exam, 9 a survey and 10 a course; any other type does
                // nothing.
                switch (type){
                    case 8:
                        //考试
                        ExamDetailActivity.launch(SolutionCourseDetailActivity.this, node.getNode_id()+"",node.getNode_name(), solutionId, Long.parseLong(planId), planName);
                        break;
                    case 9:
                        //问卷
                        if ("notStarted".equals(solutionDetail.valid_status)) {
                            return;
                        }
                        Survey2WebActivity.launch(SolutionCourseDetailActivity.this, planId ,solutionId , node.getId()+"", node.getNode_id()+"", "superPlan", planName, SolutionCourseDetailActivity.this.planId );
                        break;

                    case 10:
                        //课程学习
                        CourseDetailActivity.launch(SolutionCourseDetailActivity.this, Long.valueOf(planId), Long.valueOf(solutionId), node.getNode_id());
                        break;
                }

            }
        });
        // The adapter shares the nodes list instead of copying it.
        adapter = new CourseAdapter(nodes);
        listView.setAdapter(adapter);
        // The loading view stays until the first reply changes the style.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        dataLoaded = false;
        loadSolutionDetail(planId);
    }

    /**
     * 方案内容适配器
     */
    class CourseAdapter extends BaseItemAdapter<SolutionDetailEn.SolutionNode> {

        public CourseAdapter(List<SolutionDetailEn.SolutionNode> dataList) {
            super(dataList);
        }

        /**
         * Status icon priority is success, then fail, then unchecked exam; resource 0 clears an
         * icon that a recycled row may still show.
         */
        @Override
        protected void bindView(ViewHolder holder, SolutionDetailEn.SolutionNode solutionNode, int position) {
            holder.getTextView(R.id.item_course_name).setText(solutionNode.getNode_name());

            int completeCount = solutionNode.getStudy_count();

            SimpleDraweeView coverView = (SimpleDraweeView)holder.findView(R.id.item_course_image);
            ImageView completeView = holder.getImageView(R.id.item_iv_complete);

            if (solutionNode.isSuccess()) {
                completeView.setImageResource(R.drawable.icon_complete_success);
            } else if (solutionNode.isFail()) {
                completeView.setImageResource(R.drawable.icon_complete_fail);
            } else if (solutionNode.isExam_unchecked()) {
                completeView.setImageResource(R.drawable.icon_to_read_circle);
            } else {
                completeView.setImageResource(0);
            }
             ImageView typeImageView = holder.getImageView(R.id.course_type);
            int type = solutionNode.getNode_type();
            if(9 == type ) {//问卷
                coverView.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.icon_survey));
                holder.getTextView(R.id.item_complete_count).setText(completeCount + getResources().getQuantityString(R.plurals.some_people_fill, completeCount));
            } else {
                coverView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(solutionNode.getNode_cover_url())));
                holder.getTextView(R.id.item_complete_count).setText(completeCount + getResources().getQuantityString(R.plurals.some_people_finish, completeCount));
            }


            // Only exams and surveys get a type badge; other types clear it.
            if (8 == type) {//考试
                typeImageView.setImageResource(R.drawable.icon_type_exam);
            } else if (9 == type) {//问卷
                typeImageView.setImageResource(R.drawable.icon_type_survey);
            } else {
                typeImageView.setImageResource(0);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_solution_detail_adapter;
        }
    }

    /**
     * Returns the id of the first node whose node_id text equals nodeId, or "" when none does; for
     * example nodeId "55" on a node with id 901 gives "901".
     */
    private String findNodeRecordId(String nodeId) {
        String record = "";
        for(SolutionDetailEn.SolutionNode node : nodes) {

            if(nodeId.equals(String.valueOf(node.getNode_id()))){
                record = String.valueOf(node.getId());
                break;
            }
        }
        return record;
    }

    /**
     * The parameter supplies the plan, while the solution id always comes from the field.
     */
    private void loadSolutionDetail(String planId){
        ApiManager apiManager = (ApiManager)appRuntime.getManager(3);
        apiManager.getSolutionDetail(planId, solutionId);
    }

    /**
     * The reply arrives in respGetCertTemp, which creates or shows the certificate dialog.
     */
    public void reqCertTemp(long res_id) {
        ApiManager apiManager = (ApiManager)appRuntime.getManager(3);
        apiManager.getTempCertificate(Long.valueOf(res_id), null);
    }

    private void bindSolutionDetail(SolutionDetailEn solutionDetail){
        dataLoaded = true;
        this.titleTextView.setText(solutionDetail.getName());
        this.coverImage.setController(ImageUtil2.buildController(coverImage.getController(), solutionDetail.getThumbnail_url()));

        // The key-tag row is hidden when no key labels are found.
        CourseInfoFragment.splitLabels(solutionDetail.getLabels(), targetLabels, keyLabels);
        targetTags.setTags(targetLabels);
        if (!keyLabels.isEmpty()) {
            findViewById(R.id.ll_key).setVisibility(View.VISIBLE);
            keyTags.setTags(keyLabels);
        } else {
            findViewById(R.id.ll_key).setVisibility(View.GONE);
        }

        final String info = solutionDetail.getInfo();
        this.infoTextView.setText(info);
        // Clipping waits for the pre-draw pass so the view has its width. The listener removes
        // itself, so it runs once per bind and limits the text to 3 lines.
        this.infoTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                infoTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(SolutionCourseDetailActivity.this, infoTextView, info, 3);
                return true;
            }
        });
    }

    /**
     * Called by pull-to-refresh and by both completion replies.
     */
    @Override
    public void onRefresh() {
        loadSolutionDetail(planId);
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void onLoadMore() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an exam, survey or course screen reloads the detail so the node statuses
        // update.
        if (dataLoaded) {
            loadSolutionDetail(planId);
        }
    }

    private void requestCertIfPassed() {
        // A certificate is requested only for a finished and passed solution, with the plan id as
        // the resource id.
        if (solutionDetail != null && solutionDetail.is_finished && solutionDetail.is_pass) {
            this.reqCertTemp(Long.parseLong(planId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the CHECK_SURVEY_CERT request code leads to the certificate check.
        if (requestCode == CHECK_SURVEY_CERT) {
            requestCertIfPassed();
        }
    }
}
