/*
 * Shows a paged, pull-to-refresh list of courses in one of two modes chosen by the TYPE_KEY extra.
 * TYPE_NEWEST loads the newest courses and TYPE_ALL loads all of them. requestCourses asks for
 * page pageIndex, and the matching response appends to courses. Pull-to-refresh resets pageIndex
 * to 1 first. emptyContainer moves from loading to normal, to no-data when nothing was ever
 * returned, or to retry when a request fails and no rows are shown.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CourseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

import java.util.ArrayList;
import java.util.List;

public class RecommendCourseListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private CourseAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * The 1-based page to request next. It goes up after each page that leaves the list non-empty.
     */
    private int pageIndex = 1;

    private ArrayList<CommonCourseEn> courses = new ArrayList<>();

    private int courseType;

    public static final String TYPE_KEY = "type";
    /**
     * A launch type must be one of these two values; 0 ends the activity, and any other value sets
     * no title and requests nothing.
     */
    public static final int TYPE_NEWEST = 1;
    public static final int TYPE_ALL = 2;

    public static void launcher(Context context, int type) {
        Intent intent = new Intent(context, RecommendCourseListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        if (courseType == TYPE_NEWEST) {
            setTitle(R.string.text_last_new);
        } else if (courseType == TYPE_ALL) {
            setTitle(R.string.all_course);
        }
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        courseType = intent.getIntExtra(TYPE_KEY, 0);
        // 0 is the getIntExtra default, so a missing extra closes the activity.
        if (courseType == 0) {
            finish();
        }
        // Registered here and unregistered in onDestroy.
        appRuntime.registerObserver(courseCallback);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // The type is saved and read back in onRestoreData so the mode survives recreation.
        outState.putInt(TYPE_KEY, courseType);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        courseType = savedInstanceState.getInt(TYPE_KEY);
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestCourses();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new CourseAdapter(courses);
        listView.setAdapter(adapter);

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        requestCourses();
    }

    private void requestCourses() {
        if (courseType == TYPE_NEWEST) {
            ((ApiManager) appRuntime.getManager(3)).loadNewestOptionalCourses(pageIndex);
        } else if (courseType == TYPE_ALL) {
            ((ApiManager) appRuntime.getManager(3)).loadOptionalCourses(pageIndex);
        }
    }

    /**
     * A null list changes nothing, including pageIndex. A page-1 result replaces the rows, and
     * later pages append. For example, page 1 with 20 rows sets pageIndex to 2. A refresh that
     * returns 0 rows empties the list, shows no-data and sets pageIndex back to 1.
     */
    private void appendCourses(List<CommonCourseEn> list) {
        if (list != null) {
            if (pageIndex == 1) {
                courses.clear();
            }

            courses.addAll(list);
            // 20 is the page-size threshold. A 13-row page passes true and a full 20-row page
            // passes false.
            listView.finishLoad(list.size() < 20);
            adapter.notifyDataSetChanged();

            if (courses.isEmpty()) {
                pageIndex = 1;
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                pageIndex++;
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestCourses();
    }

    @Override
    public void onLoadMore() {
        requestCourses();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(courseCallback);
    }

    private ApiResponseDispatcher courseCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetRecommendCourseNewestList(boolean success, List<CommonCourseEn> data) {
            // The loading state always ends here. On failure, rows already shown stay, and the
            // retry view appears only when the list is empty.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                appendCourses(data);
            } else {
                listView.finishLoad(courses.size() < 20);
                if (courses.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }

        }

        @Override
        public void respGetRecommendCourseAllList(boolean success, List<CommonCourseEn> data) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                appendCourses(data);
            } else {
                listView.finishLoad(courses.size() < 20);
                if (courses.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean noNetwork, String msg) {
            if (noNetwork) {
                // With no network, the list starts over from page 1.
                onRefresh();
            }
        }
    };
}
