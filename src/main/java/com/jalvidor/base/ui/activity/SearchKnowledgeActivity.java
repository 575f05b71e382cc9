/*
 * Searches a remote knowledge list by keyword and shows the results as a paged list. Pressing
 * Enter in the search field trims the text into keyword, resets pageIndex to 1 and calls loadPage,
 * which asks the ApiManager from appRuntime for that page. Results are delivered to
 * knowledgeListener, which is registered in onCreate and unregistered in onDestroy. The listener
 * replaces or appends items based on pageIndex and moves it forward after a non-empty result.
 * Pull-to-refresh, load-more and the empty view's retry all reuse the shared keyword and pageIndex
 * through loadPage.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.KnowledgeListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchKnowledgeActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private View cancelView;
    private ImageView deleteImageView;
    private EditText searchEditText;
    private KnowledgeListAdapter adapter;
    private ArrayList<RecordListEn.RecordItem> knowledgeItems = new ArrayList<>();
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Starts empty, so a pull-to-refresh before any search sends an empty keyword to the API.
     */
    private String keyword = "";

    private static final int PAGE_SIZE = 20;
    /**
     * Page numbers start at 1, and this holds the next page to request: the first search asks for
     * page 1, and a non-empty response bumps it to 2, so load-more then asks for page 2.
     */
    private int pageIndex = 1;

    public static void launch(BaseActivity activity) {
        Intent i = new Intent(activity,SearchKnowledgeActivity.class);
        activity.startActivity(i);
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarView) {
        // Ignores the passed status bar view and uses this layout's own status_bar_background view
        // instead.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_search_knowledge);
        // Registered before any request is made so every list response reaches knowledgeListener.
        appRuntime.registerObserver(knowledgeListener);

        initViews();
        initListView();
    }

    private void initViews() {
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);

        deleteImageView = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteImageView.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text.
                if (s.length() > 0) {
                    deleteImageView.setVisibility(View.VISIBLE);
                } else {
                    deleteImageView.setVisibility(View.GONE);
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press starts one search.
                // Returning true consumes the event.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchText = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        // Text made only of spaces passes the check above but trims to an empty
                        // string. For example, "   " becomes "", which shows the toast and clears
                        // the field.
                        keyword = searchText.trim();
                        if (TextUtils.isEmpty(keyword)) {
                            ToastUtil.showToast(self, R.string.input_the_search_keyword);
                            searchEditText.setText("");
                            return true;
                        }
                        // Resetting to page 1 makes the listener clear the old results instead of
                        // appending to them.
                        pageIndex = 1;
                        loadPage(pageIndex);
                        if (emptyContainer != null) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                        }
                        SearchKnowledgeActivity.closeInputMethod(SearchKnowledgeActivity.this);
                    } else {
                        ToastUtil.showToast(self, R.string.input_the_search_keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        adapter = new KnowledgeListAdapter(this, knowledgeItems, true);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; finishLoad enables or ends paging once a response arrives.
        listView.setPullLoadEnable(false);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retries the page pageIndex points to. That value only advances after a non-empty
                // response, so a failed page is requested again.
                loadPage(pageIndex);
            }
        });
        emptyContainer.setNoDataDefault(R.drawable.icon_knowledge_base_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    private void loadPage(int page) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // The page is not returned here. It arrives later in knowledgeListener.respKnowledgeList,
        // sorted newest first in descending order and filtered by the current keyword.
        apiManager.getKnowledgeList(page, "", "newest", RecordListEn.SortOrder.desc.name(), keyword, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCancel:
                finish();
                break;

            case R.id.imgDeleteEdit:
                searchEditText.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, so the listener replaces the whole list.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // No increment here, because pageIndex already points past the last page loaded.
        loadPage(pageIndex);
    }

    @Override
    public void onStartPullDown() {

    }

    public static void closeInputMethod(BaseActivity activity){
        // Returns early when no view has focus, because the window token for hiding the keyboard
        // is taken from the focused view.
        if(activity == null || activity.getCurrentFocus() == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private ApiResponseDispatcher knowledgeListener = new ApiResponseDispatcher() {

        @Override
        public void respKnowledgeList(boolean success, CallResult<RecordListEn> result) {
            if (success) {
                RecordListEn recordListEn = result.data;
                List<RecordListEn.RecordItem> itemList = recordListEn.items;
                RecordListEn.RecordPage pageInfo = recordListEn.page;
                // A successful call with null items shows the retry view only when nothing is
                // displayed. Items already listed stay in place.
                if (itemList != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageIndex == 1) {
                        knowledgeItems.clear();
                    }
                    knowledgeItems.addAll(itemList);
                    adapter.setKeyword(keyword);
                    adapter.notifyDataSetChanged();
                    // A fresh search scrolls back to the top of the new results.
                    if (pageIndex == 1) {
                        if ((listView != null) && (!knowledgeItems.isEmpty())) {
                            listView.setSelection(0);
                        }
                    }
                    // a short page means there is nothing more to load
                    listView.finishLoad(itemList.size() < PAGE_SIZE);
                    if (knowledgeItems.isEmpty()) {
                        adapter.setKeyword("");
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // The page counter advances only when items are shown. An empty first page
                        // leaves it at 1, so a refresh asks for page 1 again.
                        pageIndex++;
                    }
                } else {
                    if (knowledgeItems.isEmpty()) {
                        adapter.setKeyword("");
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }

            } else {
                // On failure, the items already shown stay visible, and the retry view appears
                // only if the list is empty. finishLoad(true) is called just as for a short page.
                if (knowledgeItems.isEmpty()) {
                    adapter.setKeyword("");
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.finishLoad(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops this destroyed activity from receiving further list responses.
        appRuntime.unregisterObserver(knowledgeListener);
    }
}
