/*
 * Lets the user pick one option of a registration choice field and returns the pick to the caller
 * as an activity result. The field arrives serialized in the launch intent, and its option list is
 * shown in the XListView. A case-sensitive substring search swaps in a filtered list built from
 * the same options, with no network call. selectedId holds the selection: the intent seeds it, a
 * row tap replaces it, rows draw their check mark from it, and the commit button turns it into the
 * result. onCreate runs initOptions, initViews and then loadOptions, because loading uses the list
 * view and the empty container that initViews looks up.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.TreeNodeEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册 字段选项选择界面
 */

public class RegisterChouseActivity extends TitlebarActivity implements XListView.IXListViewListener {
    public static final int PAGE_SIZE = 20;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private int pageNo = 1;
    /**
     * Full option list of the field. Search filters from it, and commit looks up the chosen value
     * in it even while a filtered list is on screen.
     */
    private List<FieldInfo.ChouseOption> options;

    /**
     * Intent extra keys that launch writes and onCreate reads back.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ID = "selectID";
    public static final String KEY_DATA = "dataChouse";
    /**
     * Field being edited, read from KEY_DATA. It supplies the options and the parent id, and it
     * receives the chosen id as its value when a row is tapped.
     */
    private FieldInfo.ChouseField fieldData;
    public static final String PARENT_ID = "parentId";


    /**
     * Filtered subset of options for the current keyword. It is cleared before each search, so
     * results from earlier searches never pile up.
     */
    private List<FieldInfo.ChouseOption> searchResults = new ArrayList<>();

    private ApiResponseDispatcher postTreeListener = new ApiResponseDispatcher() {
        @Override
        public void respGetPostTree(boolean success, ArrayList<TreeNodeEn> data) {

        }
    };

    /**
     * Text of the chosen option, returned under the "data" extra.
     */
    private String selectedValue;

    /**
     * Starts the picker with request code 10002, which the caller's onActivityResult should match.
     * A selectID of -1 means nothing is preselected, because onCreate uses -1 as the default and
     * the commit button treats it as no choice.
     */
    public static void launch(Activity activity, String title, FieldInfo.ChouseField dataChouse, int selectID) {
        Intent intent = new Intent(activity, RegisterChouseActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_DATA, dataChouse);
        intent.putExtra(KEY_ID, selectID);
        activity.startActivityForResult(intent, 10002);
    }

