/*
 * Places every adapter item once per layout pass along a zigzag of absolute positions, with no
 * scrolling. onLayoutChildren scraps attached views, resets a moving cursor and the shared gap and
 * elevation fields, then hands each position in order to layoutItem. For most view types,
 * layoutItem puts the view at the cursor and then shifts the cursor by a step chosen by the view
 * type, so each item's place depends on every item before it. Views of type 99 are instead centred
 * over an earlier child, so that child must already be laid out in the same pass.
 */
package com.jalvidor.base.view.layoutmanager;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * The type Block layout manager.
 */
public class BlockLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Top-left corner for the next item that is not type 99; layoutItem moves it after each such
     * item.
     */
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * These two fields only set the starting cursor; layoutItem sizes each view from its own
     * measurement and shadows these names there.
     */
    private int itemWidth;
    private int itemHeight;
    private int overlap;
    private float scale = 1.0f;
    /**
     * Set by the two upward steps (types 2 and 4) so that the next cursor-placed item gets a
     * negative elevation.
     */
    private boolean elevateNext = false;
    private boolean reverse = false;
    private Context context;
    private int itemGap = 12;

    /**
     * Instantiates a new Block layout manager.
     *
     * @param context    the context
     * @param itemWidth  the item width
     * @param itemHeight the item height
     * @param reverse    the reverse
     * @param scale      the scale
     */
    public BlockLayoutManager(Context context, int itemWidth, int itemHeight, boolean reverse, float scale) {
        this.context = context;
        this.reverse = reverse;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.scale = scale;
        // Fixed vertical overlap for type-99 items, computed once from 25.0f by
        // EnvironmentUtils.dip2px.
        overlap = EnvironmentUtils.dip2px(25.0f);
    }

    /**
     * Reset view height.
     *
     * @param itemHeight the item height
     */
    public void setItemHeight(int itemHeight) {
        // Takes effect on the next pass, where it becomes the starting cursorY.
        this.itemHeight = itemHeight;
        requestLayout();
    }

    /**
     * {@inheritDoc}
     *
     * @return the layout params
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * {@inheritDoc}
     *
     * @param recycler the recycler
     * @param state    the state
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getItemCount() == 0) {
            return;
        }
        detachAndScrapAttachedViews(recycler);

        // Restarting the cursor on every pass keeps repeated layouts from drifting. elevateNext is
        // cleared so that a flag left by the last item of the previous pass does not reach the
        // first item.
        cursorX = itemWidth / 3;
        cursorY = itemHeight;
        itemGap = 12;
        elevateNext = false;

        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            layoutItem(view, i);
        }
    }

    private void layoutItem(View view, int i) {
        measureChild(view, 0, 0);
        int posY;
        int itemWidth = getDecoratedMeasuredWidth(view);
        int itemHeight = getDecoratedMeasuredHeight(view);
        // The cursor moves by the scaled size, but layoutDecorated below keeps the unscaled
        // measured size; setScaleX/Y only change how the view is drawn.
        int realWidth = (int) (getDecoratedMeasuredWidth(view) * scale);
        int realHeight = (int) (getDecoratedMeasuredHeight(view) * scale);
        // 选择布局方向
        int flag = getItemViewType(view);
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (flag == 99) {
            // 取参照的Item
            int key = (i - 60) * 2;
            // The reference is an attached child, not an adapter position. Views are added in
            // position order during this pass, so i = 61 gives key 2, which is the view for
            // position 2.
            final View refView = getChildAt(key);
            // 重叠展示， 重叠25dp
            posY = refView.getBottom() - itemHeight - overlap;
            // 居中
            int posX = refView.getLeft() + (refView.getRight() - refView.getLeft()) / 2 - itemWidth / 2;
            // 对每一个Item设定其展示的高度及位置
            layoutDecorated(view, posX, posY, posX + itemWidth, posY + itemHeight);
        } else {
            // 对每一个Item设定其展示的高度及位置
            layoutDecorated(view, cursorX, cursorY, cursorX + itemWidth, cursorY + itemHeight);
            // With negative elevation, this item is drawn beneath siblings at the default
            // elevation, which it follows after an upward step.
            if(elevateNext){
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
                    view.setElevation(-10);
                elevateNext = false;
            }
            switch (flag) {
                case 0:// left
                    // itemGap starts at 12 on every layout pass and is a field, so a changed value
                    // carries over to later items in the same pass.
                    if (i > 7) {
                        itemGap = (int) (scale * 20);
                    }
                    // Example at scale 1 with a 90x60 item and gap 12: cursorX drops by 57 and
                    // cursorY grows by 32.
                    cursorX -= (realWidth / 2 + itemGap);
                    cursorY += (realHeight / 3 + itemGap);
                    break;
                case 1:// right
                    // From position 8 to 30 the gap is 15*scale. Past 30 the second check wins and
                    // the gap becomes 20*scale. The int cast truncates, so scale 0.9 gives 13 and
                    // 18.
                    if (i > 7) {
                        itemGap = (int) (scale * 15);
                    }
                    if (i > 30) {
                        itemGap = (int) (scale * 20);
                    }
                    cursorX += (realWidth / 2 + itemGap);
                    cursorY += (realHeight / 3 + itemGap);
                    break;
                case 2:// top
                    if (i > 7) {
                        itemGap = (int) (scale * 20);
                    }
                    elevateNext = true;
                    cursorX += (realWidth / 2 + itemGap);
                    cursorY -= (realHeight / 3 + itemGap);
                    break;
                case 3:// bottom
                    if (i > 7) {
                        itemGap = (int) (scale * 15);
                    }
                    // Unlike the diagonal steps, this one moves mostly down. With gap 12 and a
                    // scaled height of 60, the cursor goes 36 left and 36 down.
                    cursorX -= 3 * itemGap;
                    cursorY += (realHeight - 2 * itemGap);
                    break;
                case 4:// top
                    if (i > 7) {
                        itemGap = (int) (scale * 20);
                    }
                    elevateNext = true;
                    cursorX -= (realWidth / 2 + itemGap);
                    cursorY -= (realHeight / 3 + itemGap);
                    break;
            }
        }
    }

    /**
     * Can scroll boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean canScrollHorizontally() {
        // Every item is placed in one pass, so anything placed outside the bounds cannot be
        // scrolled into view.
        return false;
    }

    /**
     * Can scroll boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
