/*
 * Shows the user's daily tasks in a pull-to-refresh list and lets them claim all claimable tasks
 * at once from the title bar. Data is requested on every resume, on pull and on retry, and the
 * reply reaches taskDataCallback, which fills the shared taskList in place and sets the
 * empty-state view. Reward replies and sign-in results are passed to the adapter's reward dialog.
 * The callback and the adapter observer are registered during creation and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.DailyTaskAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskReward;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private DailyTaskAdapter taskAdapter;
    private List<TaskReward> taskList;
    private EmptyEmbeddedContainer emptyContainer;
    private DataSetObserver adapterObserver;

    /**
     * Handlers registered through appRuntime.registerObserver in onCreate and removed in onDestroy.
     */
    private ResponseDispatcher taskDataCallback = new ResponseDispatcher() {
        @Override
        public void respGetTaskList(boolean success, ArrayList<TaskReward> list) {
            if (success) {

                if (list != null) {
                    taskList.clear();
                    taskList.addAll(list);
                    taskAdapter.notifyDataSetChanged();
                }
                // The empty state follows the list after each load. On failure the retry view is
                // shown and the pull-refresh is also stopped.
                if (taskList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.finishLoad(true);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.finishLoad(true);
            }

        }

        // Passes the returned rewards to the adapter, which shows them in its dialog anchored to
        // the list view.
        @Override
        public void respGetTaskRewards(boolean success, CallResult<List<TaskReward>> result) {
            if (success) {
                taskAdapter.showRewardDialog(DailyTaskActivity.this, result, listView);
            }
        }

        // When sign-in succeeds without an animation, the single task is wrapped in a one-item
        // CallResult so the same reward dialog can show it.
        @Override
        public void onSigninResult(boolean success, boolean showAnim, TaskReward task) {
            if (success && !showAnim) {
                List<TaskReward> rewards = new ArrayList<>();
                rewards.clear();
                rewards.add(task);
                CallResult<List<TaskReward>> result = new CallResult<>();
                result.data = rewards;
                taskAdapter.showRewardDialog(DailyTaskActivity.this, result, listView);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task);
        UserInfo2 ui = UserInfo2.getInstance(this);
        // finish only closes the activity later, so the rest of onCreate still runs after this
        // call.
        if (ui == null) {
            finish();
        }
        appRuntime.registerObserver(taskDataCallback);
        taskList = new ArrayList<>();
        initViews();
    }

    /**
     * Reloads on each resume, including the first, so the list reflects any task finished on
     * another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestTaskData();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DailyTaskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void requestTaskData() {
        // The tasks come back asynchronously through taskDataCallback.respGetTaskList.
        ElnRemoteBusiness api = (ElnRemoteBusiness) appRuntime.getManager(1);
        api.loadEverydayTasks();
    }

    private void initViews() {
        setTitle(getString(R.string.daily_task));

        // The title bar item addressed as 2 gets the take-all text here and its click listener
        // further down.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.take_all));
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);

        listView = (XListView) findViewById(R.id.listview);
        // Only pull-to-refresh is enabled, which is why onLoadMore does nothing.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        taskAdapter = new DailyTaskAdapter(taskList);
        // Switches to the no-data view when the adapter changes to an empty list. It never
        // switches back on its own, which is left to respGetTaskList.
        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (emptyContainer != null && taskList != null) {
                    if (taskList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                }
            }
        };
        taskAdapter.registerDataSetObserver(adapterObserver);
        listView.setAdapter(taskAdapter);
        // The container is looked up after the observer is registered, so the observer checks it
        // for null.
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);

        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestTaskData();
            }
        });
        emptyContainer.setEmptyImageAndText(R.drawable.icon_no_task, getString(R.string.empty_no_task));
        // Starts in the loading style until the first reply replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                // Each task gets its list index in pos, and only tasks with action 4 are
                // submitted; for actions 1, 4, 4 the tasks at positions 1 and 2 are sent.
                if (taskList.size() == 0) {
                    Toast.makeText(DailyTaskActivity.this, getString(R.string.nothing_to_take), Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<TaskReward> rewards = new ArrayList<>();
                    for (int i = 0; i < taskList.size(); i++) {
                        TaskReward task = taskList.get(i);
                        task.pos = i;
                        if (4 == task.action) {
                            rewards.add(task);
                        }
                    }
                    if (rewards.size() > 0) {
                        taskAdapter.submitTasks(rewards);
                    } else {
                        Toast.makeText(DailyTaskActivity.this, getString(R.string.nothing_to_take), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onRefresh() {
        requestTaskData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Updates the list's time display when a pull-down begins.
     */
    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Removes the adapter observer and the response callback added during creation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapterObserver != null) {
            taskAdapter.unregisterDataSetObserver(adapterObserver);
        }
        appRuntime.unregisterObserver(taskDataCallback);
    }
}
