/*
 * Lists the homework items that can be reviewed, as a paged pull-to-refresh list, and opens the
 * detail screen for a tapped item. loadPage records the page number and issues the request. The
 * items list is filled only when showResult is called with the page. showResult and the adapter
 * share items and pageIndex: page 1 replaces the rows and later pages add to them. An EventBus
 * message with code 24 reloads page 1. The subscription runs from onCreateView to onDestroy.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.entity.ReviewListEn;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkReviewDetailActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeworkReviewListFragment extends BaseFragment {
    /**
     * The adapter wraps this exact list, so edits here followed by notifyDataSetChanged update the
     * rows.
     */
    private List<ReviewListEn.ReviewItemEn> items = new ArrayList<ReviewListEn.ReviewItemEn>();
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private HomeworkReviewAdapter adapter;
    /**
     * This is the 1-based page last requested. showResult uses it to decide between replacing and
     * adding.
     */
    private int pageIndex = 1;
    private String searchType;         //用于区分是待审作业或已审作业两种情况

    public static HomeworkReviewListFragment newInstance(String searchType) {
        HomeworkReviewListFragment fragment = new HomeworkReviewListFragment();
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Without arguments searchType stays null, and loadPage then sends no request.
            searchType = bundle.getString("search_type");
        }
        View view = inflater.inflate(R.layout.fragment_homework_listt, container, false);
        initViews(view);
        loadPage(pageIndex, true);
        // The guard avoids a second EventBus register call when onCreateView runs again for the
        // same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View view) {
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadPage(1, false);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        listView = (XListView) view.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new HomeworkReviewAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadPage(1, false);
            }

            @Override
            public void onLoadMore() {
                // The increment happens before the call, so loadPage sees a page above 1 and does
                // not show the full-screen loading style.
                loadPage(++pageIndex, false);
            }

            @Override
            public void onStartPullDown() {

            }
        });
    }

    private void loadPage(int index, boolean isRefresh) {
        // This reads the previous pageIndex before it is overwritten. A refresh from page 4 keeps
        // the list visible, and only a request made while on page 1 shows the loading style.
        if (1 == pageIndex) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        pageIndex = index;
        // Both "homework" and "aready" request the same list by page number. Any other searchType
        // requests nothing.
        if ("homework".equals(searchType)) {
            ((ApiManager) appRuntime.getManager(3)).getHomeworkReviewList(pageIndex);
        } else if ("aready".equals(searchType)) {
            ((ApiManager) appRuntime.getManager(3)).getHomeworkReviewList(pageIndex);
        }
    }

    public void showResult(boolean success, ReviewListEn pageContent) {
        // A null page means nothing can be shown. The retry style is set and the method returns
        // before any rows are cleared.
        if (pageContent == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            return;
        }

        if (1 == pageIndex) {
            items.clear();
        }

        List<ReviewListEn.ReviewItemEn> objlist = null;
        if (pageContent != null) {
            objlist = pageContent.getItems();
        }

        if (success) {
            if (objlist != null) {
                items.addAll(objlist);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }

                // The page size is taken as 20. 20 returned items pass false, and 13 pass true.
                listView.finishLoad(objlist.size() < 20);
            } else {
                // A null item list on a later page leaves the style alone, so rows already shown
                // remain.
                if (items.isEmpty() && (1 == pageIndex)) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure the existing rows stay. The retry style covers the list only when it is
            // empty, and finishLoad(false) ends the pull or load animation.
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            listView.finishLoad(false);
        }
    }

    public class HomeworkReviewAdapter extends BaseItemAdapter<ReviewListEn.ReviewItemEn> {
        private DraweeController imageController;

        public HomeworkReviewAdapter(List<ReviewListEn.ReviewItemEn> list) {
            super(list);
            imageController = Fresco.newDraweeControllerBuilder().build();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_review_item;
        }

        @Override
        protected void bindView(ViewHolder holder, final ReviewListEn.ReviewItemEn reviewItem, int position) {
            final ReviewListEn.ReviewItemEn item = getItem(position);
            holder.getTextView(R.id.tv_work_name).setText(reviewItem.getTitle());

            // The count text is the same in both branches. Only the colour pair differs, with one
            // pair for zero waiting reviews and another for any other count.
            if (reviewItem.getWait_review_count() == 0) {
                holder.getTextView(R.id.tv_work_score).setText("" + reviewItem.getWait_review_count());
                holder.getTextView(R.id.tv_work_score).setTextColor(getResources().getColor(R.color.color_82c650));
                holder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.color_82c650));
            } else {
                holder.getTextView(R.id.tv_work_score).setText("" + reviewItem.getWait_review_count());
                holder.getTextView(R.id.tv_work_score).setTextColor(getResources().getColor(R.color.color_9a4826));
                holder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.color_9a4826));
            }

            // The detail activity receives the item id as decimal text together with the title.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeWorkReviewDetailActivity.launcher(mActivity, Long.toString(reviewItem.getId()), reviewItem.getTitle());
                }
            });
            "aready".equals(searchType);
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        try {
            if (eventMessage != null) {
                // Only code 24 triggers a reload from page 1. Other codes are ignored, and
                // exceptions are printed and not passed on.
                switch (eventMessage.code) {
                    case 24:
                        loadPage(1, false);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
