/*
 * Lists the evaluations of a training course in pages of 20 with pull-to-refresh. The evaluation
 * handed in at launch stays pinned at the top until the server list reports one of the user's own.
 * launch refuses an empty course id. onResolveIntent reads the extras before initViews registers
 * evaluateListener and asks for page 1. Each reply that leaves the list non-empty advances page,
 * and onRefresh resets it to 1 so the next reply replaces the list. The empty container switches
 * between loading, normal, no-data and retry from the replies.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CourseEvaluateAdapter;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseEvaluateActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private EmptyEmbeddedContainer emptyContainer;
    private CourseEvaluateAdapter adapter;
    private XListView listView;
    private String courseId;
    private List<CourseEvaluateEn> evaluations = new ArrayList<>();
    private CourseEvaluateEn myEvaluation;
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    private boolean passed = false;

    /**
     * pointEvaluateEn goes as a parcelable extra and is read back into myEvaluation.
     */
    public static void launch(Context context, String courseId, boolean passed, CourseEvaluateEn pointEvaluateEn) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        Intent intent = new Intent(context, TrainingCourseEvaluateActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("passStatus", passed);
        intent.putExtra("newEn", pointEvaluateEn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course_evaluate_list);
        setTitle(getString(R.string.title_training_evaluation));
        initViews();
    }

    /**
     * Extras are read here, which has to happen before initViews uses passed.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        courseId = intent.getStringExtra("courseId");
        passed = intent.getBooleanExtra("passStatus", false);
        myEvaluation = ((CourseEvaluateEn) intent.getParcelableExtra("newEn"));
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.listview);
        // The tip layout is shown only when the course is not passed.
        if (!passed) {
            findViewById(R.id.layout_tip).setVisibility(View.VISIBLE);
        }
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new CourseEvaluateAdapter(evaluations);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        appRuntime.registerObserver(evaluateListener);
        loadEvaluations();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadEvaluations();
    }

    @Override
    public void onLoadMore() {
        // Requests the current page, which the previous reply already advanced.
        loadEvaluations();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    private ApiResponseDispatcher evaluateListener = new ApiResponseDispatcher() {

        @Override
        public void respPostEvaluate(boolean success, ArrayList<CourseEvaluateEn> courseEvaluateEns) {
            if (success) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (courseEvaluateEns != null) {
                    // Page 1 means a first or refreshed load, so earlier rows are cleared.
                    if (page == 1) {
                        evaluations.clear();
                    }
                    evaluations.addAll(courseEvaluateEns);

                    // 把我发布的评论放到第一个位置
                    if (myEvaluation != null) {
                        // hasMine ends up true only when no loaded item reports is_my_evaluation.
                        boolean hasMine = true;
                        for (CourseEvaluateEn item : evaluations) {
                            if (item.is_my_evaluation()) {
                                hasMine = false;
                                break;
                            }
                        }

                        if (hasMine) {
                            // The reference check keeps the local evaluation from being inserted
                            // again on later pages; e.g. after page 2 is appended, get(0) is still
                            // myEvaluation, so nothing is added.
                            if (evaluations.isEmpty() || evaluations.get(0) != myEvaluation) {
                                evaluations.add(0, myEvaluation);
                            }
                        } else {
                            // Once the server lists an own evaluation, the local copy is removed
                            // and myEvaluation cleared, so this block is skipped from then on.
                            evaluations.remove(myEvaluation);
                            myEvaluation = null;
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // A reply shorter than 20 passes true, e.g. 7 items gives finishLoad(true).
                    listView.finishLoad(courseEvaluateEns.size() < 20);
                    if (evaluations.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        page++;
                    }
                } else {
                    // Success with null data shows the retry state.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                // On failure, finishLoad gets true when fewer than 20 rows are held, and the retry
                // state shows only when nothing is loaded.
                listView.finishLoad(evaluations.size() < 20);
                if (evaluations.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(evaluateListener);
    }

    private void loadEvaluations() {
        ApiManager manager = appRuntime.getManager(3);
        // Always asks for 20 items of the current page, the size the listener compares against.
        manager.listCourseEvaluations(courseId, "plan", String.valueOf(page),
                String.valueOf(20), 0);
    }
}
