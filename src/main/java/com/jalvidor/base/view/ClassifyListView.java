/*
 * A ListView that only stores a column index and a header View for the picker's own use.
 * setHeaderView keeps the reference and does not add it to the list.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** One column of the multi-level classification picker: it knows its column index and header. */
public class ClassifyListView extends ListView {

    /**
     * 0 until setIndex is called.
     */
    private int index;
    private View headerView;

    public ClassifyListView(Context context) {
        super(context);
    }

    public ClassifyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }
}
