/*
 * Wraps the caller's adapter in a HeaderAdapter that puts one row of cells per header before the
 * data and shifts each data position by that cell count. A header sits in its row's first cell,
 * inside a FullWidthLayout measured to the grid's inner width; clipping is turned off so it can
 * draw over the empty cells beside it. A DataSetObserver on the data adapter relays its changes to
 * the wrapper, and setAdapter, or addHeaderView once an adapter is set, installs a new wrapper.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the grid cells. Each header takes a whole row: it sits in the
 * row's first cell, measured and drawn across the grid's full width, and the row's other cells
 * stay empty.
 */
public class HeaderGridView extends GridView {

    /**
     * Headers in list order, one row each from the top.
     */
    private final List<View> headers = new ArrayList<>();
    private ListAdapter dataAdapter;
    /**
     * Registered on the data adapter; relays its notifications to the wrapper the grid currently
     * holds.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        }

        @Override
        public void onInvalidated() {
            if (getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) getAdapter()).notifyDataSetInvalidated();
            }
        }
    };

    public HeaderGridView(Context context) {
        super(context);
        // Without this the full-width header would be cut off at its narrow cell's edge.
        setClipChildren(false);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // With no adapter yet, the header only waits in the list until setAdapter builds a
        // wrapper.
        if (dataAdapter != null) {
            super.setAdapter(new HeaderAdapter());
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (dataAdapter != null) {
            // Detaches the observer from the old adapter so its changes stop reaching this grid.
            dataAdapter.unregisterDataSetObserver(dataObserver);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A wrapper is installed even for a null adapter, so header rows still show with no data.
        super.setAdapter(new HeaderAdapter());
    }

    private int columns() {
        // Keeps the count at least 1 (for example before the grid knows its columns), so the
        // header arithmetic never divides by zero.
        return Math.max(1, getNumColumns());
    }

    /** Header rows first, column by column, then the data cells. */
    private class HeaderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // For example, 2 headers in 3 columns with 10 data items give 6 header cells + 10 = 16
            // cells.
            return headers.size() * columns() + (dataAdapter == null ? 0 : dataAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            int headerCells = headers.size() * columns();
            // With 6 header cells, position 7 maps to data item 1.
            return position < headerCells ? null : dataAdapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = headers.size() * columns();
            return position < headerCells ? -1 : dataAdapter.getItemId(position - headerCells);
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = headers.size() * columns();
            // Header cells are never enabled, so they cannot be clicked or selected.
            return position >= headerCells && dataAdapter.isEnabled(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type is reserved for header cells; with no data adapter this gives 2.
            return (dataAdapter == null ? 1 : dataAdapter.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = headers.size() * columns();
            // The header type is the last index, after the data types 0 to n-1, so header cells
            // and data cells are never recycled into each other.
            return position < headerCells ? getViewTypeCount() - 1 : dataAdapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headers.size() * columns();
            if (position >= headerCells) {
                return dataAdapter.getView(position - headerCells, convertView, parent);
            }
            // A fresh cell on each call, ignoring convertView, so the header is moved into a new
            // parent every time.
            FrameLayout cell = new FullWidthLayout(parent.getContext());
            // With 3 columns, position 3 gets header 1 (3 / 3), while positions 4 and 5 stay empty
            // cells.
            if (position % columns() == 0) {
                View header = headers.get(position / columns());
                // A view can have only one parent, so the header is taken out of the cell that
                // held it before.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                cell.addView(header);
            }
            return cell;
        }
    }

    /** A cell that measures its header against the grid's full inner width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's width minus its side padding, so the header spans the whole row
            // regardless of column width.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
