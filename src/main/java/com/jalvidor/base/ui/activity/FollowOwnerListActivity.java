/*
 * Lists the questions a given user follows, with pull-to-refresh and load-more, and updates a
 * row's counts when a question detail screen returns. launch passes the user id and display name
 * as extras; onCreate reads them, registers responseListener and builds the views, and initAdapter
 * issues the first request. respGetPersonalQaFollow receives each page, clearing followList when
 * the cursor is 0 and appending otherwise, and it drives the empty-state style. Tapping a row
 * opens QaDetailActivity. onActivityResult copies the returned view and answer counts into the
 * matching item and redraws only that row if it is on screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 我的提问的关注详情
 */
public class FollowOwnerListActivity extends TitlebarActivity implements XListView.IXListViewListener {
    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    public static final String EXTRA_INTENT_UNAME = "EXTRA_INTENT_UNAME";
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        /**
         * 获取用户关注问过的列表
         */
        @Override
        public void respGetPersonalQaFollow(boolean isSuccess, String reason, long cursor, ArrayList<LGQuestionFollowEn> items) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            // A successful reply with a non-null list is applied even when it holds zero items,
            // which then shows NODATA if nothing was loaded before.
            if (isSuccess && items != null) {
                // Cursor 0 is what loadData sends, so a refresh or retry replaces the list while
                // load-more pages are appended.
                if (cursor == 0) {
                    followList.clear();
                }
                followList.addAll(items);
                adapter.notifyDataSetChanged();
                if (followList.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
                // Passes true when fewer than 20 items came back: 7 items gives true, 20 gives
                // false.
                listView.finishLoad(items.size() < 20);
            } else {
                //失败无网络处理
                listView.finishLoad(false);
                // Existing rows stay visible on failure; the retry view appears only when there is
                // nothing to show.
                if (followList.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
            }

        }
    };
    XListView listView;
    OwnerFollowAdapter adapter;
    EmptyEmbeddedContainer emptyContainer;
    /**
     * Created in initAdapter and shared with the adapter, so the response handler and
     * onActivityResult edit the adapter's data directly.
     */
    ArrayList<LGQuestionFollowEn> followList;
    String userId;


    public static void launch(Context context, String userId, String uname) {
        Intent i = new Intent();
        i.setClass(context, FollowOwnerListActivity.class);
        i.putExtra(INTENT_EXTRA_USERID, userId);
        i.putExtra(EXTRA_INTENT_UNAME, uname);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_owner_ask_list);
        // Registered before initViews, whose initAdapter sends the first request, so that response
        // is observed; onDestroy unregisters it.
        appRuntime.registerObserver(responseListener);
        userId = getIntent().getStringExtra(INTENT_EXTRA_USERID);
        setTitle(getIntent().getStringExtra(EXTRA_INTENT_UNAME));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    void initViews() {
        listView = (XListView) findViewById(R.id.subject_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        // initAdapter also triggers the first load, which uses emptyContainer, so the container
        // must be assigned before this call.
        initAdapter();
    }

    void initAdapter() {
        followList = new ArrayList<>();
        adapter = new OwnerFollowAdapter(followList);
        // Load-more starts disabled and is only turned on through finishLoad after a page
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        loadData();
    }

    private void loadData() {
        // The loading view is shown only for an empty list, so a refresh over existing rows does
        // not hide them.
        if(followList.size() == 0) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        }
        ((ApiManager) appRuntime.getManager(3)).listQuestionFollows(userId, 0);
    }

