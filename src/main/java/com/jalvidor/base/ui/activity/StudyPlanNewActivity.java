/*
 * Shows a paged list of training plans loaded through ApiManager.getIndexOptimizeList in pages of
 * 20. setupList wires the list, registers responseListener and loads the first page. Refresh and
 * retry reset pageIndex to 1, while load-more reuses it. respHomeStudyPlanNew clears the list on
 * page 1, appends each result, and advances pageIndex, so pageIndex holds the next page to fetch.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.PlanListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.PlanListResult;
import com.jalvidor.base.ui.entity.TrainingPlanEn;

import java.util.ArrayList;

public class StudyPlanNewActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    private ArrayList<TrainingPlanEn> planList = new ArrayList();
    private PlanListAdapter adapter = null;

    /**
     * Page to request next. It starts at 1 and is advanced by the response handler, not by the
     * request.
     */
    private int pageIndex = 1;

    public static void launch(Context ctx) {
        Intent i = new Intent(ctx, StudyPlanNewActivity.class);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_study_plan);
        setTitle(R.string.task_detail_plan);
        initViews();

        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_new_study_plan);
    }

    private void setupList() {
        emptyContainer.setEmptyInterface(this);
        listView.setXListViewListener(this);
        adapter = new PlanListAdapter(this, planList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.finishLoad(true);

        appRuntime.registerObserver(responseListener);
        loadPlans();
    }

    private void loadPlans() {
        ((ApiManager) appRuntime.getManager(3)).getIndexOptimizeList(pageIndex, 20, true);
    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        loadPlans();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPlans();
    }

    @Override
    public void onLoadMore() {
        loadPlans();
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respHomeStudyPlanNew(boolean isSuccess, PlanListResult result) {
            // A result whose hasShowComplete is false is ignored and the list is left unchanged; a
            // null result goes on to the else branch below.
            if (result != null && !result.hasShowComplete) {
                return;
            }

            if (pageIndex == 1) {
                planList.clear();
            }

            if (result != null) {
                ArrayList<TrainingPlanEn> plans = result.list;
                planList.addAll(plans);
                // Only an empty first page shows the no-data state. Any other page advances
                // pageIndex, so an empty page 3 still moves pageIndex to 4.
                if (plans.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
                // A page with fewer than 20 plans passes true to finishLoad.
                listView.finishLoad(plans.size() >= 20 ? false : true);
            } else {
                // With no result at all, page 1 shows the no-data state; a later page keeps its
                // items and only ends loading.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    adapter.notifyDataSetChanged();
                }
                listView.finishLoad(pageIndex == 1);
            }
        }
    };
}
