/*
 * Shows a paged list of the user's feedback entries and opens a detail screen for a tapped entry.
 * onCreate registers responseListener with appRuntime, builds the list and empty-state views, then
 * calls loadFeedback(1). Results arrive asynchronously in onFeedbacksByCreator, which merges them
 * into feedbackList and sets the empty container's style; feedbackList is the same list object the
 * adapter wraps. Load-more passes the id of the last loaded entry as the next cursor, while retry
 * and refresh restart from cursor 1. requestCursor records the most recent request so that only
 * its response is applied.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.thirdpart.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private FeedbackAdapter adapter;
    /**
     * Cursor of the latest request; a response carrying any other cursor is treated as failed.
     */
    private long requestCursor;
    private List<FeedbackEn> feedbackList = new ArrayList<>();

    private ResponseDispatcher responseListener = new ResponseDispatcher() {

        @Override
        public void onFeedbacksByCreator(boolean isSuccess, long cursor, List<FeedbackEn> list) {
            // Resets to the normal style first, so NODATA or RETRY appears only when a branch
            // below finds nothing to show.
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            // A response counts only if it succeeded and answers the latest request. A reply to an
            // older request that arrives after a newer one falls to the else branch.
            if (isSuccess && requestCursor == cursor) {
                if (list != null) {
                    // Cursor 1 starts a fresh list, so earlier entries are dropped before adding;
                    // later pages are appended.
                    if (cursor == 1) {
                        feedbackList.clear();
                    }

                    feedbackList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Passes true when the page holds fewer than 20 entries, the size asked for in
                    // loadFeedback: 12 entries gives true, exactly 20 gives false.
                    listView.finishLoad(list.size() < 20);

                    if (feedbackList.isEmpty()) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    // A successful reply with a null list is shown as retryable.
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                listView.finishLoad(false);
                // When entries are already shown, a failure leaves them visible instead of
                // covering them with the retry view.
                if (feedbackList.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        setTitle(R.string.feedback_history_title);
        // Registered before the first request so its response can reach onFeedbacksByCreator;
        // onDestroy unregisters it.
        appRuntime.registerObserver(responseListener);
        initViews();
        // initViews must run first because it assigns emptyContainer.
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        loadFeedback(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackHistoryActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.feedback_history_list);
        // The adapter shares feedbackList, so edits made in the response handler appear after
        // notifyDataSetChanged without replacing the adapter.
        adapter = new FeedbackAdapter(feedbackList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadFeedback(1);
            }
        });
    }

    private void loadFeedback(long cursor) {
        // Stored before the call so the response can be matched against it.
        requestCursor = cursor;
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadFeedbackList(cursor, 20);
    }

    @Override
    public void onRefresh() {
        loadFeedback(1);
    }

    @Override
    public void onLoadMore() {
        // The next page is keyed by the user_feedback_id of the last loaded entry.
        loadFeedback(feedbackList.get(feedbackList.size() - 1).user_feedback_id);
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the list header
        FeedbackEn feedbackEn = adapter.getItem(i - 1);
        FeedbackDetailActivity.launch(this, feedbackEn);
    }

    private static class FeedbackAdapter extends BaseItemAdapter<FeedbackEn> {

        public FeedbackAdapter(List<FeedbackEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.user_feedback_history_item;
        }

        @Override
        protected void bindView(ViewHolder holder, FeedbackEn item, int position) {
            holder.getTextView(R.id.content).setText(item.user_feedback_content);

            holder.getTextView(R.id.time).setText(item.user_feedback_time);

            final TextView statusText = (TextView) holder.findView(R.id.status);
            // Only the state string "1" gets the grey handled style; any other value, including
            // null, gets the white-on-blue not_deal style.
            if ("1".equals(item.user_feedback_state)) {
                //处理了
                statusText.setText(R.string.already_deal);
                statusText.setTextColor(0xFF8D8D8D);
                statusText.setBackgroundResource(R.drawable.icon_btn_bg_gray);
            } else {
                statusText.setText(R.string.not_deal);
                statusText.setTextColor(Color.WHITE);
                statusText.setBackgroundResource(R.drawable.icon_btn_bg_blue);
            }
        }
    }
}
