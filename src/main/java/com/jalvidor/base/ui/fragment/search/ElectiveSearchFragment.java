/*
 * Elective-course search tab built on CourseSearchBaseFragment. requestPage asks
 * ApiManager.searchStudyArrange for the "elective" category. The callback adds respElectiveList,
 * which keeps only replies tagged with getCombinedKeyword and passes their elective list to the
 * course showResult. The callback is registered in onResume and unregistered in onPause, alongside
 * the same calls made by the base class.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.lib.util.StringUtils;

public class ElectiveSearchFragment extends CourseSearchBaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        appRuntime.registerObserver(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(callback);
    }

    @Override
    protected void requestPage(int idx) {
        final ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // The page index is not sent, so this request carries no paging. The full keyword is used
        // when it is non-empty; otherwise the sub-keyword is used.
        apiManager.searchStudyArrange(StringUtils.isEmpty(keyword)?subKeyword:keyword, getCategoryType(), true);
    }

    @Override
    protected void initCallback() {
        callback = new CourseCallback() {
            @Override
            public void respElectiveList(boolean success, CallResult<SearchResultEn> result) {
                if (!TextUtils.equals(result.message,getCombinedKeyword())) {
                    return;
                }
                if (result.data != null && result.data.getData() != null && result.data.getData().getElective() != null) {
                    showResult(success, result.data.getData().getElective());
                }else{
                    showResult(success, null);
                }
            }
        };
    }

    @Override
    public String getSearchEvent() {
        return "es_common_search_elective";
    }

    @Override
    public String getSearchType() {
        return "elective";
    }

    @Override
    public int getTitleResId() {
        return R.string.elective;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.cps_icon_elective;
    }

    @Override
    public String getCategoryType() {
        return "elective";
    }
}
