package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.jalvidor.base.R;

/**
 * Pull-to-refresh and load-more behaviour shared by XListView, XExpandableListView and
 * XScrollView. The host feeds it its touch events and scroll callbacks; the helper drives the
 * header, the footer and the listener.
 */
public class PullRefreshHelper {

    /** The scrolling view that shows the header and footer. */
    public interface Host {
        boolean isAtTop();

        /** Keeps the header in sight while it is being pulled. */
        void keepHeaderInSight();

        void postInvalidate();
    }

    /**
     * The header grows by the finger's move divided by this, e.g. 90 px of drag gives 50 px of
     * header.
     */
    private static final float PULL_RATIO = 1.8f;
    private static final int RESET_DURATION = 400;

    private final Context context;
    private final Host host;
    private final XListViewHeader header;
    private final XListViewFooter footer;
    private final Scroller scroller;
    private XListView.IXListViewListener listener;

    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean autoLoad = true;
    /**
     * Auto load starts once per touch: after a load ends, well or not, the next one waits for the
     * user to scroll again, so a page that failed is not asked for over and over.
     */
    private boolean autoLoadArmed = true;
    private boolean refreshing;
    private boolean loading;
    private boolean pullNotified;
    /**
     * -1 means no gesture is tracked. A MOVE that arrives without a DOWN first sets lastY, so its
     * delta is 0.
     */
    private float lastY = -1;
    private long lastRefreshTime;

    public PullRefreshHelper(Context context, Host host) {
        this.context = context;
        this.host = host;
        header = new XListViewHeader(context);
        footer = new XListViewFooter(context);
        scroller = new Scroller(context);
        // The footer stays hidden until loading is enabled.
        footer.setShown(false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the footer loads even when auto load is off or disarmed, under the same
                // guards.
                startLoadMore();
            }
        });
    }

    public XListViewHeader getHeader() {
        return header;
    }

    public XListViewFooter getFooter() {
        return footer;
    }

    public void setListener(XListView.IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (!enabled && !refreshing) {
            header.setVisibleHeight(0);
        }
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        if (!enabled) {
            loading = false;
        }
        updateFooter();
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    /** With auto load, reaching the bottom starts loading; without, only a tap on the footer does. */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch allows one more automatic load.
                autoLoadArmed = true;
                lastY = ev.getRawY();
                pullNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The pull goes on while the header shows, even when the finger moves up, so
                // pushing up shrinks it. Once the header is at 0, only downward moves grow it
                // again.
                if (refreshEnabled && host.isAtTop() && (header.getVisibleHeight() > 0 || delta > 0)) {
                    // onStartPullDown fires at most once per touch, on the first downward move.
                    if (!pullNotified && delta > 0) {
                        pullNotified = true;
                        if (listener != null) {
                            listener.onStartPullDown();
                        }
                    }
                    // updateHeaderHeight truncates to int, so each move drops its fraction. A 1 px
                    // move gives 0.55, which adds nothing.
                    updateHeaderHeight(delta / PULL_RATIO);
                    host.keepHeaderInSight();
                }
                break;
            // Every action other than DOWN and MOVE lands here and ends the pull, including UP,
            // CANCEL and extra fingers.
            default:
                lastY = -1;
                if (refreshEnabled && host.isAtTop()) {
                    // A refresh starts only when the header is released taller than its content.
                    // Either way, the header then shrinks back.
                    if (!refreshing && header.getVisibleHeight() > header.getContentHeight()) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller animates the header height, not a scroll offset.
            header.setVisibleHeight(scroller.getCurrY());
            host.postInvalidate();
        }
    }

    /** Called by the host when its last item or bottom edge comes into view. */
    public void onScrolledToBottom() {
        if (autoLoad && autoLoadArmed) {
            startLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisibleHeight((int) delta + header.getVisibleHeight());
        if (!refreshing) {
            header.setState(header.getVisibleHeight() > header.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
    }

    /** Shrinks the header back: fully, or to its content height while refreshing. */
    private void resetHeaderHeight() {
        int height = header.getVisibleHeight();
        // Nothing is animated when the header is hidden, or while refreshing at or below its
        // content height.
        if (height == 0 || (refreshing && height <= header.getContentHeight())) {
            return;
        }
        int target = refreshing ? header.getContentHeight() : 0;
        // For example, at 300 px while refreshing with 120 px of content, the header animates by
        // -180 px over 400 ms.
        scroller.startScroll(0, height, 0, target - height, RESET_DURATION);
        host.postInvalidate();
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(XListViewHeader.STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // At most one request runs at a time, and loading waits for a running refresh to end.
        if (!loadEnabled || loading || refreshing) {
            return;
        }
        loading = true;
        // Further automatic loads wait for the next ACTION_DOWN, whether this one succeeds or not.
        autoLoadArmed = false;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** Ends a refresh or a load and turns loading more on, or off with noMoreData. */
    public void finishLoad(boolean noMoreData) {
        stopRefresh();
        loading = false;
        // With noMoreData the footer is hidden and no further loads start until loading is enabled
        // again.
        loadEnabled = !noMoreData;
        updateFooter();
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            lastRefreshTime = System.currentTimeMillis();
            header.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            updateFooter();
        }
    }

    private void updateFooter() {
        footer.setShown(loadEnabled);
        footer.setState(loading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
    }

    /** Writes how long ago the last refresh ended into the header. */
    public void calculateTime() {
        // 0 means no refresh has ended since this helper was created.
        if (lastRefreshTime == 0) {
            header.setTime(context.getString(R.string.xlistview_header_time_never));
            return;
        }
        // Whole minutes, rounded down. 90 minutes shows as 1 hour and 1500 minutes as 1 day. A
        // clock set back gives a negative value, which shows as just now.
        long minutes = (System.currentTimeMillis() - lastRefreshTime) / 60000L;
        String text;
        if (minutes < 1) {
            text = context.getString(R.string.xlistview_header_time_just_now);
        } else if (minutes < 60) {
            text = context.getString(R.string.xlistview_header_time_minutes, (int) minutes);
        } else if (minutes < 24 * 60) {
            text = context.getString(R.string.xlistview_header_time_hours, (int) (minutes / 60));
        } else {
            text = context.getString(R.string.xlistview_header_time_days, (int) (minutes / (24 * 60)));
        }
        header.setTime(text);
    }
}
