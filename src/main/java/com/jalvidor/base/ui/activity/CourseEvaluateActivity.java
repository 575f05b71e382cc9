/*
 * Starts from launch with the course id, the user's own evaluation and the like flag as extras,
 * registers its response dispatcher with appRuntime and asks for page 1. Every request goes
 * through requestEvaluates, which records the page asked for; responses arrive later in
 * respPostEvaluate and pass to showEvaluates, which starts the list over on page 1 and appends
 * otherwise. The page field is therefore state shared between request and response, and it is
 * rolled back when a later page fails. Like changes come back through respPostCourseLike and
 * update the matching row in place when it is on screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.evaluate.CourseEvaluateAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of a course's evaluations, 20 per request. Liking is allowed once the user has
 * finished the course (canEvaluate); the user's own evaluation, when given, is shown first.
 */
public class CourseEvaluateActivity extends TitlebarActivity {

    /**
     * Also the end-of-list test: a page with fewer results is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private static final String TYPE_CODE = "course";

    private XListView evaluateList;
    private CourseEvaluateAdapter evaluateAdapter;
    private EmptyEmbeddedContainer emptyContainer;
    private final List<CourseEvaluateEn> evaluates = new ArrayList<>();
    private String courseId;
    private CourseEvaluateEn selfEvaluate;
    private boolean canEvaluate;
    /**
     * Pages count from 1; page 1 replaces the list rather than extending it.
     */
    private int page = 1;

    public static void launch(Context context, String courseId, CourseEvaluateEn selfEvaluate, boolean canEvaluate) {
        // Without a context or a course id nothing is started.
        if (context == null || TextUtils.isEmpty(courseId)) {
            return;
        }
        Intent intent = new Intent(context, CourseEvaluateActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("self_evaluate", selfEvaluate);
        intent.putExtra("can_evaluate", canEvaluate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_evaluate_main_layout);
        setTitle(getString(R.string.ui_course_evaluations));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The class loader is set so the parcelable evaluation in the extras can be unpacked.
            extras.setClassLoader(CourseInfoEn.class.getClassLoader());
            courseId = extras.getString("course_id");
            selfEvaluate = extras.getParcelable("self_evaluate");
            canEvaluate = extras.getBoolean("can_evaluate", false);
        }
        initViews();
        // Registered before the first request is sent, so its reply reaches evaluateCallback.
        appRuntime.registerObserver(evaluateCallback);
        requestEvaluates(1);
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry asks again for the last page requested, which is 1 after a failed first
                // load.
                requestEvaluates(page);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        // this list has no filter bar
        findViewById(R.id.layout_notitce_pinglun).setVisibility(View.GONE);
        findViewById(R.id.tv_show_lowquality).setVisibility(View.GONE);

        evaluateList = (XListView) findViewById(R.id.lv_course_evaluate_list);
        evaluateList.setPullRefreshEnable(true);
        evaluateList.setPullLoadEnable(false);
        evaluateList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onStartPullDown() {
            }

            @Override
            public void onRefresh() {
                requestEvaluates(1);
            }

            @Override
            public void onLoadMore() {
                // Loads the page after the last one requested.
                requestEvaluates(page + 1);
            }
        });
        evaluateAdapter = new CourseEvaluateAdapter(this, evaluates);
        evaluateAdapter.setCanLike(canEvaluate);
        evaluateList.setAdapter(evaluateAdapter);
    }

    private void requestEvaluates(int reqPage) {
        // Set before the reply arrives, since the response handlers read it to decide between
        // replace, append and rollback.
        page = reqPage;
        ((ApiManager) appRuntime.getManager(3)).listCourseEvaluations(courseId, TYPE_CODE,
                String.valueOf(reqPage), String.valueOf(PAGE_SIZE), 0);
    }

    private void showEvaluates(List<CourseEvaluateEn> resultList) {
        if (page == 1) {
            evaluates.clear();
            // The user's own evaluation, when given, goes to the top of a fresh list.
            if (selfEvaluate != null) {
                evaluates.add(selfEvaluate);
            }
        }
        if (resultList != null) {
            for (CourseEvaluateEn evaluate : resultList) {
                // the user's own evaluation is already first
                if (selfEvaluate == null || evaluate.getId() != selfEvaluate.getId()) {
                    evaluates.add(evaluate);
                }
            }
        }
        // Passes true when the page came back short or empty, e.g. 13 of 20.
        evaluateList.finishLoad(resultList == null || resultList.size() < PAGE_SIZE);
        evaluateAdapter.setEvaluations(evaluates);
        // An empty list after the update shows the no-data view instead of the list.
        emptyContainer.setType(evaluates.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    private final ApiResponseDispatcher evaluateCallback = new ApiResponseDispatcher() {

        @Override
        public void respPostEvaluate(boolean success, ArrayList<CourseEvaluateEn> resultList) {
            if (success) {
                showEvaluates(resultList);
            } else if (page == 1) {
                // A failed first page shows the retry view, whose retry calls
                // requestEvaluates(page) with page 1.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            } else {
                // the failed page is asked for again on the next load
                page--;
                evaluateList.finishLoad(false);
            }
        }

        @Override
        public void respPostCourseLike(boolean success, CallResult<Boolean> result) {
            if (!success) {
                return;
            }
            // the evaluation's id comes in startTime and the new like state in message
            for (int i = 0; i < evaluates.size(); ++i) {
                CourseEvaluateEn evaluate = evaluates.get(i);
                if (result.startTime == evaluate.getId()) {
                    evaluate.setIs_my_zan(result.message);
                    // Converts the item index to a child index of the visible rows, e.g. item 5
                    // with 1 header view and first visible position 3 gives child 3.
                    View row = evaluateList.getChildAt(i + evaluateList.getHeaderViewsCount()
                            - evaluateList.getFirstVisiblePosition());
                    // When the row is off screen or the activity is not resumed, the whole adapter
                    // is refreshed instead of the single row.
                    if (row != null && isResume()) {
                        evaluateAdapter.updateLikeView(row, i);
                    } else {
                        evaluateAdapter.notifyDataSetChanged();
                    }
                    // Only the first evaluation with that id is updated.
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops replies reaching this activity after it is destroyed.
        appRuntime.unregisterObserver(evaluateCallback);
    }
}
