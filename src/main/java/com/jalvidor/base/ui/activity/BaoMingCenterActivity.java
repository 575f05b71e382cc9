/*
 * Shows the enrollment center as two BaoMingListFragment tabs, waiting and already enrolled, under
 * a custom title bar placed below the status bar. A response dispatcher, registered in onCreate
 * and removed in onDestroy, routes the waiting-list response to tab 0 and the enrolled-list
 * response to tab 1. Each response also rewrites the count in its tab title, which starts at zero.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.entity.EnrollList;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.fragment.BaoMingListFragment;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class BaoMingCenterActivity extends TabPageBaseActivity {

    public static final String IS_FIRST_LEVEL = "is_first_level";
    public static final String CLASSIFICATION = "classification";


    /**
     * The overloads differ only in their extras: none, a Classification, or a Classification plus
     * the first-level flag.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, BaoMingCenterActivity.class));
    }

    public static void launch(Context context, Classification classification) {
        Intent intent = new Intent(context, BaoMingCenterActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, BaoMingCenterActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevel);
        context.startActivity(intent);
    }


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and drops the screens above
     * it, instead of stacking a new copy.
     */
    public static void launch_top_one(Context context, Classification classification, boolean isFirstLevelList) {
        Intent intent = new Intent(context, BaoMingCenterActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevelList);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    private RelativeLayout tabTopLayout;
    private TextView noDataView;

    private String[] tabTitles;
    private List<BaoMingListFragment> tabFragments = new ArrayList<>(2);

    private List<ClassificationEn> waitEnrollItems = new ArrayList<>();
    private List<ClassificationEn> enroledItems = new ArrayList<>();

    private List<LearnItemEn> waitEnrollSummaries = new ArrayList<>();
    private List<LearnItemEn> enroledSummaries = new ArrayList<>();

    private List<ClassificationEn> allItems = new ArrayList<>();


    // ApiResponseDispatcher
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

        @Override
        public void respGetWaitEnrollList(boolean success, EnrollList enrollList) {
            // Both fragments exist only after prepareTabs adds them, so an earlier response is
            // ignored. A null list still reaches the fragment but leaves the count unchanged.
            if (tabFragments != null && tabFragments.size() > 1) {
                BaoMingListFragment baoMingListFragment = tabFragments.get(0);
                baoMingListFragment.onDataLoaded(success, enrollList);
                if (enrollList != null) {
                    updateTabCount(0, enrollList.getTotal());
                }
            }
        }

        @Override
        public void respGetEnroledlList(boolean success, EnrollList enrollList) {
            if (tabFragments != null && tabFragments.size() > 1) {
                BaoMingListFragment baoMingListFragment = tabFragments.get(1);
                baoMingListFragment.onDataLoaded(success, enrollList);
                if (enrollList != null) {
                    updateTabCount(1, enrollList.getTotal());
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appRuntime.registerObserver(responseListener);
    }

    @Override
    protected void setContentLayout() {
        setContentViewNoTitlebar(R.layout.layout_baomingcenter_tab_page);

        initTopLayout();

        initTitleBar();
    }

    private void initTopLayout() {
        LinearLayout ll_top = findViewById(R.id.ll_top);
        int statusHeight = EnvironmentUtils.getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top.getLayoutParams();
        // The top block is shifted down by the status bar height so that it starts below the
        // status bar.
        layoutParams.setMargins(0, statusHeight, 0, 0);
        ll_top.setLayoutParams(layoutParams);

        noDataView = (TextView) findViewById(R.id.tv_no_data);
        tabTopLayout = (RelativeLayout) findViewById(R.id.rl_tab_top);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.signup_center));

        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    protected void prepareTabs() {
        // Both titles start with "(0)"; updateTabCount later swaps those digits for the real
        // totals.
        tabTitles = new String[]{getString(R.string.wait_signup) + "(" + 0
                + ")", getString(R.string.aready_signup) + "(" + 0 + ")"};
        // The type strings "wait" and "aready" are passed to the fragments as they are; the list
        // order sets the tab index that the dispatcher relies on.
        tabFragments.add(BaoMingListFragment.newInstance("wait"));
        tabFragments.add(BaoMingListFragment.newInstance("aready"));
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);

    }

    /**
     * Replaces every run of digits in the current title with count, so "Waiting(0)" with 12
     * becomes "Waiting(12)"; digits inside the label text would be replaced too. The indicator is
     * then refreshed so the new text shows.
     */
    private void updateTabCount(int index, int count) {
        String title = pagerAdapter.getTabTitle(index);
        String result = title.replaceAll("\\d+", Integer.toString(count));
        pagerAdapter.setTabTitle(index, result);
        tabIndicator.notifyDataSetChanged();
    }

    /**
     * Returns null until prepareTabs has filled tabTitles.
     */
    @Override
    protected String[] getTitles() {
        return tabTitles;
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return tabFragments;
    }
}
