/*
 * Fills the home training-plan card and marks which plans are new. refresh asks taskManager for
 * page 1 of 10, and onPlanResult hands the list to showPlans. showPlans caps it by maxPlanCount,
 * flags each plan published after the time stored under "key_new_home_page", and then reconciles
 * those flags with the user's StudyPlanStatus rows through the Room DAO on an io thread. Only when
 * that database step completes does onPlansShown, on the main thread, give the plans to the
 * adapter and size the list. limitPlanCount trims the shown list in place.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.a.StudyPlanStatusDao;
import com.jalvidor.base.common.db.room.b.StudyPlanStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DisposableHolder;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.adapter.PlanListAdapter;
import com.jalvidor.base.ui.entity.PlanListResult;
import com.jalvidor.base.ui.entity.TrainingPlanEn;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanNewCard extends HomeCard {
    private List<TrainingPlanEn> plans;
    private PlanListAdapter planAdapter;
    private ListView planListView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private int maxPlanCount;
    /**
     * Collects each showPlans subscription; onPlansShown also disposes its own holder once done.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private StudyPlanStatusDao planDao;


    public StudyPlanNewCard(Activity activity, View rootView) {
        super(activity, rootView);
    }

    /**
     * On success, result must be non-null, since its list is read directly.
     */
    public void onPlanResult(boolean success, PlanListResult result) {
        if (success) {
            showPlans(result.list);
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

        planAdapter = new PlanListAdapter(activity, plans);
        planListView.setAdapter(planAdapter);

        rootView.findViewById(R.id.tv_course_more).setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Zero lifts the cap, so a limit from limitPlanCount lasts only until the next refresh.
        maxPlanCount = 0;
        taskManager.getIndexOptimizeList(1, 10, false);
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.tv_plan_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyPlanNewActivity.launch(activity);
            }
        });
    }

    private
    void showPlans(ArrayList<TrainingPlanEn> arrangeList) {
        plans.clear();
        if (arrangeList != null) {
            if (maxPlanCount > 0 && arrangeList.size() > maxPlanCount)
                plans.addAll(arrangeList.subList(0, maxPlanCount));
            else
                plans.addAll(arrangeList);
        }

        final int planSize = plans.size();
        // For an empty list, the list is hidden, the empty text shows and the database step is
        // skipped.
        if (planSize == 0) {
            hide();
            emptyText.setVisibility(View.VISIBLE);
            planAdapter.notifyDataSetChanged();
            return;
        }

        emptyText.setVisibility(View.GONE);

        List<StudyPlanStatus> newSources = new ArrayList<>();
        for (TrainingPlanEn source : plans
                ) {
            StudyPlanStatus newSource = new StudyPlanStatus();
            // user_id must parse as a long, or Long.parseLong throws NumberFormatException. A plan
            // counts as new when its publish_time, read as yyyy-MM-dd HH:mm:ss, is later than the
            // millis under key_new_home_page.
            newSource.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
            newSource.planId = source.plan_id;
            newSource.isNew = Gmt8TimeUtil.parseTime(source.publish_time, "yyyy-MM-dd HH:mm:ss") > SpHelper.getInstance().getLong("key_new_home_page");
            source.isNew = newSource.isNew;
            newSources.add(newSource);
        }

        DisposableHolder disposableHolder = new DisposableHolder();
        // firstOrError takes only the first result for the user's rows, so later table changes do
        // not rerun this chain. The read and filterNewPlans run on the io scheduler, and
        // onPlansShown runs on the main thread.
        disposableHolder.setDelegate(planDao.getByUserId(Long.parseLong(UserInfo2.getInstance(activity).user_id))
                .firstOrError()
                .flatMapCompletable(allSource -> filterNewPlans(newSources, allSource))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> onPlansShown(planSize, disposableHolder)));

        disposables.add(disposableHolder);
    }

    /**
     * With no stored rows, the freshly computed flags stand and every row is inserted. Otherwise
     * each plan takes the isNew of the stored row with the same planId, and only rows matching no
     * stored planId are inserted. For example, with stored ids {1, 2} and current ids {2, 3}, plan
     * 2 keeps its stored flag and only 3 is inserted.
     */
    private io.reactivex.Completable filterNewPlans(List<StudyPlanStatus> newSources, List<StudyPlanStatus> planStatuses) throws Exception {
        if (planStatuses.size() == 0) {
            for (TrainingPlanEn newTask : plans
                    ) {
                newTask.isNew =  Gmt8TimeUtil.parseTime(newTask.publish_time, "yyyy-MM-dd HH:mm:ss") > SpHelper.getInstance().getLong("key_new_home_page");
            }
            //插入全部任务
            return planDao.insertAll(newSources);
        } else {
            //数据库已经有数据
            Log.d("StudyArrangeHelper", planStatuses.size() + "");
            for (TrainingPlanEn newTask : plans
                    ) {
                for (StudyPlanStatus status : planStatuses) {
                    if (status.planId == newTask.plan_id) {
                        newTask.isNew = status.isNew;
                        break;
                    }
                }
            }

            List<StudyPlanStatus> updateList = new ArrayList<>();
            for (StudyPlanStatus source :
                    newSources) {
                for (int i = 0; i < planStatuses.size(); i++) {
                    if (source.planId == planStatuses.get(i).planId) {
                        break;
                    }

                    // This is reached only when the last stored row also fails to match, meaning
                    // the planId is absent from every stored row.
                    if (i == (planStatuses.size() - 1)) {
                        Log.d("StudyArrangeHelper", "i: " + i + " newSource.planId: " + source.planId);
                        updateList.add(source);
                    }
                }
            }
            return planDao.insertAll(updateList);
        }
    }

    /**
     * Runs only after the insert Completable completes; disposing the holder then releases this
     * one-shot subscription.
     */
    private void onPlansShown(int planSize, final DisposableHolder holder) throws Exception {
        Log.d("StudyArrangeHelper", "3");
        show();
        planAdapter.setPlans(plans);
        planListView.setFocusable(false);
        planAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams lp = planListView.getLayoutParams();
        planListView.setLayoutParams(lp);
        GenseeUtils.setListViewHeightBasedOnChildren(planListView, planSize);
        holder.dispose();
    }

    /**
     * 限制首页显示数量
     */
    public void limitPlanCount(int count) {
        this.maxPlanCount = count;
        // count must not be negative. Clearing the subList removes the tail from plans; count 2 on
        // 5 plans drops 3.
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
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(0);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hide() {
        rootView.findViewById(R.id.ll_study_arrange).setBackgroundResource(R.drawable.bg_home_module_card);
        rootView.findViewById(R.id.lv_study_plan).setVisibility(View.GONE);
    }
}
