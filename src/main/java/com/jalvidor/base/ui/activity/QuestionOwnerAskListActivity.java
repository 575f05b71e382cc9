/*
 * Shows a paged list of the questions asked by the user whose id arrives in the launch intent,
 * titled with that user's name. Requests go out through ApiManager.getPersonalQaAsk and come back
 * asynchronously to qaListener, which fills the questions list, refreshes SubjectAdapter and moves
 * the empty container between loading, no-data, retry and normal states. Pull-to-refresh asks
 * again with cursor 0, while load-more passes the last shown question's id. A result carrying
 * QaDetailActivity.DATA_RESULT copies new counts into the matching question and redraws only that
 * row.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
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
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionOwnerAskListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    public final static String EXTRA_INTENT_UNAME = "EXTRA_INTENT_UNAME";
    XListView listView;
    EmptyEmbeddedContainer emptyContainer;
    SubjectAdapter adapter;
    /**
     * Rows in display order. loadMore reads its last element as the paging cursor, and
     * onActivityResult hands its indexes straight to refreshCounts, so it must stay in step with
     * the adapter's items.
     */
    ArrayList<LGLastestSujectEn> questions;
    String userId;

    /**
     * Both extras are read back in onCreate: the id goes into every request and the name becomes
     * the title.
     */
    public static void launch(Context context, String userId, String userName) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionOwnerAskListActivity.class);
        intent.putExtra(INTENT_EXTRA_USERID, userId);
        intent.putExtra(EXTRA_INTENT_UNAME, userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_owner_ask_list);


        // Registered before initViews because initList already sends the first request, whose
        // answer is delivered to qaListener.
        appRuntime.registerObserver(qaListener);
        // Must be read before initViews, since the first loadData call passes userId.
        userId = getIntent().getStringExtra(INTENT_EXTRA_USERID);
        setTitle(getIntent().getStringExtra(EXTRA_INTENT_UNAME));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops response callbacks from reaching this activity's views once it is gone.
        appRuntime.unregisterObserver(qaListener);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.subject_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // A retry re-requests the first page, the same as a pull-down refresh.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        initList();
    }

    private void initList() {
        questions = new ArrayList<LGLastestSujectEn>();
        adapter = new SubjectAdapter(questions);
        listView.setPullRefreshEnable(true);
        // Only pull-down refresh is switched on here; paging through onLoadMore depends on what
        // the list view does with finishLoad.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The loading state is shown only when nothing is on screen, so a refresh over existing
        // rows keeps them visible.
        if (questions.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        // A cursor of 0 asks for the first page; qaListener clears the list when the response's
        // curMaxId is 0, so the new page replaces the old rows.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getPersonalQaAsk(userId, 0);
    }

    private void loadMore() {
        // With no rows there is no last id to page from, so nothing is requested.
        if (questions.size() <= 0) return;
        ApiManager apiMgr = (ApiManager) appRuntime.getManager(3);
        LGLastestSujectEn retQa = questions.get(questions.size() - 1);
        // The last row's question id is the cursor for the next page, and its rows are appended,
        // not replacing the list.
        apiMgr.getPersonalQaAsk(userId, retQa.question_id);
    }

    /**
     * Binds each question to the lg_usersubject_item row: formatted content with its top and hot
     * markers, answer and follow counts, and a click handler that opens the detail screen.
     */
    public class SubjectAdapter extends BaseItemAdapter<LGLastestSujectEn> {

        public SubjectAdapter(List<LGLastestSujectEn> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_usersubject_item;
        }

        @Override
        protected void bindView(ViewHolder holder, LGLastestSujectEn item, int position) {
            EllipsizingTextView subjectContent = (EllipsizingTextView) holder.findView(R.id.subject_content);
            subjectContent.setIsQaContent(true);
            subjectContent.setIsHot(item.isHot());
            subjectContent.setIsTop(item.isTop());
            subjectContent.setText(TextSpanFormatter.formatProblemText(subjectContent.getContext(), item.getContent(), true, item.isTop(), item.isHot(), false));

            // getQuantityString picks the plural form from the raw count and inserts the formatted
            // count, so a count of 1 takes the singular form.
            String answerText = subjectContent.getContext().getResources().getQuantityString(R.plurals.answer_the_question, item.answer_cnt, NumberUtils.format(item.answer_cnt));

            holder.getTextView(R.id.subject_answer).setText(answerText);
            String followText = subjectContent.getContext().getResources().getQuantityString(R.plurals.follow_the_question, item.follow_cnt, NumberUtils.format(item.follow_cnt));
            holder.getTextView(R.id.subject_follow).setText(followText);
            holder.getItemView().setOnClickListener(itemClickListener);
            // The row view is tagged under R.id.layout_root; the click handler reads the tag back
            // under the clicked view's own id, so the lookup finds this item only when those ids
            // match.
            holder.getItemView().setTag(R.id.layout_root, item);
            subjectContent.setTag(R.id.subject_content, item);

        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A null tag means no item was found, and the click does nothing; any
                    // exception is printed and swallowed.
                    LGLastestSujectEn retQa = (LGLastestSujectEn) v.getTag(v.getId());
                    if (retQa != null) {
                        // Only the id and content are copied into the problem passed to the detail
                        // screen.
                        LGProblemEn lgProblemEn = new LGProblemEn();
                        lgProblemEn.setId(retQa.question_id);
                        lgProblemEn.setContent(retQa.getContent());
                        QaDetailActivity.launch(QuestionOwnerAskListActivity.this, lgProblemEn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Rewrites the answer and follow labels of one already-bound row without
         * notifyDataSetChanged. A null view (row not on screen) is skipped and errors are only
         * logged.
         */
        public void refreshCounts(final View view, final int position) {
            if (view != null) {
                try {
                    TextView tvAnswer = (TextView) view.findViewById(R.id.subject_answer);
                    tvAnswer.setText(view.getResources().getQuantityString(R.plurals.answer_the_question, items.get(position).answer_cnt, NumberUtils.format("" + items.get(position).answer_cnt)));

                    TextView tvFollow = (TextView) view.findViewById(R.id.subject_follow);
                    tvFollow.setText(view.getResources().getQuantityString(R.plurals.follow_the_question, items.get(position).follow_cnt, NumberUtils.format("" + items.get(position).follow_cnt)));
                } catch (Exception e) {
                    FLog.e("SubjectAdapter.java", "notifyDataSetChangedAt error:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onStartPullDown() {
        // Lets the list view update its last-refresh time text as a pull starts.
        listView.calculateTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the detail screen, request code QaDetailActivity.EXTRA_RESULT,
        // carrying a DATA_RESULT problem updates a row.
        if (resultCode != Activity.RESULT_OK) return;
        // Each early return below leaves the list untouched when the result has no data or no
        // problem.
        if (requestCode == QaDetailActivity.EXTRA_RESULT) {
            if (data == null) return;
            LGProblemEn problemEn = data.getParcelableExtra(QaDetailActivity.DATA_RESULT);
            if (problemEn == null) return;
            // Turns the list index into a child of the visible window. With first visible 4 and a
            // match at index 6, child 6 + 1 - 4 = 3 is refreshed.
            int position_start = listView.getFirstVisiblePosition();
            int position_end = -1;
            for (int index = 0; index < questions.size(); index++) {
                LGLastestSujectEn qa = questions.get(index);
                // Only the first question with the same id is updated, then the loop stops.
                if (qa.question_id == problemEn.id) {
                    qa.view_cnt = problemEn.view_cnt;
                    qa.answer_cnt = problemEn.answer_cnt;
                    position_end = index;
                    View vitem = listView.getChildAt(position_end + 1 - position_start);
                    adapter.refreshCounts(vitem, position_end);
                    break;
                }
            }
        }
    }

    private ApiResponseDispatcher qaListener = new ApiResponseDispatcher() {

        @Override
        public void respGetPersonalQaAsk(boolean isSucceed, String errorMsg, long curMaxId, ArrayList<LGLastestSujectEn> personalQas) {
            // The loading state is cleared on every response, before deciding between no-data and
            // retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSucceed) {
                if (personalQas != null) {
                    // curMaxId 0 marks a first page, so the old rows are dropped before appending.
                    if (curMaxId == 0) {
                        questions.clear();
                    }
                    questions.addAll(personalQas);
                    adapter.notifyDataSetChanged();
                    if (questions.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    // Passes whether the page had fewer than 20 items; a page of 20 counts as
                    // possibly followed by more.
                    listView.finishLoad(personalQas.size() < 20);
                } else {
                    // A success with a null list is handled like a failure: retry is offered only
                    // when no rows are shown.
                    listView.finishLoad(false);
                    if (questions.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                listView.finishLoad(false);
                if (questions.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };


}
