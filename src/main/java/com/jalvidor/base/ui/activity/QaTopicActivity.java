/*
 * Lists the questions tagged with one topic, page by page. The launch method passes the topic text
 * and a type. onCreate strips "#" from the topic, makes it the title, binds the list adapter to
 * the shared problems list and requests the first page. Search responses append to or reset that
 * list, delete responses remove an item, and results returned from the question detail screen
 * update the counts in place. Each change is followed by notifyDataSetChanged.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.problem.LgProblemListAdapter;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.thirdpart.list.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题圈分类
 *
 */
public class QaTopicActivity extends TitlebarActivity implements EmptyEmbeddedContainer.RetryListener, XListView.IXListViewListener {

    /**
     * Only TYPE_MICRO changes anything here, by swapping the image and text of the no-data state.
     */
    public static final String TYPE_MICRO = "micro";//微课
    public static final String TYPE_QA = "qa";//课后问

    /**
     * 启动主题圈
     *
     * @param context
     * @param topicContent
     */
    public static void launch(Context context, String topicContent, String type) {
        Intent intent = new Intent(context, QaTopicActivity.class);
        intent.putExtra("topicContent", topicContent);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The last page loaded, starting at 0, so that loadData asks for pageIndex + 1.
     */
    private int pageIndex;
    private XListView listView;
    /**
     * Shared with the adapter. It is changed in place, and notifyDataSetChanged is called
     * afterwards.
     */
    private List<LGProblemEn> problems;
    LgProblemListAdapter adapter;
    EmptyEmbeddedContainer emptyContainer;

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respQaSearchCourse(boolean isSuccess, int pageIndex, String keyword, ArrayList<LGProblemEn> qaCourseEns) {
            if (isSuccess) {
                // Page number from the response. A refresh resets it first so page 1 is reloaded.
                QaTopicActivity.this.pageIndex = pageIndex;
                // Page 1 means a fresh load, so the old items are dropped before the new ones are
                // added.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    problems.clear();
                }
                if (qaCourseEns != null && qaCourseEns.size() > 0) {
                    problems.addAll(qaCourseEns);
                    // Passes true when the page holds fewer than 20 items, for example 12, which
                    // marks the end. A full page of 20 passes false.
                    listView.finishLoad(qaCourseEns.size() < 20);
                } else {
                    listView.finishLoad(true);
                }
                // No-data style when nothing has been loaded at all, even after a successful call.
                if (problems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A failure on a later page leaves the loaded items and the empty state unchanged.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    listView.finishLoad(true);
                }
            }
        }

        @Override
        public void respDeleteQuestion(boolean isSuccess, long question_id) {
            if(isSuccess) {
                // Removes the first item with the matching id. The break stops the loop, so no
                // index is visited after the list has shifted.
                for(int i = 0; i < problems.size(); i++) {
                    LGProblemEn en = problems.get(i);
                    if(en.getId() == question_id) {
                        problems.remove(en);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void doRetry() {
        loadData();
    }

    String topicContent;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // The "#" marks are removed, so "#Java#" becomes "Java". The result is used both as
            // the title and as the search keyword.
            topicContent = intent.getStringExtra("topicContent").replaceAll("#", "");
            type = intent.getStringExtra("type");
        } else {
            finish();
        }
        this.setTitle(topicContent);
        listView = (XListView) findViewById(R.id.xlist);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this);

        // For micro-lesson topics, both the image and the text of the no-data state are swapped.
        if(TYPE_MICRO.equals(type)) {
            emptyContainer.setNoDataDefault(R.drawable.icon_no_micro_topic);
            emptyContainer.setNoDataDefault(getString(R.string.hint_topic));
        }

        problems = new ArrayList<LGProblemEn>();
        adapter = new LgProblemListAdapter(problems, false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Loading more by pull starts off.
        listView.setPullLoadEnable(false);

        loadData();
        appRuntime.registerObserver(responseListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * The loading style appears only while the list is empty, so refreshing a filled list keeps
     * its items visible.
     */
    public void loadData() {
        if (problems.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        api.searchCourseQa(pageIndex + 1, topicContent);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadData request page 1, which clears the list when it arrives.
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one loaded.
        loadData();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The returned view and answer counts update the matching item in place.
        if (resultCode == RESULT_OK && reqCode == QaDetailActivity.EXTRA_RESULT) {
            // No data means there is nothing to update.
            if (data == null) {
                return;
            }
            LGProblemEn result = data.getParcelableExtra(QaDetailActivity.DATA_RESULT);
            if (result != null) {
                // Linear search by id. Only the first match is updated, and the method returns
                // right away.
                int index = 0;
                for (; index < problems.size(); index++) {
                    LGProblemEn problemEn = problems.get(index);
                    if (problemEn.id == result.id) {
                        problemEn.view_cnt = result.view_cnt;
                        problemEn.answer_cnt = result.answer_cnt;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
