/*
 * Provides the user tab of the search screen: it builds a UserSearchAdapter, requests a page
 * limited to the user type, and routes replies into showResult. Its ParticipleCallback handles
 * three reply shapes: the user section of a combined result, the user section of a single-type
 * MatchDataEn, and a plain Staff list. The first two are dropped when the keyword echoed in the
 * reply no longer matches getCombinedKeyword. Every path passes null to showResult on a missing
 * payload.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.MatchDataEn;
import com.jalvidor.base.common.entity.SearchPageResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.ContactEn;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig.SearchAdapterConfigBuilder;
import com.jalvidor.base.ui.search.UserSearchAdapter;

import java.util.Arrays;
import java.util.List;

public class SearchUserFragment extends SearchBaseFragment<ContactEn> {

    @Override
    protected SearchBaseAdapter<ContactEn> createAdapter() {
        SearchAdapterConfig config = new SearchAdapterConfigBuilder()
            .setTitleRes(getTitleResId())
            .setIconRes(R.drawable.cps_icon_yonghu)
            .setRoute(getSearchType())
            .setViewType(0).build();
        return new UserSearchAdapter(config);
    }

    @Override
    protected void requestPage(int page) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // The search is restricted to a one-element list holding getSearchType, which here is
        // "user".
        List<String> searchList = Arrays.asList(getSearchType());
        // getCombinedKeyword is sent with the request, and the handlers below compare each reply's
        // message with the same method's value to detect stale replies.
        apiManager.searchByPage(page, subKeyword, keyword, searchList, "es_single_search_user", getCombinedKeyword());
    }

    @Override
    protected void initCallback() {
        callback = new ParticipleCallback() {

            @Override
            public void respEsUserList(boolean isReload, CallResult<SearchResultEn> res) {
                // A reply whose echoed keyword differs from the current combined keyword belongs
                // to an older query and is ignored.
                String keyword = res.message;
                //校验数据有效性
                if (!TextUtils.equals(keyword, getCombinedKeyword())) {
                    return;
                }
                if (res.data == null || res.data.getData() == null ||
                    res.data.getData().getUser() == null) {
                    showResult(isReload, null);
                } else {
                    SearchPageResult<ContactEn> data = res.data.getData().getUser();
                    showResult(isReload, data);
                }
            }

            @Override
            public void respEsSingleUserList(boolean isReload, CallResult<MatchDataEn> res) {
                String keyword = res.message;
                //校验数据有效性
                if (!TextUtils.equals(keyword, getCombinedKeyword())) {
                    return;
                }
                // Either a null body or a body without a user section shows an empty result.
                if (res.data == null || res.data.getUser() == null)
                    showResult(isReload, null);
                else {
                    SearchPageResult<ContactEn> data = res.data.getUser();
                    showResult(isReload, data);
                }
            }

            @Override
            public void respSearchReferenceList(boolean isReload,
                                                CallResult<List<Staff>> response) {
                // The Staff list is wrapped in a SearchPageResult without any keyword check, so
                // showResult gets the same shape as the paged replies.
                if (response.data != null) {
                    SearchPageResult<Staff> pageResult = new SearchPageResult();
                    pageResult.setItems(response.data);
                    showResult(isReload, pageResult);
                } else
                    showResult(isReload, null);
            }
        };
    }


    @Override
    public String getSearchEvent() {
        return "es_common_search_user";
    }

    /**
     * Also used as the adapter route and as the only entry in the type list sent by requestPage.
     */
    @Override
    public String getSearchType() {
        return "user";
    }

    @Override
    public int getTitleResId() {
        return R.string.user;
    }

}
