package com.jalvidor.lib.ui.widget.ExpandGridView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Grid adapter over the list that {@link ExpandGridView} shows. Each cell binds its own view, and
 * gets the grid so that it can read and change the selection.
 */
public class ExpandGridAdapter extends ArrayAdapter<BaseExpandGridData> {
    private final ExpandGridView mGrid;

    public ExpandGridAdapter(Context context, int resource, List<BaseExpandGridData> objects, ExpandGridView grid) {
        super(context, resource, objects);
        this.mGrid = grid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding is left to the cell, including reuse of convertView. The resource given to the
        // constructor is never inflated here.
        return getItem(position).bindView(position, convertView, parent, mGrid);
    }
}
