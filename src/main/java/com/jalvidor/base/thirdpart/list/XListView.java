/*
 * Hands touch events, scroll animation and bottom detection to a PullRefreshHelper. The helper
 * drives the refresh header added at construction and the load-more footer added with the first
 * adapter. The list registers itself as its own scroll listener and forwards the callbacks to
 * whatever listener the caller sets. A sticky adapter is wrapped in StickyHeaderAdapter, and
 * dispatchDraw paints the current group's header over the children after they are drawn.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvidor.lib.ui.widget.StickyListHeadView.StickyListHeadersAdapter;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Given a
 * StickyListHeadersAdapter, it shows each group's header above the group's first row and keeps
 * the header of the group at the top pinned while the group scrolls under it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, PullRefreshHelper.Host {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        /** A pull-down gesture has just begun. */
        void onStartPullDown();
    }

    private PullRefreshHelper helper;
    private OnScrollListener userScrollListener;
    private boolean footerAdded;
    private StickyHeaderAdapter stickyAdapter;
    /**
     * The header view last drawn pinned, and the group id it belongs to; the view is rebuilt only
     * when the topmost group changes.
     */
    private View pinnedHeader;
    private long pinnedHeaderId = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        helper = new PullRefreshHelper(context, this);
        // Calls the superclass directly, because the override below only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        // The refresh header is the first row and cannot be selected, so every data position is
        // offset by getHeaderViewsCount.
        addHeaderView(helper.getHeader(), null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, however many times an adapter is set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(helper.getFooter(), null, false);
        }
        if (adapter instanceof StickyListHeadersAdapter) {
            stickyAdapter = new StickyHeaderAdapter((StickyListHeadersAdapter) adapter);
            // The cached pinned header belongs to the old adapter and is dropped.
            pinnedHeader = null;
            pinnedHeaderId = -1;
            super.setAdapter(stickyAdapter);
        } else {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyAdapter != null) {
            drawPinnedHeader(canvas);
        }
    }

    /** Draws the header of the topmost visible group at the top, pushed up by the next group. */
    private void drawPinnedHeader(Canvas canvas) {
        int first = getFirstVisiblePosition();
        int dataPosition = first - getHeaderViewsCount();
        // Nothing is pinned while the refresh header is the first row, or while the first row's
        // top is still in view, because the row's own header then shows.
        if (dataPosition < 0 || dataPosition >= stickyAdapter.getCount() || getChildCount() == 0
                || getChildAt(0).getTop() >= 0) {
            return;
        }
        StickyListHeadersAdapter adapter = stickyAdapter.getDelegate();
        long headerId = adapter.getHeaderId(dataPosition);
        if (pinnedHeader == null || headerId != pinnedHeaderId) {
            // The previous pinned view is offered to the adapter for reuse.
            pinnedHeader = adapter.getHeaderView(dataPosition, pinnedHeader, this);
            pinnedHeaderId = headerId;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        int top = 0;
        // When the next row starts a new group, it pushes the pinned header up: with a 40-pixel
        // header and the second child's top at 25, top is min(0, 25 - 40) = -15.
        if (dataPosition + 1 < stickyAdapter.getCount() && stickyAdapter.startsGroup(dataPosition + 1)
                && getChildCount() > 1) {
            top = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }

    public void setXListViewListener(IXListViewListener listener) {
        helper.setListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        helper.setRefreshEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        helper.setLoadEnabled(enable);
    }

    public boolean getPullLoadEnable() {
        return helper.isLoadEnabled();
    }

    /** Ends the refresh or load in progress and turns loading more on, or off with noMoreData. */
    public void finishLoad(boolean noMoreData) {
        helper.finishLoad(noMoreData);
    }

    public void stopRefresh() {
        helper.stopRefresh();
    }

    public void stopLoadMore() {
        helper.stopLoadMore();
    }

    /** Shows in the header how long ago the list was last refreshed. */
    public void calculateTime() {
        helper.calculateTime();
    }

    public XListViewHeader getHeaderView() {
        return helper.getHeader();
    }

    public void setListShown(boolean shown) {
        // GONE rather than invisible, so the hidden list frees its space.
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees every event before the list handles it.
        helper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Advances the header's shrinking animation while one is running.
        helper.computeScroll();
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The list stays its own scroll listener, and this listener is called from onScroll and
        // onScrollStateChanged.
        userScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loading waits for the end of the list and for a row past the header views to be visible.
        // With an empty adapter the list holds only the header and the footer, so the last visible
        // position is 1, equal to the header count of 1, and no load starts.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getLastVisiblePosition() > getHeaderViewsCount()) {
            helper.onScrolledToBottom();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean isAtTop() {
        // Position 0 is the refresh header, so the list counts as at the top only while that
        // header is the first visible row.
        return getFirstVisiblePosition() == 0;
    }

    @Override
    public void keepHeaderInSight() {
        setSelection(0);
    }
}
