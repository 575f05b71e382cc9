/*
 * Shows a paged list of homework items in an XListView, with an EmptyEmbeddedContainer overlay for
 * the loading, retry and no-data states. newInstance stores the list type in the arguments, and
 * onCreateView reads it, builds the views and asks ApiManager for page 1. Results come back
 * through onDataLoaded, which merges them into the shared items list and picks the overlay state.
 * Pull-to-refresh, the retry button and EventBus events with code 24 all restart at page 1, while
 * load-more advances the page first. The page field is shared by all of these paths and is rolled
 * back when a later page fails.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.entity.HomeWorkPageResult;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeWorkDetailActivity;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListFragment extends BaseFragment {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private HomeWorkAdapter adapter;
    private String searchType;
    /**
     * Current 1-based page: loadPage overwrites it on each request, and onDataLoaded reads it to
     * decide whether to clear rows or roll back.
     */
    private int page = 1;
    /**
     * Handed to the adapter once and only changed in place by clear and addAll, never reassigned.
     */
    private List<HomeWorkPageResult.HomeWorkItem> items = new ArrayList<>();

    /**
     * Putting the type in the arguments Bundle lets it survive re-creation of the fragment,
     * because Android restores arguments but not fields.
     */
    public static HomeWorkListFragment newInstance(String type){
        HomeWorkListFragment homeWorkListFragment = new HomeWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", type);
        homeWorkListFragment.setArguments(bundle);
        return homeWorkListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type must be read before loadPage runs, because loadPage only sends a request when
        // searchType is "homework" or "aready".
        Bundle arg = getArguments();
        if (arg != null) {
            searchType = arg.getString("search_type");
        }
        View root = inflater.inflate(R.layout.fragment_homework_listt, container, false);
        // initViews must run before loadPage, which sets the state of emptyContainer.
        initViews(root);
        loadPage(page, true);
        // Paired with the unregister call in onDestroyView, so each created view holds one
        // registration.
        EventBus.getDefault().register(this);
        return root;
    }

    private void initViews(View root) {
        emptyContainer = (EmptyEmbeddedContainer) root.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry always restarts from page 1, whichever page failed.
                loadPage(1, false);
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        listView = (XListView) root.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new HomeWorkAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadPage(1, false);
            }

            @Override
            public void onLoadMore() {

                // The page number is increased before the request goes out; if the request fails
                // it is rolled back in onDataLoaded, so the next load-more asks for that page again.
                loadPage(++page, false);
            }

            @Override
            public void onStartPullDown() {

            }
        });
    }

    /**
     * The loading overlay depends on the page held before this call. A refresh while on page 1
     * shows it, but load-more has already bumped this.page to 2 through ++page, so existing rows
     * stay visible. Example: refreshing after reaching page 3 checks 3, shows no overlay, and then
     * sets page to 1.
     */
    private void loadPage(int page, boolean search) {
        if (1 == this.page)
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        this.page = page;
        if ("homework".equals(searchType)) {
            ((ApiManager) appRuntime.getManager(3)).getHomeWorkList(page);
        } else if ("aready".equals(searchType)) {
            ((ApiManager) appRuntime.getManager(3)).getHomeWorkList(page);
        }

    }

    public void onDataLoaded(boolean success, HomeWorkPageResult result) {
        // A null result is handled like a failure. It shows the retry overlay even when earlier
        // rows are still listed, and it undoes a load-more increment.
        if (result == null) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            if (page > 1)
                page--;
            listView.finishLoad(false);
            return;
        }

        List<HomeWorkPageResult.HomeWorkItem> rs = result.getItems();
        // Items are cleared on page 1 only when the request succeeded, so a failed refresh keeps
        // the rows already shown.
        if (1 == page && success) {
            items.clear();
        }
        if (success) {
            // Any non-null list, even an empty one, is appended, and the overlay then reflects the
            // whole list. An empty page 2 after a full page 1 therefore keeps NORMAL.
            if (rs != null) {
                items.addAll(rs);
                if (items.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // The flag comes from this page's size only. Example: 20 rows pass false and 12
                // rows pass true.
                listView.finishLoad(rs.size() >= 20 ? false : true);
            } else {
                // A success with no list changes no rows and does not call finishLoad. NODATA
                // shows only when nothing has been loaded and this was page 1.
                if (items.isEmpty() && 1 == page)
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure the rows already shown stay, and the retry overlay replaces them only
            // when the list is empty.
            if (page > 1)
                page--;
            listView.finishLoad(false);
            if (items.isEmpty())
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    }

    /**
     * Binds one homework item per row. It turns the numeric status, the qualified flag and the
     * score type into labels, and opens the detail screen on tap.
     */
    public class HomeWorkAdapter extends BaseItemAdapter<HomeWorkPageResult.HomeWorkItem> {
        private DraweeController draweeController = Fresco.newDraweeControllerBuilder().build();

        public HomeWorkAdapter(List<HomeWorkPageResult.HomeWorkItem> datas) {
            super(datas);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_item;
        }

        @Override
        protected void bindView(ViewHolder viewHolder, final HomeWorkPageResult.HomeWorkItem item, int position) {
            HomeWorkPageResult.HomeWorkItem en = getItem(position);
            viewHolder.getTextView(R.id.tv_work_name).setText(item.getTitle());
            // Both labels are cleared and the colour reset on every bind, so a row reused from a
            // graded item does not keep its pass or fail text or colour.
            viewHolder.getTextView(R.id.tv_work_status).setText("");
            viewHolder.getTextView(R.id.tv_work_score).setText("");
            viewHolder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.z_1_a));
            // Status 0, 1 and -1 each pick a waiting label and hide the score. Status 2 shows both
            // labels. Any other status leaves the status text empty and the score visibility as it
            // was.
            if (item.getStatus() == 0) {
                viewHolder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_sub));
                viewHolder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);
            } else if (item.getStatus() == 1) {
                viewHolder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_check));
                viewHolder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);
            } else if (item.getStatus() == -1) {
                viewHolder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_waitfor_checking));
                viewHolder.getTextView(R.id.tv_work_score).setVisibility(View.GONE);
            } else if (item.getStatus() == 2) {
                viewHolder.getTextView(R.id.tv_work_status).setVisibility(View.VISIBLE);
                viewHolder.getTextView(R.id.tv_work_score).setVisibility(View.VISIBLE);

                // Qualified "0" or "1" sets the failed or passed text and its colour. Any other
                // value keeps the cleared text and the default colour.
                if ("0".equals(item.getQualified())) {
                    viewHolder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_not_pass));
                    viewHolder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.identify_info));
                } else if ("1".equals(item.getQualified())) {
                    viewHolder.getTextView(R.id.tv_work_status).setText(getString(R.string.homework_pass));
                    viewHolder.getTextView(R.id.tv_work_status).setTextColor(getResources().getColor(R.color.sign_color));
                }
                // With score type "score" the raw score is followed by the unit string, for
                // example "85" plus the unit. With "eligible", a score from "0" to "4" picks one
                // of five labels. Any other score leaves the field empty.
                if ("score".equals(item.getScore_type())) {
                    viewHolder.getTextView(R.id.tv_work_score).setText(item.getScore() + getString(R.string.score_unit));
                } else if ("eligible".equals(item.getScore_type())) {
                    if ("0".equals(item.getScore())) {
                        viewHolder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_zero));
                    } else if ("1".equals(item.getScore())) {
                        viewHolder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_one));
                    } else if ("2".equals(item.getScore())) {
                        viewHolder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_two));
                    } else if ("3".equals(item.getScore())) {
                        viewHolder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_three));
                    } else if ("4".equals(item.getScore())) {
                        viewHolder.getTextView(R.id.tv_work_score).setText(getString(R.string.homework_score_four));
                    }
                }

            }
            viewHolder.getTextView(R.id.tv_work_time).setText(item.getCreate_time());


            // item is final, so each row's listener captures its own item. The id is passed as a
            // decimal string.
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeWorkDetailActivity.launcher(mActivity, Long.toString(item.getId()));
                }
            });

            if ("aready".equals(searchType)) {
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        try {
            if (event != null && event.code == 24) {
                loadPage(1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register call in onCreateView, so a rebuilt view
        // registers again without adding the same subscriber twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
