package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a row of a {@link SwipeMenuListView} shows when swiped left, in order.
 */
public class SwipeMenu {
    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.mContext = context;
    }

    Context getContext() {
        return mContext;
    }

    /**
     * Buttons show left to right in the order added.
     */
    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * The live list; SwipeMenuLayout builds its buttons and sums its width from it.
     */
    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
