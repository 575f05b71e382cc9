// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: the axis along the radar's spokes, one label per spoke.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** size of the widest label, worked out by the renderer */
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
    private float mLabelRotationAngle = 0f;

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
