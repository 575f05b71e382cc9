/*
 * Lists course labels fetched in pages of 20 through loadOptionalClassifications, and opens the
 * result screen for the label tapped. initViews shows the loading state and sends the first
 * request. The retry button and onLoadMore both request the current pageIndex again, and both pull
 * gestures start disabled. Tapping a row passes that label's id, as a string, and its name to
 * RecommendLabelSearchResultActivity.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseLabelItem;
import com.jalvidor.base.thirdpart.list.XListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendLabelSearchActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private LabelAdapter adapter;

    private ArrayList<CourseLabelItem> labels = new ArrayList<CourseLabelItem>();
    /**
     * The 1-based page passed to each request.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_course_list_act);
        setTitle(R.string.text_search_label);

        appRuntime.registerObserver(courseCallback);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(courseCallback);
    }

    /**
     * Asks for page pageIndex with a page size of 20.
     */
    public void requestData() {
        ((ApiManager) appRuntime.getManager(3)).loadOptionalClassifications(pageIndex, 20);
    }

    private ApiResponseDispatcher courseCallback = new ApiResponseDispatcher() {

    };

    private void initViews() {
        listView = (XListView) findViewById(R.id.x_lv_course_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });
        adapter = new LabelAdapter(labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        requestData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        requestData();
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one assumes one header row ahead of the labels in the list positions, so the
        // first label sits at position 1.
        CourseLabelItem item = adapter.getItem(position - 1);
        // The launch method takes the id as a String, so the numeric id is joined onto an empty
        // string.
        RecommendLabelSearchResultActivity.launch(this, "" + item.id, item.name);
    }

    /**
     * Binds each label's name into a course_label_list_item row.
     */
    private static class LabelAdapter extends BaseItemAdapter<CourseLabelItem> {

        public LabelAdapter(List<CourseLabelItem> data) {
            super(data);
        }

        @Override
        protected void bindView(ViewHolder holder, CourseLabelItem item, int position) {
            holder.getTextView(R.id.opencourse_label).setText(item.name);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.course_label_list_item;
        }
    }
}
