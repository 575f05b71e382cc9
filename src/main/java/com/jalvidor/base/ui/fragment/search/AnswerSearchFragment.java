/*
 * Shows answer search results, feeding SearchBaseFragment.showResult from three kinds of answer
 * reply. Outside the composite search activity, page 0 is a two-step search: the base class first
 * requests word segmentation, and its reply calls requestPage, which asks ApiManager for global
 * answers. Inside that activity, page 0 uses the base requestFirstPage. The two keyword-tagged
 * reply paths are checked against getCombinedKeyword, so a late reply to an older query cannot
 * overwrite the list.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ProblemAndAnswerList;
import com.jalvidor.base.common.entity.SearchPageResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.ui.search.AnswerSearchAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import java.util.ArrayList;

public class AnswerSearchFragment extends SearchBaseFragment<ProblemAndAnswerEn>{
    @Override
    protected SearchBaseAdapter<ProblemAndAnswerEn> createAdapter() {
        return new AnswerSearchAdapter(new SearchAdapterConfig.SearchAdapterConfigBuilder()
                .setTitleRes(R.string.community_answers)
                .setIconRes(R.drawable.cps_icon_answer)
                .setViewType(0)
                .build()
        );
    }


    @Override
    protected void requestPage(int idx) {
        final ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.searchGlobalAnswers(idx, subKeyword, keyword);
    }

    @Override
    protected void initCallback() {
        callback = new ParticipleCallback() {
            @Override
            public void respGetSearchAnswer(boolean isSuccess, ArrayList<ProblemAndAnswerEn> problems) {
                // A raw list has no paging data, so it is wrapped in a SearchPageResult. A null
                // list becomes a null result: the base showResult ignores it on success, and on
                // failure shows the retry view only when the list is empty.
                if (problems != null) {
                    final SearchPageResult<ProblemAndAnswerEn> result = new SearchPageResult<>();
                    result.setItems(problems);
                    showResult(isSuccess, result);
                }else{
                    showResult(isSuccess, null);
                }
            }

            @Override
            public void respEsAnswerList(boolean isSuccess, CallResult<SearchResultEn> callResult) {
                if (!TextUtils.equals(callResult.message,getCombinedKeyword())) {
                    return;
                }
                if (callResult.data != null && callResult.data.getData() != null && callResult.data.getData().getAnswer() != null) {
                    showResult(isSuccess, callResult.data.getData().getAnswer());
                }else{
                    showResult(isSuccess, null);
                }
            }

            @Override
            public void respEsSingleAnswerList(boolean success, CallResult<ProblemAndAnswerList> result) {
                // Unlike respEsAnswerList, this reply is not checked against the combined keyword
                // before it is shown.
                if (result.data != null) {
                    showResult(success, result.data);
                }else{
                    showResult(success, null);
                }
            }
        };
    }

    @Override
    public int getTitleResId() {
        return R.string.answer;
    }

    @Override
    public String getSearchEvent() {
        return "es_common_search_answer";
    }

    @Override
    public String getSearchType() {
        return "answer";
    }

    @Override
    public int getPageSize() {
        // The base class advances pageIndex by this value after each full page of 20 items.
        // Returning 1 makes the index run 0, 1, 2 like a page number, instead of the offsets 0,
        // 20, 40 that the default of 20 gives.
        return 1;
    }

}
