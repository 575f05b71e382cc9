/*
 * Lists the user's tasks in a pull-to-refresh list with an empty-state container, and opens a
 * task's detail screen according to its plan category. loadTasks asks the API manager for
 * pageIndex, and the result arrives on taskListener. That handler fills tasks and switches the
 * empty container between loading, normal, no-data and retry. It advances pageIndex after each
 * successful page that leaves the list non-empty. The adapter is built over the same tasks list,
 * so changes to it appear after notifyDataSetChanged. Tapping an expired task that is neither
 * clickable nor finished shows a dialog first, and its button both opens the detail and sends a
 * confirm request for the plan.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.builder.ValidTimeHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private ArrayList<TaskEn> tasks = new ArrayList<TaskEn>();
    /**
     * The next page to request. It moves forward only after a successful page has arrived, not
     * before the request is sent.
     */
    private int pageIndex = 1;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    private TaskAdapter taskAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.text_my_task));
        appRuntime.registerObserver(taskListener);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page 1.
        onRefresh();
    }

    protected void initViews() {
        pageIndex = 1;
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The retry requests whatever pageIndex currently holds, which may be past page 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {

            @Override
            public void doRetry() {
                loadTasks();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; the later finishLoad calls decide the load state.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position minus one indexes tasks, so position 1 is the first task.
                final TaskEn data = tasks.get(position - 1);
                // valid_status must be non-null here, because equals is called on it.
                if (data.valid_status.equals("invalid")) {
                    if (data.valid_click || data.is_finished) {
                        openTaskDetail(data);
                    } else {
                        CommonDialog.showDialog(self, self.getString(R.string.honey_hint), self
                                        .getString(R.string.task_expire) + "！",
                                self.getString(R.string.okay),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        openTaskDetail(data);
                                        // The detail screen opens before the confirm request for
                                        // the expired plan is sent.
                                        enrollPlan(data.plan_id);
                                    }
                                });
                    }
                } else {
                    openTaskDetail(data);
                }
            }
        });

        taskAdapter = new TaskAdapter(tasks);
        listView.setAdapter(taskAdapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

    }

    private void enrollPlan(long planId) {
        ((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).confirmInvalidPlan(planId);
    }

    private void openTaskDetail(TaskEn data) {
        if (data != null) {
            // Only these two plan categories open a screen; any other category, or a null task,
            // does nothing. The plan id is passed as a string.
            if ("trainingClass".equals(data.plan_category)) {
                TrainingCourseDetailActivity.launcher(this, "" + data.plan_id);
            } else if ("microCourse".equals(data.plan_category)) {
                TaskDetailActivity.launcher(this, "" + data.plan_id);
            }
        }
    }

    /**
     * Requests the current pageIndex. onRefresh resets it to 1 first. onLoadMore leaves it as is,
     * because the response handler has already advanced it.
     */
    private void loadTasks() {
        ((ApiManager) appRuntime.getManager(3)).loadTopTasks(pageIndex);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        loadTasks();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(taskListener);
    }

    private ApiResponseDispatcher taskListener = new ApiResponseDispatcher() {
        @Override
        public void respGetMyTaskList(boolean success, ArrayList<TaskEn> data) {
            if (success) {
                if (data != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) tasks.clear();
                    tasks.addAll(data);
                    taskAdapter.notifyDataSetChanged();
                    // Fewer than 20 tasks (say 7) passes true; a full page of 20 passes false.
                    listView.finishLoad(data.size() < 20);
                    if (tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // The index advances only while the list holds something. So after 20
                        // tasks arrive on page 1, the next load-more asks for page 2.
                        pageIndex++;
                    }
                } else {
                    // A successful response with null data changes neither the list nor the load
                    // state. The retry style is shown only if the list is empty.
                    if (tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (tasks.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                // A failure passes true to finishLoad and leaves pageIndex alone, so the same page
                // is requested next time.
                listView.finishLoad(true);
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean isEnrolledOrSignedOut, String msg) {
            // Any train-detail response with the enrolled-or-signed-out flag set reloads the task
            // list from page 1, whether or not success is true.
            if (isEnrolledOrSignedOut) {
                onRefresh();
            }
        }
    };

    private class TaskAdapter extends BaseItemAdapter<TaskEn> {
        public TaskAdapter(List<TaskEn> all) {
            super(all);
        }

        @Override
        protected void bindView(ViewHolder holder, TaskEn entry, int position) {
            TextView taskName = holder.getTextView(R.id.task_name);
            taskName.setText(entry.plan_name);

            TextView reward1 = holder.getTextView(R.id.reward_1);
            reward1.setText(formatReward(entry.experience));
            reward1.append(" " + holder.getItemView().getResources().getString(R.string.experience));

            TextView reward2 = holder.getTextView(R.id.reward_2);
            reward2.setText(formatReward(entry.gold));
            reward2.append(" " + holder.getItemView().getResources().getString(R.string.text_gold));

            ImageView topCourseIcon = holder.getImageView(R.id.iv_top_course);
            // The top icon shows only when is_set_top is exactly the string "1".
            if ("1".equals(entry.is_set_top)) {
                topCourseIcon.setVisibility(View.VISIBLE);
            } else {
                topCourseIcon.setVisibility(View.GONE);
            }
            ValidStatusHolder2 statusHolder = new ValidStatusHolder2(holder.findView(R.id.layout_list_item));
            statusHolder.bindStatus(getApplicationContext(), entry, true);
            ValidTimeHolder timeHolder = new ValidTimeHolder(holder.findView(R.id.layout_list_item));
            timeHolder.bindValidTime(entry);
        }

        /**
         * An empty or null reward is shown as "0". The whole string is then coloured with a fixed
         * opaque ARGB colour.
         */
        private SpannableString formatReward(String goldreward) {
            if (TextUtils.isEmpty(goldreward)) {
                goldreward = "0";
            }
            SpannableString ss = new SpannableString(goldreward);
            int color = 0xfffc8108;
            // 33 is the value of Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
            ss.setSpan(new ForegroundColorSpan(color), 0, goldreward.length(), 33);//设置字体颜色
            return ss;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_my_task_adapter;
        }
    }
}
