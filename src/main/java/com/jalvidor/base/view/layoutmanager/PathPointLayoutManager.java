/*
 * Places the first 30 adapter items on a fixed list of points, with no scrolling. Each point is
 * multiplied by scale and then moved by offsetX/offsetY. The item is laid out with its bottom edge
 * centred on the result. setOffsetsAndScale changes all three values and triggers a new pass.
 */
package com.jalvidor.base.view.layoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.view.layoutmanager.keyframes.PathPoint;
import com.jalvidor.lib.log.FLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置一个指定点的RecyclerView
 */
public class PathPointLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Defaults used until setOffsetsAndScale is called. They shift every point after scaling.
     */
    private int offsetX = 50;
    private int offsetY = 300;
    private float scale = 1f;

    private List<PathPoint> points;

    public PathPointLayoutManager(){
        initPoints();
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

    public void setOffsetsAndScale(int offsetX, int offsetY, float scale){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        requestLayout();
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
        FLog.e("local",  "scale = " + scale);
        FLog.e("local",  "left = " + offsetX + " top = " + offsetY);
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            layoutItem(view, i);
        }
    }

    private void layoutItem(View view, int i) {
        // There are 30 points, so positions from 30 on stay attached but are never measured or
        // laid out.
        if(i>=30){
            return;
        }
        measureChild(view, 0, 0);
        PathPoint point = points.get(i);
        int width = getDecoratedMeasuredWidth(view);
        int height = getDecoratedMeasuredHeight(view);
        // The scale moves the points but does not resize views. For example, point (486, 26) at
        // scale 0.5 with a 100x80 view gives x = 243 - 50 + 50 = 243 and y = 13 - 80 + 300 = 233.
        int x = (int) (point.getX() * scale)-width/2 + offsetX;
        int y = (int) (point.getY() * scale)-height + offsetY;
        FLog.e("locate", "x = " +x +" y = " + y + "view w = " + width + " h = " + height);
        layoutDecorated(view, x, y, x+width, y+height);
    }

    /**
     * Adapter position i uses the i-th point added here.
     */
    private void initPoints(){
        points = new ArrayList<>();
        points.add(new PathPoint(486, 26));
        points.add(new PathPoint(337, 67));
        points.add(new PathPoint(185, 69));
        points.add(new PathPoint(30, 151));
        points.add(new PathPoint(111, 261));
        points.add(new PathPoint(258, 242));
        points.add(new PathPoint(405, 215));
        points.add(new PathPoint(470, 317));
        points.add(new PathPoint(373, 431));
        points.add(new PathPoint(207, 426));
        points.add(new PathPoint(61, 462));
        points.add(new PathPoint(137, 617));
        points.add(new PathPoint(303, 601));
        points.add(new PathPoint(448, 584));
        points.add(new PathPoint(545, 685));
        points.add(new PathPoint(469, 831));
        points.add(new PathPoint(327, 792));
        points.add(new PathPoint(171, 770));
        points.add(new PathPoint(40, 835));
        points.add(new PathPoint(121, 980));
        points.add(new PathPoint(327, 965));
        points.add(new PathPoint(489, 1006));
        points.add(new PathPoint(437, 1168));
        points.add(new PathPoint(247, 1140));
        points.add(new PathPoint(125, 1124));
        points.add(new PathPoint(37, 1183));
        points.add(new PathPoint(125, 1320));
        points.add(new PathPoint(266, 1294));
        points.add(new PathPoint(408, 1322));
        points.add(new PathPoint(534, 1336));
    }

    /**
     * Can scroll boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean canScrollHorizontally() {
        // Every item is fixed on its point in one pass, so nothing can be scrolled into view.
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
