package com.jalvidor.lib.ui.widget.ExpandGridView;

/**
 * Told when a cell of an {@link ExpandGridView} is clicked; position is the cell's index in the
 * list shown at that moment.
 */
public interface IGridItemClick {

    /**
     * Position is valid only against the list shown at the moment of the click.
     */
    void onItemClick(int position, BaseExpandGridData data);
}
