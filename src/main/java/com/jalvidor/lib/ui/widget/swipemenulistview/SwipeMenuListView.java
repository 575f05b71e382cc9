/*
 * Wraps the caller's adapter so every row is a SwipeMenuLayout holding the caller's view plus a
 * menu filled by the current creator, and follows each touch to slide the touched row sideways. A
 * down records the touched row and its offset and closes any other open row. A move that passes
 * the slop, and goes more sideways than up or down, turns into a swipe: the list stops its own
 * press and scroll and sets the row's offset from the finger. On lift the half-width rule opens or
 * closes the row, and mOpenRow tracks the one open row.
 */
package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows open a menu of buttons when swiped left. The buttons come from the
 * {@link SwipeMenuCreator}; a tap on one is reported with the row's adapter position and the
 * button's index. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Horizontal distance in pixels a finger must travel before a drag can count as a swipe,
     * scaled for the screen's density.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Row under the last down, or null when the press hit no row or a view that is not a
     * SwipeMenuLayout; the swipe code can use it without a null check because isHorizontalSwipe
     * needs it non-null.
     */
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;
    private float mDownX;
    private float mDownY;
    /**
     * Offset of the touched row at the down, so dragging an open row continues from where it
     * stands.
     */
    private int mStartOffset;
    /**
     * Reset on each down and on lift or cancel, so each gesture decides afresh whether it is a
     * swipe.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter passes through so the list can be cleared; any other is wrapped so
        // getView returns swipeable rows.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * A menu button tap lands here; with no listener, or one returning false, the row is closed
     * and no longer counts as open.
     */
    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.smoothClose();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
        mStartOffset = mTouchRow != null ? mTouchRow.getOffset() : 0;
        // Closing the other row keeps at most one open; the open row itself is left so a new swipe
        // can move it.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.smoothClose();
            mOpenRow = null;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // dx must beat both the slop and dy, so a diagonal drag stays a scroll; a row whose menu
        // width is 0 never swipes.
        return dx > mTouchSlop && dx > dy && mTouchRow != null && mTouchRow.getMenuWidth() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The down is recorded here as well, because a child that takes the down can keep it from
        // reaching onTouchEvent; returning true on a swipe moves the rest of the gesture to the
        // list.
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (action == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // This catches swipes when no child was handling the touch, so the list never
                // intercepted.
                if (!mSwiping && isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    // The list lets go of the press and any scroll it started.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Only the superclass sees the cancel, so this method's own switch does not
                    // run it.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Offset is the start plus how far the finger moved left: from an open offset
                    // of 120, moving 30 px right gives 90.
                    mTouchRow.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true keeps the lift from reaching the list as a click.
                if (mSwiping) {
                    mSwiping = false;
                    // Opens when more than half the menu shows.
                    if (mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
                        // With a 200 px menu, 101 opens; 100 or less closes, since 200 / 2 is 100.
                        mTouchRow.smoothOpen();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.smoothClose();
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    return true;
                }
                break;
        }
        // Any gesture that did not become a swipe gets the list's normal handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Puts each of the caller's row views into a {@link SwipeMenuLayout}. Rows come back closed
     * whenever they are bound again.
     */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        /**
         * The caller's adapter; counts, ids, view types and observers all go to it, so positions
         * match the caller's data.
         */
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            this.mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are put directly on the wrapped adapter so its change notices reach the
            // list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = null;
            // A row made before the creator was set (or changed) is made again.
            if (convertView instanceof SwipeMenuLayout && ((SwipeMenuLayout) convertView).getCreator() == mMenuCreator) {
                row = (SwipeMenuLayout) convertView;
            }
            // The recycled row's content is offered for reuse, and a new row offers null.
            View content = mAdapter.getView(position, row != null ? row.getContentView() : null, parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeMenuLayout(content, menu, mMenuCreator, SwipeMenuListView.this);
            } else if (row.getContentView() != content) {
                row.setContentView(content);
            }
            // The position is stored so a menu tap reports the adapter position.
            row.setPosition(position);
            // A rebound view may now show another item, so it is closed and dropped as the open
            // row.
            row.setOffset(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }
    }
}
