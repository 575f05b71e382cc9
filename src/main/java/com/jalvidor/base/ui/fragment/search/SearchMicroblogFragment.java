/*
 * Provides the microblog results tab of the search screen on top of SearchBaseFragment. It builds
 * a MicroblogSearchAdapter, asks the moment manager for a page, and routes each reply into
 * showResult. Replies arrive on two paths. One is the ParticipleCallback set up in initCallback,
 * which drops replies whose echoed keyword no longer matches the current combined keyword. The
 * other is a MomentResponseObserver, attached only between onResume and onPause. Both paths pass
 * null to showResult when the payload is missing, and the base class handles that empty case.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.MomentListEn;
import com.jalvidor.base.common.entity.SearchPageResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.search.MicroblogSearchAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig.SearchAdapterConfigBuilder;

public class SearchMicroblogFragment extends SearchBaseFragment<MomentEn> {

    /**
     * Holds the adapter built in createAdapter; it is the same instance returned to the base
     * class.
     */
    private MicroblogSearchAdapter adapter2;

    @Override
    public void onResume() {
        super.onResume();
        // The observer is attached only while the fragment is resumed, so results delivered while
        // paused never reach this tab; onPause detaches it to match.
        appRuntime.registerObserver(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(listener);
    }

    @Override
    protected SearchBaseAdapter<MomentEn> createAdapter() {
        // Title and route come from getTitleResId and getSearchType, so the adapter header and
        // navigation follow this tab's search type.
        SearchAdapterConfig config = new SearchAdapterConfigBuilder()
            .setTitleRes(getTitleResId())
            .setIconRes(R.drawable.cps_icon_tongshiquan)
            .setRoute(getSearchType())
            .setViewType(0).build();
        adapter2 = new MicroblogSearchAdapter(config);
        return adapter2;
    }

    @Override
    protected void requestPage(int page) {
        // Manager slot 2 is cast to MomentManager; nothing is returned here, and the result comes
        // back later through the observer or the callback.
        MomentManager apiManager = (MomentManager) appRuntime.getManager(2);
        apiManager.searchMoments(page, subKeyword, keyword);
    }

    @Override
    protected void initCallback() {
        callback = new ParticipleCallback() {

            @Override
            public void respEsMicroBlogSearchList(boolean isReload,
                                                  CallResult<SearchResultEn> res) {
                // The response's message carries the keyword the request was made with. Comparing
                // it with getCombinedKeyword discards stale replies, e.g. a late reply for "ab"
                // after the query became "abc".
                String keyword = res.message;
                //校验数据有效性
                if (!TextUtils.equals(keyword, getCombinedKeyword())) {
                    return;
                }
                // A missing level anywhere in the nested result collapses to null, so showResult
                // treats it as an empty page.
                if (res.data == null || res.data.getData() == null ||
                    res.data.getData().getMicroblog() == null) {
                    showResult(isReload, null);
                } else {
                    SearchPageResult<MomentEn> data = res.data.getData().getMicroblog();
                    showResult(isReload, data);
                }
            }
        };
    }

    @Override
    public String getSearchEvent() {
        return "es_common_search_microblog";
    }

    @Override
    public String getSearchType() {
        return "microblog";
    }

    @Override
    public int getTitleResId() {
        return R.string.text_community_microblog;
    }


    /**
     * Unlike the callback path, this observer does no keyword check and passes the MomentListEn
     * body straight through.
     */
    private MomentResponseObserver listener = new MomentResponseObserver() {
        @Override
        public void onSearchResult(boolean isReload, CallResult<MomentListEn> response) {
            if (response.data != null) {
                showResult(isReload, response.data);
            } else {
                showResult(isReload, null);
            }
        }
    };

}
