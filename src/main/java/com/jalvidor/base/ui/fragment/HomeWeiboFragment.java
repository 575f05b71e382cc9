/*
 * Shows a user's microblog posts in a pull-to-refresh list backed by the moments list and
 * MicroblogAdapter, with an embedded placeholder for the loading, empty and retry states.
 * Refreshes go to the delegate through onRefresh. Further pages go through onLoadMore with the id
 * of the last post held. onOwnerMomentsLoaded replaces the list and onMomentsLoaded appends to it.
 * Like and comment outcomes are handed to the adapter to clear its pending state, and
 * WeiboDelegate is also the delegate type used by the topic and Q&A fragments.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MicroblogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;

import java.util.ArrayList;

public class HomeWeiboFragment extends BaseFragment<HomeWeiboFragment.WeiboDelegate> implements XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private MicroblogAdapter adapter;
    private ArrayList<MomentEn> moments = new ArrayList<>();

    public static HomeWeiboFragment newInstance(String userId) {
        HomeWeiboFragment home = new HomeWeiboFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        home.setArguments(args);
        return home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page_weibo, parent, false);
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
        listView = (XListView) view.findViewById(R.id.moments_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new MicroblogAdapter(moments);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // The loading placeholder stays until a reply arrives, and each reply handler switches it
        // back to normal first.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, in addition to the request made in
        // onViewCreated.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The list must hold at least one post, since get(count - 1) throws on an empty list, and
        // the last post's blog id is the cursor for the next batch.
        int count = moments.size();
        long id = moments.get(count - 1).getBlogId();
        loadMore(id);
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    private void loadData() {
        mDelegate.onRefresh(this);
    }

    private void loadMore(long id) {
        mDelegate.onLoadMore(this, id);
    }

    public void onOwnerMomentsLoaded(boolean succeed, String ownerId, MomentOwnerEn response) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (succeed) {
            boolean noData = true;
            if (response != null && response.getBlogs() != null) {
                moments.clear();
                moments.addAll(response.getBlogs());
                if (moments.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
                // noData is always true here, so the flag is simply whether the reply held fewer
                // than 20 posts, e.g. 8 gives true.
                listView.finishLoad(response.getBlogs().size() < 20 ? noData : false);
            } else {
                listView.finishLoad(moments.size() < 20 ? noData : false);
            }
        } else {
            // Failure shows the retry placeholder only when nothing is displayed, so posts already
            // listed stay visible.
            if (moments.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            listView.finishLoad(false);
        }
    }

    public void onMomentsLoaded(boolean succeed, String ownerId, long lastId, ArrayList<MomentEn> data) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (succeed) {
            if (data != null) {
                // Appended after the posts already held, in the order received; a null batch on
                // success leaves the list unchanged and skips finishLoad.
                moments.addAll(data);
                adapter.notifyDataSetChanged();
                listView.finishLoad(data.size() < 20);
            }
        } else {
            listView.finishLoad(false);
        }
    }

    public void onPraiseUpdated(boolean succeed, MomentEn data) {
        if (adapter != null) {
            // The adapter gets the outcome whether or not it succeeded, and only success triggers
            // a redraw.
            adapter.clearPendingLike(succeed, data);
            if (succeed) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onCommentUpdated(boolean succeed, MomentEn data) {
        if (adapter != null) {
            adapter.clearPendingComment(succeed, data);
            if (succeed) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public interface WeiboDelegate {
        void onRefresh(Fragment fragment);

        /**
         * HomeTopicFragment passes its page number in lastId, and HomeWeiboFragment passes the
         * last post's blog id.
         */
        void onLoadMore(Fragment fragment, long lastId);
    }
}
