/*
 * Runs the composite search, which returns several result types in one reply, and shows them as
 * sections in CompositeSearchAdapter. Requests go through ApiManager.searchComprehensive with the
 * host activity's tabs. Replies reach searchListener, which is registered from onAttach to
 * onDetach rather than through the base callback. The listener converts the per-type counts and
 * the data object to JSON forms and hands both to the adapter. The host must be
 * SearchCompositeActivity, because the requests and the listener cast getActivity() to it.
 */
package com.jalvidor.base.ui.fragment.search;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.search.CompositeSearchAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class MultipleSearchFragment extends SearchBaseFragment {

    /**
     * Built once and returned on every createAdapter call. Re-running initViews therefore reuses
     * the same adapter and its loaded sections.
     */
    private CompositeSearchAdapter multipleAdapter;
    ApiResponseDispatcher searchListener = new ApiResponseDispatcher() {
        @Override
        public void respESMultiple(boolean isSuccess, CallResult<SearchResultEn> response) {
            // Drops replies tagged with other keywords, so a late reply to an older search does
            // not replace the current results.
            if (response != null && !TextUtils.equals(response.message, getCombinedKeyword())) {
                return;
            }
            // Unlike the base showResult, a failure here always shows the retry view, even when
            // sections are already listed.
            if (!isSuccess || response == null || response.data == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            final SearchResultEn searchResultEn = response.data;
            // The JSON round trip turns doc_count into a map from type name to hit count, and the
            // counts are summed below. For example, {knowledge: 2, answer: 0} gives 2, so sections
            // are shown; all zeros, or an empty result, give the no-data view.
            final String countJson = GsonUtil.fromObject2Json(response.data.getDoc_count());
            final Map<String, Integer> countMap = GsonUtil.fromJson2MapInt(countJson);
            final String data = GsonUtil.fromObject2Json(searchResultEn.getData());
            final JsonObject jsonObj = new JsonParser().parse(data).getAsJsonObject();
            int count = 0;
            for (Integer itemCount : countMap.values()) {
                count += itemCount;
            }
            if (count == 0 || searchResultEn.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                return;
            }
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // The host's getMulS value goes to the adapter with the sections. The adapter is then
            // set on the list again so the new sections are laid out.
            multipleAdapter.loadSections(jsonObj, countMap, ((SearchCompositeActivity) getActivity()).getMulS());
            listView.setAdapter(multipleAdapter);
            multipleAdapter.notifyDataSetChanged();
            listView.finishLoad(true);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appRuntime.registerObserver(searchListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        appRuntime.unregisterObserver(searchListener);
    }

    @Override
    protected SearchBaseAdapter createAdapter() {
        if (multipleAdapter == null) {
            multipleAdapter = new CompositeSearchAdapter(new SearchAdapterConfig.SearchAdapterConfigBuilder().build());
        }
        return multipleAdapter;
    }

    @Override
    protected void requestFirstPage(int idx) {
        // Only keyword is checked here. A search with just a sub-keyword sends nothing, and the
        // loading view set by initViews stays.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        final ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // Passes 3 where the base requestFirstPage passes 20, along with the multiple-search event
        // and the combined-keyword tag.
        apiManager.searchComprehensive(idx, 3, subKeyword, keyword, ((SearchCompositeActivity) getActivity()).getTabS(), "es_common_search_multiple", getCombinedKeyword(), getSearchType());
    }


    @Override
    protected void requestPage(int idx) {
        final ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // Sends the same request as the first page, except that the given index is used.
        apiManager.searchComprehensive(idx, 3, subKeyword, keyword, ((SearchCompositeActivity) getActivity()).getTabS(), "es_common_search_multiple", getCombinedKeyword(), getSearchType());
    }

    @Override
    public String getSearchType() {
        return "multiple";
    }

    @Override
    public int getTitleResId() {
        return R.string.composite;
    }
}
