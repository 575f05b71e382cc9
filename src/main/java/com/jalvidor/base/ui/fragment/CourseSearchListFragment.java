/*
 * Course list whose request is a newest-courses search for the chosen category, 20 per page at the
 * inherited pageIndex.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.ui.builder.ClassificationTreeBuilder;
import com.jalvidor.lib.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchListFragment extends CourseListFragment {


    @Override
    protected void loadData() {
        appRuntime = (BusinessRuntime) BaseApplication.getInstance().getAppRuntime();
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // A categoryId of 0 sends an empty id list. Any other value is expanded through
        // ClassificationTreeBuilder using the classification items set on the fragment.
        List categoryIds = categoryId == 0 ? new ArrayList<Long>() : ClassificationTreeBuilder.getIdsForCategory(categoryId, items);
        apiManager.searchNewestCourses(pageIndex, 20, categoryIds, false);
    }
}
