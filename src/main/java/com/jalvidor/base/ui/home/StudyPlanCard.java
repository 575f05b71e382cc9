/*
 * Fills the home study-plan card. refresh first shows the list cached as JSON under
 * "study_arrange" in SpHelper, then asks taskManager for page 1 of 10, and onTaskResult receives
 * the outcome. showTasks copies the entries into the adapter's list, capped by maxTaskCount, and
 * sizes the ListView to its rows plus any extra guide-text lines. limitTaskCount trims the same
 * list in place. show and hide switch between the list and the empty card background.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.adapter.HomeTaskAdapter2;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页学习计划处理器
 */
public class StudyPlanCard extends HomeCard {
    /**
     * This list is shared with planAdapter from initViews on, so it is cleared and refilled rather
     * than replaced.
     */
    private List<HomeTaskEn> tasks;
    private HomeTaskAdapter2 planAdapter;
    private ListView planListView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Zero means no cap. refresh resets it, so a cap set by limitTaskCount lasts only until the
     * next refresh.
     */
    private int maxTaskCount;


    /**
     * On failure a timeout toast shows and the list is hidden, but tasks keeps whatever refresh
     * loaded from the cache.
     */
    public void onTaskResult(boolean success, ArrayList<HomeTaskEn> arrangeList) {
        if (success) {
            showTasks(arrangeList);
        } else {
            ToastUtil.showToast(activity, R.string.network_timeout);
            hide();
        }
    }

    public StudyPlanCard(Activity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    protected void setupData() {
        tasks = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        planListView = (ListView) rootView.findViewById(R.id.lv_study_plan);
        emptyText = (TextView) rootView.findViewById(R.id.tv_plan_empty);
        emptyText.setText(R.string.study_plan_empty);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_task_layout_empty);

        planAdapter = new HomeTaskAdapter2(activity, tasks);
        planListView.setAdapter(planAdapter);

        rootView.findViewById(R.id.tv_plan_more).setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        String studyArrangeListString = SpHelper.getInstance().getString("study_arrange", null);
        ArrayList<HomeTaskEn> arrageList = null;
        if (studyArrangeListString != null) {
            arrageList = GsonUtil.fromJson2List(studyArrangeListString, HomeTaskEn.class);
        }
        maxTaskCount = 0;
        showTasks(arrageList);
        taskManager.loadStudyArrange(false, 1, 10);
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.tv_course_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyPlanActivity.launch(activity);
            }
        });
    }

    /**
     * With maxTaskCount 3 and 5 entries, only the first 3 are kept. A null or empty list hides the
     * list and shows the empty text; otherwise the height comes from the rows before
     * adjustListHeight adds to it.
     */
    private
    void showTasks(ArrayList<HomeTaskEn> arrangeList) {
        tasks.clear();
        if (arrangeList != null) {
            if (maxTaskCount > 0 && arrangeList.size() > maxTaskCount)
                tasks.addAll(arrangeList.subList(0, maxTaskCount));
            else
                tasks.addAll(arrangeList);
        }

        final int taskSize = tasks.size();
        if (taskSize == 0) {
            hide();
            emptyText.setVisibility(View.VISIBLE);
            planAdapter.notifyDataSetChanged();
            return;
        } else
            emptyText.setVisibility(View.GONE);

        show();
        planAdapter.setItems(tasks);
        planListView.setFocusable(false);
        planAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams lp = planListView.getLayoutParams();
        planListView.setLayoutParams(lp);
        GenseeUtils.setListViewHeightBasedOnChildren(planListView, taskSize);
        adjustListHeight(lp);
    }

    /**
     * Only rows the ListView has created are checked. Each visible guide text adds 12 dp for every
     * line beyond its first; guides of 3 and 2 lines add (2 + 1) × 12 = 36 dp to the current
     * height.
     */
    private void adjustListHeight(ViewGroup.LayoutParams lp) {
        // 引导文字多出的行数计入列表高度
        int adjust = 0;
        for (int i = 0; i < planListView.getChildCount(); i++) {
            if (((TextView) planListView.getChildAt(i).findViewById(R.id.tv_guid)).getVisibility() == View.VISIBLE) {
                adjust += (((TextView) planListView.getChildAt(i).findViewById(R.id.tv_guid)).getLineCount() - 1);
            }
        }
        lp.height = planListView.getLayoutParams().height + adjust * EnvironmentUtils.dip2px(12);
        planListView.setLayoutParams(lp);
    }

    /**
     * 限制首页显示数量
     */
    public void limitTaskCount(int count) {
        this.maxTaskCount = count;
        // count must not be negative, or subList throws. Clearing the subList removes the tail
        // from tasks itself; count 2 on 5 tasks drops the last 3.
        if (tasks.size() > 0 && maxTaskCount < tasks.size()) {
            tasks.subList(maxTaskCount, tasks.size()).clear();
            planAdapter.notifyDataSetChanged();
            ViewGroup.LayoutParams lp = planListView.getLayoutParams();
            planListView.setLayoutParams(lp);
            GenseeUtils.setListViewHeightBasedOnChildren(planListView, tasks.size());
        }
    }

    @Override
    protected void show() {
        // Resource 0 removes the card background while rows are listed, and hide puts it back.
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.GONE);
    }

}
