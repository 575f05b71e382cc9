/*
 * Shows a paged list of past live sessions with pull-to-refresh and load-more. Requests go through
 * the API manager taken from appRuntime, and results come back later to liveApiCallback. That
 * observer is registered in initViews and removed in onDestroy. pageIndex is the state shared by
 * the request side and the callback: refresh and retry reset it to 1, load more reuses it, and the
 * callback advances it and clears the list when a page-1 response arrives. The empty container
 * switches between loading, no-data and normal states to match each response.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.LiveListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveSessionEn;

import java.util.ArrayList;
import java.util.List;

public class LiveHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    //空容器
    private EmptyEmbeddedContainer emptyContainer;
    //列表
    private XListView listView;

    //适配器
    private LiveListAdapter adapter = null;
    //直播历史列表
    private List<LiveSessionEn> historyList = new ArrayList<>();

    /**
     * Next page to request, counting from 1; the callback advances it once a page is taken into
     * the list, so load more asks for the following page.
     */
    private int pageIndex = 1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_history);
        setTitle(R.string.live_history);

        findViews();

        initViews();
    }

    private void findViews() {
        emptyContainer = findViewById(R.id.empty_container);
        listView = findViewById(R.id.lv_live_history);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        emptyContainer.setEmptyInterface(this);

        listView.setXListViewListener(this);
        // historyList is handed to the adapter here and afterwards only cleared and appended to,
        // never reassigned.
        adapter = new LiveListAdapter(self, historyList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.finishLoad(true);

        // Registered before the first request so the asynchronous response reaches
        // liveApiCallback.
        appRuntime.registerObserver(liveApiCallback);

        requestHistory();
    }

    private void requestHistory() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);

        ApiManager liveManager = (ApiManager) appRuntime.getManager(3);
        // Pages hold 20 rows; the callback compares the returned size with the same 20 to choose
        // the finishLoad flag.
        liveManager.getLiveHistory(pageIndex, 20);
    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        requestHistory();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestHistory();
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void onLoadMore() {
        // pageIndex is left as the last accepted response set it.
        requestHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(liveApiCallback);
    }

    private ApiResponseDispatcher liveApiCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveHistory(boolean success, CallResult<List<LiveSessionEn>> result) {
            boolean isFirst = false;
            // A response for page 1 replaces the list instead of appending, and isFirst tells the
            // adapter so.
            if (pageIndex == 1) {
                isFirst = true;
                historyList.clear();
            }

            if (result.data != null) {
                historyList.addAll(result.data);
                // The no-data state is shown only when page 1 is empty; any other page, even an
                // empty one, takes the else branch and advances pageIndex.
                if (result.data.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }

                adapter.refreshList(isFirst);
                // Example: 13 rows give finishLoad(true), a full 20 gives finishLoad(false).
                if (result.data.size() < 20) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(false);
                }
            } else {
                // With null data only page 1 shows no-data; pageIndex stays put, so the next load
                // more asks for the same page again.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }
    };
}
