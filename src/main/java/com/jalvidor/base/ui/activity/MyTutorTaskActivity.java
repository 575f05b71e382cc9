/*
 * Shows a paged, pull-to-refresh list of staff assessment tasks and opens an assessment screen
 * when a row is tapped. onCreate registers responseListener with appRuntime and builds the views.
 * Every onResume then calls onRefresh, which resets pageIndex to 1 and requests a page through
 * loadTasks. Results arrive asynchronously in respGetTaskAccessStaffList, which replaces the list
 * on page 1 and appends otherwise, advances pageIndex and switches the empty-state container.
 * taskList is shared by the adapter, the click handler and that callback, and onDestroy
 * unregisters the listener.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.util.ClickFilter;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StaffAssessEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MyTutorTaskActivity extends TitlebarActivity implements
        XListView.IXListViewListener {
    private XListView listView;
    /**
     * Backing rows shared by the adapter, the item click handler and the response callback; the
     * callback clears and fills this same instance in place.
     */
    private ArrayList<StaffAssessEn> taskList = new ArrayList<>();
    private MyTutorTaskActivity.TutorTaskAdapter adapter;
    /**
     * Page to request next; while it is 1 the next response replaces the list, and it only
     * advances after a response leaves the list non-empty.
     */
    private int pageIndex = 1;
    private EmptyEmbeddedContainer emptyContainer;

    public static void launch(Context action) {
        // A null context returns without starting anything.
        if (null == action) {
            return;
        }
        Intent i = new Intent(action, MyTutorTaskActivity.class);
        action.startActivity(i);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.text_my_task));
        // Stays registered until onDestroy, so responses that arrive while the screen is paused
        // still update the views.
        appRuntime.registerObserver(responseListener);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so the initial load starts here, not in onCreate.
        onRefresh(); //重新加载
    }

    /**
     * Resets paging to page 1 and wires up the views. It must run before onResume, which needs
     * listView and emptyContainer.
     */
    protected void initViews() {
        pageIndex = 1;
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadTasks();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, so position 1 maps to taskList index 0; the lookup
                // happens before the click filter is consulted.
                StaffAssessEn item = taskList.get(position - 1);
                // Clicks the filter rejects are dropped silently.
                if (!ClickFilter.isClickAllowed()) {
                    return;
                }
                openAssessment(item);
            }
        });
        adapter = new MyTutorTaskActivity.TutorTaskAdapter(taskList);
        listView.setAdapter(adapter);
        // Stays in the loading style until the first response picks NORMAL, NODATA or RETRY.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    private void openAssessment(StaffAssessEn item) {
        if (item != null) {
            // The ids are turned into strings by concatenating with an empty string before
            // launching.
            TutorAccessmentActivity.launch(self, true, "" + item.getTaskId(), "" + item.getPlanId(), "" + item.getStaffUserId());
        }
    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTaskAccessStaffList(boolean successful, ArrayList<StaffAssessEn> taskList) {
            // The parameter taskList shadows the field, so the accumulated list is reached through
            // MyTutorTaskActivity.this.
            if (successful) {
                if (taskList != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    if (pageIndex == 1) {
                        //如果是第一页，先清理数据
                        MyTutorTaskActivity.this.taskList.clear();
                    }
                    // 后续添加数据
                    MyTutorTaskActivity.this.taskList.addAll(taskList);
                    adapter.notifyDataSetChanged();
                    // The threshold checks this page's size, not the accumulated list: a page of 7
                    // rows gives finishLoad(true) and stops load-more, while a page of 10 keeps it
                    // on.
                    listView.finishLoad(taskList.size() >= 10 ? false : true); //如果当前少于一页，就不再加载更多了
                    // An empty list here can only mean page 1 returned nothing, giving NODATA with
                    // pageIndex left at 1; otherwise pageIndex advances, for example from 1 to 2,
                    // even when a later page came back empty.
                    if (MyTutorTaskActivity.this.taskList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }else{
                        pageIndex++;
                    }
                } else {
                    // A null list or a failed call shows RETRY only when nothing is displayed yet;
                    // rows already shown stay unchanged.
                    if (MyTutorTaskActivity.this.taskList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (MyTutorTaskActivity.this.taskList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    /**
     * Requests the current pageIndex without changing it; only the response callback advances it,
     * so a retry asks for the same page again.
     */
    private void loadTasks() {
        ApiManager bm = (ApiManager) appRuntime.getManager(3);
        bm.getStaffTaskList(pageIndex);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1; //刷新的时候重置页面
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
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * Binds each StaffAssessEn from the shared taskList into a row of item_tutor_my_task_adapter.
     */
    private class TutorTaskAdapter extends BaseItemAdapter<StaffAssessEn> {

        public TutorTaskAdapter(List<StaffAssessEn> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_tutor_my_task_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, StaffAssessEn item, int position) {
            holder.getTextView(R.id.tv_name).setText(item.getAssessName());
            TextView tvscore = holder.getTextView(R.id.tv_score);
            TextView zanName = holder.getTextView(R.id.zan_name);
            SimpleDraweeView zanPicture = (SimpleDraweeView) holder
                    .getImageView(R.id.zan_thumb);
            String url = ImageUtil2.resizeUrl(item.getStaffUserImgUrl());
            zanPicture.setImageURI(Uri.parse(url));
            zanName.setText(item.getStaffUserName());
            // Unassessed rows get a single space, replacing any score left over from a recycled
            // row.
            if (item.isHasAssess()) {
                // 区分整数和小数，整数去掉后面的".0"
                double score = Double.parseDouble(item.getScore());
                int sInt = (int) score;
                if ((score - sInt) == 0) {
                    tvscore.setText(sInt + " "
                            + getString(R.string.get_score));
                } else {
                    tvscore.setText(item.getScore() + " "
                            + getString(R.string.get_score));
                }
            } else {
                tvscore.setText(" ");
            }
        }
    }

}
