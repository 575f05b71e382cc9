/*
 * Provides the shared list, empty-state view, keywords and paging for the search tabs; subclasses
 * supply the adapter, search type and request calls. Keywords come from the fragment arguments in
 * onAttach. The reply callback is built in onCreate and registered with appRuntime only between
 * onResume and onPause. initViews starts the first search once the tab is visible with a keyword.
 * Inside SearchCompositeActivity, page 0 goes to requestFirstPage; elsewhere it first requests
 * word segmentation, whose reply sets the adapter's keywords and calls requestPage. Replies end in
 * showResult, which fills the adapter, switches the empty-state view and advances pageIndex.
 */
package com.jalvidor.base.ui.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.SearchPageResult;
import com.jalvidor.base.common.entity.SegmentEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.gensee.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SearchBaseFragment<E> extends BaseFragment implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    protected String keyword = "";
    protected String subKeyword = "";
    protected SearchBaseAdapter<E> adapter;
    protected EmptyEmbeddedContainer emptyContainer;
    protected ParticipleCallback callback;
    /**
     * Set once the first search for the current view has been started. It stops setUserVisibleHint
     * and later initViews calls from searching again.
     */
    private boolean initialLoadDone = false;
    private int pageSize = 20;
    protected XListView listView;
    private static int startPage = 0;
    /**
     * Reset to startPage on refresh, retry and each initViews. showResult advances it by
     * getPageSize only after a page of exactly 20 items, so with the default it moves 0, 20, 40
     * like an item offset.
     */
    private int pageIndex = startPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // setKeyword and setKeywords write these same two keys, so a later attach restores the
            // latest query.
            keyword = bundle.getString("search_keyword");
            subKeyword = bundle.getString("search_keyword1");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onResume, so callback is already assigned when onResume registers it.
        initCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies reach the callback only while the fragment is resumed.
        appRuntime.registerObserver(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(callback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        afterViewCreated();
        return view;
    }

    protected void initCallback() {
    }

    protected void afterViewCreated() {
    }

    protected int getLayoutId() {
        return R.layout.fragment_search_composite_base;
    }


    public void setInitialLoadDone(boolean initialLoadDone) {
        this.initialLoadDone = initialLoadDone;
    }

    // 变为可见且尚未加载过时，重新初始化视图
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !initialLoadDone && getView() != null) {
            // initViews builds the adapter again. Because the hint is now true, it also starts the
            // first search when a keyword is set.
            initViews(getView());
        }
    }

    public void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.lv_result);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);

        // createAdapter runs on each initViews. Most subclasses here return a new adapter, which
        // drops earlier items; MultipleSearchFragment returns its cached one.
        adapter = createAdapter();
        adapter.setSource(subKeyword);
        listView.setAdapter(adapter);
        //下拉刷新
        listView.setXListViewListener(this);
        //设置是否支持上拉加载
        listView.setPullLoadEnable(true);
        //设置是否支持下拉刷新
        listView.setPullRefreshEnable(true);
        listView.finishLoad(true);

        emptyContainer.setEmptyInterface(this);
        emptyContainer.setEmptyImageAndText(R.drawable.cps_empty, getText(R.string.cps_empty_tip).toString());

        // Paging restarts from the first page whenever the views are built.
        pageIndex = startPage;
        // 有关键词、可见且尚未加载过时才发起首次搜索
        if ((!TextUtils.isEmpty(subKeyword) || !TextUtils.isEmpty(keyword)) && getUserVisibleHint() && !initialLoadDone) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            doSearch(pageIndex);
            initialLoadDone = true;
        } else {
            // With no keyword, or when the tab is hidden or already loaded, no request is sent and
            // the normal view is shown.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    protected abstract SearchBaseAdapter<E> createAdapter();


    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 0. When the reply reaches showResult, the adapter is
        // cleared before the new items are added.
        pageIndex = startPage;
        doSearch(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses pageIndex as showResult left it. After a short page the index was not
        // advanced, so the same index is requested again.
        doSearch(pageIndex);
    }

    @Override
    public void doRetry() {
        // Restarts at page 0 and shows the loading view until a reply arrives.
        pageIndex = startPage;
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        doSearch(pageIndex);
    }

    protected void doSearch(int pageIdx) {
        if (getActivity() instanceof SearchCompositeActivity) {
            final SearchCompositeActivity activity = (SearchCompositeActivity) getActivity();
            List<String> tabS = activity.getTabS();
            String s = null;
            if (tabS != null) {
                s = tabS.get(activity.getSelectTabIndex());
            }
            // Inside the composite activity, page 0 is sent by requestFirstPage, which some
            // subclasses replace; later pages use requestPage.
            if (pageIdx == startPage) {
                requestFirstPage(pageIdx);
            } else {
                requestPage(pageIdx);
            }
        } else {
            if (pageIdx == startPage) {
                // Outside the composite activity, page 0 is a two-step search: segmentation first,
                // then requestPage from the segmentation reply. The full keyword is used when set,
                // otherwise the sub-keyword.
                String kw = StringUtil.isEmpty(keyword) ? subKeyword : keyword;
                searchByKeyword(kw);
            } else {
                requestPage(pageIdx);
            }
        }
    }

    public String getSearchEvent() {
        return "";
    }

    private void searchByKeyword(String keyword) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.searchParticiple(keyword, "", Arrays.asList(getSearchType()));
    }

    protected void requestFirstPage(int idx) {
        final ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        List<String> tabs = new ArrayList<>();
        if (getActivity() instanceof SearchCompositeActivity) {
            final SearchCompositeActivity activity = (SearchCompositeActivity) getActivity();
            tabs = activity.getTabS();
        } else {
            tabs.add(getSearchType());
        }
        // Tags the request with getCombinedKeyword, the value that subclass handlers compare with
        // each reply message. It passes 20, the same size showResult treats as a full page.
        apiManager.searchComprehensive(idx, 20, subKeyword, keyword, tabs, getSearchEvent(), getCombinedKeyword(), getSearchType());
    }

    /**
     * Sends nothing by default. Paging subclasses override it, while AttachmentSearchFragment and
     * CourseContentSearchFragment keep this no-op.
     */
    protected void requestPage(int idx) {

    }

    public abstract String getSearchType();

    /**
     * Every subclass callback extends this class, so each one inherits this segmentation handler.
     */
    public class ParticipleCallback extends ApiResponseDispatcher {
        @Override
        public void respEsSearchListParticiple(boolean success, CallResult<SegmentEn> result) {
            if (success) {
                if (result.data != null && result.data.participles != null) {
                    final Gson gson = new Gson();
                    final String sub = gson.toJson(result.data.participles);
                    final JsonObject segment = new JsonParser().parse(sub).getAsJsonObject();
                    // The participles object is keyed by search type. For the "knowledge" tab,
                    // only the list under "knowledge" becomes the adapter's keywords.
                    final ArrayList<String> participles = gson.fromJson(segment.get(getSearchType()), ArrayList.class);
                    adapter.setKeywords(participles);
                }
                // Runs after any successful segmentation reply, even one without participles. A
                // failed reply sends nothing further, so the loading view stays.
                requestPage(pageIndex);
            }
        }

    }

    protected void showResult(boolean success, SearchPageResult pageResult) {
        if (!success) {
            // On failure, items already listed are kept, and the retry view is shown only when the
            // list is empty.
            if (adapter.getCount() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            return;
        }
        if (pageResult == null || pageResult.getItems() == null) {
            // A null result or null item list on success changes nothing, so a view left in the
            // loading state stays there.
            return;
        }
        pageResult.getPageInfoEn();
        if (pageIndex == startPage) {//重新刷新
            adapter.clear();
        }
        // Keywords from the result are applied only on page 0 and only when non-empty, so an empty
        // list does not clear keywords set by segmentation.
        if (pageIndex == 0 && pageResult.getParticiple() != null && pageResult.getParticiple().size() > 0) {
            adapter.setKeywords(pageResult.getParticiple());
        }
        final List<E> items = pageResult.getItems();
        if (items != null) {
            adapter.addItems(items);
            if (items != null && items.size() == 0 && pageIndex == startPage) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
            adapter.notifyDataSetChanged();
            // Only a page of exactly 20 items advances the index. With the default getPageSize an
            // index of 0 becomes 20; with 1 it becomes 1.
            if (items.size() == 20) {
                pageIndex += getPageSize();
            }
            // finishLoad gets false only for a page of exactly 20 items; a page of 0 to 19 items,
            // or more than 20, passes true.
            listView.finishLoad(items.size() < 20 || items.size() > 20);
        } else {
            if (pageIndex == startPage) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }
    }

    /**
     * Also writes the keyword into the arguments, so onAttach restores it, and updates the query
     * of an existing adapter. No search starts here; the next doSearch uses the new value.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("search_keyword", keyword);
        }
        if (adapter != null) {
            adapter.setQuery(this.keyword);
        }
    }

    /**
     * Joins the sub-keyword and keyword with no separator, for example "ab" + "cd" gives "abcd".
     * Requests are tagged with this string, and handlers compare reply messages against it.
     */
    public String getCombinedKeyword() {
        return (subKeyword + keyword);
    }

    protected int getPageSize() {
        return pageSize;
    }


    public abstract int getTitleResId();

    /**
     * Stores both keywords in the fields and the arguments, and refreshes the query and source of
     * an existing adapter. Like setKeyword, it sends no request itself.
     */
    public void setKeywords(String subKeyword, String keyword) {
        this.subKeyword = subKeyword;
        this.keyword = keyword;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("search_keyword1", subKeyword);
            bundle.putString("search_keyword", keyword);

        }
        if (adapter != null) {
            adapter.setQuery(this.keyword);
            adapter.setSource(this.subKeyword);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (emptyContainer != null) {
            emptyContainer = null;
        }
    }

}
