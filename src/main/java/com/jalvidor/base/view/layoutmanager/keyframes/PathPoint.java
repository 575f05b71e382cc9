package com.jalvidor.base.view.layoutmanager.keyframes;

/** A fixed point of a drawn path, in the path's own unscaled units. */
public class PathPoint {

    /**
     * Fixed at construction, so a point never moves.
     */
    private final int x;
    private final int y;

    public PathPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
