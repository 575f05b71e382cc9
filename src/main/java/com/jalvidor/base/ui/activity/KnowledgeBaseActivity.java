/*
 * Lists knowledge-base records page by page, filtered by a category and an ordering chosen from
 * two dropdown headers, and opens a search screen from the title bar. onCreate builds the
 * dropdowns and the list, then loadData registers knowledgeCallback and asks ApiManager for page 1
 * and for the category list. Category replies fill classTypeList and sortOptions. List replies are
 * appended to knowledgeItems, while pageNumber tracks the next page to request. Choosing an
 * option, pulling to refresh, loading more and tapping retry all go through loadKnowledgeList,
 * which maps sortIndex and typeIndex to request parameters.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.KnowledgeClassTypeResp;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.KnowledgeListAdapter;
import com.jalvidor.base.ui.adapter.SortTypeAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class KnowledgeBaseActivity extends TitlebarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, SortTypeAdapter.EmptyAreaClickListener {

    private RelativeLayout sortLayout;
    private TextView sortDropdownView;      //排序试图dropdown列表
    private RelativeLayout typeLayout;
    private TextView typeDropdownView;

    private int dropdownType;           //出来的dropdown列表类型 0 排序 1 类型
    /**
     * Index into both classTypeList and sortOptions, which the layoutSort dropdown lists. Index 0
     * is the placeholder entry that is inserted when the category reply arrives.
     */
    private int sortIndex;
    /**
     * Index into typeOptions and orderValues. Because loadKnowledgeList reads
     * orderValues[typeIndex], it must stay 0 or 1.
     */
    private int typeIndex;

    private XListView knowledgeListView;
    private KnowledgeListAdapter knowledgeListAdapter;

    private EmptyEmbeddedContainer emptyContainer;

    private XListView filterListView;
    private SortTypeAdapter filterAdapter;
    /**
     * Category names, kept index-aligned with classTypeList and filled only by
     * respGetKnowledgeClassType.
     */
    private LinkedList<String> sortOptions = new LinkedList<String>();
    /**
     * Ordering labels from R.array.knowledge_order, shown by the layoutType dropdown.
     */
    private LinkedList<String> typeOptions = new LinkedList<String>();
    private ArrayList<KnowledgeClassTypeResp.KnowledgeClassType> classTypeList = new ArrayList<KnowledgeClassTypeResp.KnowledgeClassType>();

    private View filterContainer;
    private String[] orderValues = {"newest", "mostViewed"};
    private ArrayList<RecordListEn.RecordItem> knowledgeItems = new ArrayList<>();  //数据list
    /**
     * Next page to request. It is reset to 1 on refresh or on a filter choice, and incremented
     * after each reply that leaves rows in the list.
     */
    private int pageNumber = 1;

    public static void launch(BaseActivity activity) {
        Intent i = new Intent(activity, KnowledgeBaseActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        setTitle(R.string.knowledge_base);
        setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_elective_filter_search, 0);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                SearchKnowledgeActivity.launch(self);
                return true;
            }
        });

        //取选择项
        initFilterViews();
        //list初始化
        initListView();
        // Runs after both init methods because the replies write into filterAdapter,
        // emptyContainer and the list view.
        loadData();
    }

    private void loadData() {
        // Registered before the two requests are sent so their replies reach this activity.
        // onDestroy removes it.
        appRuntime.registerObserver(knowledgeCallback);
        loadKnowledgeList(1);
        // 获取知识库分类
        ((ApiManager) appRuntime.getManager(3)).getKnowledgeClasses();
    }

    /**
     * 开始加载分页
     *
     * @param pageNumber 分页
     */
    private void loadKnowledgeList(int pageNumber) {
        // The category id is empty while the categories have not arrived (classTypeList is empty)
        // or when the id-0 placeholder is chosen. Example: with classTypeList [placeholder 0, id
        // 7, id 9], sortIndex 2 sends "9", and typeIndex 0 sends order "newest".
        String calssId = "";
        if (classTypeList.size() > sortIndex) {
            KnowledgeClassTypeResp.KnowledgeClassType classType = classTypeList.get(sortIndex);
            int id = classType.getId();
            calssId = id == 0 ? "" : String.valueOf(id);
        }
        ((ApiManager) appRuntime.getManager(3)).getKnowledgeList(pageNumber, String.valueOf(calssId),
                orderValues[typeIndex], RecordListEn.SortOrder.desc.name(), "", 0);
    }

    // 初始化筛选试图
    private void initFilterViews() {
        sortLayout = (RelativeLayout) findViewById(R.id.layoutSort);
        sortDropdownView = (TextView) findViewById(R.id.sort_dropdown);
        sortLayout.setOnClickListener(this);
        // 类型试图
        typeLayout = (RelativeLayout) findViewById(R.id.layoutType);
        typeDropdownView = (TextView) findViewById(R.id.type_dropdown);
        typeLayout.setOnClickListener(this);
        // 筛选父布局
        filterContainer = findViewById(R.id.layoutChoiceOrFilter);
        // The dimmed container is itself clickable, so a tap outside the option list closes the
        // dropdown through onClick.
        filterContainer.setOnClickListener(this);
        //筛选的listview
        filterListView = (XListView) findViewById(R.id.listChoiceOrFilter);
        filterListView.setOnItemClickListener(this);
        filterListView.setPullRefreshEnable(false);
        filterAdapter = new SortTypeAdapter();
        filterAdapter.setOnEmptyAreaClickListener(this);
        filterListView.setAdapter(filterAdapter);

        // Only the ordering labels are known at this point; category names come later from
        // respGetKnowledgeClassType.
        String stringArray2[] = getResources().getStringArray(R.array.knowledge_order);
        for (String option : stringArray2) {
            typeOptions.add(option);
        }


    }

    // 初始化课件列表
    private void initListView() {
        knowledgeListView = (XListView) findViewById(R.id.list);
        knowledgeListAdapter = new KnowledgeListAdapter(this, knowledgeItems, false);
        knowledgeListView.setAdapter(knowledgeListAdapter);
        knowledgeListView.setPullRefreshEnable(true);
        knowledgeListView.setPullLoadEnable(false);
        knowledgeListView.setXListViewListener(this);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry requests the current pageNumber, which is still 1 if no page has produced
                // rows yet.
                loadKnowledgeList(pageNumber);
            }
        });
        emptyContainer.setNoDataDefault(R.drawable.icon_knowledge_base_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        // Stays in the loading style until respKnowledgeList switches it to normal, no-data or
        // retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 排序
            case R.id.layoutSort:
                toggleDropdown(v);
                filterListView.setPullLoadEnable(false);
                break;
            // 类型
            case R.id.layoutType:
                toggleDropdown(v);
                filterListView.setPullLoadEnable(false);
                break;
            // 收回筛选弹出界面
            case R.id.layoutChoiceOrFilter:
                hideDropdown();
                break;

            default:
                break;
        }
    }

    /**
     * 刷卡页面dropdown展示
     *
     * @param v 排序试图
     */
    private void toggleDropdown(View v) {
        // 按钮是否已选中
        boolean isSelect = v.isSelected();
        // isSelect is read before hideDropdown clears both headers. Tapping the open header
        // therefore only closes it, while tapping the other header closes the first and opens its
        // own.
        hideDropdown();
        // 选中点击的按钮
        if (!isSelect) {
            v.setSelected(true);
            showDropdownOptions(v);
        }
        // Copies each header's measured width into its LayoutParams, so later layout passes use
        // fixed pixel widths. The copy happens only when sortLayout's params differ from its
        // measured width.
        LinearLayout.LayoutParams sortParams = (LinearLayout.LayoutParams) sortLayout.getLayoutParams();
        if (sortParams.width != sortLayout.getWidth()) {
            sortParams.width = sortLayout.getWidth();
            LinearLayout.LayoutParams typeParams = (LinearLayout.LayoutParams) typeLayout.getLayoutParams();
            typeParams.width = typeLayout.getWidth();
        }
    }


    /**
     * 从dropdown进入dropdownlist
     *
     * @param v 按钮
     */
    private void showDropdownOptions(View v) {
        filterContainer.setVisibility(View.VISIBLE);
        // 排序按钮
        if (v == sortLayout) {
            // dropdownType tells onItemClick which index and label the chosen row updates.
            dropdownType = 0;
            filterAdapter.setItems(sortOptions, sortIndex);
            //类型类型按钮
        } else if (v == typeLayout) {
            dropdownType = 1;
            filterAdapter.setItems(typeOptions, typeIndex);
        }
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * 从筛选list调整为dropdown按钮
     */
    private void hideDropdown() {
        // 取消按钮的选中状态
        if (sortLayout.isSelected()) {
            sortLayout.setSelected(false);
        }
        if (typeLayout.isSelected()) {
            typeLayout.setSelected(false);
        }
        if (filterContainer.getVisibility() == View.VISIBLE) {
            filterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * dropdownlist选项出来的列表的listView的onItemClick的处理。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The option index comes from the row's R.id.tv_position tag, not from the position
        // argument. A missing or non-Integer tag falls back to 0, the first option.
        Object object = view.getTag(R.id.tv_position);
        int pos = 0;
        if (object instanceof Integer) {
            pos = ((Integer) object).intValue();
        }
        // 排序按钮点了后 列表里面的菜单项
        if (dropdownType == 0) {
            sortIndex = pos;
            sortDropdownView.setText(sortOptions.get(pos));
            // 类型按钮点了后 列表里面的菜单项
        } else if (dropdownType == 1) {
            typeIndex = pos;
            typeDropdownView.setText(typeOptions.get(pos));
        }
        // Any choice restarts at page 1, so the reply replaces the old rows and answers to earlier
        // page requests are dropped.
        pageNumber = 1;
        loadKnowledgeList(pageNumber);
        hideDropdown();
    }

    /**
     * 排序类型点空白收起
     */
    @Override
    public void onEmptyAreaClick() {
        hideDropdown();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dropdown; only a press with no dropdown open leaves the
        // screen.
        if (filterContainer != null && filterContainer.getVisibility() != View.GONE) {
            hideDropdown();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 下拉刷新页面。
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes respKnowledgeList clear the rows before adding the new first page.
        pageNumber = 1;
        loadKnowledgeList(pageNumber);
    }

    /**
     * 上拉加载更多.
     */
    @Override
    public void onLoadMore() {
        // pageNumber was already advanced by the last reply that left rows in the list, so this
        // asks for the next page. For example, after page 1 comes back with 20 rows, this requests
        // page 2.
        loadKnowledgeList(pageNumber);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that loadData registered.
        appRuntime.unregisterObserver(knowledgeCallback);
    }

    /**
     * 取数据的关键对象。
     */
    private ApiResponseDispatcher knowledgeCallback = new ApiResponseDispatcher() {

        /**
         * 同步服务器结果。
         * @param result 返回标志
         * @param callResult KnowledgeClassType的封装。
         */
        @Override
        public void respGetKnowledgeClassType(boolean result, CallResult<KnowledgeClassTypeResp> callResult) {
            // On success the server items are appended, then a placeholder with id 0 and the
            // knowledge_classification label is inserted at index 0 of both lists, keeping them
            // index-aligned. Example: items A(7) and B(9) give [placeholder, A, B] and [label,
            // "A", "B"]. The placeholder is added even when items is null or empty; a false result
            // changes nothing.
            if (result) {
                List<KnowledgeClassTypeResp.KnowledgeClassType> items = callResult.data.items;
                if (items != null && items.size() > 0) {
                    classTypeList.addAll(items);
                    // Loops over the whole of classTypeList after addAll, so it adds one name per
                    // item only when classTypeList started empty, as it does on the first reply.
                    for (KnowledgeClassTypeResp.KnowledgeClassType classType : classTypeList) {
                        sortOptions.add(classType.getName());
                    }
                }
                classTypeList.add(0, new KnowledgeClassTypeResp.KnowledgeClassType(0, getString(R.string.knowledge_classification)));
                sortOptions.add(0, getString(R.string.knowledge_classification));
                filterAdapter.notifyDataSetChanged();
            }
        }

        /**
         * 同步服务器结果。
         * @param result 返回标志
         * @param callResult RecordListEn.RecordItem的封装。
         */
        @Override
        public void respKnowledgeList(boolean result, CallResult<RecordListEn> callResult) {
            // Replies whose endTime is 1 are ignored by this screen.
            if (callResult.endTime == 1) {
                return;
            }
            // startTime carries the page asked for; an answer for another page than the one asked
            // for last (a load-more sent before a refresh or a filter change) is dropped.
            if (callResult.startTime != pageNumber) {
                return;
            }
            if (result) {   //同步服务器成功
                RecordListEn recordListEn = callResult.data;
                List<RecordListEn.RecordItem> recordItems = recordListEn.items;
                RecordListEn.RecordPage recordPage = recordListEn.page;
                // 课件列表
                if (recordItems != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 replaces the current rows; later pages append to them.
                    if (pageNumber == 1) {
                        knowledgeItems.clear();
                    }
                    knowledgeItems.addAll(recordItems);
                    knowledgeListAdapter.notifyDataSetChanged();
                    if (pageNumber == 1 && knowledgeListView != null && !knowledgeItems.isEmpty()) {
                        knowledgeListView.setSelection(0);
                    }
                    // finishLoad receives true when the page held fewer than 20 rows. For example,
                    // 20 rows pass false and 13 rows pass true.
                    knowledgeListView.finishLoad(recordItems.size() >= 20 ? false : true);

                    // pageNumber advances only when the list holds rows. An empty first page
                    // therefore shows the no-data style, and a retry asks for page 1 again.
                    if (knowledgeItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageNumber++;
                    }
                } else {
                    // 列表是否有数据
                    if (knowledgeItems.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                // On failure existing rows stay visible, and the retry style appears only when the
                // list is empty.
                if (knowledgeItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                knowledgeListView.finishLoad(true);
            }
        }
    };


}
