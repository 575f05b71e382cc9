/*
 * Lists community activities in an XListView, fed by getTopicGroupCategory responses delivered to
 * lordListener. The first page and each refresh pass 1 as the cursor. Load-more passes the id of
 * the last loaded item, and a response whose startTime is 1 replaces the list instead of
 * appending. Pages hold 20 items, and a shorter page ends pull-up loading. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CommunityActivity;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.ui.adapter.CommunityActivityAdapter;
import com.jalvidor.base.thirdpart.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommunityHuoDongLordActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private CommunityActivityAdapter lordAdapter;

    public static void launcher(Context context) {
        Intent intent = new Intent(context, CommunityHuoDongLordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_list);
        setTitle(getString(R.string.elite_member_comm_act));
        setTitlebarVisibility(2, 4);
        // Registered before initViews so the first request's response is received.
        appRuntime.registerObserver(lordListener);
        initViews();
    }

    /**
     * True shows the dot-style message icon and false the normal one; the newest-likes response
     * always sets the normal one.
     */
    private void updateNoticeIcon(boolean unAttention) {
        setTitlebarDrawable(2, unAttention ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector, 0);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Pull-up loading starts disabled; finishLoad is later given whether the last page came
        // back short.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        lordAdapter = new CommunityActivityAdapter(this, lordItems);
        listView.setAdapter(lordAdapter);
        loadLordList(1);
    }

    /**
     * 加载组
     *
     * @param cid 话题 id
     */
    private void loadLordList(long cid) {
        ((ApiManager) appRuntime.getManager(3)).getTopicGroupCategory(cid, 20);
    }

    /**
     * Backing list shared with CommunityActivityAdapter, changed in place by lordListener.
     */
    private List<CommunityActivity> lordItems = new ArrayList<>();

    private ApiResponseDispatcher lordListener = new ApiResponseDispatcher() {

        @Override
        public void resqGetTopicGroup(boolean success, CallResult<List<CommunityActivity>> result) {
            List<CommunityActivity> data = result.data;
            if (success && data != null) {
                // A startTime of 1 marks a first-page response, so a refresh replaces the list
                // rather than appending to it.
                if (result.startTime == 1) {
                    lordItems.clear();
                }
                lordItems.addAll(data);
                lordAdapter.setEmptyMode(lordItems.isEmpty());
                // 20 matches the count requested in loadLordList. For example, 12 items means this
                // was the last page.
                listView.finishLoad(data.size() < 20);
            } else {
                if (lordItems.isEmpty()) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(false);
                }
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, CallResult<List<TopicNotice>> result) {
            if (success) {
                updateNoticeIcon(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(lordListener);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadLordList(1);
    }

    /**
     * Uses the id of the last loaded item as the cursor for the next page instead of a page
     * number.
     */
    @Override
    public void onLoadMore() {
        int count = lordItems.size();
        loadLordList(lordItems.get(count - 1).id);
    }

    @Override
    public void onStartPullDown() {
    }
}
