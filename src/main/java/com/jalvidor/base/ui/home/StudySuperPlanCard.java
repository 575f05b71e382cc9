/*
 * Fills the home super-plan card. refresh asks taskManager for page 1 of 10 super plans, and
 * onSuperPlanResult passes callResult.data to showPlans. showPlans caps the list by maxPlanCount
 * and sizes the ListView to its rows. limitPlanCount trims the shown list in place, and the more
 * link opens StudySuperPlanActivity with this card's title. show and hide toggle the whole
 * ll_study_arrange container as well as the list, so an empty result removes the card from view.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.a.StudyPlanStatusDao;
import com.jalvidor.base.ui.activity.StudySuperPlanActivity;
import com.jalvidor.base.ui.adapter.SuperPlanAdapter;
import com.jalvidor.base.ui.entity.SuperPlan;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页超级学习计划
 */
public class StudySuperPlanCard extends HomeCard {
    private List<SuperPlan> plans;
    private SuperPlanAdapter planAdapter;
    private ListView planListView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private int maxPlanCount;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private StudyPlanStatusDao planDao;


    public StudySuperPlanCard(Activity activity, View rootView) {
        super(activity, rootView);
    }

    /**
     * On failure a timeout toast shows and the whole card is hidden. On success callResult must be
     * non-null, since its data is read directly.
     */
    public void onSuperPlanResult(boolean success, CallResult<List<SuperPlan>> callResult) {
        if (success) {
            showPlans(callResult.data);
        } else {
            ToastUtil.showToast(activity, R.string.network_timeout);
            hide();
        }
    }

    @Override
    protected void setupData() {
        plans = new ArrayList<>();
        planDao = AppRoomDatabase.getInstance().getStudyPlanStatusDao();
    }

    @Override
    protected void initViews() {
        super.initViews();
        planListView = (ListView) rootView.findViewById(R.id.lv_study_plan);
        emptyText = (TextView) rootView.findViewById(R.id.tv_plan_empty);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_task_layout_empty);

        planAdapter = new SuperPlanAdapter(activity, plans);
        planListView.setAdapter(planAdapter);

        rootView.findViewById(R.id.tv_course_more).setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Zero lifts the cap; a limit from limitPlanCount lasts until the next refresh.
        maxPlanCount = 0;
        taskManager.listSuperPlans(1, 10);
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.tv_plan_more).setOnClickListener(view -> StudySuperPlanActivity.launch(activity, getTitle()));
    }

    /**
     * With a cap of 3 and 6 plans, the first 3 are kept. A null or empty list hides the whole
     * card, leaving the empty text as it was.
     */
    private
    void showPlans(List<SuperPlan> planList) {
        plans.clear();
        if (planList != null) {
            if (maxPlanCount > 0 && planList.size() > maxPlanCount)
                plans.addAll(planList.subList(0, maxPlanCount));
            else
                plans.addAll(planList);
        }
        final int planSize = plans.size();
        if (planSize == 0) {
            hide();
            planAdapter.notifyDataSetChanged();
            return;
        }

        emptyText.setVisibility(View.GONE);
        show();
        planAdapter.setItems(plans);
        planListView.setFocusable(false);
        planAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams lp = planListView.getLayoutParams();
        planListView.setLayoutParams(lp);
        GenseeUtils.setListViewHeightBasedOnChildren(planListView, planSize);
    }

    /**
     * 限制首页显示数量
     */
    public void limitPlanCount(int count) {
        this.maxPlanCount = count;
        // count must not be negative, or subList throws. Clearing the subList removes the tail
        // from plans; count 1 on 4 plans drops 3.
        if (plans.size() > 0 && maxPlanCount < plans.size()) {
            plans.subList(maxPlanCount, plans.size()).clear();
            planAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams lp = planListView.getLayoutParams();
            planListView.setLayoutParams(lp);
            GenseeUtils.setListViewHeightBasedOnChildren(planListView, plans.size());
        }
    }

    @Override
    protected void show() {
        // The container is made visible again here because hide sets it to GONE.
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_study_arrange).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_study_arrange).setVisibility(View.GONE);
    }

}
