/*
 * Base for course search tabs whose results are course items grouped by classification. A
 * subclass's CourseCallback receives the course-search reply and keeps it only when its "type"
 * extra matches getCategoryType. It rebuilds each classification as a ScheduleItemEn and passes
 * the groups to showResult. The showResult override replaces the list on every call instead of
 * appending pages. Inside the composite search activity it shows the items as sent; elsewhere it
 * flattens the groups and sorts them newest first. Subclasses supply the title, icon and category
 * type.
 */
package com.jalvidor.base.ui.fragment.search;

import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.entity.ScheduleItemEn;
import com.jalvidor.base.common.entity.SearchPageResult;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.search.CourseSearchAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter;
import com.jalvidor.base.ui.search.SearchBaseAdapter.SearchAdapterConfig;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CourseSearchBaseFragment extends SearchBaseFragment<LearnItemEn> {

    @Override
    protected SearchBaseAdapter<LearnItemEn> createAdapter() {
        return new CourseSearchAdapter(new SearchAdapterConfig.SearchAdapterConfigBuilder()
                .setTitleRes(getTitleResId())
                .setIconRes(getIconRes())
                .setViewType(0)
                .build()
        );
    }

    @Override
    protected void showResult(boolean success, SearchPageResult pageResult) {
        if (!success) {
            if (adapter.getCount() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            return;
        }
        if (pageResult == null || pageResult.getItems() == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            return;
        }
        adapter.clear();
        List<LearnItemEn> items = new ArrayList<>();
        if (getActivity() instanceof SearchCompositeActivity) {
            adapter.setKeywords(pageResult.getParticiple());
            items = pageResult.getItems();
        } else {
            // 展开各分类及其子分类下的课程，按日期倒序排列
            for (ScheduleItemEn scheduleItemEns : (List<ScheduleItemEn>) pageResult.getItems()) {
                // Example: groups A{info [a], children [{info [c]}]} and B{info [b]} flatten to
                // [a, c, b]. Each group's own courses come before those of its children.
                items.addAll(scheduleItemEns.info);
                for (ClassificationEn classificationEn : scheduleItemEns.children) {
                    items.addAll(classificationEn.info);
                }
            }

            Collections.sort(items, new Comparator<LearnItemEn>() {
                @Override
                public int compare(LearnItemEn o1, LearnItemEn o2) {
                    return compareItems(o1, o2);
                }
                public int compareItems(LearnItemEn o1, LearnItemEn o2) {
                    // Negating compareTo reverses the natural date order, so items dated d1 < d2 <
                    // d3 end up as d3, d2, d1.
                    return -o1.date.compareTo(o2.date);
                }
            });
        }

        // The adapter was already cleared above. A non-empty set shows the normal view and calls
        // finishLoad(true); an empty one leaves the list blank under the no-data view.
        if (items.size() > 0) {
            adapter.addItems(items);
            if (items.size() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
            adapter.notifyDataSetChanged();
            listView.finishLoad(true);
        } else {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }
    }

    protected abstract int getIconRes();

    public class CourseCallback extends ParticipleCallback {
        @Override
        public void respSearchCourseAll(boolean success, CallResult<List<ClassificationEn>> callResult) {
            // A reply whose "type" extra differs from getCategoryType returns here untouched. Only
            // the fragment for that course category handles it.
            final String type = callResult.extras.getString("type");
            if (!getCategoryType().equals(type)) {
                return;
            }
            if (!success) {
                showResult(false, null);
                return;
            }
            final SearchPageResult result = new SearchPageResult<>();
            final List<ClassificationEn> coursesGroup = callResult.data;
            List<ScheduleItemEn> courses = new ArrayList<>();
            // Each classification is copied field by field into a ScheduleItemEn. It keeps its own
            // courses in info and its sub-classifications in children, which the non-composite
            // branch of showResult later flattens.
            for (ClassificationEn classificationEn : coursesGroup) {
                final ScheduleItemEn scheduleItemEn = new ScheduleItemEn();
                scheduleItemEn.classification_id = classificationEn.classification_id;
                scheduleItemEn.classification_name = classificationEn.classification_name;
                scheduleItemEn.order = classificationEn.order;
                scheduleItemEn.info.addAll(classificationEn.info);
                scheduleItemEn.children.addAll(classificationEn.children);
                courses.add(scheduleItemEn);
            }
            result.setItems(courses);
            showResult(true, result);
        }
    }

    /**
     * Compared against the "type" extra of each course-search reply to decide whether this
     * fragment handles it.
     */
    protected abstract String getCategoryType();
}
