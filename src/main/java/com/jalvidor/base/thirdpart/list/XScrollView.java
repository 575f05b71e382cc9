/*
 * Hands all pull-to-refresh and load-more logic to a PullRefreshHelper made in each constructor,
 * and acts as its Host by reporting whether the view is at the top and by scrolling back there on
 * request. Touch events and computeScroll reach the helper before the ScrollView's own handling,
 * and onScrollChanged tells it when a downward scroll has reached the bottom of the content. The
 * caller's listener is adapted to the helper's XListView listener type, with the pull-down start
 * handled here by helper.calculateTime().
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull-to-refresh and load-more. Its single XML child is wrapped, at inflation,
 * between the refresh header and the load-more footer.
 */
public class XScrollView extends ScrollView implements PullRefreshHelper.Host {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullRefreshHelper helper;
    /**
     * True keeps the normal ScrollView behaviour of scrolling to focused children.
     */
    private boolean enableFullScroll = true;

    public XScrollView(Context context) {
        super(context);
        helper = new PullRefreshHelper(context, this);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new PullRefreshHelper(context, this);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = new PullRefreshHelper(context, this);
    }

    @Override
    protected void onFinishInflate() {
        // Runs first so the XML child has been inflated and can be moved.
        super.onFinishInflate();
        // With no XML child this is null, and the wrapper holds only the header and footer.
        View content = getChildAt(0);
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(helper.getHeader(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (content != null) {
            // A view can have only one parent and a ScrollView only one child, so the content is
            // detached before the wrapper becomes the single child.
            removeView(content);
            wrapper.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        wrapper.addView(helper.getFooter(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIXScrollViewListener(final IXScrollViewListener listener) {
        // A null listener clears the helper's listener rather than wrapping null.
        helper.setListener(listener == null ? null : new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }

            @Override
            public void onStartPullDown() {
                // The pull-down start is not passed on to the caller's listener.
                helper.calculateTime();
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        helper.setRefreshEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        helper.setLoadEnabled(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        helper.setAutoLoad(enable);
    }

    /**
     * With false, the view no longer scrolls by itself to bring a focused child or a requested
     * rectangle into sight, so the page stays where the user left it.
     */
    public void setEnableFullScroll(boolean enable) {
        enableFullScroll = enable;
    }

    public void stopRefresh() {
        helper.stopRefresh();
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning a delta of 0 means no automatic scroll is made.
        return enableFullScroll ? super.computeScrollDeltaToGetChildRectOnScreen(rect) : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees every event, but the ScrollView's own result is what is returned, so
        // normal scrolling still happens.
        helper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // The helper advances its own animation before the ScrollView's scroller.
        helper.computeScroll();
        super.computeScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Fires only on downward scrolls that leave the content's bottom in view, e.g. content
        // 2000 pixels tall, view 800, t 1200 gives 2000 <= 2000.
        if (child != null && t > oldt && child.getBottom() <= t + getHeight()) {
            helper.onScrolledToBottom();
        }
    }

    @Override
    public boolean isAtTop() {
        // Only an offset of exactly 0 counts as the top, where pulling down reveals the header.
        return getScrollY() == 0;
    }

    @Override
    public void keepHeaderInSight() {
        // The header is the wrapper's first child, so scrolling to 0 brings it fully into view.
        scrollTo(0, 0);
    }
}
