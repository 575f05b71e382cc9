/*
 * Shows a pull-to-refresh list of courses for the type code passed to newInstance, through a
 * CourseAdapter over a shared courses list and an EmptyEmbeddedContainer with loading, normal,
 * no-data and retry styles. Results come in through the public onCoursesResult, which ignores
 * batches tagged with another type. pageIndex returns to 1 on refresh and advances only after a
 * non-empty successful batch, not in onLoadMore.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CourseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CommonCourseEn;

import java.util.ArrayList;
import java.util.List;

public class TypeCourseListFragment extends BaseFragment implements XListView.IXListViewListener {
    private int pageIndex = 1;
    private XListView listView;
    private CourseAdapter adapter;
    private ArrayList<CommonCourseEn> courses = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;
    private String typeCode;

    /**
     * Create instances here, because onCreateView expects the "type_code" argument to be set.
     */
    public static TypeCourseListFragment newInstance(String typeCode) {
        Bundle args = new Bundle();
        TypeCourseListFragment fragment = new TypeCourseListFragment();
        args.putString("type_code", typeCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa_message, container, false);
        typeCode = getArguments().getString("type_code");
        initView(view);

        return view;
    }

    private void initView(View view) {
        listView = (XListView) view.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // The adapter shares the courses list object, so changes made in onCoursesLoaded need only
        // notifyDataSetChanged.
        adapter = new CourseAdapter(courses);
        listView.setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadCourses();
            }
        });
        // The loading style stays until onCoursesResult replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadCourses();
    }

    private void loadCourses() {
        ApiManager apiMgr = (ApiManager) appRuntime.getManager(3);
    }

    /**
     * Page 1 clears the list before adding, and later pages append. Example: a first batch of 20
     * leaves 20 items, pageIndex 2 and finishLoad(false); a second batch of 3 leaves 23, pageIndex
     * 3 and finishLoad(true). If the list is empty after page 1, pageIndex stays 1 and the no-data
     * style shows. A null batch uses the total held to judge the end.
     */
    private void onCoursesLoaded(List<CommonCourseEn> items) {
        if (items != null) {
            if (pageIndex == 1) {
                courses.clear();
            }
            courses.addAll(items);
            adapter.notifyDataSetChanged();
            if (courses.size() == 0) {
                pageIndex = 1;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                pageIndex++;
            }
            listView.finishLoad(items.size() < 20);
        } else {
            listView.finishLoad(courses.size() < 20);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        // The page number already moved forward when the previous batch was handled.
        loadCourses();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Refreshes only while the fragment has an activity and is added.
     */
    public void reloadIfAttached() {
        if (mActivity != null && isAdded()) {
            onRefresh();
        }
    }

    /**
     * The normal style is applied before the type check, so it applies whatever the type. On
     * failure the retry style appears only when no courses are listed, and finishLoad is not
     * called.
     */
    public void onCoursesResult(boolean success, String type, List<CommonCourseEn> items) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (type.equals(typeCode)) {
            if (success) {
                onCoursesLoaded(items);
            } else {
                if (courses.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }
}
