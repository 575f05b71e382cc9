/*
 * Shows a paged list of super plans, 20 per page, with pull-to-refresh and load-more. setupList
 * attaches the adapter, registers planListener and asks for the first page. pageIndex is shared by
 * the requests and planListener: refresh and retry reset it to 1, load-more asks for the current
 * value, and the reply moves it forward. The title comes from an intent extra and is saved and
 * restored with the instance state.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.SuperPlanAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SuperPlan;

import java.util.ArrayList;
import java.util.List;

//超级计划列表
public class StudySuperPlanActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {

    /**
     * Used both as the intent extra key and as the saved-state key for the title.
     */
    public static final String TITLENAME = "titlename";
    private XListView listView; // 计划列表
    private EmptyEmbeddedContainer emptyContainer; //列表空容器
    private ArrayList<SuperPlan> planList = new ArrayList<>(); //我的计划列表
    private SuperPlanAdapter planAdapter = null; //我的计划列表适配器
    /**
     * The next page to request; only the reply handler advances it, and only refresh and retry
     * reset it.
     */
    private int pageIndex = 1; //计划列表分页
    private String titleName = "";

    @Override
    protected void onResolveIntent(Intent intent) {
        titleName = intent.getStringExtra(TITLENAME);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString(TITLENAME, titleName);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        titleName = savedInstanceState.getString(TITLENAME);
    }

    public static void launch(Context context, String title) {
        Intent intent = new Intent(context, StudySuperPlanActivity.class);
        intent.putExtra(TITLENAME, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_study_plan);
        // This only binds the views. It must run before setupList, which uses them.
        initViews();
        setupList();
        // The title changes only when one was passed; otherwise the default title stays.
        if (!TextUtils.isEmpty(titleName)) {
            setTitle(titleName);
        }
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

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        //设置上提下拉控件
        listView.setXListViewListener(this);

        planAdapter = new SuperPlanAdapter(this, planList);
        listView.setAdapter(planAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.finishLoad(true);

        // The listener is registered before the first request so its reply is caught; onDestroy
        // removes it.
        appRuntime.registerObserver(planListener);
        loadPlanPage();
    }


    private void loadPlanPage() {
        ApiManager handler = (ApiManager) appRuntime.getManager(3);
        // The page size of 20 must match the size checks in respGetSuperPlanList.
        handler.listSuperPlans(pageIndex, 20);
    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        loadPlanPage();
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPlanPage();
    }

    /**
     * 列表上提刷新
     */
    @Override
    public void onLoadMore() {
        // pageIndex is not changed here, because the previous reply already moved it to the next
        // page.
        loadPlanPage();
    }

    /**
     * 列表下拉
     */
    @Override
    public void onStartPullDown() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(planListener);
    }

    private ApiResponseDispatcher planListener = new ApiResponseDispatcher() {

        @Override
        public void respGetSuperPlanList(boolean isSuccess, CallResult<List<SuperPlan>> result) {
            // Page 1 clears the old rows before anything is added, so a refresh replaces them even
            // when the reply fails.
            if (pageIndex == 1) {
                planList.clear();
            }
            if (result != null && result.data != null) {
                List<SuperPlan> plans = result.data;
                planList.addAll(plans);

                // For example, page 1 with 0 rows shows no-data and keeps pageIndex at 1. Page 1
                // with 20 rows goes to page 2 and calls finishLoad(false); page 2 with 7 rows goes
                // to page 3 and calls finishLoad(true). An empty later page still moves pageIndex
                // on.
                if (plans.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                planAdapter.notifyDataSetChanged();
                listView.finishLoad(plans.size() < 20);
            } else {
                // A failed or empty reply on page 1 shows no-data. On later pages the existing rows
                // are kept.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    planAdapter.notifyDataSetChanged();
                }
                // finishLoad gets true only when the failed page was page 1.
                listView.finishLoad(pageIndex == 1);
            }
        }
    };
}
