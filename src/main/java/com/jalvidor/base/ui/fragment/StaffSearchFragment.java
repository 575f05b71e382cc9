/*
 * Searches staff by keyword in pages and shows them in the list from the base search fragment.
 * startSearch clears the shared staff list, resets to page 1 and requests the first page. loadData
 * requests the current page. handleStaffResult appends the reply, advances the page and picks the
 * footer.
 */
package com.jalvidor.base.ui.fragment;

import android.widget.BaseAdapter;

import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.ui.adapter.StaffSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class StaffSearchFragment extends SearchResultBaseFragment {

    private List<Staff> staffList = null;
    private String keyword = null;
    private int page = 1;
    private StaffSearchAdapter adapter = null;

    @Override
    public BaseAdapter createAdapter() {
        if (staffList == null) {
            staffList = new ArrayList<Staff>();
        }
        if (adapter == null) {
            adapter = new StaffSearchAdapter(mActivity, staffList);
        }
        return adapter;
    }

    /**
     * staffList must already exist, so createAdapter has to run before the first search.
     */
    @Override
    public void startSearch(String keyword) {
        super.startSearch(keyword);
        staffList.clear();
        this.keyword = keyword;
        page = 1;
        ((ApiManager) appRuntime.getManager(3)).getUserReferenceList(this.keyword, page);
    }

    @Override
    protected void loadData() {
        ((ApiManager) appRuntime.getManager(3)).getUserReferenceList(keyword, page);
    }

    /**
     * A page of 20 or more items advances the page and keeps load-more; a shorter page, such as 8
     * items, hides the footer. A failed call leaves canLoadMore true, so a non-empty list still
     * offers load-more for the same page.
     */
    public void handleStaffResult(boolean success, CallResult<List<Staff>> result) {
        hideLoading();
        boolean canLoadMore = true;
        if (success && result != null && result.data != null) {
            staffList.addAll(result.data);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (result.data.size() < 20) {
                canLoadMore = false;
            } else {
                canLoadMore = true;
                page++;
            }
        }
        if (staffList.isEmpty()) {
            showEmptyView();
        } else {
            showList();
            if (canLoadMore) {
                showLoadMoreButton();
            } else {
                hideFooter();
            }
        }
    }
}
