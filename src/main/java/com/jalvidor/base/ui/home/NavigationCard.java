/*
 * Home card holding a grid of navigation entries fetched through taskManager. updateNavigation
 * fills the adapter's list, sets the column count and sizes the grid to its rows. A tap reports
 * the entry's name and one-based position. It then opens a course search by classification when
 * the entry has no navigation_code, or otherwise maps the code to one screen. initViews creates
 * the grid, adapter and items list together, and the click handler reads entries back through the
 * adapter by position.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.HomeClassificationEn;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.NavigationEn.NavigationType;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.ui.activity.BaoMingCenterActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.InfoCollectActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.MyCertificateActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyCommunityActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyHomeWorkActivity;
import com.jalvidor.base.ui.activity.MyReportWebActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.QaActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.activity.TopicGroupListActivity;
import com.jalvidor.base.ui.activity.WeiboListActivity;
import com.jalvidor.base.ui.adapter.NavigationAdapter;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.OnOneOffItemClickListener;
import com.jalvidor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationCard extends HomeCard {
    private GridView gridView;
    private NavigationAdapter adapter;

    /**
     * Assigned in initViews, which runs inside the super constructor. An initializer here would
     * run afterwards and replace the list already handed to the adapter.
     */
    private List<NavigationEn> items;

    public NavigationCard(Activity activity, View root) {
        super(activity, root);
    }

    /**
     * Success with a non-empty hpClassificationVos replaces the items, shows the grid with
     * data.ranks.column columns and refreshes the adapter. A failure, null data or an empty list
     * hides the grid instead.
     */
    public void updateNavigation(boolean isSuccess, final HomeClassificationEn data) {
        if (isSuccess) {
            if (data != null && data.hpClassificationVos != null && data.hpClassificationVos.size() > 0) {
                items.clear();
                items.addAll(data.hpClassificationVos);
                gridView.setVisibility(View.VISIBLE);
                // ranks.column also drives the row calculation below, so the grid's columns and
                // its height follow the same value.
                gridView.setNumColumns(data.ranks.column);

                adapter.notifyDataSetChanged();

                // size the grid to the number of rows it needs
                gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Row count is the item count divided by the columns, rounded up: 10
                        // entries in 4 columns give ceil(2.5) = 3 rows, so a partial last row
                        // still gets height. It is recomputed on every layout pass from the
                        // current items, using the column count from the data of the call that
                        // added this listener.
                        NDTextUtil.setGridViewHeight(gridView, (int) Math.ceil((float) items.size() / data.ranks.column));
                    }
                });
            } else {
                hide();
            }
        } else {
            hide();
        }
    }

    /**
     * Overrides the base hide to collapse only the grid, so rootView stays visible. The base show
     * is not overridden, so updateNavigation sets the grid visible directly.
     */
    @Override
    protected void hide() {
        gridView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Only issues the request; the grid changes only when updateNavigation is called with a
        // result.
        taskManager.getNewClassificationNavigation();
    }

    @Override
    protected void initViews() {
        // Does not call super.initViews, so titleView stays null here and setTitle does nothing
        // for this card.
        gridView = (GridView) rootView.findViewById(R.id.gd_navigation);

        items = new ArrayList<>();
        // The adapter receives the same items list that updateNavigation later clears and refills
        // before calling notifyDataSetChanged.
        adapter = new NavigationAdapter(activity, 0, items);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // Set in initListeners, which runs after initViews has created the adapter this handler
        // reads from.
        gridView.setOnItemClickListener(new OnOneOffItemClickListener() {
            @Override
            public void onSingleClick(View view, int postion) {
                // m is the one-based position sent with the report, so the first cell reports 1.
                int m = postion + 1;
                // A null entry from the adapter skips both the report and the navigation.
                NavigationEn navigationEn = adapter.getNavigationItem(postion);
                if (navigationEn != null) {
                    // The report is sent before navigation for every non-null entry, whichever
                    // branch follows. The leading 3 and the two empty strings are passed
                    // unchanged.
                    MaidianHelper.reportMaidian(3, navigationEn.name, m, "", "");
                    // An empty navigation_code means a plain classification. Its classification_id
                    // and name build a Classification, and pid 0 marks it as top level for the
                    // search screen.
                    if (StringUtils.isEmpty(navigationEn.navigation_code)) {
                        Classification classification = new Classification();
                        classification.id = navigationEn.classification_id;
                        classification.name = navigationEn.name;
                        boolean topLevel = navigationEn.pid == 0 ? true : false;
                        SearchCourseByClassificationActivity.launch(activity,classification, topLevel);
                    } else {
                        // Otherwise the code is compared with each NavigationType code in turn,
                        // and the first match opens its screen. A code matching none of them does
                        // nothing beyond the report already sent.
                        if (NavigationType.COLLEAGUE.getCode().equals(navigationEn.navigation_code)) {
                            openPage(WeiboListActivity.class);
                        } else if (NavigationType.QA.getCode().equals(navigationEn.navigation_code)) {
                            openPage(QaActivity.class);
                        } else if (NavigationType.STUDY_MAP.getCode().equals(navigationEn.navigation_code)) {
                            openPage(LearningMapActivity.class);
                        } else if (NavigationType.TEACHING.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyTeachingActivity.class);
                        } else if (NavigationType.MAGAZINE.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MagazineListActivity.class);
                        } else if (NavigationType.LOTTERY.getCode().equals(navigationEn.navigation_code)) {
                            openPage(LotteryWebActivity.class);
                        } else if (NavigationType.BIRTHDAY.getCode().equals(navigationEn.navigation_code)) {
                            openPage(BirthdayActivity.class);
                        } else if (NavigationType.EXCHANGE_MALL.getCode().equals(navigationEn.navigation_code)) {
                            openPage(ExchangeActivity.class);
                        } else if (NavigationType.LIVE.getCode().equals(navigationEn.navigation_code)) {
                            openPage(LiveActivity.class);
                        } else if (NavigationType.KNOWLEDGE.getCode().equals(navigationEn.navigation_code)) {
                            openPage(KnowledgeBaseActivity.class);
                        } else if (NavigationType.TASK.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyTaskActivity.class);
                        } else if (NavigationType.EXAM.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyExamActyivity.class);
                        } else if (NavigationType.LEARENED_COURSE.getCode().equals(navigationEn.navigation_code)) {
                            openPage(LearnFinishActivity.class);
                        } else if (NavigationType.MY_REPORT.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyReportWebActivity.class);
                        } else if (NavigationType.DOWNLOAD.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyDownloadActivity.class);
                        } else if (NavigationType.COLLECTION.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyCollectionActivity.class);
                        } else if (NavigationType.DAILY_TASK.getCode().equals(navigationEn.navigation_code)) {
                            openPage(DailyTaskActivity.class);
                        } else if (NavigationType.SIGN.getCode().equals(navigationEn.navigation_code)) {
                            openPage(SignInActivity.class);
                        } else if (NavigationType.COMMUNITY.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyCommunityActivity.class);
                        } else if (NavigationType.FEEDBACK.getCode().equals(navigationEn.navigation_code)) {
                            openPage(FeedbackActivity.class);
                        } else if (NavigationType.INFO_COLLECT.getCode().equals(navigationEn.navigation_code)) {
                            openPage(InfoCollectActivity.class);
                        } else if (NavigationType.CLASSIFICATION.getCode().equals(navigationEn.navigation_code)) {
                            // The classification entry goes through SearchCourseActivity.launch
                            // with true instead of a plain openPage Intent.
                            SearchCourseActivity.launch(activity, true);
                        } else if (NavigationType.TOPIC.getCode().equals(navigationEn.navigation_code)) {
                            openPage(TopicGroupListActivity.class);
                        } else if (NavigationType.CERT.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyCertificateActivity.class);
                        } else if (NavigationType.STUDY_ARRANGE.getCode().equals(navigationEn.navigation_code)) {
                            openPage(StudyPlanActivity.class);
                        } else if (NavigationType.STUDY_PLAN.getCode().equals(navigationEn.navigation_code)) {
                            openPage(StudyPlanNewActivity.class);
                        } else if (NavigationType.BAOMING_CENTER.getCode().equals(navigationEn.navigation_code)) {
                            openPage(BaoMingCenterActivity.class);
                        } else if (NavigationType.MY_HOMEWORK.getCode().equals(navigationEn.navigation_code)) {
                            openPage(MyHomeWorkActivity.class);
                        }
                    }
                }
            }
        });
    }
}
