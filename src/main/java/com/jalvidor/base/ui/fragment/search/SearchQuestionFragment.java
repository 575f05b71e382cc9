/*
 * Provides the questions tab of the search screen: it builds a QuestionSearchAdapter, requests
 * pages from the API manager, and feeds replies into showResult through a ParticipleCallback. The
 * callback accepts three reply shapes: a plain problem list, the question section of a combined
 * search result, and a single-type LGProblemList. Each shape passes null on a missing payload. The
 * callback also reacts to newly added answers by raising the answer count of the matching question
 * already shown in the list.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.SearchPageResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.search.QuestionSearchAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig.SearchAdapterConfigBuilder;

import java.util.ArrayList;

public class SearchQuestionFragment extends SearchBaseFragment<LGProblemEn> {

    @Override
    protected SearchBaseAdapter<LGProblemEn> createAdapter() {
        // Title and icon are fixed resources here, and no route is configured on this adapter.
        SearchAdapterConfig config = new SearchAdapterConfigBuilder()
            .setTitleRes(R.string.community_questions)
            .setIconRes(R.drawable.cps_icon_problem)
            .setViewType(0).build();
        return new QuestionSearchAdapter(config);
    }

    @Override
    protected void requestPage(int page) {
        // Manager slot 3 is cast to ApiManager; results come back later through the callback set
        // in initCallback.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.searchGlobalQuestions(page, subKeyword, keyword);
    }

    @Override
    protected void initCallback() {
        callback = new ParticipleCallback() {

            @Override
            public void respAddAnswer(boolean isReload, LGAnswerEn answer, MessageEn error) {
                // Answers without a positive question id are ignored, since no listed question can
                // match them.
                if (answer != null && answer.getQuestion_id() > 0) {
                    // A probe holding only the answer's question id is looked up with indexOf, so
                    // the match depends on how LGProblemEn compares instances. The listed item is
                    // then updated, not the probe.
                    LGProblemEn problem = new LGProblemEn();
                    problem.id = answer.getQuestion_id();
                    int index = adapter.getItems().indexOf(problem);
                    // The bounds check covers the items list and the adapter count disagreeing. On
                    // a hit, the real item's answer_cnt goes from, say, 4 to 5, and the list is
                    // redrawn.
                    if (index >= 0 && index < adapter.getCount()) {
                        LGProblemEn realProblem = adapter.getItem(index);
                        realProblem.answer_cnt += 1;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void respGetSearchQuestion(boolean isReload, ArrayList<LGProblemEn> problems) {
                if (problems != null) {
                    // A bare list is wrapped in a SearchPageResult so showResult receives the same
                    // shape as the paged replies.
                    SearchPageResult<LGProblemEn> pageResult = new SearchPageResult();
                    pageResult.setItems(problems);
                    showResult(isReload, pageResult);
                } else
                    showResult(isReload, null);
            }

            @Override
            public void respEsQuestionList(boolean isReload, CallResult<SearchResultEn> res) {
                // The keyword echoed in message must equal the current combined keyword; otherwise
                // the reply belongs to an older query and is dropped so it cannot replace newer
                // results.
                String keyword = res.message;
                //校验数据有效性
                if (!TextUtils.equals(keyword, getCombinedKeyword())) {
                    return;
                }
                if (res.data == null || res.data.getData() == null ||
                    res.data.getData().getQuestion() == null) {
                    showResult(isReload, null);
                } else {
                    SearchPageResult<LGProblemEn> data = res.data.getData().getQuestion();
                    showResult(isReload, data);
                }
            }

            @Override
            public void respEsSingleQuestionList(boolean isReload, CallResult<LGProblemList> res) {
                // This single-list variant has no keyword check and passes the LGProblemList body
                // directly.
                if (res.data == null) {
                    showResult(isReload, null);
                } else {
                    showResult(isReload, res.data);
                }
            }
        };
    }


    @Override
    public String getSearchEvent() {
        return "es_common_search_question";
    }

    @Override
    public String getSearchType() {
        return "question";
    }

    @Override
    public int getTitleResId() {
        return R.string.ask;
    }

    /**
     * The base class is told the page size for this tab is 1.
     */
    @Override
    public int getPageSize() {
        return 1;
    }
}
