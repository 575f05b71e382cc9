/*
 * Provides the topic-group tab of the search screen: it builds a TopicGroupSearchAdapter, requests
 * topic pages through the API manager, and routes replies to showResult. Its ParticipleCallback
 * accepts either the topic-group section of a combined result or a single-type TopicGroupListEn.
 * The combined result is first checked against the current combined keyword. The TopicGroupListEn
 * is passed through unchecked. In both cases a missing payload becomes null, which the base class
 * shows as empty.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.SearchPageResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.TopicEn2;
import com.jalvidor.base.common.entity.TopicGroupListEn;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig.SearchAdapterConfigBuilder;
import com.jalvidor.base.ui.search.TopicGroupSearchAdapter;

public class SearchTopicFragment extends SearchBaseFragment {

    @Override
    protected SearchBaseAdapter<TopicEn2> createAdapter() {
        // Title and route come from getTitleResId and getSearchType, so changing the "topicGroup"
        // value also changes the adapter's route.
        SearchAdapterConfig config = new SearchAdapterConfigBuilder()
            .setTitleRes(getTitleResId())
            .setIconRes(R.drawable.cps_icon_topic)
            .setRoute(getSearchType())
            .setViewType(0).build();
        return new TopicGroupSearchAdapter(config);
    }

    @Override
    protected void requestPage(int page) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // Sends the page number with both subKeyword and keyword; replies arrive later in the
        // callback built in initCallback.
        apiManager.searchSingleTopic(page, subKeyword, keyword);
    }

    @Override
    protected void initCallback() {
        callback = new ParticipleCallback() {

            @Override
            public void respEsTopicSearchList(boolean isReload,
                                              CallResult<SearchResultEn> res) {
                // Compares the keyword echoed in message with getCombinedKeyword. For example, a
                // reply for an earlier query "to" arriving after the query became "top" is
                // discarded.
                String keyword = res.message;
                //校验数据有效性
                if (!TextUtils.equals(keyword, getCombinedKeyword())) {
                    return;
                }
                // Any missing level of the nested result collapses to null, giving showResult an
                // empty page instead of an exception.
                if (res.data == null || res.data.getData() == null ||
                    res.data.getData().getTopicGroup() == null) {
                    showResult(isReload, null);
                } else {
                    SearchPageResult<TopicEn2> data = res.data.getData().getTopicGroup();
                    showResult(isReload, data);
                }
            }

            @Override
            public void respEsSingleTopicList(boolean isReload, CallResult<TopicGroupListEn> res) {
                // This single-list path has no keyword check, so any single-topic reply that
                // arrives is shown.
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
        return "es_common_search_topic";
    }

    @Override
    public String getSearchType() {
        return "topicGroup";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_topic_group;
    }

}
