/*
 * Shows a list of notices fetched with getNewestLikeNotices and paged with getLikeNotices, using a
 * MessageCommentAdapter built with 1. Loading waits until the fragment is visible. setupView
 * requests data only when the user-visible hint is set and dataLoaded is false, and
 * setUserVisibleHint runs setupView again once the fragment becomes visible with a view in place.
 * Replies arrive through onNoticesLoaded, which replaces the list, and onMoreNoticesLoaded, which
 * appends to it. The id of the last notice is the cursor for the next page.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MessageCommentAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

public class MomentMessageFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MessageCommentAdapter adapter;

    private ArrayList<TopicNotice> notices;
    private boolean dataLoaded = false;

    public static MomentMessageFragment newInstance() {
        return new MomentMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moment_msgfragment, container, false);
        // Reset on each new view, so a recreated view loads its data again.
        dataLoaded = false;

        setupView(view);

        return view;
    }

    /**
     * Each call binds the views again and builds a new list and adapter, so calling it a second
     * time drops any notices loaded before. initList leaves the container at LOADING, and the
     * branch below settles the final style.
     */
    public void setupView(View view) {

        bindViews(view);

        initList();

        if (getUserVisibleHint() && !dataLoaded) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            loadNotices();
            dataLoaded = true;
        } else {
            // A fragment that is not yet visible shows NORMAL instead of the LOADING set by
            // initList, and makes no request.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A successful reply replaces the whole list. count comes from the reply itself, so 20 notices
     * pass false to finishLoad and 7 pass true. A null reply only ends the load and leaves NORMAL.
     */
    public void onNoticesLoaded(boolean success, List<TopicNotice> notices) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (notices != null) {
                int count = notices.size();
                this.notices.clear();
                this.notices.addAll(notices);

                listView.finishLoad(count < 20);
                adapter.notifyDataSetChanged();

                if (this.notices.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                listView.finishLoad(false);
            }

        } else {
            listView.finishLoad(false);
            // RETRY is shown only when no notices are listed; otherwise the rows stay in place.
            if (this.notices.isEmpty()){
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Appends a page. Unlike onNoticesLoaded, it never changes the empty container's style.
     */
    public void onMoreNoticesLoaded(boolean success, List<TopicNotice> notices) {

        if (success) {
            if (notices != null) {
                int count = notices.size();
                this.notices.addAll(notices);

                listView.finishLoad(count < 20);
                adapter.notifyDataSetChanged();

            } else {
                listView.finishLoad(false);
            }

        } else {
            listView.finishLoad(false);
        }
    }

    void bindViews(View view) {
        listView = (XListView) view.findViewById(R.id.moments_list);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadNotices();
            }
        });
    }

    void initList() {
        notices = new ArrayList<>();
        adapter = new MessageCommentAdapter(notices, 1);

        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!dataLoaded && getView() != null) {
                setupView(getView());
            }
        }
    }

    private void loadNotices() {
        ((ApiManager) appRuntime.getManager(3)).getNewestLikeNotices();
    }

    private void loadMoreNotices(long id) {
        ((ApiManager) appRuntime.getManager(3)).getLikeNotices(id);
    }

    @Override
    public void onRefresh() {
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        // The topic_notice_id of the last notice held is the cursor for the next page.
        loadMoreNotices(notices.get(notices.size() - 1).getTopic_notice_id());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }
}
