/*
 * Lists a user's topics in a pull-to-refresh list that grows page by page, with an embedded
 * placeholder for the loading, empty and retry states. Loading is requested from the
 * WeiboDelegate, and the page number goes out as the delegate's lastId argument. onTopicsLoaded
 * replaces the list on page 1 and appends otherwise. onLikeUpdated and onCommentAdded each patch a
 * single topic matched by the id carried in result.startTime.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TopicAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.IdEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeTopicFragment extends BaseFragment<HomeWeiboFragment.WeiboDelegate> implements XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private TopicAdapter adapter;
    /**
     * Given to TopicAdapter at construction, and every change here is followed by
     * notifyDataSetChanged or a single-row update.
     */
    private ArrayList<TopicEn> topics = new ArrayList<>();
    /**
     * One-based page counter: onRefresh resets it to 1, onLoadMore increments it before
     * requesting, and onTopicsLoaded reads it to choose between replacing and appending.
     */
    private int page = 1;

    public static HomeTopicFragment newInstance(String userId) {
        HomeTopicFragment home = new HomeTopicFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        home.setArguments(args);
        return home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page_topic, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        adapter = new TopicAdapter(getActivity(), topics);
        listView = (XListView) view.findViewById(R.id.moments_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadData();
    }

    private void loadData() {
        mDelegate.onRefresh(this);
    }

    @Override
    public void onRefresh() {
        // Reset before loading so the reply replaces the list instead of being appended to it.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadPage(page);
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    public void onTopicsLoaded(boolean succeed, CallResult<List<TopicEn>> statusResult) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // statusResult must be non-null because data is read before success is checked, and this
        // local topics shadows the field, which this.topics names.
        List<TopicEn> topics = statusResult.data;
        if (succeed) {
            if (topics != null) {
                if (page == 1) {
                    this.topics.clear();
                }
                this.topics.addAll(topics);
                adapter.notifyDataSetChanged();
                // The flag is whether this batch held fewer than 20 items, e.g. 12 gives true and
                // a full 20 gives false.
                listView.finishLoad(topics.size() < 20);
                if (this.topics.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                // With no data the flag falls back to the total held so far, e.g. 35 topics gives
                // false.
                listView.finishLoad(this.topics.size() < 20);
            }
        } else {
            listView.finishLoad(this.topics.size() < 20);
            if (this.topics.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    public void onLikeUpdated(boolean succeed, CallResult<Boolean> result) {
        if (succeed) {
            // The topic id arrives in the startTime field and the new like state in data, and the
            // loop stops at the first topic with that id.
            long id = result.startTime;
            boolean like = result.data;
            int count = topics.size();
            for (int i = 0; i < count; i++) {
                TopicEn topic = topics.get(i);
                if (id == topic.getTopicId()) {
                    topic.setLikeFlag(like);
                    topic.getLikeCount();
                    if (isVisible()) {
                        // When visible, only the matching row is redrawn, found relative to the
                        // first visible position, e.g. index 5 with first visible 3 gives child 5
                        // + 1 - 3 = 3.
                        int first = listView.getFirstVisiblePosition();
                        // list position is offset by one for the header view
                        View child = listView.getChildAt(i + 1 - first);
                        adapter.updateLikeView(child, i);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    public void onCommentAdded(boolean succeed, CallResult<IdEntity> result) {
        if (succeed) {
            long id = result.startTime;
            Iterator<TopicEn> iterator = topics.iterator();
            while (iterator.hasNext()) {
                TopicEn topicEn = iterator.next();
                if (id == topicEn.getTopicId()) {
                    // Adds exactly one to the first topic whose id matches, and a success for an
                    // id not in the list changes nothing.
                    topicEn.setCommentCount(topicEn.getCommentCount() + 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void loadPage(int page) {
        mDelegate.onLoadMore(this, page);
    }
}
