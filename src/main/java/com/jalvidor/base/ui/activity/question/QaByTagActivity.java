/*
 * Shows a paged, pull-to-refresh list of questions for one tag name passed in the launching
 * Intent. onCreate reads the tag, builds the list, its header and the empty-state container,
 * registers questionCallback with appRuntime and asks ApiManager for page 0. The callback's
 * handlers then fill or trim the problems list, switch the empty container between loading,
 * no-data, retry and normal, and show or hide the fixed tag header. pageIndex is shared by the
 * refresh and load-more paths and the tag search handler, which rolls it back on failure. The
 * observer is unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.ApiResultEn;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.adapter.QaProblemAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class QaByTagActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Intent extra key under which launcher stores the tag name and readIntentExtras reads it
     * back.
     */
    public final static String TAG_NAME = "tag_name";
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private String tagName;
    private FrameLayout tagHeader;
    /**
     * Zero-based page to request next: reset to 0 by onRefresh, raised by onLoadMore and lowered
     * again when a tag search page fails.
     */
    private int pageIndex;

    private QaProblemAdapter adapter;
    /**
     * Rows shown by the list; it is passed to the adapter at creation, and every change to it
     * below is followed by notifyDataSetChanged.
     */
    private ArrayList<LGProblemEn> problems = new ArrayList<>();

    /**
     * Static entry point: the tag given here becomes the title, the text of both header labels and
     * the search key.
     */
    public static void launcher(Context context, String tagName) {
        Intent intent = new Intent();
        intent.putExtra(TAG_NAME, tagName);
        intent.setClass(context, QaByTagActivity.class);
        context.startActivity(intent);
    }

    /**
     * Writes the same formatted count into two TextViews that share the id tv_qa_count: one in the
     * fixed tagHeader and one in the header row added to the list, found through listView. Both
     * are updated so whichever is visible shows the total.
     */
    private void updateQaCount(int count) {
        TextView givenCount = (TextView) tagHeader.findViewById(R.id.tv_qa_count);
        givenCount.setText(String.format(getString(R.string.tag_qa_count), count));
        givenCount = (TextView) listView.findViewById(R.id.tv_qa_count);
        givenCount.setText(String.format(getString(R.string.tag_qa_count), count));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_by_tag);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {

        // getStringExtra returns null when the extra is absent, and that null then flows into the
        // title and both header labels.
        tagName = getIntent().getStringExtra(TAG_NAME);
    }

    private void initViews() {
        // Registration comes before requestQuestions at the end of this method, so the handlers
        // are in place before the first request is sent.
        appRuntime.registerObserver(questionCallback);
        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        listView = (XListView) this.findViewById(R.id.listview);
        // Load-more starts disabled; the only place that turns it on is the respQuestionList
        // failure branch, when rows are already shown.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // 重试
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                requestQuestions();
            }
        });
        adapter = new QaProblemAdapter(problems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // The loading state stays until a response handler switches to no-data, retry or normal.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        tagHeader = (FrameLayout) findViewById(R.id.tag_header);
        TextView header = (TextView) tagHeader.findViewById(R.id.tv_tag_name);
        header.setText(tagName);
        FrameLayout headerView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.header_qa_by_tag, null);
        // The inflated header scrolls with the list and carries its own tag name and count labels,
        // separate from tagHeader.
        listView.addHeaderView(headerView);
        bindHeader(headerView);
        setTitle(tagName);
        requestQuestions();
    }

    private void bindHeader(final FrameLayout headerView) {
        View topTag = headerView.findViewById(R.id.ll_header_qa_tag);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topTag.getLayoutParams();
        // header height keeps the 1125 x 600 design ratio
        layoutParams.height = (int) (EnvironmentUtils.getScreenWidth() / 1125.0F * 600f);
        // Worked example: on a 1080-pixel-wide screen the height is 1080 / 1125 × 600 = 576
        // pixels.
        headerView.setLayoutParams(layoutParams);
        TextView tagName = (TextView) headerView.findViewById(R.id.tv_tag_name);
        tagName.setText(this.tagName);
    }


    private void requestQuestions() {
        // Sends the request only. Nothing is returned here, and the list changes only in the
        // questionCallback handlers.
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        api.selectByTagName(pageIndex, tagName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 0, and the tag search handler clears the list when it
        // sees pageIndex 0.
        pageIndex = 0;
        requestQuestions();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so from page 0 the next call asks for page 1; a failed
        // tag search response undoes the increment.
        ++pageIndex;
        requestQuestions();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    private ApiResponseDispatcher questionCallback = new ApiResponseDispatcher() {
        @Override
        public void respQuestionList(boolean success, long errCode, boolean isReset, List<LGProblemEn> mList) {
            if (success) {
                // Here the reset decision comes from the response flag, whereas the tag search
                // handler decides by pageIndex.
                if (isReset) {
                    problems.clear();
                }
                int size = 0;
                if (mList != null) {
                    problems.addAll(mList);
                    size = mList.size();
                }

                if (problems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                // A page of 20 or more rows passes false, and a shorter or empty page passes true:
                // 25 rows gives false, 7 rows gives true, 0 rows gives true.
                if (size == 0) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(size >= 20 ? false : true);
                }
            } else {
                // On failure, an error code of 0 ends loading with true and any other code ends it
                // with false.
                if (0 == errCode) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(false);
                }
                if (problems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    listView.setPullLoadEnable(true);
                }
            }
        }

        @Override
        public void respPostSearchQuestionByTag(boolean success, LGProblemList mList) {
            if (success) {
                // Page 0 means the first load or a refresh, so old rows are dropped before the new
                // page is appended.
                if (pageIndex == 0) {
                    problems.clear();
                }
                List<LGProblemEn> listEns = new ArrayList<>();
                if (mList != null) {
                    listEns.addAll(mList.getItems());
                    if (mList.getPageInfoEn() != null) {
                        // The total from the page info, not the number of loaded rows, goes into
                        // both count labels.
                        updateQaCount(mList.getPageInfoEn().getTotal_size());
                    }
                }

                problems.addAll(listEns);
                int size = listEns.size();
                // tagHeader is shown only while no rows exist and is hidden as soon as any arrive.
                if (problems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    tagHeader.setVisibility(View.VISIBLE);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    tagHeader.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                if (size == 0) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(size >= 20 ? false : true);
                }
            } else {
                // A failed first page empties the list. A failed later page steps pageIndex back,
                // so the next load-more asks for the same page again: 2 falls back to 1, and the
                // next onLoadMore requests 2.
                if (pageIndex == 0) {
                    problems.clear();
                    adapter.notifyDataSetChanged();
                    listView.finishLoad(true);
                } else {
                    --pageIndex;
                    listView.finishLoad(false);
                }
                if (problems.size() == 0) {
                    tagHeader.setVisibility(View.VISIBLE);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            }
        }

        @Override
        public void respDeleteQuestion(boolean success, long pid) {
            if (success) {
                // Removes only the first row whose id matches pid. If no row matches, the list is
                // unchanged, but the refresh below still runs.
                for (int i = 0; i < problems.size(); i++) {
                    LGProblemEn en = problems.get(i);
                    if (en.getId() == pid) {
                        problems.remove(en);
                        break;
                    }
                }
                if (problems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    tagHeader.setVisibility(View.VISIBLE);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    tagHeader.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // After the local removal, the list is reloaded from page 0.
                onRefresh();
            }
        }

        @Override
        public void respAddAnswer(boolean success, LGAnswerEn answerEn, MessageEn message) {
            // A new answer is counted only when no message comes with it. Only the first row with
            // the matching question id gets its answer_cnt raised, by exactly one.
            if (success && message == null && answerEn != null) {
                for (int i = 0; i < problems.size(); i++) {
                    LGProblemEn ro = problems.get(i);
                    if (ro.getId() == answerEn.getQuestion_id()) {
                        ro.answer_cnt = ro.answer_cnt + 1;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respAddQuestion(boolean success, ApiResultEn apiResult, LGProblemEn problemEn) {
            if (success && problemEn != null) {
                // Reloads from page 0, so the list is replaced rather than appended to.
                onRefresh();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews; keep the two together if either one moves.
        appRuntime.unregisterObserver(questionCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the results of QaDetailActivity are used here.
        if (RESULT_OK == resultCode && QaDetailActivity.EXTRA_RESULT == requestCode) {
            // A result with no Intent ends handling without changing any row.
            if (null == data) {
                return;
            }
            LGProblemEn dataEntity = data.getParcelableExtra(QaDetailActivity.DATA_RESULT);
            // The flag controls only best_answer. view_cnt and answer_cnt are always copied from
            // the returned entity to the first row with the same id.
            boolean rereshAnswer = data.getBooleanExtra(QaDetailActivity.DATA_HAS_ONE_ANSWER, false);
            if (dataEntity != null) {
                for (int i = 0; i < problems.size(); i++) {
                    LGProblemEn problem = problems.get(i);
                    if (problem.id == dataEntity.id) {
                        problem.view_cnt = dataEntity.view_cnt;
                        problem.answer_cnt = dataEntity.answer_cnt;
                        if (rereshAnswer) {
                            problem.best_answer = dataEntity.best_answer;
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }

    @Override
    protected void fixTransparentStatusBar(View rootView) {

    }

    public String getTagName() {
        return tagName;
    }
}
