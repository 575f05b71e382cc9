/*
 * Provides the study-plan tab of the search screen on top of CourseSearchBaseFragment. It sends a
 * study-arrange search and shows the study-arrange section of the combined result. The
 * CourseCallback built in initCallback is registered with the runtime only from onResume to
 * onPause. It drops replies whose echoed keyword no longer matches the current query, and passes
 * null on a missing payload.
 */
package com.jalvidor.base.ui.fragment.search;

import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.lib.util.StringUtils;

public class SearchStudyArrangeFragment extends CourseSearchBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Registers the callback object assigned in initCallback, so replies are only handled
        // while the fragment is resumed.
        appRuntime.registerObserver(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(callback);
    }

    @Override
    protected void requestPage(int page) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // Falls back to subKeyword when keyword is empty. The page argument is not passed on to
        // the request, and the category comes from getCategoryType.
        String keywords = StringUtils.isEmpty(keyword) ? subKeyword : keyword;
        apiManager.searchStudyArrange(keywords, getCategoryType(), true);
    }

    @Override
    protected void initCallback() {
        callback = new CourseCallback() {

            @Override
            public void respStudyArrangeList(boolean isReload,
                                             CallResult<SearchResultEn> res) {
                // message holds the keyword the reply was made for; a mismatch with
                // getCombinedKeyword means a stale reply, which is ignored.
                String keyword = res.message;
                //校验数据有效性
                if (!TextUtils.equals(keyword, getCombinedKeyword())) {
                    return;
                }
                if (res.data == null || res.data.getData() == null ||
                    res.data.getData().getStudyArrange() == null) {
                    showResult(isReload, null);
                } else {
                    showResult(isReload, res.data.getData().getStudyArrange());
                }
            }
        };
    }

    @Override
    public String getSearchEvent() {
        return "es_common_search_study_arrange";
    }

    @Override
    public String getSearchType() {
        return "studyArrange";
    }

    @Override
    public int getTitleResId() {
        return R.string.study_plan;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.cps_icon_study_plan;
    }

    /**
     * Category string sent with each study-arrange request in requestPage.
     */
    @Override
    public String getCategoryType() {
        return "study_arrange";
    }
}
