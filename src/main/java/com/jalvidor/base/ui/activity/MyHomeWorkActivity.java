/*
 * Hosts two tabs, the user's homework and the homework reviews, on top of TabPageBaseActivity.
 * prepareTabs fills titles and fragments, and getTitles and createFragments hand those fields to
 * the base class. Replies from ApiManager arrive through responseCallback, which gives each result
 * to the fragment at index 0 or 1 and rewrites that tab's count. A review count of zero hides the
 * review tab and the top tab layout.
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
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.HomeWorkPageResult;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.entity.ReviewListEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.HomeWorkListFragment;
import com.jalvidor.base.ui.fragment.HomeworkReviewListFragment;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class MyHomeWorkActivity extends TabPageBaseActivity {
    /**
     * Intent extra keys set by the launch methods.
     */
    public final static String CLASSIFICATION = "classification";
    public final static String IS_FIRST_LEVEL = "is_first_level";

    /**
     * Index 0 holds the homework list and index 1 the review list; responseCallback casts by these
     * positions.
     */
    private List<BaseFragment> fragments = new ArrayList<>(2);
    private List<ClassificationEn> homeWorkItems = new ArrayList<>();
    private List<ClassificationEn> pendingHomeWorkItems = new ArrayList<>();
    private List<LearnItemEn> reviewItems = new ArrayList<>();
    private List<LearnItemEn> filteredReviewItems = new ArrayList<>();
    private List<ClassificationEn> finishedHomeWorkItems = new ArrayList<>();
    private TextView noDataView;
    private RelativeLayout tabTopLayout;
    private String[] titles;


    public static void launch(Context context) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        context.startActivity(intent);
    }

    /**
     * Like launch(Context, Classification), but also stores the IS_FIRST_LEVEL flag.
     */
    public static void launch(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevel);
        context.startActivity(intent);
    }

    public static void launch_top_one(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, MyHomeWorkActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevel);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task comes to the front, the
        // activities above it are closed, and it receives the new intent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appRuntime.registerObserver(responseCallback);
    }

    @Override
    protected void setContentLayout() {
        // The layout has no standard title bar, so initTitleBar sets the title text and back
        // button by hand.
        setContentViewNoTitlebar(R.layout.layout_baomingcenter_tab_page);
        initTopLayout();
        initTitleBar();
    }

    private void initTopLayout() {
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // The top bar's top margin equals the status bar height (e.g. 72 px gives a 72 px margin),
        // so the bar starts below the status bar.
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        ll_top.setLayoutParams(layoutParams);

        noDataView = (TextView) findViewById(R.id.tv_no_data);
        tabTopLayout = (RelativeLayout) findViewById(R.id.rl_tab_top);
    }

    private void initTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(getString(R.string.my_homework));

        View leftBtn = findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseCallback);
    }

    @Override
    protected String[] getTitles() {
        // Stays null until prepareTabs has run.
        return titles;
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    @Override
    protected void prepareTabs() {
        // Tab titles in fragment order: homework first, then review.
        titles = new String[]{
                getString(R.string.my_homework),
                getString(R.string.my_review)
        };

        HomeWorkListFragment homeWorkListFragment = HomeWorkListFragment.newInstance("homework");
        HomeworkReviewListFragment reviewListFragment = HomeworkReviewListFragment.newInstance("aready");
        fragments.add(homeWorkListFragment);
        fragments.add(reviewListFragment);
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
    }

    /**
     * Writes count into the tab title by replacing every run of digits; e.g. "Review 3" with count
     * 12 becomes "Review 12". A title with no digits is left unchanged.
     */
    private void updateTabCount(int index, int count) {
        String title = pagerAdapter.getTabTitle(index);
        title = title.replaceAll("\\d+", Integer.toString(count));
        pagerAdapter.setTabTitle(index, title);
        tabIndicator.notifyDataSetChanged();

        // A zero review count hides tab 1 and the top tab layout, and a positive one shows the top
        // layout. Every other call, including each homework update, takes the else branch.
        boolean isMyReviewGone = false;
        if (index == 1 && count == 0) {
            isMyReviewGone = true;
        }
        if (1 == index && count > 0) {
            tabTopLayout.setVisibility(View.VISIBLE);
        }
        if (isMyReviewGone) {
            tabIndicator.setItemNeedGone(1);
            tabTopLayout.setVisibility(View.GONE);
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        } else {
            tabIndicator.setItemNeedGone(200);
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        }
    }

    private ApiResponseDispatcher responseCallback = new ApiResponseDispatcher() {
        @Override
        public void respPostMyHomeWorkList(boolean success, HomeWorkPageResult homeWorkPageResult) {
            // The size checks guard against responses that arrive before prepareTabs has filled
            // the fragment list.
            if (fragments != null && fragments.size() > 0) {
                HomeWorkListFragment homeWorkListFragment = (HomeWorkListFragment) fragments.get(0);
                homeWorkListFragment.onDataLoaded(success, homeWorkPageResult);
                // The count comes from the page's total_size, so it is updated only when the
                // response carries page info.
                if (homeWorkPageResult != null && homeWorkPageResult.getPage() != null) {
                    updateTabCount(0, homeWorkPageResult.getPage().getTotal_size());
                }
            }
        }

        @Override
        public void respPostMyHomeWorkReViewList(boolean success, ReviewListEn reviewListEn) {
            if (fragments != null && fragments.size() > 1) {
                HomeworkReviewListFragment reviewListFragment = (HomeworkReviewListFragment) fragments.get(1);
                // The fragment gets the result whatever success is; the count follows the same
                // page check as the homework tab.
                reviewListFragment.showResult(success, reviewListEn);
                if (reviewListEn != null && reviewListEn.getPage() != null) {
                    updateTabCount(1, reviewListEn.getPage().getTotal_size());
                }
            }
        }
    };
}
