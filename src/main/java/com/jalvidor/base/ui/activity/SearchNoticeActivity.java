/*
 * Runs a keyword search over notices and announcements, with a history of recent keywords,
 * hot-keyword chips and a paged result list. A query starts from the keyboard action, the Enter
 * key, a history row or a hot-keyword chip. Each sets keyword, resets pageNumber to 1 and calls
 * startSearch, which saves the keyword to history and asks ElnRemoteBusiness for a page. Results,
 * stored history and hot keywords come back asynchronously through three observer fields
 * registered on appRuntime. noticeListener appends each page and advances pageNumber, which the
 * pull-refresh, load-more and retry callbacks reuse. showPanel switches between the classification
 * panel and the search frame and resizes the drawer to match.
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
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.CourseSearchItem;
import com.jalvidor.base.common.entity.IdNameEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.EventReporter;
import com.jalvidor.base.ui.adapter.ClassificationAdapter;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.NewsEn;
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
 * Acts as the click listener for every clickable view it creates: hot-keyword chips, history
 * delete buttons, the clear-text icon, cancel and the classification toggle. Its retry and
 * XListView callbacks all end in searchNotices, so they share the keyword and pageNumber left by
 * the last search.
 */
public class SearchNoticeActivity extends SearchBaseActivity implements View.OnClickListener, EmptyEmbeddedContainer.RetryListener, XListView.IXListViewListener {
    /**
     * Intent extra and saved-state key for the topic id; it reads as 0 when absent.
     */
    public static final String TOPIC_ID = "TOPIC_ID";
    /**
     * Intent extra choosing the opening panel: true opens the classification panel (0), false
     * opens the search frame (1).
     */
    public static final String SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";
    WordWrapView hotKeywordView;
    private TextView changeHotKeywordView;
    private LinearLayout hotKeyTitleLayout;
    private long topicId;
    private ImageView deleteEditButton;
    private View cancelView;
    private TextView historyLabel;
    private ListView historyListView;
    /**
     * Newest keyword first, capped at five entries by saveKeywordToHistory; HistoryAdapter reads
     * this list directly, so call notifyDataSetChanged after every change.
     */
    private List<CourseSearchItem> historyList = null;
    private HistoryAdapter historyAdapter = null;
    private EditText searchEditText;
    private RelativeLayout searchLayout;
    private RelativeLayout searchHolderLayout;
    private RelativeLayout drawerLayout;
    /**
     * Query text for the current search; it is trimmed in startSearch and reused unchanged by
     * refresh, load-more and retry.
     */
    private String keyword;
    private boolean searching;
    private View emptyNoTabView;
    private List<String> tabs;
    private List<String> mulTabs;
    private int selectTabIndex;
    private List<SearchBaseFragment> fragments = new ArrayList<SearchBaseFragment>();

    private FrameLayout searchFrame = null;
    private LinearLayout classificationGroup = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    private ClassificationAdapter classificationAdapter = null;
    private List<Classification> classifications = null;
    private int pageNo = 1;
    private List<Object> items = new ArrayList<Object>();

    private boolean showClassification = false;
    private XListView noticeListView;
    private MessageNoticeActivity.NoticeListAdapter noticeAdapter;
    private ArrayList<NewsEn> noticeList = new ArrayList<NewsEn>();
    /**
     * Page number sent with the next request: set to 1 for each new query or pull-refresh, and
     * increased by one after each successful response.
     */
    private int pageNumber = 1;

    public SearchNoticeActivity() {
    }

    /**
     * A null context is ignored; this overload puts no TOPIC_ID extra, so onResolveIntent falls
     * back to 0.
     */
    public static void launch(Context context, boolean showClassification) {
        if (context != null) {
            Intent intent = new Intent(context, SearchNoticeActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, showClassification);
            context.startActivity(intent);
        }
    }

    public static void launch(Context context, boolean showClassification, long topicId) {
        if (context != null) {
            Intent intent = new Intent(context, SearchNoticeActivity.class);
            intent.putExtra(SHOW_CLASSIFICATION, showClassification);
            intent.putExtra(TOPIC_ID, topicId);
            context.startActivity(intent);
        }
    }

