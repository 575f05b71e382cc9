/*
 * Shows the courses filed under one classification in a study-arrangement tab and an elective tab,
 * with a classification tree in a right-side drawer for narrowing them. prepareTabs builds both
 * fragments, wires the filter and drawer, then asks the ApiManager for the classification's data.
 * searchCallback, registered in onCreate and removed in onDestroy, fills each fragment, caches the
 * unfiltered item lists and rebuilds the tree. A tree node click filters the cached lists and the
 * reset button restores them. Both paths go through updateTabCount, which rewrites the number in a
 * tab title and may hide the tab bar.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationPageEn;
import com.jalvidor.base.common.entity.PagedItems;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.builder.ClassificationTreeBuilder;
import com.jalvidor.base.ui.fragment.SearchCourseResultFragment;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one classification's courses in two tabs: index 0 is "study_arrange" and index 1 is
 * "elective". Every loop over fragments relies on that order, and an optional right drawer holds
 * a classification tree for filtering.
 */
public class SearchCourseByClassificationActivity extends TabPageBaseActivity {
    /**
     * Key for the Classification parcelable, used both as an intent extra and as the saved-state
     * entry.
     */
    public static final String CLASSIFICATION = "classification";
    /**
     * Key for the boolean extra; when it is absent the activity reads false, which hides the
     * filter icon in initFilter.
     */
    public static final String IS_FIRST_LEVEL = "is_first_level";

    @Override
    protected void onResolveIntent(Intent intent) {
        classification = intent.getParcelableExtra(CLASSIFICATION);
        // launch(Context, Classification) never sets this extra, so screens started that way count
        // as not first level.
        isFirstLevel = intent.getBooleanExtra(IS_FIRST_LEVEL, false);
    }

    @Override
    protected void onSaveData(Bundle outStace) {
        // Only the classification goes into the bundle; isFirstLevel and the cached item lists are
        // not saved here.
        outStace.putParcelable(CLASSIFICATION, classification);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        classification = savedInstanceState.getParcelable(CLASSIFICATION);
    }

