/*
 * Shows every course in two tabs, newest and hottest, inside a ViewPager, with a right-side drawer
 * that filters both tabs by a classification tree. onCreate lays out the views and registers
 * courseCallback, which requests the course tree. It then wires the filter and drawer and builds
 * the two fragments. When the tree arrives, it fills the filter widget and both fragments, shows
 * the filter button only if the tree has children, and loads category 0. Picking a node or
 * pressing reset goes through loadCourses. That method pushes the category id into both fragments,
 * shows the spinner and disables the filter button until the first list response comes back.
 * currentCategoryId makes repeated selections of the same category do nothing.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.CourseTabAdapter;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.CourseListFragment;
import com.jalvidor.base.ui.fragment.CourseSearchListFragment;
import com.jalvidor.base.ui.fragment.LatestCourseListFragment;
import com.jalvidor.base.view.ClassificationFilterWidget;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendAllActivity extends TitlebarActivity implements View.OnClickListener {

    public static final String TAG_NEWEST = "newest";
    public static final String TAG_HOTTEST = "hottest";

    private ViewPager viewPager = null;
    private TabPageIndicator tabIndicator = null;

    /**
     * Index 0 holds the newest fragment and index 1 the hottest, matching the order of tabTitles
     * in initFragments.
     */
    private List<CourseListFragment> fragments = new ArrayList<CourseListFragment>(2);

    private CourseSearchListFragment newestFragment = null;
    private LatestCourseListFragment hottestFragment = null;


    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView filterButton;
    private ClassificationFilterWidget filterWidget;
    private RelativeLayout topLayout;

    private ProgressBar loadingBar;

    /**
     * Starts at -1 so that the first loadCourses(0) after the tree response passes the change
     * check and really loads.
     */
    private long currentCategoryId = -1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RecommendAllActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledIndicators);
        initViews();
        // courseCallback uses filterWidget, filterButton and both fragments, which the two calls
        // below assign, so its responses must not be handled before onCreate finishes.
        registerCallbacks();

        initFilterAndDrawer();

        initFragments(savedInstanceState);
    }

    private void initViews() {
        setContentViewNoTitlebar(R.layout.activity_recommend_all);
        initTopLayout();
        initTitleBar();
    }

    private void initTopLayout() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        // The cast needs rl_top to be a direct child of the DrawerLayout. A top margin equal to
        // the status bar height keeps the title bar below the translucent status bar set up in
        // initDrawer.
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        topLayout.setLayoutParams(layoutParams);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(R.string.all_course);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
        rightButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_elective_filter_search));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchCourseActivity.launch(self, false);
            }
        });
    }

    @Override
    protected void onSaveData(Bundle outState) {
        super.onSaveData(outState);
        FragmentManager fm = getSupportFragmentManager();
        // FragmentManager.putFragment throws for a fragment that is not added, so only attached
        // fragments are saved. On restore, getFragment returns null for a key that was never
        // written.
        if (newestFragment.isAdded()) {
            fm.putFragment(outState, TAG_NEWEST, newestFragment);
        }
        if (hottestFragment.isAdded()) {
            fm.putFragment(outState, TAG_HOTTEST, hottestFragment);
        }
    }

    private void initFragments(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Reuses the instances the FragmentManager recreated, so the fields point at the live
            // fragments instead of new, detached copies.
            newestFragment = (CourseSearchListFragment) fm.getFragment(savedInstanceState, TAG_NEWEST);
            hottestFragment = (LatestCourseListFragment) fm.getFragment(savedInstanceState, TAG_HOTTEST);
        } else {
            newestFragment = new CourseSearchListFragment();
            hottestFragment = new LatestCourseListFragment();
        }

        // Clearing first keeps the list at exactly two entries, newest then hottest.
        fragments.clear();
        fragments.add(newestFragment);
        fragments.add(hottestFragment);

        String[] tabTitles = {
                getString(R.string.newest_course),
                getString(R.string.hotest_course)
        };

        CourseTabAdapter courseTabAdapter = new CourseTabAdapter(getSupportFragmentManager(), tabTitles, null, fragments);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        viewPager.setAdapter(courseTabAdapter);
        // With a limit of 2, both pages stay alive, so both fragments take the category and result
        // updates even when not on screen.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
    }

    private void registerCallbacks() {
        appRuntime.registerObserver(courseCallback);
        ((ApiManager) appRuntime.getManager(3)).getOptionalCourseTreeByUser();
    }

    private void initFilterAndDrawer() {
        initFilter();
        initDrawer();
    }

    private void initFilter() {
        filterWidget = (ClassificationFilterWidget) findViewById(R.id.cfw);
        filterWidget.setResetText(R.string.all_classification);
        filterWidget.setResetEnabled(false);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        filterButton.setOnClickListener(this);
        filterWidget.setResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category 0 is the same value used for the first load after the tree response. If
                // 0 is already current, loadCourses does nothing and only the drawer closes.
                loadCourses(0);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                filterWidget.setResetEnabled(false);
            }
        });
        filterWidget.setNodeClickListener(new TreeNode.NodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, Object holder) {
                // The holder passed for a tree node is its NodeInfo, and its id becomes the
                // category for both tabs.
                TreeDataHolder.NodeInfo nodeInfo = (TreeDataHolder.NodeInfo) holder;
                loadCourses(nodeInfo.id);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

        // Locked closed, the drawer cannot be swiped open, so it opens only through the filter
        // button. The listener unlocks it while open and locks it again once closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    R.drawable.ic_image_border,
                    R.string.app_name,
                    R.string.app_name
            ) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);

        }


        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);

    }

    /**
     * For example, with currentCategoryId 5, choosing 5 again changes nothing and shows no
     * spinner. Choosing 7 disables the filter button, shows the spinner and sends 7 to both
     * fragments. The first list response for either tab hides the spinner and enables the button
     * again.
     */
    private void loadCourses(long categoryId) {
        if (currentCategoryId != categoryId) {
            setFilterButtonEnabled(false);
            loadingBar.setVisibility(View.VISIBLE);
            hottestFragment.setCategoryId(categoryId);
            newestFragment.setCategoryId(categoryId);
            currentCategoryId = categoryId;
        }
    }

    private void updateCourseTree(List<ClassificationEn> children) {
        hottestFragment.setItems(children);
        newestFragment.setItems(children);
    }

    private ApiResponseDispatcher courseCallback = new ApiResponseDispatcher() {

        @Override
        public void respGetOptionalCourseTreeByUser(boolean success, CallResult<ClassificationEn> result) {
            // data is read before success is checked, but root is used only on success.
            // loadCourses(0) runs either way, so the lists still load when the tree request fails.
            ClassificationEn root = result.data;
            if (success) {
                filterWidget.setClassificationTree(RecommendAllActivity.this, root);
                updateCourseTree(root.children);
                // With no children there is nothing to filter by, so the button is removed from
                // the layout.
                filterButton.setVisibility(root.children == null || root.children.size() == 0 ? View.GONE : View.VISIBLE);
            }
            loadCourses(0);
        }

        @Override
        public void respSearchCourseByLabelHottest(boolean success, List<CommonCourseEn> data) {
            // Whichever tab answers first ends the loading state. The other tab's response then
            // only passes its data on.
            if (hottestFragment != null) {
                setFilterButtonEnabled(true);
                loadingBar.setVisibility(View.GONE);
                hottestFragment.onCoursesResult(success, data);
            }
        }

        @Override
        public void respSearchCourseByLabelNewest(boolean success, List<CommonCourseEn> data) {
            if (newestFragment != null) {
                setFilterButtonEnabled(true);
                loadingBar.setVisibility(View.GONE);
                newestFragment.onCoursesResult(success, data);
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn data, boolean noNetwork, String msg) {
            // A noNetwork result makes each fragment in the list reload if it is attached.
            if (noNetwork && fragments != null) {
                for (CourseListFragment fragment : fragments) {
                    fragment.reloadIfAttached();
                }
            }
        }
    };

    private void setFilterButtonEnabled(boolean enabled) {
        // Disabling works by removing the click listener. The button stays visible and just
        // ignores taps until it is given this again.
        filterButton.setOnClickListener(enabled ? this : null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the runtime from sending API responses to this destroyed activity.
        appRuntime.unregisterObserver(courseCallback);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_filter) {
            // The filter button toggles the right drawer: it closes the drawer if open and opens
            // it otherwise.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                drawerLayout.closeDrawer(Gravity.RIGHT);
            else
                drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
}
