/*
 * Passes every adapter call to the wrapped adapter except getView, which puts the delegate's row
 * in a vertical LinearLayout and adds the group header above it when the row starts a group.
 * Changes in the delegate are forwarded so the list refreshes. XListView also uses startsGroup and
 * the delegate to draw its pinned header.
 */
package com.jalvidor.base.thirdpart.list;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalvidor.lib.ui.widget.StickyListHeadView.StickyListHeadersAdapter;

/**
 * Wraps a StickyListHeadersAdapter for XListView: the first row of each group is shown with the
 * group's header stacked above it.
 */
class StickyHeaderAdapter extends BaseAdapter {

    private final StickyListHeadersAdapter delegate;

    StickyHeaderAdapter(StickyListHeadersAdapter delegate) {
        this.delegate = delegate;
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    StickyListHeadersAdapter getDelegate() {
        return delegate;
    }

    /** True when the row at position starts a group. */
    boolean startsGroup(int position) {
        // Groups are runs of equal header ids: with ids 1, 1, 2, rows 0 and 2 start groups.
        return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        // Wrappers are recycled by the delegate's view type, so the row inside a recycled wrapper
        // is of the type the delegate expects back.
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag marks wrappers made here, so only those are reused and any other recycled view
        // is ignored.
        LinearLayout wrapper = convertView instanceof LinearLayout && convertView.getTag() == StickyHeaderAdapter.class
                ? (LinearLayout) convertView : null;
        View recycledRow = null;
        if (wrapper != null) {
            // The row is always the last child, whether or not a header sits above it.
            recycledRow = wrapper.getChildAt(wrapper.getChildCount() - 1);
            wrapper.removeAllViews();
        } else {
            wrapper = new LinearLayout(parent.getContext());
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setTag(StickyHeaderAdapter.class);
        }
        if (startsGroup(position)) {
            // The header is made fresh each time, with no view offered for reuse.
            wrapper.addView(delegate.getHeaderView(position, null, wrapper),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View row = delegate.getView(position, recycledRow, wrapper);
        // A row that the delegate returns still attached to another parent is detached first,
        // since a view can have only one parent.
        if (row.getParent() instanceof ViewGroup && row.getParent() != wrapper) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        wrapper.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }
}
