/*
 * Searches the knowledge base and lists matching items through KnowledgeSearchAdapter. requestPage
 * sends a paged search limited to the "knowledge" tab and tags it with getCombinedKeyword. Both
 * reply handlers drop replies whose message differs from that tag, then pass the knowledge list to
 * showResult. Inside the composite search activity, page 0 goes through the base requestFirstPage
 * instead.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.KnowledgeItem;
import com.jalvidor.base.common.entity.MatchDataEn;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.ui.search.KnowledgeSearchAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;

import java.util.Arrays;
import java.util.List;

public class KnowledgeSearchFragment extends SearchBaseFragment<KnowledgeItem> {
    @Override
    protected SearchBaseAdapter<KnowledgeItem> createAdapter() {
        return new KnowledgeSearchAdapter(new SearchAdapterConfig.SearchAdapterConfigBuilder()
                .setTitleRes(getTitleResId())
                .setIconRes(R.drawable.cps_icon_zhishiku)
                .setRoute(getSearchType())
                .setViewType(0)
                .build()
        );
    }

    @Override
    protected void requestPage(int idx) {
        final ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // Arrays.asList yields a fixed-size list holding the single "knowledge" tab.
        final List<String> tabs = Arrays.asList(getSearchType());
        apiManager.searchByPage(idx, subKeyword, keyword, tabs, "es_single_search_knowledge", getCombinedKeyword());
    }

    @Override
    protected void initCallback() {
        callback = new ParticipleCallback() {
            @Override
            public void respEsKnowledgeList(boolean success, CallResult<SearchResultEn> result) {
                if (!TextUtils.equals(result.message,getCombinedKeyword())) {
                    return;
                }
                // A failed reply shows the retry view only when the list is empty. A successful
                // reply without knowledge data passes null, which the base showResult ignores, so
                // the current view state stays as it was.
                if (!success) {
                    showResult(false, null);
                    return;
                }
                if (result.data != null && result.data.getData() != null && result.data.getData().getKnowledge() != null) {
                    showResult(success, result.data.getData().getKnowledge());
                } else {
                    showResult(true, null);
                }
            }

            @Override
            public void respEsSingleKnowledgeList(boolean success, CallResult<MatchDataEn> result) {
                if (!TextUtils.equals(result.message,getCombinedKeyword())) {
                    return;
                }
                // This reply carries the knowledge list directly on its data object, one level
                // shallower than in respEsKnowledgeList.
                if (result.data != null && result.data.getKnowledge() != null) {
                    showResult(success, result.data.getKnowledge());
                }else{
                    showResult(success, null);
                }
            }

        };
    }

    @Override
    public String getSearchEvent() {
        return "es_common_search_knowledge";
    }

    @Override
    public String getSearchType() {
        return "knowledge";
    }

    @Override
    public int getTitleResId() {
        return R.string.knowledge_base;
    }
}
