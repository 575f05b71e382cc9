/*
 * Course search screen with two panels: a classification panel and a keyword search panel. The
 * keyword panel keeps a recent-keyword history and shows results in two tabs, study plan and
 * elective, each backed by one result fragment. Typed keywords, tapped history rows and
 * hot-keyword chips all go through startSearch. It validates the keyword, saves it to history,
 * switches visibility and asks both fragments and the API manager to load. Replies arrive through
 * searchCallback, which fills the tabs and caches the full study and elective lists; the
 * right-hand drawer's classification tree narrows those cached lists and the reset button restores
 * them. History is read and written through the event manager, and both observers registered in
 * onCreate are removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.CourseSearchItem;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.EventReporter;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.ClassificationAdapter;
import com.jalvidor.base.ui.adapter.CourseTabAdapter;
import com.jalvidor.base.ui.builder.ClassificationTreeBuilder;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.SearchCourseResultFragment2;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseActivity extends SearchBaseActivity implements View.OnClickListener, XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    public static final String SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";
    WordWrapView hotKeywordView;
    private TextView changeKeywordButton;
    private LinearLayout hotKeywordTitle;
    private String keyword; //本次的keyword
    private ImageView deleteEditButton; //搜索框内的删除按钮

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private EditText searchEdit;
    private View cancelButton;
    private RelativeLayout searchLayout;
    private LinearLayout searchHolder;
    private TextView historyLabel;
    private ListView historyList;

    /**
     * Most recent keyword first, capped at 10 entries by saveKeywordToHistory; HistoryAdapter
     * reads it directly, so it must be mutated and then followed by notifyDataSetChanged.
     */
    private List<CourseSearchItem> historyItems = null;
    private HistoryAdapter historyAdapter = null;

    private String[] tabTitles;
    /**
     * Index 0 is the study-plan fragment and index 1 the elective one; updateTabCount, the reset
     * button, the tree filter and the response handler all pair index 0 with studyItems and index
     * 1 with electiveItems.
     */
    List<SearchCourseResultFragment2> fragments = new ArrayList<>(2);
    TabPageIndicator tabIndicator;
    ViewPager tabPager;
    CourseTabAdapter tabAdapter;
    private int currentTab = 0;
    private SearchCourseResultFragment2 studyFragment = null;
    private SearchCourseResultFragment2 electiveFragment = null;

    private FrameLayout searchFrame = null;//搜索部分
    private LinearLayout classificationGroup = null;//分类部分

    private EmptyEmbeddedContainer emptyContainer = null;//空页面
    private XListView classificationListView = null;
    private ClassificationAdapter classificationAdapter = null;
    private List<Classification> classifications = null;
    private int pageIndex = 1;//列表页数
    private ImageView filterButton; //筛选按钮
    private RelativeLayout classificationFilterLayout;
    private TextView resetButton;
    private TextView noDataText;
    /**
     * Set by the response handler after each full search; the tree click listener passes it to
     * filterEntries to decide which cached items fall under a clicked node.
     */
    List<ClassificationEn> classificationTreeData;

    private TreeListView classificationTree;
    private RelativeLayout filterContainer;


    /**
     * Unfiltered results of the last full search, kept so a classification node can narrow them
     * and the reset button can put them back.
     */
    List<LearnItemEn> studyItems = new ArrayList<>();
    List<LearnItemEn> electiveItems = new ArrayList<>();
    /**
     * Read from the launch intent in onResolveIntent; picks the opening panel in onCreate and
     * whether the drawer takes touch focus.
     */
    private boolean showClassification = false;

    /**
     * Receives the stored history asked for by loadSearchHistory. Loaded items are appended to
     * whatever historyItems already holds; a null or empty result hides the history label and
     * list.
     */
    private AppEventObserver searchListener = new AppEventObserver() {
        @Override
        public void onGetCourseSearchData(CallResult<List<CourseSearchItem>> result) {
            List<CourseSearchItem> items = result.data;
            if (items != null && !items.isEmpty()) {
                historyItems.addAll(items);
                historyAdapter.notifyDataSetChanged();
                setHistoryVisible(true);
            } else {
                setHistoryVisible(false);
            }
        }
    };

    /**
     * A null context is ignored. The flag picks the opening panel: true opens the classification
     * panel, false the keyword search panel.
     */
    public static void launch(Context context, boolean showClassification) {
        if (context != null) {
            Intent intent = new Intent(context, SearchCourseActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, showClassification);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated on the next line, so the inflated views, including the
        // tab indicator, are built with this style.
        setTheme(R.style.StyledIndicators);

        setContentViewNoTitlebar(R.layout.activity_search_course);

        // Both observers are unregistered in onDestroy; registering them here, before the history
        // and hot-keyword requests below, lets those replies be received.
        appRuntime.registerObserver(searchListener);
        appRuntime.registerObserver(searchCallback);

        // Must run before the calls below: it creates historyItems and historyAdapter, which the
        // history callback writes to, and the panel views that showPanel and the visibility
        // helpers use.
        initSearchViews();

        loadSearchHistory();

        initResultTabs();
        initDrawer();
        // Needs drawerLayout from initDrawer and the panels from initSearchViews, and relies on
        // showClassification having been read from the intent.
        showPanel(showClassification ? 0 : 1);
        loadHotKeywords();
        initDrawerFocus();
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open it; it opens only through the filter button or an
        // options item.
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
                    // Re-locked after closing so the drawer again cannot be swiped open.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // Unlocked while open so the user can swipe it shut as well as use the filter
                    // button.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    }

    @Override
    protected void setupClassificationPanel() {
        super.setupClassificationPanel();
        // Drawer width is half a screen per child of the classification layout, with integer
        // division first: for a screen width of 1080, 2 children give 540 * 2 = 1080, and 3 give
        // 1620. The search layout is then pinned to one screen width so it does not stretch with
        // the drawer.
        drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth() / 2 * classificationLayout.getChildCount();
        drawerLayout.requestLayout();
        searchLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
        searchLayout.requestLayout();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View root, View statusBarBackground) {
        // Ignores the passed background view and uses the one with id status_bar_background inside
        // root instead.
        return super.fixTransparentStatusBarWhiteTextColor(root, root.findViewById(R.id.status_bar_background));
    }

    private void initDrawerFocus() {
        if (showClassification) {
            drawerLayout.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        showClassification = intent.getBooleanExtra(SHOW_CLASSIFICATION, false);
    }

    /**
     * 搜索分类切换
     *
     * @param classIndex
     */
    private void showPanel(int classIndex) {
        // Panel 0 is the classification panel (the empty container) and panel 1 the search frame;
        // exactly one of the two is visible afterwards.
        emptyContainer.setVisibility(0 == classIndex ? View.VISIBLE : View.GONE);
        searchFrame.setVisibility(1 == classIndex ? View.VISIBLE : View.GONE);
        if (0 == classIndex) {
            // The keyboard is hidden and the editor loses focus so the keyboard does not stay up
            // over the classification panel.
            setupClassificationPanel();
            closeInputMethod(SearchCourseActivity.this);
            searchEdit.clearFocus();
        } else {
            // The search panel shrinks the drawer layout back to one screen width, undoing the
            // wider size set for classifications.
            drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
            drawerLayout.requestLayout();
        }
    }

    private void initResultTabs() {
        studyFragment = SearchCourseResultFragment2.newInstance("study_arrange");
        electiveFragment = SearchCourseResultFragment2.newInstance("elective");
        fragments.add(studyFragment);
        fragments.add(electiveFragment);
        // The "(0)" suffixes are placeholders; updateTabCount and the response handler replace the
        // digits in them with real totals.
        tabTitles = new String[]{getString(R.string.study_plan) + "(0)", getString(R.string.elective) + "(0)"};

        tabAdapter = new CourseTabAdapter(getSupportFragmentManager(), tabTitles, null, fragments);
        tabPager = findViewById(R.id.tab_pager);
        tabPager.setAdapter(tabAdapter);
        // With the limit equal to the tab count, both fragments stay alive, so the hidden tab
        // still receives its results.
        tabPager.setOffscreenPageLimit(tabTitles.length);
        tabIndicator = findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(tabPager);
        tabIndicator.setCurrentItem(currentTab);
    }

    private void initSearchViews() {
        historyItems = new ArrayList<>();
        historyAdapter = new HistoryAdapter();

        deleteEditButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteEditButton.setOnClickListener(this);

        historyLabel = (TextView) findViewById(R.id.history_label);
        hotKeywordView = (WordWrapView) findViewById(R.id.layHotKeyword);
        hotKeywordTitle = (LinearLayout) findViewById(R.id.layHotKeyTitle);
        changeKeywordButton = (TextView) findViewById(R.id.txtChangeNext);
        changeKeywordButton.setOnClickListener(this);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchHolder = (LinearLayout) findViewById(R.id.ll_search_holder);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send and Done editor actions start a search; any other action returns
                // false and is left to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEND
                        && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                keyword = searchEdit.getText().toString();
                startSearch();

                return true;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down, so one Enter press starts one search; the key-up returns
                // false.
                if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
                    keyword = searchEdit.getText().toString();
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {    //点击搜索框的时候
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box switches to the search panel. Returning false lets the EditText
                // still handle the touch, placing the cursor and opening the keyboard.
                showPanel(1);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchEdit.setCursorVisible(hasFocus);

            }
        });

        cancelButton = findViewById(R.id.txtCancel);
        cancelButton.setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch in the history list so it does not cover the
                // rows.
                closeInputMethod(SearchCourseActivity.this);
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is the trailing "clear history" row that HistoryAdapter adds after
                // the keywords. For example, with 3 keywords, positions 0 to 2 search, and
                // position 3 asks for confirmation before clearing.
                CourseSearchItem item = historyAdapter.getHistoryItem(position);
                if (item != null) {
                    keyword = item.keyword;
                    searchEdit.setText(keyword);
                    // Moves the caret to the end of the filled-in keyword.
                    int pos = keyword.length();
                    searchEdit.setSelection(pos);

                    startSearch();
                } else {
                    CommonDialog.showDialog(SearchCourseActivity.this, getString(R.string.dlg_title), getString(R.string.clear_search_history3),
                            getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    clearHistory();
                                }
                            }, getString(R.string.cancel), null);
                }
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        classificationListView = (XListView) findViewById(R.id.lv_classification);
        classifications = new ArrayList<>();
        classificationAdapter = new ClassificationAdapter(self, classifications);
        classificationListView.setAdapter(classificationAdapter);
        emptyContainer.setEmptyInterface(this);
        classificationListView.setXListViewListener(this);
        classificationListView.setPullLoadEnable(true);
        classificationListView.setPullRefreshEnable(false);

        searchFrame = (FrameLayout) findViewById(R.id.fl_search);
        classificationGroup = (LinearLayout) findViewById(R.id.ll_classification_group);
        classificationGroup.setOnClickListener(this);

        classificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one before indexing the adapter, so list row
                // 1 maps to classification 0.
                Classification classification = (Classification) classificationAdapter.getItem(position - 1);
                if (classification != null) {
                    SearchCourseByClassificationActivity.launch(self, classification);
                }
            }
        });

        noDataText = findViewById(R.id.tv_no_data);
        filterButton = findViewById(R.id.iv_filter);
        classificationFilterLayout = findViewById(R.id.rl_classification_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same button both opens and closes the right drawer.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }

                // If any view has focus, the keyboard is hidden and the search cursor turned off
                // so the drawer is not covered.
                if (getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                0);

                        searchEdit.setCursorVisible(false);
                    }
                }
            }
        });

        initResetButton();
    }

    /**
     * Reset puts the unfiltered study and elective lists back into their tabs with their counts.
     * It is disabled afterwards and re-enabled only when a tree node applies a filter.
     */
    private void initResetButton() {
        resetButton = (TextView) findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < fragments.size(); ++i) {
                    List items;
                    if (0 == i) {
                        items = studyItems;
                    } else {
                        items = electiveItems;
                    }
                    fragments.get(i).onSearchListResult(true, items);
                    updateTabCount(i, items.size());
                }
                resetButton.setEnabled(false);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * @param position   0 study  1 elective
     * @param totalCount
     */
    final void updateTabCount(int position, int totalCount) {
        // Every run of digits in the title is replaced by the new count. For example, a title
        // ending "(0)" with totalCount 12 becomes one ending "(12)".
        String title = tabAdapter.getTabTitle(position);
        title = title.replaceAll("\\d+", Integer.toString(totalCount));
        tabAdapter.setTabTitle(position, title);
        tabIndicator.notifyDataSetChanged();
    }

    /**
     * A null or empty tree hides the filter button and shows the no-data text. The tree is still
     * built and put into the filter container, replacing any previous tree, and every node starts
     * expanded.
     */
    void showClassificationTree(List<ClassificationEn> data) {
        filterButton.setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);
        noDataText.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);
        classificationTree = new TreeListView(SearchCourseActivity.this, new ClassificationTreeBuilder().buildTree(data));
        classificationTree.setDefaultViewHolder(TreeDataHolder.class);
        classificationTree.setAnimationEnabled(false);
        classificationTree.setDefaultContainerStyle(0, R.style.TreeNodeStyleItem);
        classificationTree.setDefaultNodeClickListener(treeListener);
        // Auto-toggle is off so a click goes to treeListener as a filter choice instead of
        // collapsing or expanding the node.
        classificationTree.setUseAutoToggle(false);
        filterContainer = findViewById(R.id.container_filter);
        filterContainer.removeAllViews();
        filterContainer.addView(classificationTree.getView());
        classificationTree.expandAll();

        classificationTree = null;
    }

    /**
     * Filters each tab's cached full list by the clicked node's id, shows the result and updates
     * that tab's count. It then enables reset and closes the drawer; the cached lists themselves
     * are left unchanged.
     */
    private TreeNode.NodeClickListener treeListener = new TreeNode.NodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, Object value) {
            TreeDataHolder.NodeInfo nodeInfo = (TreeDataHolder.NodeInfo) value;
            long classId = nodeInfo.id;
            for (int i = 0; i < fragments.size(); ++i) {
                List<LearnItemEn> items = ClassificationTreeBuilder.filterEntries(
                        classId, i == 0 ? studyItems : electiveItems, classificationTreeData);
                SearchCourseResultFragment2 fragment = fragments.get(i);
                fragment.onSearchListResult(true, items);
                updateTabCount(i, items.size());
            }
            resetButton.setEnabled(true);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    };

    /**
     * 搜索处理
     */
    private ApiResponseDispatcher searchCallback = new SearchCourseResponseHandler(this);

    private void startSearch() {

        // A null, empty or whitespace-only keyword shows a toast and starts nothing.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {    //输入空的关键字返回
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);
            return;
        }
        MobclickAgent.onEvent(this, "602");
        EventReporter.onEvent("602");

        // History is saved before the panels change, so the new keyword is already at the top when
        // the history list is shown again.
        closeInputMethod(SearchCourseActivity.this);
        saveKeywordToHistory();

        setHistoryVisible(false);
        setHotKeywordVisible(false);
        setSearchResultVisible(true);
        // Each fragment reloads from page 1 for the new keyword.
        for (SearchCourseResultFragment2 fragment : fragments) {
            fragment.loadCourses(keyword, 1, true);
        }

        // Besides the per-fragment loads, a keyword-wide request is sent through the API manager.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.searchStudyByKeyword(keyword);
    }

    void setHotKeywordVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        hotKeywordTitle.setVisibility(visibility);
        hotKeywordView.setVisibility(visibility);
    }

    private void setHistoryVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        historyLabel.setVisibility(visibility);
        historyList.setVisibility(visibility);
    }

    private void setSearchResultVisible(boolean visible) {
        searchHolder.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The filter button appears only together with search results.
        filterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hides or shows the whole container that holds the hot-keyword title, not just the title
        // itself.
        if (visible) {
            ((View) hotKeywordTitle.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeywordTitle.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the keyword to the front and keeps at most 10. For example, with 10 saved keywords, a
     * new one makes 11 and the oldest is dropped; a repeated one is removed and re-added at the
     * front, so the size stays the same. Whether an entry counts as repeated depends on
     * CourseSearchItem's equals.
     */
    private void saveKeywordToHistory() {
        CourseSearchItem newItem = new CourseSearchItem();
        newItem.keyword = keyword;
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        if (historyItems.contains(newItem)) {
            historyItems.remove(newItem);
        }
        historyItems.add(0, newItem);
        if (historyItems.size() > 10) { //最多显示最近10条搜索记录
            historyItems.remove(historyItems.size() - 1);
        }
        historyAdapter.notifyDataSetChanged();
        AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
        // The whole list is persisted, not just the new entry.
        manager.firePutSearchCourseKeyword(historyItems);
    }

    /**
     * 加载搜索记录
     */
    private void loadSearchHistory() {
        AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
        manager.fireGetSearchCourseData();
    }

    /**
     * 加载热门关键字
     */
    private void loadHotKeywords() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getHotKeywords();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDelete: {
                // The tag is the history item that HistoryAdapter.getView attached to this row's
                // delete button.
                Object tag = view.getTag();
                if (tag instanceof CourseSearchItem) {
                    // Like clearHistory, the removal is persisted.
                    historyItems.remove(tag);
                    AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
                    manager.firePutSearchCourseKeyword(historyItems);
                    historyAdapter.notifyDataSetChanged();
                    if (historyItems.size() == 0) {
                        setHistoryVisible(false);
                    }
                }
            }
            break;
            case R.id.imgDeleteEdit:
                // Clearing the box returns the screen to its starting state of hot keywords and
                // history, with results hidden.
                searchEdit.setText("");
                setHotKeywordVisible(true);
                setHistoryVisible(true);
                setSearchResultVisible(false);
                break;
            case R.id.txtChangeNext:
                loadHotKeywords();
                break;
            case R.id.txtCancel:
                finish();
                break;
            case R.id.txtHotKeyword: {
                // Hot-keyword chips are built by the response handler with this id, so a tap
                // searches the chip's text.
                String text = ((TextView) view).getText().toString();
                searchEdit.setText(text);
                keyword = text;
                startSearch();
            }
            break;
            case R.id.search_edittext:  //点击搜索框，显示光标
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
            case R.id.ll_classification_group:
                // View.VISIBLE is 0, so when the classification panel is visible this switches to
                // the search panel (1); otherwise it switches to the classification panel (0).
                showPanel(0 == emptyContainer.getVisibility() ? 1 : 0);
                break;
            default:
                break;
        }
    }

    /**
     * 清空搜索记录
     */
    private void clearHistory() {
        // Reached only after the user confirms the dialog opened from the trailing history row.
        historyItems.clear();
        AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
        manager.firePutSearchCourseKeyword(historyItems);
        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(false);
    }

    private class HistoryAdapter extends BaseAdapter {

        /**
         * One extra row follows the keywords for the clear-history action. For example, 4 keywords
         * give a count of 5, while an empty or null list gives 0, so no lone clear row appears.
         */
        @Override
        public int getCount() {
            if (historyItems == null || historyItems.size() == 0) {
                return 0;
            }
            return historyItems.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns null for any position past the last keyword, which is how the trailing clear row
         * is detected.
         */
        public CourseSearchItem getHistoryItem(int postion) {
            CourseSearchItem item = null;
            if (historyItems != null && historyItems.size() >= postion + 1) {
                item = historyItems.get(postion);
            }
            return item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new HistoryViewHolder();
                convertView = LayoutInflater.from(self).inflate(R.layout.sc_history_list_item, null);
                viewHolder.keywordText = (TextView) convertView.findViewById(R.id.history_content_text);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                viewHolder = (HistoryViewHolder) convertView.getTag();
            }
            convertView.setTag(viewHolder);
            CourseSearchItem historyItem = getHistoryItem(position);
            // Keyword rows show the delete button and a clock icon; the trailing row hides the
            // button, drops the icon and centers the clear-history text.
            if (historyItem != null) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setTag(historyItem);
                viewHolder.deleteButton.setOnClickListener(SearchCourseActivity.this);

                viewHolder.keywordText.setText(historyItem.keyword);
                viewHolder.keywordText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                viewHolder.keywordText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);

                viewHolder.keywordText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.keywordText.setText(R.string.clear_search_history2);
                viewHolder.keywordText.setGravity(Gravity.CENTER);
            }
            return convertView;
        }
    }

    private static class HistoryViewHolder {
        TextView keywordText;
        ImageView deleteButton;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(searchListener);
        appRuntime.unregisterObserver(searchCallback);
    }

    @Override
    public void onRefresh() {
        //不用刷新
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onStartPullDown() {
        //不用刷新
    }

    @Override
    public void doRetry() {
        // Resets the page counter to the first page.
        pageIndex = 1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            default:
                break;
        }

        // The switch handles no ids, so every options item toggles the right drawer and is
        // reported as consumed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }

        return true;
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != deleteEditButton) {
                // Emptying the box hides the delete button and brings back history and hot
                // keywords in place of results; any other text just shows the delete button.
                if (s != null && s.length() == 0) {
                    deleteEditButton.setVisibility(View.INVISIBLE);
                    setHistoryVisible(true);
                    setHotKeywordVisible(true);
                    setSearchResultVisible(false);
                } else {
                    deleteEditButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
