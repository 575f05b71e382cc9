/*
 * Hands the pull-to-refresh work to a PullRefreshHelper: its header is added as the list's first
 * header in every constructor, and its footer once, on the first setAdapter. Touch events and
 * computeScroll reach the helper before the list's own handling, and the list acts as its own
 * scroll listener to tell the helper when the last row shows. Through the Host methods the helper
 * asks whether the list is at the top and can scroll it back to the header.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jalvidor.base.thirdpart.list.PullRefreshHelper;
import com.jalvidor.base.thirdpart.list.XListView;

/** ExpandableListView with the same pull-to-refresh and load-more as XListView. */
public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,
        PullRefreshHelper.Host {

    private PullRefreshHelper helper;
    /**
     * Keeps the footer from being added again when setAdapter is called more than once.
     */
    private boolean footerAdded;

    public XExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        helper = new PullRefreshHelper(context, this);
        setOnScrollListener(this);
        // Null data and not selectable, so taps on the header do not count as item clicks.
        addHeaderView(helper.getHeader(), null, false);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(helper.getFooter(), null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListView.IXListViewListener listener) {
        helper.setListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        helper.setRefreshEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        helper.setLoadEnabled(enable);
    }

    /** Ends the refresh or load in progress and turns loading more on, or off with noMoreData. */
    public void finishLoad(boolean noMoreData) {
        helper.finishLoad(noMoreData);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees every event first, but the list still handles it and its result is
        // returned.
        helper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        helper.computeScroll();
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With one header, a header, one item and the footer give last visible position 2, more
        // than 1, so it fires; header and footer alone give 1 and do not.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getLastVisiblePosition() > getHeaderViewsCount()) {
            helper.onScrolledToBottom();
        }
    }

    @Override
    public boolean isAtTop() {
        // Position 0 is the helper's header, so this is true only while it is the first visible
        // row.
        return getFirstVisiblePosition() == 0;
    }

    @Override
    public void keepHeaderInSight() {
        // Selecting position 0 brings the header back to the top of the list.
        setSelection(0);
    }
}