    /**
     * The order of steps matters: observers are registered before loadSearchHistory fires its
     * request, so its reply can reach historyListener. initSearchViews and initDrawer must run
     * before setupClassificationPanel and showPanel, because those resize drawerLayout and
     * searchLayout and toggle emptyContainer and searchFrame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledCpsIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_topic);
        appRuntime.registerObserver(this.historyListener);
        appRuntime.registerObserver(this.hotKeywordCallback);
        appRuntime.registerObserver(this.noticeListener);
        this.initSearchViews();
        this.loadSearchHistory();
        this.initDrawer();
        this.setupClassificationPanel();
        this.showPanel(!this.showClassification ? 1 : 0);
        this.initDrawerFocus();
    }

    private void initDrawer() {
        drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void setupClassificationPanel() {
        super.setupClassificationPanel();
        // The drawer gets half the screen width for each child of classificationLayout, with
        // integer division done first; for example a 1081 px screen with 2 children gives 540 * 2
        // = 1080 px.
        drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth() / 2 * classificationLayout.getChildCount();
        drawerLayout.requestLayout();
        searchLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
        searchLayout.requestLayout();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarView) {
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    private void initDrawerFocus() {
        if (this.showClassification) {
            drawerLayout.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        this.showClassification = intent.getBooleanExtra(SHOW_CLASSIFICATION, false);
        this.topicId = intent.getLongExtra(TOPIC_ID, 0);
    }

    /**
     * Only topicId is restored here; showClassification always comes from the intent.
     */
    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        this.topicId = savedInstanceState.getLong(TOPIC_ID, 0L);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putLong(TOPIC_ID, this.topicId);
    }

    /**
     * Any index other than 0 hides the empty container and takes the widening branch, but only 1
     * makes the search frame visible.
     */
    private void showPanel(int index) {
        // 0 shows the empty container, 1 shows the search frame
        this.emptyContainer.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        this.searchFrame.setVisibility(1 == index ? View.VISIBLE : View.GONE);
        // Returning to panel 0 restores the drawer width through setupClassificationPanel and drops the
        // keyboard and focus; panel 1 widens the drawer to one full screen width.
        if (index == 0) {
            this.setupClassificationPanel();
            closeInputMethod(this);
            this.searchEditText.clearFocus();
        } else {
            drawerLayout.getLayoutParams().width = EnvironmentUtils.getScreenWidth();
            drawerLayout.requestLayout();
        }
    }

    private void initSearchViews() {
        this.historyList = new ArrayList<CourseSearchItem>();
        this.historyAdapter = new HistoryAdapter();
        this.deleteEditButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        this.deleteEditButton.setOnClickListener(this);
        this.historyLabel = (TextView) findViewById(R.id.history_label);
        this.hotKeywordView = (WordWrapView) findViewById(R.id.layHotKeyword);
        this.hotKeyTitleLayout = (LinearLayout) findViewById(R.id.layHotKeyTitle);
        this.changeHotKeywordView = (TextView) findViewById(R.id.txtChangeNext);
        this.changeHotKeywordView.setOnClickListener(this);
        this.searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        this.searchHolderLayout = (RelativeLayout) findViewById(R.id.ll_search_holder);
        this.searchEditText = (EditText) findViewById(R.id.search_edittext);
        // Either the Send or the Done IME action starts a new search from page 1; returning true
        // consumes the action.
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    SearchNoticeActivity.this.keyword = SearchNoticeActivity.this.searchEditText.getText().toString();
                    pageNumber = 1;
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        // Handles only the down half of a hardware Enter press, so the matching up event does not
        // run a second search.
        this.searchEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SearchNoticeActivity.this.keyword = SearchNoticeActivity.this.searchEditText.getText().toString();
                    pageNumber = 1;
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        // Any touch on the field switches to the search frame; returning false lets the EditText
        // still take focus and place the cursor.
        this.searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SearchNoticeActivity.this.showPanel(1);
                return false;
            }
        });
        this.searchEditText.addTextChangedListener(new KeywordWatcher());
        this.searchEditText.setOnClickListener(this);
        // The cursor is shown only while the field has focus.
        this.searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SearchNoticeActivity.this.searchEditText.setCursorVisible(hasFocus);
            }
        });
        // Sets the hint at 12 dip through setHintTextSize, while typed text keeps the field's own
        // size.
        setHintTextSize(this.searchEditText, getResources().getString(R.string.notice_key), 12);
        this.cancelView = findViewById(R.id.txtCancel);
        this.cancelView.setOnClickListener(this);
        this.historyListView = (ListView) findViewById(R.id.list_history);
        this.historyListView.setAdapter(this.historyAdapter);
        // Touching the history list hides the keyboard; returning false leaves scrolling and item
        // clicks working.
        this.historyListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputMethod(SearchNoticeActivity.this);
                return false;
            }
        });
        this.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trailing clear-history row has no backing item, so a null here means that
                // row was tapped and a confirmation dialog is shown instead of a search.
                final CourseSearchItem item = SearchNoticeActivity.this.historyAdapter.getHistoryItem(position);
                if (item != null) {
                    SearchNoticeActivity.this.keyword = item.keyword;
                    SearchNoticeActivity.this.searchEditText.setText(SearchNoticeActivity.this.keyword);
                    final int length = SearchNoticeActivity.this.keyword.length();
                    // setText above runs KeywordWatcher, which cuts text longer than 50
                    // characters; the min keeps the cursor inside the shortened text, so a
                    // 60-character keyword puts the cursor at 50.
                    SearchNoticeActivity.this.searchEditText.setSelection(Math.min(length, 50));
                    pageNumber = 1;
                    startSearch();
                } else {
                    CommonDialog.showDialog(SearchNoticeActivity.this, SearchNoticeActivity.this.getString(R.string.dlg_title), SearchNoticeActivity.this.getString(R.string.clear_search_history3), SearchNoticeActivity.this.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            clearHistory();
                        }
                    }, SearchNoticeActivity.this.getString(R.string.cancel), null);
                }
            }
        });
        this.emptyNoTabView = findViewById(R.id.empty_no_tab);
        this.emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        classifications = new ArrayList<Classification>();
        this.classificationAdapter = new ClassificationAdapter(self, classifications);
        this.emptyContainer.setEmptyInterface(this);

        this.searchFrame = (FrameLayout) this.findViewById(R.id.fl_search);

        this.classificationGroup = (LinearLayout) this.findViewById(R.id.ll_classification_group);
        this.classificationGroup.setOnClickListener(this);
        noticeListView = (XListView) findViewById(R.id.listview);
        noticeAdapter = new MessageNoticeActivity.NoticeListAdapter(noticeList);
        noticeListView.setOnItemClickListener(noticeClickListener);
        noticeListView.setAdapter(noticeAdapter);
        // Pull-to-refresh is on from the start, while load-more stays off here and is governed
        // later by finishLoad in noticeListener.
        noticeListView.setPullRefreshEnable(true);
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(this);

        // The result area stays hidden until the first search, which leaves the hot-keyword
        // section showing.
        setSearchResultVisible(false);
    }

    private void startSearch() {
        // A whitespace-only keyword such as "   " trims to empty and is rejected with a toast
        // before any other step runs.
        if (TextUtils.isEmpty(this.keyword) || TextUtils.isEmpty(this.keyword.trim())) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.please_input_keyword);
            return;
        }

        // The keyboard is closed before the network check, so it goes away even when the search
        // stops for lack of a connection.
        closeInputMethod(this);
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.error_network);
            return;
        }

        this.searching = true;
        MobclickAgent.onEvent(this, "604");
        EventReporter.onEvent("604");

        // History is saved only once the keyword and network checks pass, so rejected searches
        // never enter the list.
        saveKeywordToHistory();
        setHistoryVisible(false);
        setSearchResultVisible(true);

        // The keyword is trimmed only after saveKeywordToHistory has stored it, so the history entry
        // keeps the untrimmed text while the server request uses the trimmed one.
        keyword = keyword.trim();
        searchNotices();
    }

    private void setHistoryVisible(boolean visible) {
        this.historyLabel.setVisibility((visible ? View.VISIBLE : View.GONE));
        this.historyListView.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Hides the hot-keyword section (the parent of its title) whenever results are shown, and
     * shows it again when they are hidden.
     */
    private void setSearchResultVisible(boolean visible) {
        this.searchHolderLayout.setVisibility((visible ? View.VISIBLE : View.GONE));
        if (visible) {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeyTitleLayout.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the keyword to the front without keeping duplicates, which are found through
     * CourseSearchItem equality, then caps the list at five. For example, [a,b,c,d,e] searching c
     * gives [c,a,b,d,e]; searching f gives six items, and the last one, e, is dropped. The whole
     * list is then handed to AppEventManager for storage.
     */
    private void saveKeywordToHistory() {
        CourseSearchItem item = new CourseSearchItem();
        item.keyword = keyword;
        if (this.historyList == null) {
            this.historyList = new ArrayList<CourseSearchItem>();
        }
        if (this.historyList.contains(item)) {
            this.historyList.remove(item);
        }

        this.historyList.add(0, item);
        if (this.historyList.size() > 5) {
            this.historyList.remove(this.historyList.size() - 1);
        }
        this.historyAdapter.notifyDataSetChanged();
        AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
        manager.firePutInNoticeSearchKeyword(this.historyList);
    }

    /**
     * Only sends the request; historyList is filled later, when historyListener receives the
     * stored keywords.
     */
    private void loadSearchHistory() {
        AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
        manager.fireGetInNoticeSearchKeyword();
    }

    public List<String> getTabS() {
        return tabs;
    }

    public List<String> getMulS() {
        return mulTabs;
    }

    public int getSelectTabIndex() {
        return selectTabIndex;
    }

    public List<SearchBaseFragment> getFragments() {
        return fragments;
    }

    /**
     * Dispatches on view id. Hot-keyword chips and history delete buttons reach this method
     * through the ids and listeners set in hotKeywordCallback and HistoryAdapter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chip text becomes the query; setText also runs KeywordWatcher, which shows the
            // clear-text icon.
            case R.id.txtHotKeyword:
                this.keyword = ((TextView) v).getText().toString();
                this.searchEditText.setText(this.keyword);
                pageNumber = 1;
                this.startSearch();
                break;
            case R.id.imgDelete:
                Object param = v.getTag();
                // Only delete buttons in history rows carry a CourseSearchItem tag. Removal relies
                // on the item's equality, the same equality the contains check in saveKeywordToHistory
                // uses.
                if (param instanceof CourseSearchItem) {
                    this.historyList.remove(param);
                    // When the last entry is removed the history section is also hidden after the
                    // refresh.
                    if (this.historyList.size() == 0) {
                        this.historyAdapter.notifyDataSetChanged();
                        this.setHistoryVisible(false);
                    } else {
                        this.historyAdapter.notifyDataSetChanged();
                    }
                    AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
                    manager.firePutInNoticeSearchKeyword(this.historyList);
                }
                break;
            case R.id.imgDeleteEdit:
                // Clearing the text also runs KeywordWatcher's empty branch, which makes the same
                // two visibility calls.
                this.searchEditText.setText("");
                setHistoryVisible(true);
                setSearchResultVisible(false);
                break;
            case R.id.search_edittext:
                this.searchEditText.setCursorVisible(true);
                this.searchEditText.setFocusable(true);
                this.searchEditText.setFocusableInTouchMode(true);
                break;
            case R.id.txtCancel:
                this.finish();
                break;
            case R.id.ll_classification_group:
                // Toggles panels: while the classification panel is showing it switches to the
                // search frame, otherwise it switches back.
                this.showPanel(this.emptyContainer.getVisibility() == View.VISIBLE ? 1 : 0);
                break;
        }
    }

    private static class ViewHolder {
        TextView contentText;
        ImageView deleteButton;
    }

    /**
     * Shows one row per history keyword plus a trailing clear-history row, which getHistoryItem
     * reports as null.
     */
    private class HistoryAdapter extends BaseAdapter {
        public Object getItem(int position) {
            return this.getHistoryItem(position);
        }

        /**
         * An empty or missing history gives 0 rows, so the clear-history row never appears on its
         * own; 3 keywords give 4 rows, with position 3 being the clear row.
         */
        public int getCount() {
            if (SearchNoticeActivity.this.historyList == null || SearchNoticeActivity.this.historyList.size() == 0) {
                return 0;
            }
            // one extra row for the clear-history entry
            return SearchNoticeActivity.this.historyList.size() + 1;
        }

        public CourseSearchItem getHistoryItem(int position) {
            // The same as position < size; the extra clear-history position falls through to null.
            if (SearchNoticeActivity.this.historyList != null && SearchNoticeActivity.this.historyList.size() >= position + 1) {
                return SearchNoticeActivity.this.historyList.get(position);
            } else {
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchNoticeActivity.this.self).inflate(R.layout.sc_history_list_item, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.history_content_text);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The holder is set as the tag on every call, so recycled and newly inflated rows are
            // handled the same way.
            convertView.setTag(holder);
            CourseSearchItem item = this.getHistoryItem(position);
            if (item != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // Tags the delete button with its item, which onClick's imgDelete branch uses to
                // remove that keyword from historyList.
                holder.deleteButton.setTag(item);
                holder.deleteButton.setOnClickListener(SearchNoticeActivity.this);
                holder.contentText.setText(item.keyword);
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                holder.contentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                // The clear-history row has no delete button and no time icon, and its text is
                // centred.
                holder.deleteButton.setVisibility(View.GONE);
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.contentText.setText(R.string.clear_search_history2);
                holder.contentText.setGravity(Gravity.CENTER);
            }
            return convertView;
        }
    }

    /**
     * Stores the emptied list through AppEventManager as well as clearing it on screen.
     */
    private void clearHistory() {
        this.historyList.clear();
        AppEventManager manager = (AppEventManager) appRuntime.getManager(6);
        manager.firePutInNoticeSearchKeyword(this.historyList);
        this.historyAdapter.notifyDataSetChanged();
        this.setHistoryVisible(false);
    }

    private AppEventObserver historyListener = new AppEventObserver() {

        @Override
        public void respAddNoticeSearchKeyword(CallResult<List<CourseSearchItem>> response) {
            List<CourseSearchItem> data = response.data;
            if (data == null || data.isEmpty()) {
                setHistoryVisible(false);
            } else {
                historyList.addAll(data);
                historyAdapter.notifyDataSetChanged();
                setHistoryVisible(true);
            }
        }

        @Override
        public void respGetNoticeSearchKeyword(CallResult<List<CourseSearchItem>> response) {
            List<CourseSearchItem> data = response.data;
            if (data == null || data.isEmpty()) {
                setHistoryVisible(false);
            } else {
                historyList.clear();
                historyList.addAll(data);
                historyAdapter.notifyDataSetChanged();
                setHistoryVisible(true);
            }
        }
    };

    private ApiResponseDispatcher hotKeywordCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetHotKeyword(boolean success, CallResult<List<IdNameEn>> response) {
            if (success && response != null && response.data != null && response.data instanceof List) {
                List<IdNameEn> data = response.data;
                hotKeywordView.removeAllViews();
                for (IdNameEn item : data) {
                    TextView view = (TextView) SearchNoticeActivity.this.getLayoutInflater().inflate(R.layout.hot_keyword, hotKeywordView, false);
                    view.setId(R.id.txtHotKeyword);
                    view.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(30.0F));
                    view.setText(item.name);
                    view.setOnClickListener(SearchNoticeActivity.this);
                    hotKeywordView.addView(view);
                }
            }
        }
    };

    /**
     * Registers the three observers again on every resume, on top of the registration in onCreate;
     * onDestroy is the only place they are unregistered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(this.historyListener);
        appRuntime.registerObserver(hotKeywordCallback);
        appRuntime.registerObserver(noticeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(this.historyListener);
        appRuntime.unregisterObserver(hotKeywordCallback);
        appRuntime.unregisterObserver(noticeListener);
    }

    /**
     * Pull-to-refresh restarts the current keyword from page 1, and noticeListener clears the old
     * results when that page arrives.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        searchNotices();
    }

    /**
     * Requests the page held in pageNumber, which the previous successful response already
     * advanced.
     */
    @Override
    public void onLoadMore() {
        searchNotices();
    }

    @Override
    public void onStartPullDown() {
        noticeListView.calculateTime();
    }

    /**
     * Repeats the last request with the same keyword and page; pageNumber changes only on success,
     * so a failed page is asked for again.
     */
    @Override
    public void doRetry() {
        searchNotices();
    }

    /**
     * Keeps the clear-text icon and the history and result visibility in step with the field's
     * contents, and limits the text to 50 characters.
     */
    private class KeywordWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (null == SearchNoticeActivity.this.deleteEditButton) {
                return;
            }
            // A null Editable is treated like non-empty text and shows the clear-text icon.
            if (s == null || s.length() != 0) {
                SearchNoticeActivity.this.deleteEditButton.setVisibility(View.VISIBLE);
                if (s != null && s.length() > 50) {
                    ToastUtil.showToast(SearchNoticeActivity.this, R.string.toast_keyword_less_than_50);
                    // Pasting 60 characters shows a toast and cuts the text to 50. That setText
                    // runs afterTextChanged again with exactly 50 characters, so the cut happens
                    // only once.
                    searchEditText.setText(s.subSequence(0, 50));
                    searchEditText.setSelection(searchEditText.getText().length());
                }
            } else {
                // INVISIBLE keeps the icon's space in the layout, while the empty field brings
                // history back and hides the results.
                SearchNoticeActivity.this.deleteEditButton.setVisibility(View.INVISIBLE);
                setHistoryVisible(true);
                setSearchResultVisible(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private ResponseDispatcher noticeListener = new ResponseDispatcher() {
        @Override
        public void onAnnouncementsSearched(boolean success, int pageNumber, ArrayList<NewsEn> NewsEns) {
            dismissProgress();
            if (success) {
                if (NewsEns == null) {
                    NewsEns = new ArrayList<NewsEn>();
                }
                if (pageNumber == 1) {
                    noticeList.clear();
                }
                noticeList.addAll(NewsEns);
                noticeAdapter.setEmptyMode(noticeList.isEmpty());
                // A page of fewer than 20 results is treated as the last page, so finishLoad
                // is told there is no more to load; exactly 20 leaves loading open.
                noticeListView.finishLoad(NewsEns.size() >= 20 ? false : true);
                // Increments the field, not the parameter, once for each successful response of
                // any size.
                SearchNoticeActivity.this.pageNumber++;
            } else {
                // On failure the existing rows are kept and loading is closed; empty mode is
                // turned on only when there is nothing to show.
                if (noticeList.isEmpty()) {
                    noticeAdapter.setEmptyMode(true);
                    noticeListView.finishLoad(true);
                } else {
                    noticeListView.finishLoad(true);
                }
            }
        }
    };

    /**
     * Wraps the whole hint in an AbsoluteSizeSpan whose size is in dip, because of the true flag,
     * so only the hint is resized and typed text is not.
     */
    public static void setHintTextSize(EditText editText, String hintText, int fontSize) {
        SpannableString s = new SpannableString(hintText);
        AbsoluteSizeSpan spannableItem = new AbsoluteSizeSpan(fontSize, true);
        s.setSpan(spannableItem, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss = new SpannedString(s);
        editText.setHint(ss);
    }

    /**
     * Sends the current pageNumber and keyword; the response arrives in
     * noticeListener.onAnnouncementsSearched.
     */
    private void searchNotices() {
        ElnRemoteBusiness business = (ElnRemoteBusiness) appRuntime.getManager(1);
        business.searchAnnouncements(pageNumber, keyword, "");
    }

    private AdapterView.OnItemClickListener noticeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Offsets the list position by one, so position 1 reads adapter item 0.
            NewsEn newsEn = noticeAdapter.getItem(position - 1);
            // Updates read_status on the local item and redraws the list before opening the detail
            // screen with the item id as a string.
            newsEn.read_status = 0x01;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launcher(self, Integer.toString(newsEn.item_id));
        }
    };

}
