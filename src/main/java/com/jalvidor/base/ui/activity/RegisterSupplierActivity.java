/*
 * Lets the user pick one supplier node from a paged, searchable tree list fetched from the server,
 * and returns its id and name as an activity result. loadPosts sends a request with the current
 * keyword and page. The answer arrives later at postTreeListener, which is registered with
 * appRuntime in initData and unregistered in onDestroy; it merges the page into posts and sets the
 * list and empty states. Search, refresh and load-more change pageNo and searchKeyword before
 * calling loadPosts, while row taps and the commit button use selectedId. Level-0 nodes act as
 * headers that cannot be selected and are not indented.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.TreeNodeEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册 供应商选择界面
 */

public class RegisterSupplierActivity extends TitlebarActivity implements XListView.IXListViewListener {
    public static final int PAGE_SIZE = 20;
    private XListView listView;
    private PostTreeAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    private List<TreeNodeEn> posts;
    private int pageNo = 1;

    public static final String KEY_TITLE = "title";
    public static final String KEY_ID = "selectID";
    public static final String KEY_DATA = "selectName";

    /**
     * On success, page 1 replaces posts and later pages append. finishLoad gets true when the page
     * is shorter than PAGE_SIZE: 7 of 20 rows means no more pages, while exactly 20 keeps
     * load-more on. A missing or failed page rolls pageNo back, so if page 3 fails the next
     * load-more asks for page 3 again. The retry view appears only when nothing is listed yet.
     */
    private ApiResponseDispatcher postTreeListener = new ApiResponseDispatcher() {
        @Override
        public void respGetPostTree(boolean success, ArrayList<TreeNodeEn> data) {
            if (success) {
                if (data != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                    if (pageNo == 1) {
                        posts.clear();
                    }
                    posts.addAll(data);
                    // The adapter is created once over posts. Later pages only notify it, relying
                    // on it to show the posts list it was built with.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new PostTreeAdapter(posts);
                        listView.setAdapter(adapter);
                    }
                    listView.finishLoad(data.size() < PAGE_SIZE);

                    if (posts.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    if (posts.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (posts.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                if (pageNo > 1) {
                    pageNo--;
                }
                listView.finishLoad(true);
            }
        }
    };
    /**
     * Name of the chosen supplier, seeded from the intent and returned under "data".
     */
    private String selectedName;

    /**
     * Starts the picker with request code 10001. selectID and selectName preselect a row, and an
     * empty selectID becomes "0", meaning no choice.
     */
    public static void launch(Activity activity, String title, String selectID, String selectName) {
        Intent intent = new Intent(activity, RegisterSupplierActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, selectID);
        intent.putExtra(KEY_DATA, selectName);
        activity.startActivityForResult(intent, 10001);
    }

    private String searchKeyword = "";
    private int selectedPosition = -1;
    /**
     * Id of the chosen node as a string. "0" means none, and the commit button rejects it.
     */
    private String selectedId = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_supplier);
        String title = getIntent().getStringExtra(KEY_TITLE);
        selectedId = getIntent().getStringExtra(KEY_ID);
        selectedName = getIntent().getStringExtra(KEY_DATA);
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        // A null or empty id from the intent is normalized to "0", so the equals calls below never
        // run on null.
        if (TextUtils.isEmpty(selectedId)) {
            selectedId = "0";
        }
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.back);
        setTitlebarText(LOC_RIGHT, R.string.commit);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // Committing with no choice only shows a toast. Otherwise the name is looked up by
                // id in the loaded posts, with the last match winning; if the node is not loaded,
                // the name from the intent or the last tap is kept.
                if (selectedId.equals("0")) {
                    ToastUtil.showToast(RegisterSupplierActivity.this, getString(R.string.toast_register_provider) + title);
                    return true;
                }
                for (TreeNodeEn data : posts) {
                    if (data.id.equals(selectedId)) {
                        selectedName = data.name;
                    }
                }
                // Returns the name under "data" and the id string under "int_data" with RESULT_OK.
                Intent data = new Intent();
                data.putExtra("data", selectedName);
                data.putExtra("int_data", selectedId);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });
        initData();
        initViews();
        loadPosts();
    }

    private void initData() {
        // Registers the listener before loadPosts is first called. posts is created here because
        // the listener reads and clears it.
        appRuntime.registerObserver(postTreeListener);
        posts = new ArrayList<>();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.lv_supplier);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_activity_info));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry from the empty view starts over at page 1 with the current keyword.
                pageNo = 1;
                loadPosts();
            }
        });

        initSearchViews();
    }

    private void initSearchViews() {
        final EditText searchEdit = (EditText) findViewById(R.id.et_search);
        ImageView clearButton = (ImageView) findViewById(R.id.iv_clear);
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rl_search);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send or done reloads page 1 with the typed keyword before checking it, so an
                // empty keyword still fetches the unfiltered list and then shows the toast.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchKeyword = searchEdit.getText().toString();
                    closeInputMethod(RegisterSupplierActivity.this);
                    pageNo = 1;
                    loadPosts();
                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterSupplierActivity.this, R.string.input_the_search_keyword);
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down checks the keyword first and fetches only when it is
                // non-empty.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchKeyword = searchEdit.getText().toString();
                    closeInputMethod(RegisterSupplierActivity.this);
                    pageNo = 1;
                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterSupplierActivity.this, R.string.input_the_search_keyword);
                        return true;
                    }
                    loadPosts();
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing always reloads. pageNo is reset only when a keyword had been searched;
                // otherwise the current page is requested again with an empty keyword.
                searchEdit.setText("");
                if (!StringUtils.isEmpty(searchKeyword)) {
                    searchKeyword = "";
                    pageNo = 1;
                }
                loadPosts();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search area behaves like the Enter key.
                searchKeyword = searchEdit.getText().toString();
                if (StringUtils.isEmpty(searchKeyword)) {
                    ToastUtil.showToast(RegisterSupplierActivity.this, R.string.input_the_search_keyword);
                    return;
                }

                closeInputMethod(RegisterSupplierActivity.this);
                pageNo = 1;
                loadPosts();
            }
        });
    }

    private void loadPosts() {
        // Shows the loading state until postTreeListener replaces it. The request carries the
        // keyword and pageNo as they are at call time, with PAGE_SIZE rows per page.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((ApiManager) appRuntime.getManager(3)).getPostTree("huaxin", searchKeyword, pageNo, PAGE_SIZE);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        // Page 1 makes the response clear posts before adding the new rows.
        pageNo = 1;
        loadPosts();
    }

    @Override
    public void onLoadMore() {
        // The next page is appended to posts. A failed or empty response decrements pageNo again.
        pageNo++;
        loadPosts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so responses that arrive after the screen closes no longer reach this
        // listener.
        appRuntime.unregisterObserver(postTreeListener);
    }

    /**
     * Binds tree nodes. Level-0 nodes get no check mark, no indent and no tap handler; other nodes
     * are indented 20dp and checked when their id equals selectedId.
     */
    class PostTreeAdapter extends BaseItemAdapter<TreeNodeEn> {

        public PostTreeAdapter(List<TreeNodeEn> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_register_post;
        }

        @Override
        protected void bindView(ViewHolder holder, final TreeNodeEn data, final int position) {
            TextView tvName = holder.getTextView(R.id.tv_name);
            tvName.setText(data.name);
            final ImageView ivCheck = holder.getImageView(R.id.iv_check);
            final View divider = holder.findView(R.id.divider);
            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
            RelativeLayout.LayoutParams dividerLayoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            int level = data.level;
            // level 为 0 的节点不可选择，也不缩进
            if (level == 0) {
                ivCheck.setVisibility(View.GONE);
                nameLayoutParams.leftMargin = 0;
                dividerLayoutParams.leftMargin = 0;
            } else {
                // check is recomputed on every bind, so the mark always follows selectedId.
                data.check = data.id.equals(selectedId);
                ivCheck.setVisibility(data.check ? View.VISIBLE : View.INVISIBLE);
                nameLayoutParams.leftMargin = EnvironmentUtils.dip2px(20.0F);
                dividerLayoutParams.leftMargin = EnvironmentUtils.dip2px(20.0F);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        // Uses adapter positions as indexes into posts, which relies on the
                        // adapter having been built over posts. The tap clears check on every
                        // other node and makes the tapped node's id and name the choice.
                        for (int i = 0; i < getCount(); i++) {
                            posts.get(i).check = i == position;
                            if (i == position) {
                                selectedId = posts.get(i).id;
                                selectedName = posts.get(i).name;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            // Layout params are set back on both views because they are changed in place on every
            // bind, including recycled rows.
            tvName.setLayoutParams(nameLayoutParams);
            divider.setLayoutParams(dividerLayoutParams);
        }

    }

}
