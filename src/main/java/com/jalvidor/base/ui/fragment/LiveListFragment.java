/*
 * Shows a paged list of live sessions with pull-to-refresh, an optional banner header, and an
 * empty or retry state. requestLiveList asks ApiManager for page pageIndex with 20 items, and also
 * for the server time; the answers come back through onLiveListLoaded and onServerTimeResponse. A
 * pageIndex of 1 replaces the list and onLoadMore increments it to append. onResume reloads the
 * list every time the fragment comes to the foreground, and leaves the banner as it is when
 * returning from the full live list.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.entity.TimeInfo;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.util.TitleBarHelper;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.AllLiveActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.adapter.LiveListAdapter2;
import com.jalvidor.base.ui.adapter.LiveListAdapter3;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private HomeLiveBannerFragment bannerFragment;
    private XListView listView;
    private LiveListAdapter3 adapter;
    /**
     * Shared with the adapter, which is told to redraw through refreshList after each change.
     */
    private List<LiveSessionEn> lives = new ArrayList<>();
    /**
     * One-based page number; 1 means the next response replaces the list.
     */
    private int pageIndex = 1;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Set when "more" opens the full live list, so the next onResume reloads only the list and
     * skips the banner.
     */
    private boolean needReload = false;

    public static LiveListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("live_type", type);
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_live, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.title_live);
        initViews(rootView);
        requestLiveList();
        return rootView;
    }

    @Override
    protected void fixTransparentStatusBar(View mTransparentStatusBarView) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, mTransparentStatusBarView);
        View view = mTransparentStatusBarView.findViewById(R.id.status_bar_background);
        view.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
    }

    private void initViews(View rootView) {
        emptyContainer = rootView.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(R.drawable.icon_live_empty);
        emptyContainer.setNoDataDefault(mActivity.getString(R.string.live_no_data));
        // Retry reloads the banner when there is one, and reloads the list at the current
        // pageIndex.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                if (bannerFragment != null) {
                    bannerFragment.loadBanners();
                }
                requestLiveList();
            }
        });

        listView = (XListView) rootView.findViewById(R.id.live_list_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        View headerView = View.inflate(getActivity(), R.layout.home_live_header, null);
        // The fragment must be built through newInstance, since arguments are read without a null
        // check. "liveinspection" hides the header and has no banner. Any other non-empty type
        // adds the header with its banner and "more" link. An empty type leaves the header unadded
        // and bannerFragment null.
        String type = getArguments().getString("live_type");
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("liveinspection")) {
                headerView.setVisibility(View.GONE);
                bannerFragment = null;
            } else {
                headerView.setVisibility(View.VISIBLE);
                bannerFragment = (HomeLiveBannerFragment) getFragmentManager().findFragmentById(R.id.fragment_live_banner);
                listView.addHeaderView(headerView);
                headerView.findViewById(R.id.txt_more).setOnClickListener(this);
            }
        }

        adapter = new LiveListAdapter2(mActivity, lives);
        listView.setAdapter(adapter);
        TitleBarHelper.setLeftButtonListener(rootView, new TitleBarHelper.ActionCallback() {
            @Override
            public void onAction() {
                mActivity.finish();
            }
        });

        TitleBarHelper.setRightText(rootView,
                mActivity.getString(R.string.live_history), false,
                false, new TitleBarHelper.ActionCallback() {
                    @Override
                    public void onAction() {
                        LiveHistoryActivity.launch(mActivity);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_more:
                needReload = true;
                AllLiveActivity.launch(mActivity, "meeting");
                break;
        }
    }

    /**
     * result must be non-null because its data is read before success is checked. On success, page
     * 1 clears the list before appending, and finishLoad receives true when fewer than 20 items
     * came back: 7 gives true, 20 gives false. A failure keeps rows already shown and shows retry
     * only when the list is empty.
     */
    public void onLiveListLoaded(boolean success, CallResult<List<LiveSessionEn>> result) {
        List<LiveSessionEn> data = result.data;
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        if (success) {
            if (data != null) {
                boolean clear = false;
                if (pageIndex == 1) {
                    lives.clear();
                    clear = true;
                }
                if (!data.isEmpty()) {
                    lives.addAll(data);
                }
                adapter.refreshList(clear);
                listView.finishLoad(data.size() >= 20 ? false : true);
            }

            if (lives.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        } else {
            if (lives.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            listView.finishLoad(true);
        }
    }

    public void onServerTimeResponse(boolean success, TimeInfo entity) {
        if (success && entity != null) {
            // The offset is server time minus device time, so a server running 1500 ms ahead
            // stores 1500 under "sync_timestamp".
            long delay = entity.milliseconds - System.currentTimeMillis();
            SpHelper.getInstance().putDefaultLong("sync_timestamp", delay).commit();
            FLog.d("respGetServerTimeStamp", "delta timestamp: " + delay);
        }
    }

    private void requestLiveList() {
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        // The page size of 20 matches the threshold onLiveListLoaded uses to decide whether more
        // pages may follow.
        manager.getLiveList(pageIndex, 20);
        manager.getInspectionCurrentTime();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (bannerFragment != null) {
            bannerFragment.loadBanners();
        }
        requestLiveList();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the response for this page is appended rather than
        // replacing the list.
        pageIndex++;
        requestLiveList();
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the full live list reloads only the list from page 1; any other resume
        // runs a full refresh, banner included.
        if (needReload) {
            needReload = false;
            pageIndex = 1;
            requestLiveList();
        } else {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

}
