// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: a marked value on an axis, drawn as a line.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

public class LimitLine extends ComponentBase {
    private final float limit;
    private float lineWidth = Utils.convertDpToPixel(2f);
    private int lineColor = Color.rgb(237, 91, 91);
    private DashPathEffect dashPathEffect;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }
}
