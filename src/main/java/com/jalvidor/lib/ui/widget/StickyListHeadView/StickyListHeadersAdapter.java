package com.jalvidor.lib.ui.widget.StickyListHeadView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into groups, each with a header. Rows that return the same
 * header id share one header, which the list shows above the group's first row and keeps at its
 * top while the group scrolls under it.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Builds the header of the group that row position is in. convertView may be an earlier header
     * to reuse.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
