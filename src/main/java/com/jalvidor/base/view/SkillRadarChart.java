package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.i.n;

public class SkillRadarChart extends RadarChart {
    public RadarYAxisRenderer yAxisRenderer;
    public RadarValueRenderer xAxisRenderer;


    /**
     * the YAxis object
     */
    private com.github.mikephil.charting.c.i yAxis;

    /**
     * width of the web lines
     */
    private float webLineWidth = 2.5f;

    /**
     * width of the inner web lines
     */
    private float webLineWidthInner = 1.5f;

    /**
     * the color for the web lines
     */
    private int webColor = Color.rgb(122, 122, 122);

    /**
     * the color for the inner web lines
     */
    private int webColorInner = Color.rgb(122, 122, 122);

    /**
     * transparency of the web lines
     */
    private int webAlpha = 150;

    /**
     * flag indicating if the web lines should be drawn or not
     */
    private boolean drawWeb = true;

    /**
     * number of web lines to skip, never negative
     */
    private int skipWebLineCount = 0;

    public SkillRadarChart(Context context) {
        super(context);
    }

    public SkillRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkillRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void a() {
        super.a();

        yAxis = new com.github.mikephil.charting.c.i(com.github.mikephil.charting.c.i.a_2.LEFT);

        webLineWidth = com.github.mikephil.charting.j.i.a(1.5f);
        webLineWidthInner = com.github.mikephil.charting.j.i.a(0.75f);

        O = new n(this, R, Q);

        yAxisRenderer = new RadarYAxisRenderer(Q, yAxis, this);
        xAxisRenderer = new RadarValueRenderer(Q, H, this);
        xAxisRenderer.setHighlightDrawable(getResources().getDrawable(com.jalvidor.base.R.drawable.skillmatrix_bg_1));
        P = new com.github.mikephil.charting.e.i(this);
    }

    @Override
    protected void b() {
        super.b();

        yAxis.a(C.a(com.github.mikephil.charting.c.i.a_2.LEFT), C.b(com.github.mikephil.charting.c.i.a_2.LEFT));
        H.a(0f, C.k().w());
    }

    @Override
    public void c() {
        if (C == null) return;
        // b() runs first so yAxis and H hold values taken from C before the renderers read them.
        b();

        yAxisRenderer.a(yAxis.u, yAxis.t, yAxis.G());
        xAxisRenderer.a(H.u, H.t, false);

        if (K != null && !K.c())
            N.a(C);

        j();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no C, nothing beyond the superclass drawing is painted.
        if (C == null) return;
        // When H.z() holds, the x renderer is recomputed from H.u and H.t on every draw.
        if (H.z()) {
            xAxisRenderer.a(H.u, H.t, false);
        }
        // Drawing order sets layering: each later call paints over the earlier ones.
        xAxisRenderer.a(canvas);
        if (drawWeb)
            O.c(canvas);

        // Exactly one of this call and the one after O.a runs, depending on yAxis.n(), which
        // decides whether these marks sit under or over it.
        if (yAxis.z() && yAxis.n())
            yAxisRenderer.b(canvas);
        O.a(canvas);
        if (y())
            O.a(canvas, S);

        if (yAxis.z() && !yAxis.n())
            yAxisRenderer.b(canvas);

        yAxisRenderer.a(canvas);
        O.b(canvas);
        N.a(canvas);
        b(canvas);
        c(canvas);
    }

    @Override
    public float getFactor() {
        RectF content = Q.k();
        // Pixels per y unit, i.e. the radius divided by getYRange(); a 600x400 content area gives
        // radius 200, and a range of 100 gives 2 px per unit.
        return Math.min(content.width() / 2f, content.height() / 2f) / yAxis.v;
    }

    @Override
    public float getSliceAngle() {
        // Equal slices over the full circle, e.g. 6 gives 60 degrees each.
        return 360f / (float) C.k().w();
    }

    @Override
    public int a(float angle) {
        // The angle is normalized relative to the chart rotation before the slice lookup.
        float normalizedAngle = com.github.mikephil.charting.j.i.c(angle - getRotationAngle());

        float sliceangle = getSliceAngle();
        int max = C.k().w();

        for (int i = 0; i < max; i++) {
            // Each slice reaches half a slice past its spoke; with 60-degree slices the bounds are
            // 30, 90, 150…, so 45 maps to index 1.
            float referenceAngle = sliceangle * (i + 1) - sliceangle / 2f;
            if (referenceAngle > normalizedAngle)
                return i;
        }
        // Angles beyond the last bound, such as 340 with 6 slices, fall back to slice 0, which
        // wraps around the circle.
        return 0;
    }

    @Override
    public com.github.mikephil.charting.c.i getYAxis() {
        return yAxis;
    }

    @Override
    public void setWebLineWidth(float width) {
        webLineWidth = com.github.mikephil.charting.j.i.a(width);
    }

    @Override
    public float getWebLineWidth() {
        return webLineWidth;
    }

    @Override
    public void setWebLineWidthInner(float width) {
        webLineWidthInner = com.github.mikephil.charting.j.i.a(width);
    }

    @Override
    public float getWebLineWidthInner() {
        return webLineWidthInner;
    }

    @Override
    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    @Override
    public int getWebAlpha() {
        return webAlpha;
    }

    @Override
    public void setWebColor(int color) {
        webColor = color;
    }

    @Override
    public int getWebColor() {
        return webColor;
    }

    @Override
    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    @Override
    public int getWebColorInner() {
        return webColorInner;
    }

    @Override
    public void setDrawWeb(boolean enabled) {
        drawWeb = enabled;
    }

    @Override
    public void setSkipWebLineCount(int count) {
        // Negative counts are clamped to zero.
        skipWebLineCount = Math.max(0, count);
    }

    @Override
    public int getSkipWebLineCount() {
        return skipWebLineCount;
    }

    @Override
    protected float getRequiredLegendOffset() {
        // Reserves four times the text size of N.a() for the legend.
        return N.a().getTextSize() * 4f;
    }

    @Override
    protected float getRequiredBaseOffset() {
        // Uses H.E only when both H.z() and H.h() hold, otherwise 10 passed through j.i.a.
        return H.z() && H.h()
                ? H.E
                : com.github.mikephil.charting.j.i.a(10f);
    }

    @Override
    public float getRadius() {
        RectF content = Q.k();
        return Math.min(content.width() / 2f, content.height() / 2f);
    }

    @Override
    public float getYChartMax() {
        return yAxis.t;
    }

    @Override
    public float getYChartMin() {
        return yAxis.u;
    }

    @Override
    public float getYRange() {
        return yAxis.v;
    }
}
