/*
 * Runs a search screen that switches between a classification panel and a keyword search panel,
 * keeps a search history of at most ten entries, shows hot keywords and presents results as one
 * fragment per tab in a ViewPager. Data arrives asynchronously: requests go out through managers
 * taken from appRuntime, and the replies come back into the two observers loadListener and
 * respListener, which onCreate and onResume register. A search needs the tab list first, so
 * startSearch either reruns the existing pager with the new keyword or calls requestTabs(true),
 * whose reply builds the pages in setupTabPages and then calls startSearch again. The flags
 * showTabsOnLoad and pendingSearch carry that state from a request to its reply, and
 * respEsTabCounts uses pendingSearch to choose between replacing all tab counts and updating only
 * the current tab.
 */
package com.jalvidor.base.ui.activity.composite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.CourseSearchItem;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.SearchResultEn;
import com.jalvidor.base.common.entity.TabStringsEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.EventReporter;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.ClassificationAdapter;
import com.jalvidor.base.ui.search.SearchPagerAdapter;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.SearchBaseActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.search.SearchBaseFragment;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for its own buttons, the hot keyword views and the history delete
 * icons, and as the list and retry listener whose load-more and retry both reload the
 * classification tree.
 */
public class SearchCompositeActivity extends SearchBaseActivity implements View.OnClickListener,
        XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    /**
     * Intent extra key for the boolean that decides whether the activity opens on the
     * classification panel; onResolveIntent reads it back with false as default.
     */
    public static final String SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";
    private View cancelButton;
    private EditText searchEdit;
    private ImageView deleteEditButton;
    private ImageView filterButton;
    private TextView historyLabel;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Search history, newest first; saveKeywordToHistory puts each new entry at index 0 and drops
     * the last one beyond ten.
     */
    private List<CourseSearchItem> history = null;
    private LinearLayout hotKeywordTitle;
    WordWrapView hotKeywordLayout;
    // add search result
    private RelativeLayout drawerLayout;
    ViewPager tabPager;
    TabPageIndicator tabIndicator;
    RelativeLayout tabLayout;
    SearchPagerAdapter tabAdapter;
    /**
     * Pages of the tab pager in the order of tabStrs; setupTabPages clears and refills this same
     * list.
     */
    private List<SearchBaseFragment> fragments = new ArrayList<SearchBaseFragment>();
    private String keyword;
    // for empty tabs
    private View emptyTabView;
    private boolean noTabs;

    // follows for classification
    private RelativeLayout searchRow;
    private FrameLayout searchFrame = null;// search actually performed
    private LinearLayout classificationGroup = null;// given classification
    private LinearLayout searchHolder;// search input and subsequent operations
    private EmptyEmbeddedContainer emptyContainer = null;
    private ClassificationAdapter classificationAdapter = null;
    private List<Classification> classifications = null;
    private int pageNo = 1;
    private TextView changeNextButton;
    private List<Object> pendingItems = new ArrayList<>();

    private boolean showClassification = false;
    /**
     * Index of the tab last selected, updated by the pager listener and by startSearch and exposed
     * through getSelectTabIndex.
     */
    private int selectedTab;
    /**
     * Tab types from the tab reply; each is matched against SearchBaseFragment.getSearchType to
     * pick the pages.
     */
    List<String> tabStrs;
    /**
     * Second list from the same reply, only kept here to be returned by getMulS.
     */
    List<String> mulStrs;
    // set while a new search waits for its tab counts
    boolean pendingSearch;
    // start a search as soon as the tabs have arrived
    boolean showTabsOnLoad;

    /**
     * Starts the activity with the given panel choice; a null context is ignored and nothing
     * starts.
     */
    public static void launch(Context context, boolean showClassification) {
        if (context != null) {
            Intent intent = new Intent(context, SearchCompositeActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, showClassification);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.StyledCpsIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_composite);

        // The observers are registered before any of the requests below go out, since the replies
        // to those requests are handled in these observers.
        appRuntime.registerObserver(loadListener);
        appRuntime.registerObserver(respListener);

        // initSearchViews must come before loadSearchHistory, because the history reply appends
        // into history and notifies historyAdapter, both created there.
        initSearchViews();
        loadSearchHistory();

        // initDrawer assigns drawerLayout, which setupClassificationPanel resizes next.
        initDrawer();
        setupClassificationPanel();

        // This must run after initSearchViews, which assigns emptyContainer and searchFrame.
        // showPanel would fail on a null view otherwise.
        showPanel(showClassification ? 0 : 1);
        // fetch the tab configuration without starting a search
        requestTabs(false);
        loadHotKeywords();

        initDrawerFocus();
    }

    /**
     * Looks up the root drawer layout and makes the status bar translucent.
     */
    private void initDrawer() {
        drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);

        StatusBarUtil.setTranslucent(this);
    }

    /**
     * After the base class builds the classification panel, widens the drawer to half a screen per
     * child of classificationLayout and pins the search row to one screen width. For a 1080-pixel
     * screen and three children that is 540 * 3 = 1620 pixels; the halving is integer division, so
     * a 1081-pixel screen also gives 540 per child.
     */
    @Override
    protected void setupClassificationPanel() {
        super.setupClassificationPanel();

        drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth() / 2
                * classificationLayout.getChildCount();
        drawerLayout.requestLayout();
        searchRow.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
        searchRow.requestLayout();
    }

    /**
     * Ignores the status bar view passed in and hands the base class the view with id
     * status_bar_background found in rootView instead.
     */
    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarView) {
        return super.fixTransparentStatusBarWhiteTextColor(rootView,
                rootView.findViewById(R.id.status_bar_background));
    }

    /**
     * Only when the activity opened on the classification panel does the drawer become focusable
     * in touch mode; otherwise its focusability stays as the layout sets it.
     */
    private void initDrawerFocus() {
        if (showClassification)
            drawerLayout.setFocusableInTouchMode(true);
    }

    /**
     * Stores the panel choice in showClassification, which onCreate then uses for showPanel and
     * initDrawerFocus.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        showClassification = intent.getBooleanExtra(SHOW_CLASSIFICATION, false);
    }

    /**
     * Switches between the classification panel (stepNo 0, shown in emptyContainer) and the search
     * panel (stepNo 1, searchFrame). Step 0 reapplies the classification widths, closes the
     * keyboard and drops focus from the search box; any other value shrinks the drawer back to one
     * screen width, and a value other than 0 or 1 hides both panels.
     */
    private void showPanel(int stepNo) {
        emptyContainer.setVisibility(0 == stepNo ? View.VISIBLE : View.GONE);
        searchFrame.setVisibility(1 == stepNo ? View.VISIBLE : View.GONE);
        if (0 == stepNo) {
            setupClassificationPanel();
            closeInputMethod(this);
            searchEdit.clearFocus();
        } else {
            drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
            drawerLayout.requestLayout();
        }
    }

    /**
     * Rebuilds the tab pages from tabStrs. If there are no tabs, it shows the empty-tab view and
     * builds no fragments. The autoSearch flag only decides whether a search starts once the pager is
     * ready.
     */
    private void setupTabPages(boolean autoSearch) {
        // A null tab list counts the same as an empty one, and in that case this call leaves the
        // earlier fragments and pager as they were.
        noTabs = tabStrs == null || tabStrs.isEmpty();
        emptyTabView.setVisibility(noTabs ? View.VISIBLE : View.GONE);
        if (noTabs) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        } else {
            fragments.clear();
            List<SearchBaseFragment> currentFragments = CompositeFragmentList.getFragments();
            // Pages follow the order of tabStrs, and a tab with no matching fragment adds nothing.
            // For tabs [a, b] and fragments of types b, a, c the pages are a then b.
            for (String tab : tabStrs) {
                for (SearchBaseFragment f : currentFragments)
                    if (TextUtils.equals(tab, f.getSearchType()))
                        fragments.add(f);
            }

            tabLayout = (RelativeLayout) findViewById(R.id.rl_tab);
            // A new adapter is built on every call, so the pager shows the fragment list just
            // rebuilt.
            tabAdapter = new SearchPagerAdapter(getSupportFragmentManager(), this, fragments);
            tabPager = (ViewPager) findViewById(R.id.tab_pager);
            tabPager.setAdapter(tabAdapter);
            // Keeps up to eight pages on each side of the current one alive, so fragments within
            // that range stay created when the user switches tabs.
            tabPager.setOffscreenPageLimit(8);
            tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    selectedTab = i;
                }

                @Override
                public void onPageScrolled(int i, float v, int j) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
            tabIndicator.setHasMaxWidth(false);
            // True only when startSearch asked for the tabs; the stored keyword is searched again,
            // and now that a pager exists the second call takes the rerun branch.
            if (autoSearch) {
                startSearch();
            }
        }
    }

    /**
     * Looks up the views, wires their listeners and creates history, historyAdapter,
     * emptyContainer and searchFrame; onCreate calls it before anything that uses those fields.
     */
    private void initSearchViews() {
        history = new ArrayList<CourseSearchItem>();
        historyAdapter = new HistoryAdapter();

        deleteEditButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteEditButton.setOnClickListener(this);
        historyLabel = (TextView) findViewById(R.id.history_label);
        hotKeywordLayout = (WordWrapView) findViewById(R.id.layHotKeyword);
        hotKeywordTitle = (LinearLayout) findViewById(R.id.layHotKeyTitle);
        changeNextButton = (TextView) findViewById(R.id.txtChangeNext);
        changeNextButton.setOnClickListener(this);
        searchRow = (RelativeLayout) findViewById(R.id.rl_search);
        searchHolder = (LinearLayout) findViewById(R.id.ll_search_holder);
        KeywordWatcher keywordWatcher = new KeywordWatcher();
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        // Only the send and done keyboard actions start a search; for any other action, false lets
        // the default handling run.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                keyword = searchEdit.getText().toString();
                startSearch();
                return true;
            }
        });
        // Handles the enter key of a hardware keyboard on its down event only, so the matching up
        // event does not search a second time.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // keyCode为enter事件
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString();
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        // Any touch on the search box brings up the search panel; returning false lets the edit
        // text still take focus and place the cursor.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPanel(1);
                return false;
            }
        });
        searchEdit.addTextChangedListener(keywordWatcher);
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
        // Touching the history list closes the keyboard; returning false lets scrolling and item
        // clicks go on.
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseActivity.closeInputMethod(SearchCompositeActivity.this);
                return false;
            }
        });
        // A real entry fills the box and searches it; the extra last row, for which getHistoryItem
        // returns null, asks for confirmation before clearHistory empties the list.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseSearchItem historyItem = historyAdapter.getHistoryItem(position);
                if (historyItem != null) {
                    keyword = historyItem.keyword;
                    searchEdit.setText(keyword);
                    int keywordLen = keyword.length();
                    searchEdit.setSelection(Math.min(keywordLen, 50));// 设置输入光标位置
                    startSearch();
                } else {
                    CommonDialog.showDialog(SearchCompositeActivity.this,
                            getString(R.string.dlg_title),
                            getString(R.string.clear_search_history3), getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    clearHistory();
                                }
                            }, getString(R.string.cancel), null);
                }
            }
        });

        emptyTabView = findViewById(R.id.empty_no_tab);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        classifications = new ArrayList<Classification>();
        classificationAdapter = new ClassificationAdapter(self, classifications);

        // This activity is passed as the container's retry listener, whose doRetry is implemented
        // below.
        emptyContainer.setEmptyInterface(this);
        searchFrame = (FrameLayout) findViewById(R.id.fl_search);
        classificationGroup = (LinearLayout) findViewById(R.id.ll_classification_group);
        classificationGroup.setOnClickListener(this);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        // Only hides the keyboard and the cursor when some view has focus and the input method is
        // active; it opens nothing itself.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                0);
                        searchEdit.setCursorVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Runs a search for the keyword field, which each caller sets first. Blank or whitespace-only
     * text only shows a toast; for example "   " trims to empty and stops here.
     */
    private void startSearch() {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);
            return;
        }

        // This report goes out before the network check, so it is sent for offline attempts as
        // well.
        MaidianHelper.reportMaidian(1, keyword, 0, "", "");
        closeInputMethod(this);
        // The history entry and the analytics report are skipped when offline, because this return
        // comes before saveKeywordToHistory. The keyboard has already been closed at this point.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.error_network);
            return;
        }

        // Marks the coming tab-count reply as belonging to a new search, so respEsTabCounts
        // replaces all counts instead of one.
        pendingSearch = true;
        MobclickAgent.onEvent(this, "604");
        EventReporter.onEvent("604");
        // When the pager already exists, the search is rerun in place. Each fragment's
        // initial-load flag is reset, then the adapter gets the trimmed keyword. When it does not
        // exist, the tab list is requested with autoSearch set to true, so setupTabPages
        // calls startSearch again once the tabs arrive.
        if (tabPager != null && tabAdapter != null) {
            // Remembers the tab the user is on before the pages reload.
            selectedTab = tabPager.getCurrentItem();
            // The keyword is trimmed only on this branch. On the requestTabs branch the untrimmed
            // text reaches saveKeywordToHistory, and the trim happens on the later startSearch call.
            keyword = keyword.trim();
            // Setting the text fires KeywordWatcher, which keeps the delete button visible since
            // the keyword is not empty here.
            searchEdit.setText(keyword);
            searchEdit.setSelection(Math.min(keyword.length(), 50));// 设置输入光标位置
            // 重新加载数据
            for (SearchBaseFragment f : fragments)
                f.setInitialLoadDone(false);
            // The adapter receives the keyword, and notifyDataSetChanged asks the pager to refresh
            // its pages after the initial-load flags were reset above.
            if (tabAdapter != null) {
                tabAdapter.setKeyword(keyword);
                tabAdapter.notifyDataSetChanged();
            }
        } else {
            requestTabs(true);
        }

        // Runs on both branches, so the history gets the keyword even while the tabs are still
        // loading.
        saveKeywordToHistory();
        // The results take the place of the history and hot keyword views.
        setHistoryVisible(false);
        setHotKeywordVisible(false);
        setSearchVisible(true);
    }

    /**
     * Holds the two views of a history row so getView need not look them up again when a row is
     * reused.
     */
    private static class ViewHolder {

        TextView contentText;
        ImageView deleteButton;
    }

    /**
     * 历史记录 adapter
     */
    private class HistoryAdapter extends BaseAdapter {
        /**
         * Shows one row per history entry plus one extra last row for clearing, so 3 entries give
         * a count of 4; an empty or null history gives 0 and no clear row either.
         */
        @Override
        public int getCount() {
            if (history == null || history.size() == 0) {
                return 0;
            }
            return history.size() + 1;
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
         * Returns null for any position past the stored entries, which is how the clear row is
         * told apart; with 3 entries, position 3 gives null.
         */
        public CourseSearchItem getHistoryItem(int postion) {
            if (history == null || history.size() < postion + 1) {
                return null;
            }
            return history.get(postion);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their holder as tag; new rows are inflated without a parent and
            // get their holder here.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(self).inflate(R.layout.sc_history_list_item, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.history_content_text);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);

            CourseSearchItem historyItem = getHistoryItem(position);
            if (historyItem != null) {
                // Each delete icon carries its entry as tag, which the imgDelete case of onClick
                // then removes.
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(historyItem);
                holder.deleteButton.setOnClickListener(SearchCompositeActivity.this);
                holder.contentText.setText(historyItem.keyword);
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                holder.contentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                // The clear row hides the delete icon and the clock drawable and centers its text;
                // since rows are recycled, each property set for entries is reset here.
                holder.deleteButton.setVisibility(View.GONE);
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.contentText.setText(R.string.clear_search_history2);
                holder.contentText.setGravity(Gravity.CENTER);
            }

            return convertView;
        }
    }

    /**
     * Hot keywords appear only when asked for and at least one keyword view exists, so an empty or
     * failed load keeps the title hidden too.
     */
    private void setHotKeywordVisible(boolean visible) {
        boolean childVisible = hotKeywordLayout.getChildCount() > 0 && visible;
        hotKeywordTitle.setVisibility(childVisible ? View.VISIBLE : View.GONE);
        hotKeywordLayout.setVisibility(childVisible ? View.VISIBLE : View.GONE);
    }

    private void setHistoryVisible(boolean visible) {
        historyLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        historyList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The results holder and the parent of the hot keyword title are always shown opposite to each
     * other.
     */
    private void setSearchVisible(boolean visible) {
        searchHolder.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            ((View) hotKeywordTitle.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeywordTitle.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves or inserts the keyword at the front, keeps at most ten entries and hands the whole
     * list to the event manager to store. contains and remove rely on CourseSearchItem equality,
     * so an existing entry is moved only if that class compares keywords. With ten stored entries
     * and a new keyword the list grows to eleven and the last, oldest entry is dropped.
     */
    private void saveKeywordToHistory() {
        CourseSearchItem cs = new CourseSearchItem();
        cs.keyword = keyword;
        if (history == null) {
            history = new ArrayList<CourseSearchItem>();
        }
        if (history.contains(cs)) {
            history.remove(cs);
        }
        history.add(0, cs);
        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }
        historyAdapter.notifyDataSetChanged();

        ((AppEventManager) appRuntime.getManager(6))
                .firePutSearchCourseKeyword(history);
    }

    /**
     * Only asks for the stored history; the result arrives later in
     * loadListener.onGetCourseSearchData.
     */
    private void loadSearchHistory() {
        ((AppEventManager) appRuntime.getManager(6))
                .fireGetSearchCourseData();
    }

    public List<String> getTabS() {
        return tabStrs;
    }

    public List<String> getMulS() {
        return mulStrs;
    }

    public int getSelectTabIndex() {
        return selectedTab;
    }

    /**
     * Returns the same list that setupTabPages clears and refills, not a copy.
     */
    public List<SearchBaseFragment> getFragments() {
        return fragments;
    }

    /**
     * Stores autoSearch for respCpsTab to pick up when the tab reply arrives, then requests the
     * tab list; a later call overwrites the flag even if an earlier reply has not come back yet.
     */
    private void requestTabs(boolean autoSearch) {
        showTabsOnLoad = autoSearch;
        ((ApiManager) appRuntime.getManager(3)).getGlobalSearchType();
    }

    private void loadHotKeywords() {
        ((ApiManager) appRuntime.getManager(3)).getHotKeywords();
    }

    /**
     * Puts the empty container into its loading style while the classification tree is requested.
     */
    private void loadClassificationTree() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((ApiManager) appRuntime.getManager(3)).getCftTree(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtChangeNext:
                loadHotKeywords();
                break;
            // Brings back the cursor that the focus listener or the filter button hid, and makes
            // the box editable by touch again.
            case R.id.search_edittext:
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
            case R.id.txtCancel:
                finish();
                break;
            case R.id.imgDelete:
                // The tag set in HistoryAdapter.getView tells which entry this icon belongs to.
                Object obj = v.getTag();
                if (obj instanceof CourseSearchItem) {
                    // When the last entry is removed, the history view is also hidden. This
                    // removal is passed to firePutSearchCourseKeyword, as clearHistory does.
                    history.remove(obj);
                    ((AppEventManager) appRuntime.getManager(6))
                            .firePutSearchCourseKeyword(history);
                    historyAdapter.notifyDataSetChanged();
                    if (history.size() == 0) {
                        setHistoryVisible(false);
                    }
                }
                break;
            // Clearing the text also fires KeywordWatcher with an empty string, which hides the
            // delete button and does the same view switch.
            case R.id.imgDeleteEdit:
                searchEdit.setText("");
                setHotKeywordVisible(true);
                setHistoryVisible(true);
                setSearchVisible(false);
                break;

            // Every hot keyword view gets this id in respGetHotKeyword, so the clicked view's own
            // text is the keyword.
            case R.id.txtHotKeyword:
                String keyTxt = ((TextView) v).getText().toString();
                searchEdit.setText(keyTxt);
                keyword = keyTxt;
                startSearch();
                break;
            // Toggles the panels: from classification to search, otherwise to classification.
            case R.id.ll_classification_group:
                showPanel(View.VISIBLE == emptyContainer.getVisibility() ? 1 : 0);
                break;

            default:
                break;
        }
    }

    /**
     * Watches the search box: empty text brings back the history and hot keywords in place of the
     * results, and text over 50 characters is cut back to 50.
     */
    private class KeywordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != deleteEditButton) {
                if (null != s && s.length() == 0) {
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    deleteEditButton.setVisibility(View.INVISIBLE);
                    setHistoryVisible(true);
                    setHotKeywordVisible(true);

                    setSearchVisible(false);
                } else {
                    deleteEditButton.setVisibility(View.VISIBLE);

                    // Setting the cut text fires this method again with exactly 50 characters,
                    // which skips this branch, so it does not loop. Pasting 55 characters leaves
                    // the first 50 with the cursor at the end.
                    if (s != null && s.length() > 50) {
                        ToastUtil.showToast(SearchCompositeActivity.this,
                                R.string.toast_keyword_less_than_50);
                        searchEdit.setText(s.subSequence(0, 50));
                        searchEdit.setSelection(searchEdit.getText().length());
                    }

                }
            }
        }
    }

    /**
     * Empties the list, stores the empty list and hides the history views; it runs after the user
     * confirms the clear row's dialog.
     */
    private void clearHistory() {
        history.clear();

        ((AppEventManager) appRuntime.getManager(6))
                .firePutSearchCourseKeyword(history);

        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(false);
    }

    /**
     * Appends the stored history to the list created in initSearchViews rather than replacing it,
     * then shows the history only if something came back.
     */
    private AppEventObserver loadListener = new AppEventObserver() {
        @Override
        public void onGetCourseSearchData(CallResult<List<CourseSearchItem>> result) {
            List<CourseSearchItem> search = result.data;
            if (null != search && !search.isEmpty()) {
                history.addAll(search);
                historyAdapter.notifyDataSetChanged();
                setHistoryVisible(true);
            } else {
                setHistoryVisible(false);
            }
        };
    };

    /**
     * Extends the base class listener and overrides the replies for tabs, tab counts and hot
     * keywords.
     */
    private ApiResponseDispatcher respListener = new SearchBaseActivity.ClassificationResponseListener() {
        @Override
        public void respCpsTab(boolean action, CallResult<TabStringsEn> result) {
            // A missing reply returns before setupTabPages, so a search waiting on showTabsOnLoad
            // does not start.
            if (null == result || null == result.data) {
                return;
            }
            // A null list in the reply leaves the earlier value in place.
            if (null != result.data.getTab_str()) {
                tabStrs = result.data.getTab_str();
            }
            if (null != result.data.getMul_str()) {
                mulStrs = result.data.getMul_str();
            }
            setupTabPages(showTabsOnLoad);
        }

        @Override
        public void respEsTabCounts(boolean action, CallResult<SearchResultEn> result) {
            if (null == result || null == result.data) {
                return;
            }
            SearchResultEn searchResult = result.data;
            // Turns doc_count into a map of string keys to integer counts by a round trip through
            // JSON.
            Map<String, Integer> countMap = GsonUtil.fromJson2MapInt(GsonUtil
                    .fromObject2Json(searchResult.getDoc_count()));
            if (tabAdapter != null) {
                // A new search replaces the counts of all tabs; otherwise only the current tab's
                // entry is updated, and only when its index lies within tabStrs.
                if (pendingSearch) {
                    tabAdapter.setCounts(countMap);
                } else if (tabStrs != null && tabPager != null
                        && tabStrs.size() > tabPager.getCurrentItem())
                    tabAdapter.putCount(countMap, tabStrs.get(tabPager.getCurrentItem()));
            }
            // tabLayout is set in the same setupTabPages branch as tabIndicator and tabPager, so
            // it is non-null whenever this check passes.
            if (tabIndicator != null && tabPager != null) {
                tabLayout.setBackgroundColor(getResources().getColor(R.color.b_2_g));
                tabIndicator.setVisibility(View.VISIBLE);
                tabIndicator.setIsAverageWidth(false);
                // The indicator is attached to the pager and made visible only once a count reply
                // has arrived.
                tabIndicator.setViewPager(tabPager);
                tabIndicator.notifyDataSetChanged();
            }
            // Cleared whether or not a pager exists, so the next count reply updates a single tab.
            pendingSearch = false;
        }

        @Override
        public void respGetHotKeyword(boolean action, CallResult<List<IdNameEn>> result) {
            // A failed call or missing list hides the hot keyword area but keeps the previous
            // views.
            if (!action || null == result || null == result.data
                    || !(result.data instanceof List<?>)) {
                setHotKeywordVisible(false);
                return;
            }
            List<IdNameEn> keywordList = result.data;
            // Old views are removed first so each reply replaces the whole set.
            hotKeywordLayout.removeAllViews();
            TextView txtHotKeyword;
            for (IdNameEn hotKyeStr : keywordList) {
                txtHotKeyword = (TextView) getLayoutInflater().inflate(R.layout.hot_keyword,
                        hotKeywordLayout, false);
                // The shared id lets onClick route every keyword view through one case.
                txtHotKeyword.setId(R.id.txtHotKeyword);
                txtHotKeyword.setMaxWidth(EnvironmentUtils.getScreenWidth()
                        - EnvironmentUtils.dip2px(30.0f));
                txtHotKeyword.setText(hotKyeStr.name);
                txtHotKeyword.setOnClickListener(SearchCompositeActivity.this);
                hotKeywordLayout.addView(txtHotKeyword);
            }

            // While results are shown, setSearchVisible keeps the parent of these views hidden, so
            // they appear only after setSearchVisible(false).
            setHotKeywordVisible(true);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the observers again on each resume, after onPause removed them.
        appRuntime.registerObserver(loadListener);
        appRuntime.registerObserver(respListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(loadListener);
        appRuntime.unregisterObserver(respListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(loadListener);
        appRuntime.unregisterObserver(respListener);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Load-more from the list reloads the classification tree.
        loadClassificationTree();
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void doRetry() {
        // Retry from the empty container resets pageNo to the first page and reloads the
        // classification tree.
        pageNo = 1;
        loadClassificationTree();
    }
}
