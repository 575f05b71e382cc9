/*
 * Handles search API replies for SearchCourseActivity, filling its two result tabs, the drawer's
 * classification tree and the hot-keyword chips. It reads and writes the activity's
 * package-visible fields directly (fragments, tabAdapter, tabIndicator, tabPager, studyItems,
 * electiveItems, classificationTreeData, hotKeywordView). It therefore depends on the activity
 * having run initResultTabs and initSearchViews before any reply arrives.
 */
package com.jalvidor.base.ui.activity;

import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ClassificationPageEn;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.ui.fragment.SearchCourseResultFragment2;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

class SearchCourseResponseHandler extends SearchBaseActivity.ClassificationResponseListener {
    final SearchCourseActivity activity;

    SearchCourseResponseHandler(SearchCourseActivity activity) {
        // The qualified super call binds this listener, an inner class of SearchBaseActivity, to
        // the given activity as its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void respSearchCourse(boolean success, final CallResult<PagedItems> result) {
        // When the reply asks for it, the pager is moved to the first tab, and only if another tab
        // is showing.
        boolean needShowFirstTab = result.extras.getBoolean("needShowFirstTab", false);
        if (needShowFirstTab) {
            if (activity.tabPager.getCurrentItem() != 0) {
                activity.tabPager.setCurrentItem(0);
            }
        }
        String type = result.extras.getString("type");
        for (int i = 0; i < activity.fragments.size(); ++i) {
            SearchCourseResultFragment2 fragment = activity.fragments.get(i);
            // A reply with no data is reported as a failure to every fragment, whatever its type.
            if (result.data == null) {
                fragment.onSearchResult(false, result);
            } else {
                // With data, only the fragment whose search type equals the reply's "type" extra
                // is updated. Its tab title gets page.total_size, and the other tab keeps its
                // title and list.
                if (type != null && type.equals(fragment.getSearchType())) {
                    String title = activity.tabAdapter.getTabTitle(i);
                    title = title.replaceAll("\\d+", Integer.toString(result.data.page.total_size));
                    activity.tabAdapter.setTabTitle(i, title);
                    activity.tabIndicator.notifyDataSetChanged();
                    fragment.onSearchResult(success, result);
                }
            }
        }
    }

    @Override
    public void respSearchCourseAllStudy(boolean success, CallResult<ClassificationPageEn> result) {
        // Nothing happens on failure. On success, tab 0 takes study_arrange_items and tab 1
        // elective_items, each copied into the activity's cache for filtering and reset; a missing
        // list shows an empty tab with count 0.
        if (success) {
            ClassificationPageEn data = result.data;
            for (int i = 0; i < activity.fragments.size(); ++i) {
                SearchCourseResultFragment2 fragment = activity.fragments.get(i);
                int totalCount = 0;
                if (i == 0) {
                    if (data.study_arrange_items != null && data.study_arrange_items.items != null) {
                        totalCount = data.study_arrange_items.items.size();
                        fragment.onSearchListResult(success, data.study_arrange_items.items);
                        activity.studyItems.clear();
                        activity.studyItems.addAll(data.study_arrange_items.items);
                    } else {
                        fragment.onSearchListResult(success, new ArrayList<LearnItemEn>());
                    }
                } else {
                    if (data.elective_items != null && data.elective_items.items != null) {
                        totalCount = data.elective_items.items.size();
                        fragment.onSearchListResult(success, data.elective_items.items);
                        activity.electiveItems.clear();
                        activity.electiveItems.addAll(data.elective_items.items);
                    } else {
                        fragment.onSearchListResult(success, new ArrayList<LearnItemEn>());
                    }
                }

                activity.updateTabCount(i, totalCount);
            }
            // The tree is rebuilt from this reply, and its data is stored for the tree click
            // listener's filtering.
            activity.showClassificationTree(data.classification_tree);
            activity.classificationTreeData = data.classification_tree;
        }
    }

    @Override
    public void respGetHotKeyword(boolean success, CallResult<List<IdNameEn>> result) {
        // Failure, a null result or null data hides the hot-keyword area; otherwise the chips are
        // rebuilt from scratch.
        if (success) {
            if (null != result && null != result.data && result.data instanceof List) {
                List<IdNameEn> list = result.data;
                activity.hotKeywordView.removeAllViews();
                for (IdNameEn courseSearchEn : list) {
                    //动态添加子控件
                    TextView button1 = (TextView) activity.getLayoutInflater().inflate(R.layout.hot_keyword, activity.hotKeywordView, false);
                    // The shared id routes each chip's tap to the activity's onClick, and the
                    // maximum width keeps a chip 30dp narrower than the screen.
                    button1.setId(R.id.txtHotKeyword);
                    button1.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(30));
                    button1.setText(courseSearchEn.name);
                    button1.setOnClickListener(activity);
                    activity.hotKeywordView.addView(button1);
                }
                activity.setHotKeywordVisible(true);
            } else {
                activity.setHotKeywordVisible(false);
            }
        } else {
            activity.setHotKeywordVisible(false);
        }
    }
}