    private void loadMoreData() {
        // With no items there is no last id to page from, so the call is skipped.
        if (followList.size() <= 0) {
            return;
        }
        ((ApiManager) appRuntime.getManager(3)).listQuestionFollows(userId, followList.get(followList.size() - 1).getId());
    }


    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadMoreData();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the request code QaDetailActivity.EXTRA_RESULT with RESULT_OK update the counts.
        if (resultCode != RESULT_OK || requestCode != QaDetailActivity.EXTRA_RESULT) {
            return;
        }
        if (data == null) {
            return;
        }
        // A result without this parcelable extra changes nothing.
        LGProblemEn lGProblemEn = data.getParcelableExtra(QaDetailActivity.DATA_RESULT);
        if (lGProblemEn != null) {
            // Needed to convert the item index k into an index among the currently visible child
            // views.
            int firstIdx = listView.getFirstVisiblePosition();
            for (int k = 0; k < followList.size(); k++) {
                LGQuestionFollowEn item = followList.get(k);

                // Only the first followed item whose question id matches is updated, because the
                // loop breaks after it.
                if (item.getQuestionId() == lGProblemEn.id) {
                    // Only the view and answer counts come from the returned problem; the follow
                    // count keeps its current value.
                    item.setView_cnt(String.valueOf(lGProblemEn.view_cnt));
                    item.setAnswerCnt(String.valueOf(lGProblemEn.answer_cnt));
                    // child views are offset by the list header and the scroll position
                    View view = listView.getChildAt(k + 1 - firstIdx);
                    // For example, k = 5 with first visible position 3 gives child 3. If the row
                    // is scrolled off, getChildAt returns null and refreshItemCounts does nothing,
                    // but the updated item shows on its next bind.
                    adapter.refreshItemCounts(view, k);
                    break;
                }
            }
        }
    }

    private class OwnerFollowAdapter extends BaseItemAdapter<LGQuestionFollowEn> {

        public OwnerFollowAdapter(List<LGQuestionFollowEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_usersubject_item;
        }

        @Override
        protected void bindView(ViewHolder holder, LGQuestionFollowEn item, int position) {
            EllipsizingTextView titleLabel = (EllipsizingTextView) holder.findView(R.id.subject_content);
            titleLabel.setIsQaContent(true);
            titleLabel.setIsHot(item.isHot());
            titleLabel.setIsTop(item.isTop());
            titleLabel.setText(TextSpanFormatter.formatProblemText(titleLabel.getContext(), item.getContent(), true, item.isTop(), item.isHot(), false));

            TextView answerCnt = holder.getTextView(R.id.subject_answer);
            // The answer count string is parsed to int to choose the plural form and is also
            // passed to NumberUtils.format for the displayed number.
            answerCnt.setText(titleLabel.getContext().getResources().getQuantityString(R.plurals.answer_the_question, Integer.parseInt(item.getAnswerCnt()), NumberUtils.format(item.getAnswerCnt())));
            TextView followCnt = holder.getTextView(R.id.subject_follow);
            followCnt.setText(titleLabel.getContext().getResources().getQuantityString(R.plurals.follow_the_question, Integer.parseInt(item.getFollowCnt()), NumberUtils.format(item.getFollowCnt())));

            // One listener is shared by all rows; the row's item travels in its tag.
            holder.getItemView().setOnClickListener(itemClickListener);
            // The listener reads the tag stored under the clicked view's own id, so this lookup
            // finds the item only when the row's root view has the id layout_root.
            holder.getItemView().setTag(R.id.layout_root, item);
            titleLabel.setTag(R.id.subject_content, item);
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the question id and content are copied into the LGProblemEn passed to
                // QaDetailActivity.
                LGQuestionFollowEn tag = (LGQuestionFollowEn) v.getTag(v.getId());
                if (tag != null) {
                    LGProblemEn problemEn = new LGProblemEn();
                    problemEn.setId(tag.getQuestionId());
                    problemEn.setContent(tag.getContent());
                    QaDetailActivity.launch(FollowOwnerListActivity.this, problemEn);
                }
            }
        };

        /**
         * Redraws the answer and follow counts of one row in place from items at position, without
         * a full notifyDataSetChanged.
         */
        public void refreshItemCounts(View view, final int position) {
            if (view != null) {
                try {
                    TextView ansTextView = (TextView) view.findViewById(R.id.subject_answer);
                    ansTextView.setText(view.getResources().getQuantityString(R.plurals.answer_the_question, Integer.parseInt(items.get(position).getAnswerCnt()), NumberUtils.format
                            (items.get(position).getAnswerCnt())));
                    TextView followTextView = (TextView) view.findViewById(R.id.subject_follow);
                    followTextView.setText(view.getResources().getQuantityString(R.plurals.follow_the_question, Integer.parseInt((items.get(position).getFollowCnt())),
                            NumberUtils.format((items.get(position).getFollowCnt()))));
                } catch (Exception e) {
                    // Any exception, such as a count string that Integer.parseInt cannot read, is
                    // logged. The count being set when it occurred, and any count after it, keep
                    // their old text.
                    FLog.e("FollowAdapter.java", "notifyDataSetChangedAt error:" + e.getMessage());
                }
            }
        }
    }
}