    public static void launch(Context context, Classification classification) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        context.startActivity(intent);
    }

    public static void launch(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevel);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes Android drop any activities above an existing instance and
     * hand it this intent, rather than stacking a new copy.
     */
    public static void launch_top_one(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra(CLASSIFICATION, classification);
        intent.putExtra(IS_FIRST_LEVEL, isFirstLevel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private RelativeLayout filterContainer;
    private Classification classification;
    private TextView resetButton;
    private ImageView filterSearchIcon;
    private ImageView filterIcon;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TextView emptyView;
    /**
     * Filled in prepareTabs in tab order. Its size is the number of tabs the loops below walk
     * over.
     */
    private List<SearchCourseResultFragment> fragments = new ArrayList<>(2);
    private boolean isFirstLevel;
    private RelativeLayout tabTopLayout;
    /**
     * Tree from the latest study response; nodeClickListener passes it to
     * ClassificationTreeBuilder.filterEntries to match items against the clicked node.
     */
    private List<ClassificationEn> classificationTree;
    /**
     * Each of these two lists is cleared before a deep copy is added, so it never holds more than
     * one entry.
     */
    private List<ClassificationEn> studyArrangeResults = new ArrayList<>();
    private List<ClassificationEn> electiveResults = new ArrayList<>();
    /**
     * Unfiltered items from the latest study response. Reset and every tree filter start from
     * these, so successive filters never narrow each other.
     */
    private List<LearnItemEn> studyArrangeItems = new ArrayList<>();
    private List<LearnItemEn> electiveItems = new ArrayList<>();
    /**
     * Built up by mergeTree; mergeCount decides whether a call replaces this list or merges into
     * it.
     */
    private List<ClassificationEn> mergedTree = new ArrayList<>();
    private int mergeCount;
    private View filterDivider;
    private String[] tabTitles;
    private ApiResponseDispatcher searchCallback = new ApiResponseDispatcher() {

        @Override
        public void respSearchCourseByClassification(boolean success, CallResult<PagedItems> result) {
            // A response flagged with "needShowFirstTab" moves the pager back to the first tab
            // before any result is shown.
            if (result.extras.getBoolean("needShowFirstTab", false)) {
                if (viewPager.getCurrentItem() != 0)
                    viewPager.setCurrentItem(0);
            }
            String type = result.extras.getString("type");
            // Only the fragment whose getSearchType equals the response's "type" extra is updated;
            // a failed response or a missing type updates nothing.
            for (int i = 0; i < fragments.size(); i++) {
                SearchCourseResultFragment fragment = fragments.get(i);
                if (success && type != null && type.equals(fragment.getSearchType())) {
                    //update tab text
                    String tabLabel = pagerAdapter.getTabTitle(i);
                    // Every run of digits in the title becomes the total, e.g. "Elective(0)" with
                    // total_size 12 becomes "Elective(12)".
                    tabLabel = tabLabel.replaceAll("\\d+", Integer.toString(result.data.page.total_size));
                    pagerAdapter.setTabTitle(i, tabLabel);
                    tabIndicator.notifyDataSetChanged();
                    fragment.handleCourseResult(success, result);
                }
            }
        }

        @Override
        public void respSearchCourseByClassificationAll(boolean success, CallResult<ClassificationEn> result) {
            if (result.extras.getBoolean("needShowFirstTab", false)) {
                if (viewPager.getCurrentItem() != 0)
                    viewPager.setCurrentItem(0);
            }
            String type = result.extras.getString("type");

            for (int i = 0; i < fragments.size(); i++) {
                SearchCourseResultFragment fragment = fragments.get(i);
                if (success && type != null && type.equals(fragment.getSearchType())) {
                    //update tab text
                    if (result.data != null) {
                        String tabLabel = pagerAdapter.getTabTitle(i);
                        // Counts the node's own info entries plus those of its direct children
                        // only, e.g. 3 own and children with 2 and 4 give 7.
                        int tatalSize = result.data.info.size();
                        for (ClassificationEn child : result.data.children) {
                            tatalSize += child.info.size();
                        }
                        tabLabel = tabLabel.replaceAll("\\d+", Integer.toString(tatalSize));
                        pagerAdapter.setTabTitle(i, tabLabel);
                        tabIndicator.notifyDataSetChanged();
                        // Any type other than "study_arrange" is cached as elective.
                        if (type.equals("study_arrange")) {
                            try {
                                // A deep copy is needed because mergeTree keeps result.data itself
                                // in mergedTree and may append children to it. If the copy throws,
                                // the trace is printed and the earlier cached entry stays, since
                                // clear runs only after the copy.
                                ClassificationEn resultCopy = (ClassificationEn) SerializeUtil.deepCopy(result.data);
                                studyArrangeResults.clear();
                                studyArrangeResults.add(resultCopy);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                ClassificationEn resultCopy = (ClassificationEn) SerializeUtil.deepCopy(result.data);
                                electiveResults.clear();
                                electiveResults.add(resultCopy);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    fragment.handleClassificationResult(success, result);

                }
            }

            // The list always holds exactly one element. The merge runs for any non-null data,
            // whatever the success flag or type.
            List<ClassificationEn> childList = new ArrayList<>();
            childList.add(result.data);
            if (result.data != null) {
                mergeTree(childList);
            }
        }

        @Override
        public void respSearchCourseByClassificationAllStudy(boolean success, CallResult<ClassificationPageEn> result) {
            // A failed or empty response leaves the fragments, caches, title and tree as they
            // were.
            if (!success || result.data == null) return;

            ClassificationPageEn classificationPageEn = result.data;

            int total = 0;
            for (int i = 0; i < fragments.size(); i++) {
                SearchCourseResultFragment fragment = fragments.get(i);
                int count = 0;

                // Index 0 takes study_arrange_items and every other index takes elective_items,
                // matching the order set in prepareTabs.
                if (i == 0) {
                    if (null != classificationPageEn.study_arrange_items
                            && null != classificationPageEn.study_arrange_items.items) {
                        fragment.showCourseItems(success, classificationPageEn.study_arrange_items.items);

                        studyArrangeItems.clear();
                        studyArrangeItems.addAll(classificationPageEn.study_arrange_items.items);

                        count = classificationPageEn.study_arrange_items.items.size();
                    } else {
                        // When the list is missing, the tab shows nothing and counts 0, but the
                        // cached list keeps its earlier contents.
                        fragment.showCourseItems(success, new ArrayList<LearnItemEn>());
                    }
                } else {
                    if (null != classificationPageEn.elective_items
                            && null != classificationPageEn.elective_items.items) {
                        fragment.showCourseItems(success, classificationPageEn.elective_items.items);

                        electiveItems.clear();
                        electiveItems.addAll(classificationPageEn.elective_items.items);

                        count = classificationPageEn.elective_items.items.size();
                    } else {
                        fragment.showCourseItems(success, new ArrayList<LearnItemEn>());
                    }
                }

                // For index 1 a count of 0 hides the second tab and the tab bar.
                updateTabCount(i, count);

                total += count;
            }

            // The total shows in the title only when positive, e.g. a classification named "Math"
            // with 5 items reads "Math(5)".
            if (classification != null) {
                if (total > 0) {
                    TextView titleTV = ((TextView) findViewById(R.id.title));
                    titleTV.setText(classification.name + "(" + total + ")");
                } else {
                    TextView titleTV = ((TextView) findViewById(R.id.title));
                    titleTV.setText(classification.name);
                }
            }

            // The tree is rebuilt before the field is assigned. The filter icon is changed only
            // for a non-null tree; a null tree leaves it as initFilter set it.
            bindTree(classificationPageEn.classification_tree);
            classificationTree = classificationPageEn.classification_tree;
            if (classificationTree != null) {
                // A non-empty tree shows the filter icon even for a classification that is not
                // first level, overriding initFilter.
                filterSearchIcon.setVisibility(classificationTree.size() > 0 ? View.VISIBLE : View.GONE);
                filterDivider.setVisibility(classificationTree.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void setContentLayout() {
        // initListeners sets the title from classification, so the intent must already have been
        // resolved by this point.
        setContentViewNoTitlebar(R.layout.layout_search_classification_tab_page);
        initTopLayout();
        initListeners();
    }

    private void initTopLayout() {
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.ll_top);
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        DrawerLayout.LayoutParams topLp = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        // The cast holds only while ll_top is a direct child of a DrawerLayout. The
        // status-bar-height margin keeps the bar below the translucent status bar that initDrawer
        // sets up.
        topLp.setMargins(0, statusBarHeight, 0, 0);
        topLayout.setLayoutParams(topLp);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        tabTopLayout = (RelativeLayout) findViewById(R.id.rl_tab_top);
    }

    private void initListeners() {
        if (classification != null) {
            TextView titleTV = ((TextView) findViewById(R.id.title));
            titleTV.setText(classification.name);
        }
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate. The callback touches fragments and views, which exist
        // only once the tabs are prepared.
        appRuntime.registerObserver(searchCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(searchCallback);
    }

    @Override
    protected String[] getTitles() {
        return tabTitles;
    }

    @Override
    protected void prepareTabs() {
        // Each title starts with "(0)" so updateTabCount and the callbacks have a digit run to
        // replace; a title without digits would never change.
        tabTitles = new String[2];
        tabTitles[0] = getString(R.string.study_plan) + "(0)";
        tabTitles[1] = getString(R.string.elective) + "(0)";

        // This order fixes index 0 as study_arrange, which every index-based loop in the class
        // relies on.
        fragments.add(SearchCourseResultFragment.newInstance("study_arrange", classification));
        fragments.add(SearchCourseResultFragment.newInstance("elective", classification));

        // The request is sent last so the filter views and the drawer exist when the response
        // arrives. classification must be non-null here, since its id is read directly.
        initFilter();
        initDrawer();

        ((ApiManager) appRuntime.getManager(3)).searchStudyByClassification(classification.id);
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, the drawer can't be swiped open; the filter icon and menu open it through
        // code. onDrawerOpened unlocks it and onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The toggle and its listener are created at most once per activity instance.
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_image_border, R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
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

    private void initFilter() {
        resetButton = (TextView) findViewById(R.id.tv_reset);
        filterSearchIcon = (ImageView) findViewById(R.id.iv_filter_forsearch);
        filterDivider = findViewById(R.id.divider_filter);
        filterIcon = (ImageView) findViewById(R.id.iv_filter);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores both tabs from the unfiltered caches, sums their sizes for the title
                // and disables reset until the next node click.
                int total = 0;
                for (int i = 0; i < fragments.size(); i++) {
                    List<LearnItemEn> items;
                    if (i == 0) {
                        items = studyArrangeItems;
                    } else {
                        items = electiveItems;
                    }
                    fragments.get(i).showCourseItems(true, items);
                    updateTabCount(i, items.size());

                    total += items.size();
                }

                resetButton.setEnabled(false);
                drawerLayout.closeDrawer(Gravity.RIGHT);

                if (classification != null) {
                    if (total > 0) {
                        TextView titleTV = ((TextView) findViewById(R.id.title));
                        titleTV.setText(classification.name + "(" + total + ")");
                    } else {
                        TextView titleTV = ((TextView) findViewById(R.id.title));
                        titleTV.setText(classification.name);
                    }
                }
            }
        });

        // When the classification is not first level, the tab indicator takes the full width and
        // the filter entry is hidden.
        if (!isFirstLevel) {
            TabPageIndicator tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            tabIndicator.setLayoutParams(layoutParams);

            filterSearchIcon.setVisibility(View.GONE);
            filterDivider.setVisibility(View.GONE);
        } else {
            filterSearchIcon.setVisibility(View.VISIBLE);
            filterDivider.setVisibility(View.VISIBLE);
        }

        filterSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
    }

    private TreeListView treeView;
    private TreeNode.NodeClickListener nodeClickListener = new TreeNode.NodeClickListener() {
        @Override
        public void onNodeClick(TreeNode clickedNode, Object value) {
            // The node value is cast to TreeDataHolder.NodeInfo, whose id picks the classification
            // to filter by.
            TreeDataHolder.NodeInfo info = (TreeDataHolder.NodeInfo) value;
            long classificationId = info.id;

            int totalCount = 0;
            for (int i = 0; i < fragments.size(); i++) {
                List<LearnItemEn> items = null;
                items = i == 0 ? studyArrangeItems : electiveItems;

                // Filters the cached unfiltered list on each click, so choosing another node
                // replaces the previous filter rather than narrowing it further.
                List<LearnItemEn> currentItems = ClassificationTreeBuilder.filterEntries(classificationId, items, classificationTree);
                fragments.get(i).showCourseItems(true, currentItems);
                updateTabCount(i, currentItems.size());

                totalCount += currentItems.size();
            }

            if (classification != null) {
                if (totalCount > 0) {
                    TextView titleTV = ((TextView) findViewById(R.id.title));
                    titleTV.setText(classification.name + "(" + totalCount + ")");
                } else {
                    TextView titleTV = ((TextView) findViewById(R.id.title));
                    titleTV.setText(classification.name);
                }
            }

            // Filtering enables reset, which restores the full lists.
            resetButton.setEnabled(true);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    };

    /**
     * Odd-numbered calls (1st, 3rd, …) replace mergedTree with childList. Even-numbered calls
     * merge it by classification_id across two levels: an unmatched top node is appended; a
     * matched node with no children takes all new children; otherwise each unmatched child is
     * appended. E.g. [A{x}] and then [A{y}, B] give [A{x,y}, B]. The counter counts calls, not
     * response types.
     */
    private void mergeTree(List<ClassificationEn> childList) {
        if (childList == null) {
            return;
        }
        mergeCount++;
        if (mergeCount % 2 == 1) {
            mergedTree.clear();
            mergedTree.addAll(childList);
        } else {
            if (mergedTree.size() == 0) {
                mergedTree.addAll(childList);
            } else {
                List<ClassificationEn> tempList = new ArrayList<>(mergedTree);
                for (int i = 0; i < childList.size(); i++) {
                    for (int j = 0; j < tempList.size(); j++) {
                        if (childList.get(i).classification_id != tempList.get(j).classification_id) {
                            // A node is appended only after it has been compared with every entry,
                            // that is at the last index with no match; a match breaks out earlier.
                            if (j == tempList.size() - 1) {
                                mergedTree.add(childList.get(i));
                            }
                            continue;
                        } else {
                            if (tempList.get(j).children.size() == 0) {
                                // Indexing mergedTree by j is valid because tempList was copied
                                // before this call, and appends only go to the end of mergedTree.
                                mergedTree.get(j).children.addAll(childList.get(i).children);
                            } else {
                                for (int m = 0; m < childList.get(i).children.size(); m++) {
                                    for (int n = 0; n < tempList.get(j).children.size(); n++) {
                                        if (childList.get(i).children.get(m).classification_id != tempList.get(j).children.get(n).classification_id) {
                                            if (n == tempList.get(j).children.size() - 1) {
                                                mergedTree.get(j).children.add(childList.get(i).children.get(m));
                                            }
                                            continue;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        // The empty view follows the merged tree here, not the response that just arrived.
        if (mergedTree.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The merged tree goes through buildClassificationTree, while bindTree uses buildTree.
        treeView = new TreeListView(SearchCourseByClassificationActivity.this, new ClassificationTreeBuilder().buildClassificationTree(mergedTree));
        treeView.setDefaultViewHolder(TreeDataHolder.class);
        treeView.setAnimationEnabled(false);
        treeView.setDefaultContainerStyle(0, R.style.TreeNodeStyleItem);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setUseAutoToggle(false);

        filterContainer = (RelativeLayout) findViewById(R.id.container_filter_classification);
        // Removing the old view first keeps one tree in the drawer at a time.
        filterContainer.removeAllViews();
        filterContainer.addView(treeView.getView());

        treeView.expandAll();

        // The field only holds the tree while it is set up; the container keeps the view after
        // this.
        treeView = null;
    }

    private void bindTree(List<ClassificationEn> childList) {
        // Only a null list shows the empty view; an empty list hides it.
        if (childList == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        treeView = new TreeListView(SearchCourseByClassificationActivity.this, new ClassificationTreeBuilder().buildTree(childList));
        treeView.setDefaultViewHolder(TreeDataHolder.class);
        treeView.setAnimationEnabled(false);
        treeView.setDefaultContainerStyle(0, R.style.TreeNodeStyleItem);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setUseAutoToggle(false);

        filterContainer = (RelativeLayout) findViewById(R.id.container_filter_classification);
        filterContainer.removeAllViews();
        filterContainer.addView(treeView.getView());

        treeView.expandAll();

        treeView = null;
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        // Returns the same list instance that prepareTabs fills, not a copy.
        return fragments;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
        }

        // Every menu item, whatever its id, toggles the right drawer, and the method always
        // reports the item as handled.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
        return true;
    }

    /**
     * Replaces every digit run in the title at index with num. Only index 1 affects the tab bar: 0
     * hides it and the second tab, and any positive count shows it again.
     */
    private void updateTabCount(int index, int num) {
        String oldLabel = pagerAdapter.getTabTitle(index);
        String newLabel = oldLabel.replaceAll("\\d+", Integer.toString(num));
        pagerAdapter.setTabTitle(index, newLabel);
        tabIndicator.notifyDataSetChanged();
        // For index 0 both flags are false, so the first tab never hides the bar.
        boolean gone = (index == 1 && num == 0);
        boolean show = (index == 1 && num > 0);
        if (show) {
            tabTopLayout.setVisibility(View.VISIBLE);
        }
        // An empty second tab is hidden together with the tab bar
        if (gone) {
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
}
