package com.jalvidor.lib.ui.widget.ExpandGridView;

import android.view.View;
import android.view.ViewGroup;

/**
 * One cell of an {@link ExpandGridView}. The cell builds its own view and reports the text shown
 * in scroll mode and the id that selection is compared by.
 */
public interface BaseExpandGridData {

    /**
     * convertView may be a view that another cell bound, so the cell must set everything it shows.
     */
    View bindView(int position, View convertView, ViewGroup parent, ExpandGridView grid);

    String getSelectShowContent();

    /**
     * Selection compares cells by this id, so two cells with the same id count as one.
     */
    long getId();
}