    private String searchKeyword = "";
    /**
     * Row index of the last tap. It is reset to -1 when a search replaces the list, because
     * indexes into the old list no longer apply.
     */
    private int selectedPosition = -1;
    /**
     * Id of the chosen option, -1 while there is none. Both the check marks and the result are
     * taken from this value.
     */
    private int selectedId = -1;
    /**
     * Id of the field itself, returned under "parentId" alongside the choice.
     */
    private int parentId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_supplier);
        String title = getIntent().getStringExtra(KEY_TITLE);
        fieldData = (FieldInfo.ChouseField) getIntent().getSerializableExtra(KEY_DATA);
        selectedId = getIntent().getIntExtra(KEY_ID, -1);
        // fieldData is dereferenced here, so the launch intent must carry KEY_DATA.
        parentId = fieldData.getId();
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.back);
        setTitlebarText(LOC_RIGHT, R.string.commit);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // Committing without a choice only shows a toast ending in the field title and
                // keeps the screen open.
                if (selectedId == -1) {
                    ToastUtil.showToast(RegisterChouseActivity.this, getString(R.string.toast_register_provider) + title);
                    return true;
                }
                // Refreshes the text by matching the id against the full option list. If several
                // options share the id, the last one wins. If none matches, the text set by the
                // last tap is kept.
                for (FieldInfo.ChouseOption data : options) {
                    if (data.getId() == selectedId) {
                        selectedValue = data.getValue();
                    }
                }
                // Returns the text, the option id and the field id with RESULT_OK. Leaving without
                // committing gives the caller Android's default RESULT_CANCELED.
                Intent data = new Intent();
                data.putExtra("data", selectedValue);
                data.putExtra("int_data", selectedId);
                data.putExtra("parentId", parentId);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });
        initOptions();
        initViews();
        loadOptions();
    }

    private void initOptions() {
        options = new ArrayList<>();
    }

    private void initViews() {
        // Pull refresh and load more are enabled, but their callbacks only adjust pageNo and end
        // the load, since all options are already local.
        listView = (XListView) findViewById(R.id.lv_supplier);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_activity_info));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry from the empty view rebuilds the list from fieldData.
                pageNo = 1;
                loadOptions();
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
                // On IME send or done, options are filtered by substring match. For example,
                // keyword "an" keeps "Banana" but not "Andy", because indexOf is case-sensitive.
                // An empty keyword only shows a toast and leaves the current list in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchKeyword = searchEdit.getText().toString();
                    searchResults.clear();
                    closeInputMethod(RegisterChouseActivity.this);
                    pageNo = 1;
                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterChouseActivity.this, R.string.input_the_search_keyword);
                        return true;
                    }
                    for (FieldInfo.ChouseOption data : options) {
                        if (data.getValue().indexOf(searchKeyword) != -1) {
                            searchResults.add(data);
                        }
                    }
                    selectedPosition = -1;
                    // A new adapter over searchResults replaces the full list. This path leaves
                    // the empty container's state as it was.
                    adapter = new ChouseOptionAdapter(searchResults);
                    listView.setAdapter(adapter);

                    //ListView列表显示结果，含有相同匹配内容的多个结果
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hardware Enter is handled on key-down only, so one press is not handled twice.
                // It runs the same filter and also shows the no-data state when nothing matches.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchKeyword = searchEdit.getText().toString();
                    closeInputMethod(RegisterChouseActivity.this);
                    searchResults.clear();
                    pageNo = 1;
                    if (StringUtils.isEmpty(searchKeyword)) {
                        ToastUtil.showToast(RegisterChouseActivity.this, R.string.input_the_search_keyword);
                        return true;
                    }
                    for (FieldInfo.ChouseOption data : options) {
                        if (data.getValue().indexOf(searchKeyword) != -1) {
                            searchResults.add(data);
                        }
                    }

                    adapter = new ChouseOptionAdapter(searchResults);
                    listView.setAdapter(adapter);
                    if (searchResults == null || searchResults.size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    }
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher below, which reloads the full list.
                // The explicit reload here runs only when a keyword had been searched.
                searchEdit.setText("");
                if (!StringUtils.isEmpty(searchKeyword)) {
                    searchKeyword = "";
                    pageNo = 1;
                    loadOptions();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //s.length() 为0则将搜索过的结果清空，显示原listview列表
                if (s.length() == 0) {
                    // Any edit that empties the field restores the full option list, whether by
                    // deleting characters or through the clear button.
                    loadOptions();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search area runs the same filter as Enter, but it checks the keyword
                // before hiding the keyboard.
                searchKeyword = searchEdit.getText().toString();
                searchResults.clear();
                if (StringUtils.isEmpty(searchKeyword)) {
                    ToastUtil.showToast(RegisterChouseActivity.this, R.string.input_the_search_keyword);
                    return;
                }

                closeInputMethod(RegisterChouseActivity.this);
                for (FieldInfo.ChouseOption data : options) {
                    if (data.getValue().indexOf(searchKeyword) != -1) {
                        searchResults.add(data);
                    }
                }

                adapter = new ChouseOptionAdapter(searchResults);
                listView.setAdapter(adapter);
                pageNo = 1;

                if (searchResults == null || searchResults.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            }
        });
    }

    private ChouseOptionAdapter adapter;

    private void loadOptions() {
        // Rebuilds the list from the field each time, which drops any search filter.
        // finishLoad(true) is the same flag the supplier screen passes after a short last page.
        options = fieldData.getFieldOption();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        adapter = new ChouseOptionAdapter(options);
        listView.setAdapter(adapter);
        listView.finishLoad(true);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        // There is nothing to fetch, so the counter changes and the load indicator is ended at
        // once.
        pageNo = 1;
        listView.finishLoad(true);
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        listView.finishLoad(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each row shows the option text and a check mark when the option's id equals selectedId, so
     * redrawing after a tap moves the mark.
     */
    class ChouseOptionAdapter extends BaseItemAdapter<FieldInfo.ChouseOption> {

        public ChouseOptionAdapter(List<FieldInfo.ChouseOption> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_register_post;
        }

        @Override
        protected void bindView(ViewHolder holder, final FieldInfo.ChouseOption data, final int position) {
            TextView tvName = holder.getTextView(R.id.tv_name);
            tvName.setText(data.getValue());
            final ImageView ivCheck = holder.getImageView(R.id.iv_check);
            final View divider = holder.findView(R.id.divider);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not it is
            // checked.
            ivCheck.setVisibility(selectedId == data.getId() ? View.VISIBLE : View.INVISIBLE);
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // Only the pass where i equals position has an effect, so the tapped option
                    // becomes the choice. Its id is also written to fieldData as a string, for
                    // example id 7 becomes "7".
                    for (int i = 0; i < getCount(); i++) {
                        if (i == position) {
                            selectedId = data.getId();
                            fieldData.setValue(data.getId() + "");
                            selectedValue = data.getValue();
                        }
                    }
                    // Rebinding every row redraws the check marks from the new selectedId.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
