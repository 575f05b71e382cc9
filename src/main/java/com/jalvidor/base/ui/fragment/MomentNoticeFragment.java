/*
 * Shows a list of notices fetched with getNewestCommentNotices and paged with getCommentNotices,
 * using a MessageCommentAdapter built with 0. Unlike the deferred variant, onCreateView requests
 * data at once, whether or not the fragment is visible. onNoticesLoaded replaces the list and
 * onMoreNoticesLoaded appends to it. Both end the list's load state with a flag set by whether the
 * page held fewer than 20 notices.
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

public class MomentNoticeFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MessageCommentAdapter adapter;

    private ArrayList<TopicNotice> notices;
    private boolean dataLoaded = false;

    public static MomentNoticeFragment newInstance() {
        return new MomentNoticeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moment_msgfragment, container, false);

        // The order matters: views first, then the list, then the request. The notices list must
        // exist before any reply reaches the callbacks below.
        initViews(view);
        initList();
        loadNotices();

        return view;
    }

    /**
     * A successful reply clears the list and adds the new notices. For example, 5 notices give
     * finishLoad(true), and an empty reply switches the container to NODATA.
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
            // On failure the load is finished; RETRY is shown only when nothing is
            // listed yet.
            listView.finishLoad(false);
            if (this.notices.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }

        }
    }

    /**
     * Appends a page without touching the empty container. A full page of 20 passes false to
     * finishLoad.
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

    /**
     * The retry button calls loadNotices, which requests the newest page again.
     */
    void initViews(View view) {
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

    /**
     * The adapter holds this same list object, so the callbacks change it in place and then call
     * notifyDataSetChanged instead of handing over a new list.
     */
    void initList() {
        notices = new ArrayList<>();
        adapter = new MessageCommentAdapter(notices, 0);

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
            if (!dataLoaded) {
                dataLoaded = true;
            }
        }
    }

    private void loadNotices() {
        ((ApiManager) appRuntime.getManager(3)).getNewestCommentNotices();
    }

    private void loadMoreNotices(long id) {
        ((ApiManager) appRuntime.getManager(3)).getCommentNotices(id);
    }

    @Override
    public void onRefresh() {
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        // The topic_notice_id of the last notice held is the cursor for the next page.
        loadMoreNotices(notices.get(notices.size()-1).getTopic_notice_id());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }
}
