package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.TopicGroupInfo;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.ui.adapter.TopicGroupListAdapter;
import com.jalvidor.base.thirdpart.list.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：活动列表
 */
public class CommunityHuoDongActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private TopicGroupListAdapter groupAdapter;

    /**
     * The launch arguments are kept in static fields rather than intent extras, so they are shared
     * by every instance and are lost if the process is recreated.
     */
    static String title = "";
    static long topicGroupId;

    public static void launcher(Context context, long topicGroupId) {
        Intent intent = new Intent(context, CommunityHuoDongActivity.class);
        context.startActivity(intent);
        // This is set after startActivity. It still takes effect before onCreate runs, because the
        // activity starts later on the main thread.
        CommunityHuoDongActivity.topicGroupId = topicGroupId;
    }

    public static void launcher(Context context, long topicGroupId, String title) {
        Intent intent = new Intent(context, CommunityHuoDongActivity.class);
        context.startActivity(intent);
        CommunityHuoDongActivity.topicGroupId = topicGroupId;
        CommunityHuoDongActivity.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_list);
        setTitle(title);
        setTitlebarVisibility(2, 4);
        appRuntime.registerObserver(topicGroupListener);
        initViews();
    }

    private void updateNoticeIcon(boolean unAttention) {
        setTitlebarDrawable(2, unAttention ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector, 0);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        groupAdapter = new TopicGroupListAdapter(this, groups);
        listView.setAdapter(groupAdapter);

        // The title bar icon shows a dot while there are unread notices.
        updateNoticeIcon(((ApiManager) appRuntime.getManager(3)).hasUnreadNotice());

        // A lastId of 0 requests the first page.
        loadGroups(0);
    }

    /**
     * 加载组
     *
     * @param lastId 话题 id
     */
    private void loadGroups(long lastId) {
        //请求话题组
        ((ApiManager) appRuntime.getManager(3)).getSimpleTopicGroups(topicGroupId, 20, lastId);
    }

    private List<TopicGroupInfo> groups = new ArrayList<TopicGroupInfo>();

    private ApiResponseDispatcher topicGroupListener = new ApiResponseDispatcher() {

        @Override
        public void resqGetTopicGroupCateList(boolean success, CallResult<List<TopicGroupInfo>> result) {
            List<TopicGroupInfo> data = result.data;
            if (success && data != null) {
                // A startTime of 0 marks a first-page response, which replaces the list.
                if (result.startTime == 0) {
                    groups.clear();
                }
                groups.addAll(data);
                groupAdapter.setEmptyMode(groups.isEmpty());
                // Pages hold 20 items, matching loadGroups. A shorter page ends loading.
                listView.finishLoad(data.size() < 20);
            } else {
                if (groups.isEmpty()) {
                    listView.finishLoad(true);
                } else {
                    // Loading more stays possible after a failure when items are already shown.
                    listView.finishLoad(false);
                }
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, CallResult<List<TopicNotice>> result) {
            if (success) {
                // A successful response clears the unread dot.
                updateNoticeIcon(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(topicGroupListener);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadGroups(0);
    }

    @Override
    public void onLoadMore() {
        // Continues from the id of the last group. This needs at least one item, or get(-1)
        // throws.
        int count = groups.size();
        loadGroups(groups.get(count - 1).getTopic_group_id());
    }

    @Override
    public void onStartPullDown() {
    }
}
