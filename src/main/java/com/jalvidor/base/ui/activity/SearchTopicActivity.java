/*
 * Runs a keyword search over the topics under one topic id and lets the user toggle between a
 * classification panel and a search panel that holds recent searches, hot keywords and a
 * pull-to-refresh topic list. Typing, Enter, the IME action, a history row or a hot keyword all
 * set keyword and go through startSearch, which saves the keyword to history and asks the manager
 * at index 3 for topics. Results come back asynchronously through dataListener, which fills the
 * shared topics list shown by topicAdapter. Search history is read and written through the manager
 * at index 6, and searchResultListener fills historyItems. Both listeners are registered in
 * onCreate and onResume and unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.CourseSearchItem;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.EventReporter;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.ui.adapter.ClassificationAdapter;
import com.jalvidor.base.ui.adapter.TopicAdapter;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.fragment.search.SearchBaseFragment;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题搜索
 */
public class SearchTopicActivity extends SearchBaseActivity implements View.OnClickListener, EmptyEmbeddedContainer.RetryListener,
        XListView.IXListViewListener {

    /**
     * Intent extra key: true opens the activity on the classification panel, false on the search
     * panel.
     */
    public static final String SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";
    /**
     * Key used both as an intent extra and as the saved-state entry for the topic id that scopes
     * every search.
     */
    public static final String TOPIC_ID = "TOPIC_ID";

    /** 结果集 **/
    private List<String> tabs;
    private List<String> muls;
    private int tabIndex;
    private List<SearchBaseFragment> fragments = new ArrayList<SearchBaseFragment>();

    private String keyword;
    /**
     * Most recent search first, at most 10 entries, mirrored to storage through the manager at
     * index 6 after each change.
     */
    private List<CourseSearchItem> historyItems = null;
    private HistoryAdapter historyAdapter = null;

    private ImageView deleteButton;
    private View cancelView;
    private TextView historyLabel;
    private ListView historyList;
    private TextView changeNextText;
    private LinearLayout hotKeywordTitleLayout;
    WordWrapView hotKeywordLayout;

    private FrameLayout searchFrame = null;
    private RelativeLayout searchRootLayout;
    private RelativeLayout searchHolderLayout;
    private RelativeLayout drawerLayout;
    private EditText searchEdit;
    private LinearLayout classificationGroup = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    private View emptyNoTabView;

    private boolean searching; // 搜索中
    private ClassificationAdapter classificationAdapter = null;
    private List<Classification> classifications = null;

    private int pageNumber = 1;
    private List<Object> placeholders = new ArrayList<Object>();

    private boolean showClassification = false;

    /**
     * Starts the search without a topic id, so onResolveIntent falls back to 0 for topicId; a null
     * context is ignored.
     */
    public static void launch(Context context, boolean showClassification) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchTopicActivity.class);
        intent.putExtra(SHOW_CLASSIFICATION, showClassification);
        context.startActivity(intent);
    }

    /**
     * Starts the search scoped to topicId, which is sent with every topic request and used to drop
     * responses for another topic.
     */
    public static void launch(Context context, boolean showClassification, long topicId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchTopicActivity.class);
        intent.putExtra(SHOW_CLASSIFICATION, showClassification);
        intent.putExtra(TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: observers are registered before loadSearchHistory so history
        // callbacks are not missed, and initSearchViews and initDrawer must run before
        // setupClassificationPanel and showPanel, which use the views they look up.
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledCpsIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_topic);
        appRuntime.registerObserver(searchResultListener);
        appRuntime.registerObserver(dataListener);
        initSearchViews();
        loadSearchHistory();
        initDrawer();
        setupClassificationPanel();
        // showClassification comes from onResolveIntent; true shows the classification panel
        // (index 0), false the search panel (index 1).
        showPanel(showClassification ? 0 : 1);
        initDrawerFocus();
    }

    private void initDrawer() {
        // Also makes the status bar translucent, which is why
        // fixTransparentStatusBarWhiteTextColor points at a dedicated status bar background view.
        drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void setupClassificationPanel() {
        super.setupClassificationPanel();
        // The drawer is half a screen per classification column, with integer division first: a
        // 1080 px screen with 3 children gives 540 * 3 = 1620 px, so the content can run wider
        // than the screen.
        drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth() / 2 * classificationLayout.getChildCount();
        drawerLayout.requestLayout();
        // Pins the search area to exactly one screen width, so it keeps its size while the drawer
        // is wider.
        searchRootLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
        searchRootLayout.requestLayout();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarView) {
        // Ignores the statusBarView passed in and uses the layout's own status_bar_background view
        // instead.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    /**
     * Only in classification mode is the drawer made focusable in touch mode, so focus has
     * somewhere to go besides the search field.
     */
    private void initDrawerFocus() {
        if (showClassification) {
            drawerLayout.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Missing extras default to false and 0, which is what the two-argument launch produces.
        showClassification = intent.getBooleanExtra(SHOW_CLASSIFICATION, false);
        topicId = intent.getLongExtra(TOPIC_ID, 0);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        // Only topicId survives a restore; showClassification is read again from the intent.
        topicId = data.getLong(TOPIC_ID, 0);
    }

    @Override
    protected void onSaveData(Bundle data) {
        data.putLong(TOPIC_ID, topicId);
    }

    /**
     * Index 0 shows the classification container and hides the search frame, and index 1 does the
     * reverse; any other value hides both.
     */
    private void showPanel(int showIndex) {
        emptyContainer.setVisibility(showIndex == 0 ? View.VISIBLE : View.GONE);
        searchFrame.setVisibility(1 == showIndex ? View.VISIBLE : View.GONE);
        // Going to classification recomputes the drawer width, hides the keyboard and drops field
        // focus so the keyboard does not come back.
        if (showIndex == 0) {
            // 第一栏显示时也要调整ICON字体大小
            setupClassificationPanel();
            // 收缩键盘
            closeInputMethod(this);
            // 清除输入框焦点
            searchEdit.clearFocus();
        } else {
            // 展开编辑界面时
            drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
            // In search mode the drawer is narrowed back to one screen width, undoing the
            // multi-column width from setupClassificationPanel.
            drawerLayout.requestLayout();
        }

    }

    /**
     * 初始化各个组件
     */
    private void initSearchViews() {
        // Created before the adapter and before any history callback arrives, because getCount and
        // the callbacks read this list.
        historyItems = new ArrayList<CourseSearchItem>();
        historyAdapter = new HistoryAdapter();

        deleteButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteButton.setOnClickListener(this);

        historyLabel = (TextView) findViewById(R.id.history_label);
        hotKeywordLayout = (WordWrapView) findViewById(R.id.layHotKeyword);
        hotKeywordTitleLayout = (LinearLayout) findViewById(R.id.layHotKeyTitle);
        changeNextText = (TextView) findViewById(R.id.txtChangeNext);
        changeNextText.setOnClickListener(this);

        searchRootLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchHolderLayout = (RelativeLayout) findViewById(R.id.ll_search_holder);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        // DONE and SEND both submit the current text; returning true consumes the action so the
        // IME takes no default step.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    keyword = searchEdit.getText().toString();
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        // Handles a hardware or IME Enter on key down only, so a single press does not search
        // twice on the up event.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString();
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        // Any touch on the field switches to the search panel; returning false lets the EditText
        // still handle the touch and take focus.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showPanel(1);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new KeywordTextWatcher());
        searchEdit.setOnClickListener(this);
        // The cursor shows only while the field has focus, so showPanel(0) clearing focus also
        // hides it.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchEdit.setCursorVisible(hasFocus);
            }
        });
        // Sets the hint at 12 dp, apart from the field's own text size.
        setHintTextSize(searchEdit, getResources().getString(R.string.topic_search_hit), 12);
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setAdapter(historyAdapter);
        // Touching the history list hides the keyboard; returning false keeps scrolling and item
        // clicks working.
        historyList.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod(SearchTopicActivity.this);
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A null item means the extra last row from getCount was tapped, which is the
                // clear-history row and asks for confirmation instead of searching.
                CourseSearchItem item = historyAdapter.getHistoryItem(pos);
                if (item != null) {
                    keyword = item.keyword;
                    searchEdit.setText(keyword);
                    int keywordLength = keyword.length();
                    // 尽量使光标位于结尾期望值
                    searchEdit.setSelection(Math.min(keywordLength, 50));
                    startSearch();
                } else {
                    // 清除历史记录时弹窗提示
                    CommonDialog.showDialog(SearchTopicActivity.this, getString(R.string.dlg_title), getString(R.string.clear_search_history3),
                            getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    clearHistory();
                                }
                            }, getString(R.string.cancel), null);
                }
            }
        });

        emptyNoTabView = findViewById(R.id.empty_no_tab);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        classifications = new ArrayList<Classification>();
        // The adapter wraps the classifications list, so later changes to that list show through
        // the adapter.
        classificationAdapter = new ClassificationAdapter(self, classifications);
        emptyContainer.setEmptyInterface(this);

        searchFrame = (FrameLayout) findViewById(R.id.fl_search);
        classificationGroup = (LinearLayout) findViewById(R.id.ll_classification_group);
        classificationGroup.setOnClickListener(this);

        // The topic list starts with pull-to-refresh on and load-more off; finishLoad in
        // dataListener decides later whether more pages can load.
        topicListView = (XListView) findViewById(R.id.listview);
        topicAdapter = new TopicAdapter(this, topics);
        topicListView.setAdapter(topicAdapter);
        topicListView.setPullRefreshEnable(true);
        topicListView.setPullLoadEnable(false);
        topicListView.setXListViewListener(this);

        // Hides results at start so the hot keyword area is visible first.
        setSearchResultVisible(false);
    }

    /**
     * Blank or whitespace-only input shows a toast and stops, and so does a lost network
     * connection; the keyboard is hidden before the network check.
     */
    private void startSearch() {
        // 刷新数据
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);
            return;
        }
        closeInputMethod(this);
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.error_network);
            return;
        }
        searching = true;
        MobclickAgent.onEvent(this, "604");
        EventReporter.onEvent("604");
        // The keyword is saved before the trim below, so history keeps the text as typed, leading
        // and trailing spaces included.
        saveKeywordToHistory();
        setHistoryVisible(false);
        setSearchResultVisible(true);
        keyword = keyword.trim();
        // 0 as the anchor asks for the first page; dataListener treats an endTime of 0 as a reload
        // and clears the old list.
        requestTopics(0);
    }

    /**
     * The parameter shadows the field: this.topicId is the topic being searched, while the
     * argument is the paging anchor (0 for the first page, the last loaded topic's id for more).
     */
    private void requestTopics(long topicId) {
        ((ApiManager) appRuntime.getManager(3)).getTopicsByScreen(this.topicId, topicId, keyword);
    }

    private void setHistoryVisible(boolean bShow) {
        final int visible = bShow ? View.VISIBLE : View.GONE;
        historyLabel.setVisibility(visible);
        historyList.setVisibility(visible);
    }

    /**
     * The hot keyword block, the parent of its title, is shown exactly when results are hidden.
     */
    private void setSearchResultVisible(boolean bShow) {
        searchHolderLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow) {
            ((View) hotKeywordTitleLayout.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeywordTitleLayout.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the keyword to the front: an equal entry is removed first, so the keyword is not
     * listed twice. Whether two items count as equal depends on CourseSearchItem.equals.
     */
    private void saveKeywordToHistory() {

        CourseSearchItem current = new CourseSearchItem(); // 关键字维护
        current.keyword = keyword;

        if (historyItems == null) {
            historyItems = new ArrayList<CourseSearchItem>();
        }
        if (historyItems.contains(current)) {
            historyItems.remove(current);
        }
        historyItems.add(0, current); // 排在头部
        // Only one entry is added per call, so dropping the last element keeps the list at 10 or
        // fewer.
        if (historyItems.size() > 10) {
            historyItems.remove(historyItems.size() - 1);
        }
        historyAdapter.notifyDataSetChanged();

        ((AppEventManager) appRuntime.getManager(6)).saveSearchHistory(historyItems);
    }

    /**
     * Nothing usable is returned here; historyItems is filled from searchResultListener's
     * callbacks.
     */
    private void loadSearchHistory() {
        ((AppEventManager) appRuntime.getManager(6)).loadSearchHistory();
    }

    /**
     * The tabs, muls and tabIndex fields are not assigned in this class, so these getters return
     * their initial values (null, null and 0); fragments starts as an empty list.
     */
    public List<String> getTabS() {
        return tabs;
    }

    public List<String> getMulS() {
        return muls;
    }

    public int getSelectTabIndex() {
        return tabIndex;
    }

    public List<SearchBaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public void onClick(View v) {
        // One click handler for the cancel text, the clear-field icon, each history row's delete
        // icon, the classification toggle, every hot keyword view and the search field.
        switch (v.getId()) {
            case R.id.txtCancel:
                finish();
                break;

            case R.id.imgDeleteEdit:
                // Clearing the text also fires KeywordTextWatcher, which shows history and hides
                // results as well.
                searchEdit.setText("");
                setHistoryVisible(true);
                setSearchResultVisible(false);
                break;
            case R.id.imgDelete: {
                // 删除某一项输入历史
                Object o = v.getTag();
                // getView put the row's CourseSearchItem in the delete icon's tag, so this removes
                // exactly that row; the new list is then saved.
                if (o instanceof CourseSearchItem) {
                    historyItems.remove(o);
                    if (historyItems.size() == 0) {
                        historyAdapter.notifyDataSetChanged();
                        setHistoryVisible(false);
                    } else {
                        historyAdapter.notifyDataSetChanged();
                    }
                    ((AppEventManager) appRuntime.getManager(6)).saveSearchHistory(historyItems);
                }
                break;
            }
            case R.id.ll_classification_group:
                // Toggles panels: if the classification container is visible, switch to search,
                // otherwise to classification.
                final boolean bClose = emptyContainer.getVisibility() == View.VISIBLE;
                showPanel(bClose ? 1 : 0); // 如果当前显示就收起，反之则展开
                break;
            // Every hot keyword view gets this same id in respGetHotKeyword, so they all end up
            // here; the chosen word goes into the field and is searched.
            case R.id.txtHotKeyword:
                String keyword = ((TextView) v).getText().toString();
                searchEdit.setText(keyword);
                this.keyword = keyword;
                startSearch();
                break;
            // Turns the cursor and focusability back on after showPanel(0) cleared focus.
            case R.id.search_edittext:
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
        }

    }

    /**
     * Called only after the user confirms the dialog; the empty list is saved, then history is
     * hidden.
     */
    private void clearHistory() {
        this.historyItems.clear();
        ((AppEventManager) appRuntime.getManager(6)).saveSearchHistory(historyItems);
        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Observers are registered again on every resume as well as in onCreate.
        appRuntime.registerObserver(searchResultListener);
        appRuntime.registerObserver(dataListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both observers so responses stop reaching this activity once it is
        // destroyed.
        super.onDestroy();
        appRuntime.unregisterObserver(searchResultListener);
        appRuntime.unregisterObserver(dataListener);
    }

    private AppEventObserver searchResultListener = new AppEventObserver() {
        @Override
        public void onHistoryAppended(CallResult<List<CourseSearchItem>> result) {
            List<CourseSearchItem> newItems = result.data;
            if (newItems == null || newItems.isEmpty()) {
                setHistoryVisible(false);
                return;
            }
            historyItems.addAll(newItems);
            historyAdapter.notifyDataSetChanged();
            setHistoryVisible(true);
        }

        @Override
        public void onHistoryReset(CallResult<List<CourseSearchItem>> result) {
            List<CourseSearchItem> newItems = result.data;
            if (newItems == null || newItems.isEmpty()) {
                setHistoryVisible(false);
                return;
            }
            historyItems.clear();
            historyItems.addAll(newItems);
            historyAdapter.notifyDataSetChanged();
            setHistoryVisible(true);
        }
    };

    /**
     * 历史搜索列表适配器
     *
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        @Override
        public int getCount() {
            // One extra row beyond the stored items is the clear-history row; with no history the
            // count is 0, so that row is not shown either. For example, 3 items give 4 rows.
            return (historyItems == null || 0 == historyItems.size()) ? 0 : (historyItems.size() + 1);
        }

        /**
         * Returns null for any position past the stored items, which marks the clear-history row
         * in getView and in the item click handler.
         */
        public CourseSearchItem getHistoryItem(int position) {
            if (historyItems != null && historyItems.size() >= (position + 1)) {
                return historyItems.get(position);
            } else {
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryItemViewHolder holder;
            // Rows are reused through a holder kept in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new HistoryItemViewHolder();
                convertView = LayoutInflater.from(self).inflate(R.layout.sc_history_list_item, null);
                holder.label = (TextView) convertView.findViewById(R.id.history_content_text);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                holder = (HistoryItemViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            CourseSearchItem item = getHistoryItem(position);
            // History rows show the clock icon, left-aligned text and a delete icon tagged with
            // the item for onClick.
            if (item != null) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setTag(item);
                holder.deleteIcon.setOnClickListener(SearchTopicActivity.this);
                holder.label.setText(item.keyword);
                holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                holder.label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            } else {
                // The clear row has every setting of a history row undone, because a recycled view
                // may carry a history row's icon, gravity and tag.
                holder.deleteIcon.setVisibility(View.GONE);
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.label.setText(R.string.clear_search_history2);
                holder.label.setGravity(Gravity.CENTER);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Caches a history row's label and delete icon so getView need not look them up again.
     */
    private static class HistoryItemViewHolder {

        TextView label;
        ImageView deleteIcon;
    }

    /**
     * Keeps the delete icon, panel state and 50-character cap in step with the field's text.
     */
    private class KeywordTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (deleteButton != null) {
                // An empty field hides the clear icon (INVISIBLE, so it still takes space) and
                // returns to history with no results.
                if (s != null && s.length() == 0) {
                    deleteButton.setVisibility(View.INVISIBLE);
                    setHistoryVisible(true);
                    setSearchResultVisible(false);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    if (s != null && s.length() > 50) {
                        ToastUtil.showToast(SearchTopicActivity.this, R.string.toast_keyword_less_than_50);
                        // Cuts the text to its first 50 characters. setText calls this watcher
                        // again, but with length 50 it does not truncate a second time. The cursor
                        // is then moved to the end.
                        searchEdit.setText(s.subSequence(0, 50));
                        searchEdit.setSelection(searchEdit.getText().length());
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * 设置EditText 中Hint 的文字大小
     */
    public static void setHintTextSize(EditText editText, String hintText, int textSize) {
        SpannableString ss = new SpannableString(hintText);
        // true means textSize is in dp; the span covers the whole hint, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over text added at either edge.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));

    }

    /**
     * Handles topic search results, hot keywords, and comment and like results that update topics
     * already shown.
     */
    private ApiResponseDispatcher dataListener = new SearchBaseActivity.ClassificationResponseListener() {
        @Override
        public void respGetTopicListSearch(boolean success, CallResult<List<TopicEn>> result) {
            dismissProgress();
            // startTime carries the searched topic id; a response for another topic is dropped,
            // though the progress indicator is still dismissed.
            if (result.startTime != topicId) {
                return;
            }
            List<TopicEn> data = result.data;
            if (null != data) {
                // endTime echoes the paging anchor; 0 means a first page or refresh, so older
                // results are replaced instead of appended.
                if (result.endTime == 0) {
                    //重新加载
                    topics.clear();
                }
                topics.addAll(data);
                topicAdapter.setEmptyMode(topics.isEmpty());
                // A page of fewer than 20 items is taken as the last one. For example, 20 items
                // give finishLoad(false) and 7 give finishLoad(true).
                topicListView.finishLoad(data.size() >= 20 ? false : true);
            } else if (topics.isEmpty()) {
                topicAdapter.setEmptyMode(true);
                topicListView.finishLoad(true);
            } else {
                topicListView.finishLoad(true);
            }
        }

        @Override
        public void respGetHotKeyword(boolean success, CallResult<List<IdNameEn>> result) {
            if (success && result != null) {
                if (result.data != null && result.data instanceof List) {
                    List<IdNameEn> keywords = result.data;
                    // Old keyword views are removed first, so each response replaces the set
                    // instead of adding to it.
                    hotKeywordLayout.removeAllViews();
                    TextView txtHotKeyword;
                    for (IdNameEn keywordEn : keywords) {
                        txtHotKeyword = (TextView) getLayoutInflater().inflate(R.layout.hot_keyword, hotKeywordLayout, false);
                        txtHotKeyword.setId(R.id.txtHotKeyword);
                        // Caps each keyword chip at the screen width minus 30 dp so a long word
                        // wraps inside the WordWrapView.
                        txtHotKeyword.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(30));
                        txtHotKeyword.setText(keywordEn.name);
                        txtHotKeyword.setOnClickListener(SearchTopicActivity.this);
                        hotKeywordLayout.addView(txtHotKeyword);
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentShield(boolean success, CallResult<Void> result) {
            if (success) {
                // startTime holds the topic id here; the first matching topic's comment count goes
                // down by one, and shielding and deleting are handled the same way.
                long topicId = result.startTime;
                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        topicEn.setCommentCount(topicEn.getCommentCount() - 1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentDelete(boolean success, CallResult<Void> result) {
            if (success) {
                long topicId = result.startTime;
                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        topicEn.setCommentCount(topicEn.getCommentCount() - 1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicComment(boolean success, CallResult<IdEntity> result, BlogCommentResponse commentResponse) {
            if (success) {
                // Adds one comment to the matching topic; only the first topic with that id is
                // updated because of the break.
                long topicId = result.startTime;
                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        topicEn.setCommentCount(topicEn.getCommentCount() + 1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicLike(boolean success, CallResult<Boolean> result) {
            if (success) {
                long topicId = result.startTime;
                boolean likeFlag = result.data;
                int size = topics.size();
                for (int i = 0; i < size; i++) {
                    TopicEn entity = topics.get(i);
                    if (topicId == entity.getTopicId()) {
                        entity.setLikeFlag(likeFlag);
                        entity.getLikeCount();
                        // While resumed only the visible row is redrawn; otherwise the whole list
                        // is refreshed, for when the activity returns.
                        if (isResume()) {
                            // Offsets for the XListView's one header row: a topic at index 5 with
                            // first visible position 3 is child 5 + 1 - 3 = 3.
                            int headerCount = 1;
                            int firstVisibleIndex = topicListView.getFirstVisiblePosition();
                            View view = topicListView.getChildAt(i + headerCount - firstVisibleIndex);
                            topicAdapter.updateLikeView(view, i);
                        } else {
                            topicAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Topic list state shared by onCreate setup, the paging callbacks and dataListener; topicId
     * also comes from the intent and saved state.
     */
    XListView topicListView;
    long topicId;
    List<TopicEn> topics = new ArrayList<>();
    TopicAdapter topicAdapter;

    /**
     * A pull-to-refresh asks for the first page again with the current keyword.
     */
    @Override
    public void onRefresh() {
        requestTopics(0);
    }

    /**
     * Pages by the id of the last loaded topic, so topics must not be empty when load-more fires.
     */
    @Override
    public void onLoadMore() {
        int count = topics.size();
        requestTopics(topics.get(count - 1).getTopicId());
    }

    @Override
    public void onStartPullDown() {
        topicListView.calculateTime();
    }

    /**
     * Retry from the empty container reloads the first page, like a refresh.
     */
    @Override
    public void doRetry() {
        requestTopics(0);
    }

}
