/*
 * Lets the user pick learners for a training plan and then hands the plan and the picks to
 * SueTaskActivity. onCreate reads the TrainingPlanPublishEn extra, builds the views, and asks
 * ApiManager for the current user's learners. teacherCallback receives the response, refills the
 * shared students list behind ExecutorListAdapter, and switches the empty container between
 * normal, no-data and retry states. Tapping a row flips a learner's statue between 1 and 0 and
 * adjusts selectedCount, which gates the next-step button. The callback is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ExecutorListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.jalvidor.base.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public final class SueTaskExecutorActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private static final String TAG = SueTaskExecutorActivity.class.getSimpleName();

    private ExecutorListAdapter executorAdapter;

    /**
     * The adapter holds this same list object, so it is refilled in place and never replaced.
     */
    private ArrayList<TutorUserItemEn> students;
    /**
     * Count of students whose statue is 1; the row click listener keeps it in step, and initSearch
     * resets it to 0.
     */
    private int selectedCount = 0;

    private TextView tv_next_step;
    private SearchView ed_search;

    private EmptyEmbeddedContainer empty_container;
    private LinearLayout ll_search;
    private TextView tv_selected_course_executor;
    private XListView lv_list_executor;

    private TrainingPlanPublishEn trainingPlan;
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SueTaskExecutorActivity.class));
    }

    public static void launch(Context context, TrainingPlanPublishEn trainingPlanPublishEn) {
        Intent intent = new Intent(context, SueTaskExecutorActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putParcelable("trainingPlanPublishEn", trainingPlanPublishEn);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private ApiResponseDispatcher teacherCallback = new ApiResponseDispatcher() {

        @Override
        public void respGetTeachingApprenticeship(boolean isSuccess, TutorUserEn tutorUserEn) {
            Log.e(TAG, "respPostTeachContentList 111");
            if (isSuccess) {
                if (tutorUserEn != null) {
                    if (tutorUserEn.getUsers() != null) {
                        empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // clear plus addAll keeps the list object the adapter already holds, so
                        // notifyDataSetChanged picks up the new rows.
                        students.clear();
                        students.addAll(tutorUserEn.getUsers());
                        executorAdapter.notifyDataSetChanged();
                        lv_list_executor.finishLoad(true);
                        if (students.isEmpty()) {
                            empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }

                    } else if (students.isEmpty()) {
                        empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);

                    }
                    Log.e(TAG, "respPostTeachContentList isSuccess == true");
                }

            } else {
                Log.e(TAG, "respGetTeachingApprenticeship   failed");
                if (students.isEmpty()) {

                    empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }

                lv_list_executor.finishLoad(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sue_task_executor);
        setTitle(getString(R.string.master_apprentice_choose_student));
        // Created before initViews because the adapter is built over this list.
        students = new ArrayList<>();
        appRuntime.registerObserver(teacherCallback);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The class loader must be set before getParcelable so the custom parcelable can
                // be rebuilt.
                bundle.setClassLoader(TrainingPlanPublishEn.class.getClassLoader());
                trainingPlan = bundle.getParcelable("trainingPlanPublishEn");
            }
        }
        // initViews has to come first: initSearch writes to its views, and the response to
        // loadStudents updates its adapter.
        initViews();
        initSearch();
        loadStudents();
        bindListeners();
    }

    protected void initViews() {
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_selected_course_executor = (TextView) findViewById(R.id.tv_selected_course_executor);
        empty_container = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        empty_container.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        empty_container.setNoDataDefault(getString(R.string.master_apprentice_no_student));

        ed_search = (SearchView) findViewById(R.id.ed_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setVisibility(View.GONE);

        lv_list_executor = (XListView) findViewById(R.id.lv_list_executor);
        lv_list_executor.setXListViewListener(this);
        // Pull-to-refresh and load-more are both off, so the list loads only once, through
        // loadStudents.
        lv_list_executor.setPullRefreshEnable(false);
        lv_list_executor.setPullLoadEnable(false);

        executorAdapter = new ExecutorListAdapter(self, students);
        lv_list_executor.setAdapter(executorAdapter);

    }

    private void loadStudents() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.loadApprenticeship(UserInfo2.getInstance(self).user_id);
    }

    private void initSearch() {
        ed_search.setHintContent(getString(R.string.issue_task_search_tip));
        selectedCount = 0;
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        // Fills the count into the format string, for example 3 when three rows are ticked.
        String text = String.format(getString(R.string.selected_course_executor), selectedCount);
        tv_selected_course_executor.setText("" + text);
    }

    /**
     * Writes the ids of rows with statue 1 into trainingPlan, parsed as long; a non-numeric id
     * throws NumberFormatException.
     */
    private void collectSelectedUsers() {
        //已选中的用户列表
        List<Long> users = new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            TutorUserItemEn user = students.get(i);
            if (user.getStatue() == 1) {
                users.add(Long.parseLong(user.getUser_id()));
            }
        }
        trainingPlan.setUsers(users);
    }

    private void bindListeners() {
        tv_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the count first, with a toast; a missing plan then returns silently.
                if (selectedCount < 1) {
                    Toast.makeText(self, R.string.toast_choose_student, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (trainingPlan == null) {
                    return;
                }

                collectSelectedUsers();

                ArrayList<Integer> planIds = new ArrayList<>();
                for (SimpleTaskEn simpleTaskEn : trainingPlan.getTasks()) {
                    planIds.add((int) simpleTaskEn.getPlanId());
                }

                //已选中的用户列表
                ArrayList<TutorUserItemEn> mList = new ArrayList<TutorUserItemEn>();
                // Same selection rule as collectSelectedUsers; these items are passed on so
                // SueTaskActivity can show and send them.
                for (TutorUserItemEn user : students) {
                    if (user.getStatue() == 1) {
                        mList.add(user);
                    }
                }

                SueTaskActivity.launch(self, trainingPlan, mList);
            }
        });

        lv_list_executor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so adapter index is position minus 1 (position 1
                // maps to item 0). The upper bound rejects rows past the last item.
                if (position != 0 && position <= executorAdapter.getCount()) {
                    TutorUserItemEn studentItem = executorAdapter.getUserItem(position - 1);
                    if (studentItem.getStatue() == 1) {
                        selectedCount--;
                        studentItem.setStatue(0);
                    } else {
                        studentItem.setStatue(1);
                        selectedCount++;
                    }
                    updateSelectedCount();
                    executorAdapter.notifyDataSetChanged();
                    // The selected state marks the button as usable once at least one learner is
                    // ticked.
                    tv_next_step.setSelected(selectedCount < 1 ? false : true);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(teacherCallback);
    }

    @Override
    public void onStartPullDown() {
        // Pull-down is ended at once because there is nothing to refresh.
        lv_list_executor.stopRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
    }
}
