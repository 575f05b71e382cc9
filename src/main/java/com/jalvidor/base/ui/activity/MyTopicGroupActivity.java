/*
 * Lists the topic groups returned for the current user in a pull-to-refresh list, with an adapter
 * over the shared groups list. onRefresh and onLoadMore request a page for the user id.
 * groupListener replaces or appends that page, tells the list view whether more may follow, and
 * sets the empty container to no-data or retry. Loading starts once at the end of initViews rather
 * than on resume, and the retry button reloads from page 1.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TopicGroupGridAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

public class MyTopicGroupActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private long userId;

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    private List<TopicGroup> groups = new ArrayList<>();
    private int pageIndex = 1;

    private TopicGroupGridAdapter groupAdapter;

    public static void launch(Context caller) {
        Intent intent = new Intent(caller, MyTopicGroupActivity.class);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_group);
        setTitle(R.string.my_topic_group);
        appRuntime.registerObserver(groupListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(groupListener);
        super.onDestroy();
    }

    private void initViews() {
        // Must be set before the onRefresh at the end of this method, which sends it with the
        // first request.
        userId = Long.valueOf(UserInfo2.getInstance(this).user_id);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                onRefresh();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more is off initially; finishLoad decides later whether more pages are offered.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        groupAdapter = new TopicGroupGridAdapter(MyTopicGroupActivity.this, groups);
        listView.setAdapter(groupAdapter);

        // The loading style lasts until the first response, which first resets it to normal and
        // then decides whether no-data or retry applies.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        onRefresh();
    }

    private void loadGroups(int page) {
        ((ApiManager) appRuntime.getManager(3)).getManagedTopicGroups(userId, page);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadGroups(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and stepped back if the request fails, so a
        // failed load-more is fetched again next time.
        pageIndex++;
        loadGroups(pageIndex);
    }

    @Override
    public void onStartPullDown() {

    }

    private ApiResponseDispatcher groupListener = new ApiResponseDispatcher() {
        @Override
        public void respGetUserTopicGroupList(boolean success, CallResult<List<TopicGroup>> callResult) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                List<TopicGroup> curTops = callResult.data;
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex == 1) {
                    groups.clear();
                }
                groups.addAll(curTops);
                groupAdapter.notifyDataSetChanged();

                // A page of fewer than 20 groups (say 5) passes true; a full page of 20 passes
                // false.
                listView.finishLoad(curTops.size() < 20);
                if (groups.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                // The index never drops below 1. A failed page 3 sets it back to 2, so the next
                // load-more asks for page 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // With nothing loaded, loading finishes with true and the retry state is shown.
                // With earlier pages kept, loading finishes with false and the list stays as it
                // is.
                if (groups.isEmpty()) {
                    listView.finishLoad(true);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.finishLoad(false);
                }
            }
        }
    };
}
