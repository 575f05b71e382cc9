package com.jalvidor.lib.ui.widget.swipemenulistview;

/**
 * Fills the menu of a row of a {@link SwipeMenuListView}.
 */
public interface SwipeMenuCreator {

    /**
     * Adds the row's buttons to the menu with addMenuItem.
     */
    void create(SwipeMenu menu);
}
