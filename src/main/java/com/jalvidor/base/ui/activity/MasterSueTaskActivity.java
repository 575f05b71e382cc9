/*
 * Lists teaching content page by page and lets the user pick one item to publish as a task. Pages
 * of PAGE_SIZE items are requested through ApiManager and arrive in listener. The listener appends
 * them to teachContentItems, clearing it first on page 1, and sets the empty-view state. Tapping a
 * row marks that item with status 1 and every other item with 0. The next-step button then copies
 * the marked items into publishPlan and opens SueTaskExecutorActivity. pageIndex is shared by the
 * request methods and the reply handler, so it must be set before each request.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TeachContentAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachContentItemEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;

import java.util.ArrayList;
import java.util.List;

public final class MasterSueTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private static final String TAG = "MasterSueTaskActivity";
    public static final int PAGE_SIZE = 10;

    private TeachContentAdapter adapter;
    private XListView listView;
    /**
     * Backing list of the adapter; the reply handler changes it in place and then notifies the
     * adapter.
     */
    private ArrayList<TeachContentItemEn> teachContentItems = new ArrayList<TeachContentItemEn>();
    private TrainingPlanPublishEn publishPlan;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView nextStepView;
    private TextView selectedCourseView;
    private EditText searchEdit;
    /**
     * Either 0 or 1, since a tap always selects exactly one item.
     */
    private int selectedCount = 0;
    /**
     * One-based page number sent with each request; the reply handler reads it to decide whether
     * to clear the list first.
     */
    private long pageIndex = 1;
    private boolean loading = false;

    public static void launch(Context context) {
        Intent starter = new Intent(context, MasterSueTaskActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_sue_task);
        setTitle(getString(R.string.sue_task));

        // Registered before the first request is sent and unregistered in onDestroy.
        appRuntime.registerObserver(listener);

        initViews();

        requestTeachContent();
        resetSelection();
        setListeners();
    }

    protected void initViews() {
        pageIndex = 1;
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        selectedCourseView = (TextView) findViewById(R.id.tv_selected_course);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container_sue_tasK);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        searchEdit = (EditText) findViewById(R.id.ed_search);
        searchEdit.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.lv_list_course);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new TeachContentAdapter(self, teachContentItems);
        listView.setAdapter(adapter);
    }

    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {

        @Override
        public void respPostTeachContentList(boolean succ, TeachContentEn data) {
            if (succ) {
                if (data != null) {
                    if (data.getItems() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        if (pageIndex == 1) {//第一页时要清除原数据
                            teachContentItems.clear();
                        }
                        teachContentItems.addAll(data.getItems());
                        adapter.notifyDataSetChanged();
                        // Passes true when the page held fewer than PAGE_SIZE items, for example
                        // 7, and false for a full page of 10; a failed request also passes true.
                        listView.finishLoad(data.getItems().size() >= PAGE_SIZE ? false : true);

                        // The no-data state appears only if the list is still empty after
                        // appending.
                        if (teachContentItems.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    } else {
                        if (teachContentItems.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        }
                    }
                }
            } else {
                if (teachContentItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.finishLoad(true);
            }
        }
    };

    private void resetSelection() {
        selectedCount = 0;
        updateSelectedText();
    }

    private void requestTeachContent() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.listTeachContents(pageIndex, PAGE_SIZE);
    }

    private void updateSelectedText() {
        // Fills the count into the selected_course format string.
        String selectedText = String.format(getString(R.string.selected_course), selectedCount);
        selectedCourseView.setText(selectedText + "");
    }

    /**
     * Reuses one plan object across presses and rebuilds its task list each time from the items
     * with status 1, copying their id, type and name.
     */
    private void buildPublishPlan() {
        if (publishPlan == null) {
            publishPlan = new TrainingPlanPublishEn();
        }
        List<SimpleTaskEn> tasks = new ArrayList<SimpleTaskEn>();
        for (int i = 0; i < teachContentItems.size(); i++) {
            TeachContentItemEn item = teachContentItems.get(i);
            if (item.getStatue() == 1) {
                SimpleTaskEn task = new SimpleTaskEn();
                task.setPlanId(item.getId());
                task.setTask_type(item.getType());
                task.setTask_name(item.getName());
                tasks.add(task);
            }
        }
        publishPlan.setTasks(tasks);
    }

    private void setListeners() {
        nextStepView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires a selection; selectedCount only becomes 1 after a row tap.
                if (selectedCount < 1) {
                    Toast.makeText(self, R.string.toast_choose_publish_plan, Toast.LENGTH_SHORT).show();
                    return;
                }
                buildPublishPlan();
                SueTaskExecutorActivity.launch(self, publishPlan);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop treats position as one more than the adapter index: i runs from 1 to
                // getCount, and item i-1 is marked when i equals position. So tapping position 3
                // marks index 2 and clears all others.
                for (int i = 1; i <= adapter.getCount(); i++) {
                    TeachContentItemEn item = adapter.getContent(i - 1);
                    if (i == position) {
                        item.setStatue(1);
                    } else {
                        item.setStatue(0);
                    }
                }
                selectedCount = 1;
                updateSelectedText();
                adapter.notifyDataSetChanged();
                // Marks the next-step view as selected once a choice exists.
                nextStepView.setSelected(selectedCount < 1 ? false : true);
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
        appRuntime.unregisterObserver(listener);
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1, so the reply clears the old items before adding the new ones.
        pageIndex = 1;
        requestTeachContent();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before requesting; the reply then appends without clearing.
        pageIndex++;
        requestTeachContent();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }
}
