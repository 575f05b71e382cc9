/*
 * Shows a pull-to-refresh list of topic groups, loaded 20 at a time from the id of the last group
 * held, with a title-bar button that opens the topic message screen. onCreate registers
 * topicGroupListener with appRuntime, and initViews sends the first request. Replies arrive in
 * respGetTopicGroupList, which fills the shared topicGroups list that the adapter reads. A
 * successful newest-like-notice reply clears the unread dot on the title-bar button, and onDestroy
 * unregisters the listener.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.adapter.TopicGroupGridAdapter;
import com.jalvidor.base.thirdpart.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    public static void launcher(Context context) {
        Intent intent = new Intent(context, TopicGroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_list);
        setTitle(getString(R.string.title_topic_group));
        setTitlebarVisibility(LOC_RIGHT, View.VISIBLE);
        setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_message_normal_selector, 0);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                TopicGroupMessageActivity.launch(TopicGroupListActivity.this);
                return true;
            }
        });
        // Registered before initViews sends the first request, so that request's reply has a
        // receiver.
        appRuntime.registerObserver(topicGroupListener);
        initViews();
    }

    private void setMessageDotVisible(boolean hasUnread) {
        setTitlebarDrawable(LOC_RIGHT, hasUnread ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector, 0);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The adapter holds the same topicGroups list the listener fills, so notifyDataSetChanged
        // is enough to show new rows.
        adapter =new TopicGroupGridAdapter(this, topicGroups);
        listView.setAdapter(adapter);

        ApiManager manager = appRuntime.getManager(3);
        setMessageDotVisible(manager.hasUnreadNotice());

        // Id 0 asks for the first page; the listener then sees startTime 0 and replaces the list
        // instead of appending.
        loadTopicGroups(0);
    }
    private List<TopicGroup> topicGroups = new ArrayList<>();
    private XListView listView;
    private TopicGroupGridAdapter adapter;
    private ApiResponseDispatcher topicGroupListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTopicGroupList(boolean success, CallResult<List<TopicGroup>> ret) {
            List<TopicGroup> topicGroups = ret.data;
            if (success && topicGroups != null) {
                // startTime 0 marks a first-page reply from onCreate or onRefresh, so old rows are
                // dropped; any other value appends the next page.
                if (ret.startTime == 0) {
                    TopicGroupListActivity.this.topicGroups.clear();
                }

                TopicGroupListActivity.this.topicGroups.addAll(topicGroups);
                adapter.notifyDataSetChanged();

                // A page shorter than the 20 requested passes true; e.g. 12 groups gives
                // finishLoad(true), a full 20 gives false.
                listView.finishLoad(topicGroups.size() < 20);
            } else {
                // On failure or null data, finishLoad gets true only while nothing is loaded.
                if (TopicGroupListActivity.this.topicGroups.isEmpty()) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(false);
                }
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, CallResult<List<TopicNotice>> data) {
            if (success) {
                setMessageDotVisible(false);
            }
        }
    };
    private void loadTopicGroups(long lastGroupId) {
        ApiManager manager = appRuntime.getManager(3);
        // The page size 20 here must match the size check in respGetTopicGroupList.
        manager.getSimpleTopicGroupsByPage(lastGroupId, 20);
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(topicGroupListener);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadTopicGroups(0);
    }

    @Override
    public void onLoadMore() {
        // Paging continues from the id of the last group currently held.
        int index = topicGroups.size() - 1;
        loadTopicGroups(topicGroups.get(index).topic_group_id);
    }

    @Override
    public void onStartPullDown() {

    }
}
