/*
 * Base class for paged course lists filtered by a category. It owns the list view, an adapter over
 * a shared courses list and the empty-state container, while subclasses override loadData to send
 * the request from pageIndex, categoryId and the classification items. Loading starts from
 * setCategoryId or a pull-to-refresh, not when the view is built. Results come back through the
 * public onCoursesResult.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CourseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CommonCourseEn;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Classification tree that subclasses use when they expand categoryId into a list of ids.
     */
    protected List<ClassificationEn> items;
    private XListView listView;
    protected int pageIndex = 1;
    private CourseAdapter adapter;
    private ArrayList<CommonCourseEn> courses = new ArrayList<>();
    protected long categoryId;
    private EmptyEmbeddedContainer emptyContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa_message, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = (XListView) view.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new CourseAdapter(courses);
        listView.setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        // Starts in the normal style rather than loading, because no request is made here.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    /**
     * Restarting at page 1 makes the next result replace the list rather than extend it.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        pageIndex = 1;
        loadData();
    }

    /**
     * Empty here; each subclass supplies the request.
     */
    protected void loadData() {
    }

    public void setItems(List<ClassificationEn> items) {
        this.items = items;
    }

    /**
     * Page 1 replaces the list and later pages append, and a batch under 20 items passes true to
     * finishLoad. The adapter and list view checks let a result be handled before onCreateView has
     * built them.
     */
    private void onCoursesLoaded(List<CommonCourseEn> items) {
        if (items != null) {
            if (pageIndex == 1) {
                courses.clear();
            }
            courses.addAll(items);
            if (adapter != null) adapter.notifyDataSetChanged();
            if (courses.size() == 0)
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            if (listView != null) listView.finishLoad(items.size() < 20);
        } else {
            listView.finishLoad(courses.size() < 20);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the request; onCoursesResult steps it back if that request
        // fails.
        pageIndex++;
        loadData();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    public void reloadIfAttached() {
        if (mActivity != null && isAdded()) {
            onRefresh();
        }
    }

    /**
     * Rollback example: a load-more from page 2 sets pageIndex to 3, and a failed result drops it
     * back to 2, so the next load-more asks for page 3 again. It never goes below 1.
     */
    public void onCoursesResult(boolean success, List<CommonCourseEn> items) {
        if (emptyContainer != null)
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            onCoursesLoaded(items);
        } else {
            if (pageIndex > 1) pageIndex--;
            if (listView != null) listView.finishLoad(courses.size() < 20);
            if (courses.isEmpty() && emptyContainer != null)
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    }
}
