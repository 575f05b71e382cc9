package com.jalvidor.base.view.layoutmanager.keyframes;

/**
 * A point on a path with the path's direction there. When placed for an item it also carries the
 * item's index and the fraction of the path length at which the item sits.
 */
public class PosTan {

    public float x;
    public float y;
    public int index;
    public float fraction;
    /**
     * Only the angle is fixed. Position, index and fraction can be changed by users.
     */
    private final float angle;

    /** A sampled point; angle is the tangent direction in degrees. */
    public PosTan(float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    /** The sampled point taken for the item at index, at the given fraction of the path. */
    public PosTan(PosTan point, int index, float fraction) {
        // Copied so placing an item never changes the shared sample held by PathSampler.
        this(point.x, point.y, point.angle);
        this.index = index;
        this.fraction = fraction;
    }

    public float getAngle() {
        return angle;
    }
}
