/*
 * Shows a paged list of study plans that can be reordered with a sort tab, narrowed with a type
 * tab, and filtered by a classification tree in a right-hand drawer. onCreate builds the views,
 * asks ApiManager for the user's classification tree, and requests the first page. Every plan
 * request goes through requestStudyPlan, which disables the filter controls and shows a spinner
 * until responseListener.respStudyPlan re-enables them and merges the page into plans. The fields
 * sortKey, typeKey, groupId and pageIndex hold the current query, so refresh, load-more, retry and
 * the filter callbacks each re-issue it with one part changed. The sort/type choice panel is
 * inflated on first use and reused afterwards.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.HomeTaskAdapter;
import com.jalvidor.base.ui.adapter.SortTypeAdapter;
import com.jalvidor.base.ui.builder.ClassificationTreeBuilder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ClassificationPageRequest;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.view.ClassificationFilterWidget;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StudyPlanActivity extends TitlebarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener,
        SortTypeAdapter.EmptyAreaClickListener, EmptyEmbeddedContainer.RetryListener {

    /**
     * Values for choiceType naming which tab opened the choice panel; hideChoicePanel sets
     * choiceType back to 0, meaning no panel is open.
     */
    public static final int CHOICE_SORT = 1;
    public static final int CHOICE_TYPE = 2;

    /**
     * Sort keys sent with each request; onItemClick maps sort position 1 to PUBLISH_TIME, 2 to
     * VALID_TIME and any other position to DEFAULT.
     */
    public static final String DEFAULT = "default";
    public static final String NEWEST = "newest";
    public static final String PUBLISH_TIME = "publish_time";
    public static final String VALID_TIME = "valid_time";
    /**
     * Index into sortOptions of the initial sort; it lines up with the initial sortKey of
     * VALID_TIME because onItemClick maps position 2 to VALID_TIME.
     */
    public static final int DEFAULT_SORT = 2;

    private RelativeLayout sortLayout;
    private RelativeLayout typeLayout;

    /**
     * True only between showChoice and hideChoicePanel; toggleChoice uses it with choiceType to
     * decide between closing and switching the panel.
     */
    private boolean choiceShowing = false;
    private int choiceType = 0; // 当前对选择进行排序（sort）还是按类型分类（type）
    /**
     * Page most recently requested; requestStudyPlan stores it and onLoadMore requests the one
     * after it.
     */
    private int pageIndex = 0;
    private int loadState = 0;

    private String sortKey = VALID_TIME;
    /**
     * An empty typeKey requests every type; onItemClick replaces it according to the chosen type
     * row.
     */
    private String typeKey = "";
    /**
     * A groupId of 0 means no classification filter, and requestStudyPlan then sends null instead
     * of a list of ids.
     */
    private long groupId = 0;
    private int sortChoice = DEFAULT_SORT; // 在排序列表中已选的项
    private int typeChoice = 0; // 在分类列表中已选的项

    private XListView listView;
    private ArrayList<HomeTaskEn> plans;
    private HomeTaskAdapter adapter;

    private ProgressBar loadingBar;

    /**
     * 本界面用来显示排序/分类的浮窗。
     */
    private RelativeLayout choicePanel;
    private XListView choiceListView;
    private SortTypeAdapter choiceAdapter;
    /**
     * Filled from string arrays in onCreate; onItemClick reads labels from these lists by row
     * position, so their order must match the position-to-key mapping there.
     */
    private LinkedList<String> sortOptions = new LinkedList<String>();
    private LinkedList<String> typeOptions = new LinkedList<String>();

    private DrawerLayout drawerLayout;
    private RelativeLayout topLayout;
    private ClassificationFilterWidget filterWidget;
    /**
     * Children of the classification tree root, set when the tree response arrives and null before
     * that; requestStudyPlan passes it to ClassificationTreeBuilder.getIdsForCategory to expand a
     * group id into ids.
     */
    private List<ClassificationEn> arrangeChildren;
    private ImageView filterButton;
    private ActionBarDrawerToggle drawerToggle;

    public static void launch(Context ctx) {
        Intent i = new Intent(ctx, StudyPlanActivity.class);
        ctx.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Both tabs share one choice panel, so pull-load on its list is turned off after
        // toggleChoice, because the first toggle is what inflates choiceListView.
        switch (v.getId()) {
            case R.id.layoutSort:
                toggleChoice(CHOICE_SORT);
                choiceListView.setPullLoadEnable(false);
                break;
            case R.id.layoutType:
                toggleChoice(CHOICE_TYPE);
                choiceListView.setPullLoadEnable(false);
                break;
            case R.id.layoutChoiceOrFilter:
                hideChoicePanel();
                break;
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.iv_filter:
                // The drawer is locked closed in initDrawer, so this button is how the
                // classification filter is opened.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Deselects the active tab, hides the panel, and clears choiceType so the next tab click opens
     * the panel again. It also works before the panel has been inflated, because both views are
     * null-checked.
     */
    private void hideChoicePanel() {
        if (selectedLayout != null) {
            selectedLayout.setSelected(false); // 因为 style 使用了 selected
        }
        if (choicePanel != null && choicePanel.getVisibility() != View.GONE) {
            choicePanel.setVisibility(View.GONE);
        }
        choiceShowing = false;
        choiceType = 0;
    }

    /**
     * Clicking the tab that is already open closes the panel; clicking the other tab while it is
     * open refills the panel without hiding it.
     */
    private void toggleChoice(int choice) {
        if (choiceShowing) {
            if (choiceType == choice) {
                hideChoicePanel();
                return;
            } else {
                showChoice(choice);
            }
        } else {
            showChoice(choice);
        }

        // 固定两个选项卡的宽度
        LinearLayout.LayoutParams sortLp = (LinearLayout.LayoutParams)sortLayout.getLayoutParams();
        // Pins each tab to its measured width so that later label changes in onItemClick do not
        // resize the tabs. Once pinned, the widths match and this block is skipped.
        if (sortLp.width != sortLayout.getWidth()) {
            sortLp.width = sortLayout.getWidth();
            LinearLayout.LayoutParams typeLp = (LinearLayout.LayoutParams)typeLayout.getLayoutParams();
            typeLp.width = typeLayout.getWidth();
        }
    }

    /**
     * Must point to the tab that opened the panel, because onItemClick writes the chosen label
     * into its first child.
     */
    private RelativeLayout selectedLayout; // 当前选中的选项卡
    private int lastTypeChoice = 0;

    /**
     * Inflates the panel on the first call and otherwise makes it visible again, then moves the
     * selected state to the tab for this choice.
     */
    private void showChoice(int type) {
        choiceShowing = true;
        choiceType = type;

        if (choiceListView == null) {
            initChoicePanel();
        } else {
            if (choicePanel.getVisibility() != View.VISIBLE) {
                choicePanel.setVisibility(View.VISIBLE);
            }
        }

        if (selectedLayout != null) {
            selectedLayout.setSelected(false);

        }
        switch (choiceType) {
            case CHOICE_SORT:
                selectedLayout = sortLayout;
                selectedLayout.setSelected(true);
                // Passes the previous choice along with the options so that the earlier pick is
                // highlighted when the panel opens.
                choiceAdapter.setItems(sortOptions, sortChoice);
                break;
            case CHOICE_TYPE:
                selectedLayout = typeLayout;
                selectedLayout.setSelected(true);
                choiceAdapter.setItems(typeOptions, this.typeChoice);
                break;
            default:
                break;
        }

        choiceAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates with topLayout as the parent only to get layout params (not attached), then adds
     * the panel below layout_filter so it covers the area under the filter bar. Clicks on the
     * panel itself go to onClick.
     */
    private void initChoicePanel() {
        //load layout
        LayoutInflater inflater = LayoutInflater.from(this);
        choicePanel = (RelativeLayout) inflater.inflate(R.layout.choice_or_filter_layout, topLayout, false);
        choicePanel.setOnClickListener(this);

        //init listview
        choiceListView = (XListView) choicePanel.findViewById(R.id.listChoiceOrFilter);
        choiceListView.setOnItemClickListener(this);
        choiceListView.setPullRefreshEnable(false);

        choiceAdapter = new SortTypeAdapter();
        choiceListView.setAdapter(choiceAdapter);
        choiceAdapter.setOnEmptyAreaClickListener(this);

        //add layout to topLayout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.layout_filter);
        topLayout.addView(choicePanel, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because it sets the content view that every later findViewById call
        // here depends on.
        initViews();

        String[] sortArr = getResources().getStringArray(R.array.study_plan_sort);
        String[] typeArr = getResources().getStringArray(R.array.study_plan_type);
        for (String str : sortArr) {
            sortOptions.add(str);
        }
        for (String str : typeArr) {
            typeOptions.add(str);
        }

        sortLayout = (RelativeLayout)findViewById(R.id.layoutSort);
        sortLayout.setOnClickListener(this);
        TextView tvSort = (TextView)sortLayout.getChildAt(0);
        // In a Chinese locale the tab shows only the first three characters of the default sort
        // label. onItemClick trims position 2 the same way, so the tab text stays the same when
        // that sort is picked again.
        tvSort.setText(LocaleUtil.isChineseLocale() ? sortOptions.get(DEFAULT_SORT).substring(0, 3) : sortOptions.get(DEFAULT_SORT));

        typeLayout = (RelativeLayout)findViewById(R.id.layoutType);
        typeLayout.setOnClickListener(this);
        TextView tvType = (TextView)typeLayout.getChildAt(0);
        tvType.setText(typeOptions.get(0)); // 默认 "全部"

        plans = new ArrayList<HomeTaskEn>();

        listView = (XListView) findViewById(R.id.list);
        adapter = new HomeTaskAdapter(this, plans);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Pull-load starts disabled, so only pull-to-refresh is offered before the first response
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        filterWidget = (ClassificationFilterWidget) findViewById(R.id.cfw);
        filterWidget.setResetText(R.string.all_classification);
        // Resetting is disabled while no classification is selected; the reset listener disables
        // it again after clearing the filter.
        filterWidget.setResetEnabled(false);

        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        // The right title bar icon opens course search without a result, which is the same action
        // as right_btn in initTitleBar.
        setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_elective_filter_search, 0);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                SearchCourseActivity.launch(self, false);
                return true;
            }
        });

        initFilterListeners();
        initDrawer();
        // Registered before the first request so its response is delivered here; onDestroy
        // unregisters it.
        appRuntime.registerObserver(responseListener);

        loadState = 1;
        // Starts loading the classification tree, which arrives in respGetStudyArrangeTreeByUser;
        // onRefresh then requests page 1 with the initial sort and type.
        resetPlanConfig(loadState);
        onRefresh();
    }

    private void initViews() {
        setContentViewNoTitlebar(R.layout.activity_study_plan);
        initTopLayout();
        initTitleBar();
    }

    /**
     * Pushes the content down by the status bar height, because initDrawer makes the drawer layout
     * translucent under the status bar.
     */
    private void initTopLayout() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        int statusbarHeight = EnvironmentUtils.getStatusBarHeight();
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) topLayout.getLayoutParams();
        lp.setMargins(0, statusbarHeight, 0, 0);
        topLayout.setLayoutParams(lp);
    }

    private void initTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.study_plan);

        View leftBtn = findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView rbtn = (ImageView) findViewById(R.id.right_btn);
        Drawable leftDra = getResources().getDrawable(R.drawable.icon_elective_filter_search);
        rbtn.setImageDrawable(leftDra);
        rbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchCourseActivity.launch(self, false);
            }
        });
    }

    @Override
    protected void onResolveIntent(Intent intent) {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (pageIndex == 0) {
            pageIndex = 1;
        }
    }

    /**
     * The drawer is locked closed so it cannot be swiped open. It is unlocked while open so it can
     * be swiped shut, and relocked when it closes.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 设置不可手动打开
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_image_border, R.string.app_name, R
                    .string.app_name) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // 设置不可手动打开
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

            };
            drawerLayout.setDrawerListener(drawerToggle);
        }
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    }

    private void initFilterListeners() {
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        filterButton.setOnClickListener(this);

        // Reset requests page 1 with groupId 0 and keeps the current sort and type;
        // requestStudyPlan then stores 0 as the new groupId.
        filterWidget.setResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStudyPlan(1, 20, sortKey, typeKey, 0);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                filterWidget.setResetEnabled(false);
            }
        });
        filterWidget.setNodeClickListener(new TreeNode.NodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, Object nodeData) {
                TreeDataHolder.NodeInfo nodeInfo = (TreeDataHolder.NodeInfo) nodeData;
                // A node click re-queries only when the chosen id differs from the current
                // groupId; the drawer closes either way.
                if (groupId != nodeInfo.id) {
                    requestStudyPlan(1, 20, sortKey, typeKey, nodeInfo.id);
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * Fetches the user's classification tree; the drawer and the filter button are set up only
     * when it arrives.
     */
    private void resetPlanConfig(int loadState) {
        ((ApiManager)appRuntime.getManager(3)).getTreeByUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterDataChanges();
        appRuntime.unregisterObserver(responseListener);
    }

    @Override
    public void onRefresh() {
        // Resets pageIndex to 1 inline and keeps every current filter.
        requestStudyPlan(pageIndex = 1, 20, sortKey, typeKey, groupId);
    }

    /**
     * Filter clicks stay disabled and the spinner stays visible until respStudyPlan. groupId and
     * pageIndex are stored after the call, so refresh and load-more reuse them; for example,
     * onLoadMore with pageIndex 2 requests page 3 and leaves pageIndex at 3.
     */
    public void requestStudyPlan(int index, int size, String sortKeyNew, String typeKeyNew, long groupIdNew) {
        setFilterClicksEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        ApiManager mgr = ((ApiManager) appRuntime.getManager(3));


        // A groupId of 0, or an id that expands to no ids, sends null so that the request is not
        // filtered by classification.
        List<Long> arrangeIds = groupIdNew == 0 ? new ArrayList<Long>() : ClassificationTreeBuilder.getIdsForCategory(groupIdNew, arrangeChildren);
        mgr.loadMoreStudyArrange(index, size, sortKeyNew, typeKeyNew, arrangeIds.isEmpty() ? null :
                arrangeIds, false);

        this.groupId = groupIdNew;
        pageIndex = index;
    }

    /**
     * Setting the listeners to null blocks tab and filter taps while a request is in flight, so
     * the query cannot change before its response arrives.
     */
    private void setFilterClicksEnabled(boolean enabled) {
        sortLayout.setOnClickListener(enabled ? this : null);
        typeLayout.setOnClickListener(enabled ? this : null);
        filterButton.setOnClickListener(enabled ? this : null);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: from page 1 this requests page 2 and stores 2.
        requestStudyPlan(++pageIndex, 20, sortKey, typeKey, groupId);
    }

    @Override
    public void onStartPullDown() {
        // Stops any running load-more when a pull-down starts, so a refresh and a page append do
        // not overlap.
        listView.stopLoadMore();
    }

    @Override
    public void doRetry() {
        // 重试时不带分类筛选
        requestStudyPlan(pageIndex = 1, 20, sortKey, typeKey, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> view, View item, int position, long id) {
        // sort 和 type 公用此事件
        Object tag = item.getTag(R.id.tv_position);
        if (tag instanceof Integer) {
            position = (int)tag;
        }
        String retStr = null;
        switch (choiceType) {
            case CHOICE_SORT:
                sortChoice = position;
                retStr = sortOptions.get(position);
                if (position == 1) {
                    sortKey = PUBLISH_TIME;
                    if (LocaleUtil.isChineseLocale()) {
                        retStr = retStr.substring(0, 2);
                    }
                } else if (position == 2) {
                    sortKey = VALID_TIME;
                    if (LocaleUtil.isChineseLocale()) {
                        retStr = retStr.substring(0, 3);
                    }
                } else {
                    sortKey = DEFAULT;
                }
                break;
            case CHOICE_TYPE:
                typeChoice = position;
                retStr = typeOptions.get(position);
                if (position == 0) {
                    typeKey = "";
                } else if (position == 1) {
                    typeKey = "course";
                } else if (position == 2) {
                    typeKey = "trainingClass";
                } else if (position == 3) {
                    typeKey = "exam";
                } else if (position == 4) {
                    typeKey = "solution";
                }
                break;
            default:
                break;
        }

        FLog.d("StudyPlan", "onItemClick() typeChoice=" + choiceType + " pos=" + position + " str=" + retStr);

        // This must run before hideChoicePanel, because selectedLayout still points to the active
        // tab here. hideChoicePanel only deselects it.
        TextView tvView = (TextView)selectedLayout.getChildAt(0);
        tvView.setText(retStr);
        hideChoicePanel();

        // Any new sort or type restarts at page 1 and keeps the current groupId.
        requestStudyPlan(pageIndex=1, 20, sortKey, typeKey, groupId);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open choice panel first and leaves the activity only when no panel is
        // showing.
        if (choicePanel != null && choicePanel.getVisibility() != View.GONE) {
            hideChoicePanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives API results on the listener registered in onCreate and updates the list, the
     * classification drawer, and the filter button.
     */
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respStudyPlan(boolean isSuccess, ArrayList<HomeTaskEn> plans, ClassificationPageRequest pageRequest) {
            // The spinner is hidden and filter clicks are re-enabled whether or not the call
            // succeeded. An empty first page shows the adapter's empty view; an empty later page
            // just ends loading with false.
            loadingBar.setVisibility(View.GONE);
            setFilterClicksEnabled(true);
            final int itemCount = plans != null ? plans.size() : 0;
            if (itemCount == 0) {
                if (pageRequest.index == 1) {
                    FLog.d("StudyPlan", "requestStudyPlan() ok. data is empty");
                    listView.finishLoad(true);
                    adapter.showEmpty();
                    adapter.notifyDataSetChanged();
                } else {
                    listView.finishLoad(false);
                }
            } else {
                // The flag passed to finishLoad is true when the page is shorter than the request
                // size of 20. For example, 20 items on page 1 replace the list and pass false;
                // then 7 items on page 2 are appended, giving 27 items, and pass true.
                listView.finishLoad(plans.size() < 20);

                if (pageRequest.index == 1) {
                    StudyPlanActivity.this.plans.clear();
                }
                StudyPlanActivity.this.plans.addAll(plans);
                StudyPlanActivity.this.adapter.setTasks(StudyPlanActivity.this.plans);
                adapter.notifyDataSetChanged();
            }
        }
        @Override
        public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn courseDetail, boolean isNormal, final String errorMsg) {
            // A normal training-detail result reloads page 1 with the current filters.
            if (isNormal) {
                onRefresh();
            }
        }

        @Override
        public void respExpireConfirm(boolean isSuccess, CallResult data) {
            FLog.d("respExpireConfirm", "isSuccess: " + isSuccess);

        }

        @Override
        public void respGetStudyArrangeTreeByUser(boolean isSuccess, CallResult<ClassificationEn> response) {
            ClassificationEn data = response.data;
            if(isSuccess) {
                filterWidget.setClassificationTree(StudyPlanActivity.this, data);
                arrangeChildren = data.children;
                // The filter button is shown only when the tree root has at least one child;
                // otherwise there is nothing to filter by.
                filterButton.setVisibility(data.children != null && data.children.size() != 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onEmptyAreaClick() {
        hideChoicePanel();
    }
}
