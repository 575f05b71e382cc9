package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.RadarHighlighter;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.utils.Utils;

public class SkillRadarChart extends RadarChart {
    public RadarYAxisRenderer yAxisRenderer;
    public RadarValueRenderer xAxisRenderer;


    /**
     * the YAxis object
     */
    private YAxis yAxis;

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
    protected void init() {
        super.init();

        yAxis = new YAxis(YAxis.AxisDependency.LEFT);

        webLineWidth = Utils.convertDpToPixel(1.5f);
        webLineWidthInner = Utils.convertDpToPixel(0.75f);

        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);

        yAxisRenderer = new RadarYAxisRenderer(mViewPortHandler, yAxis, this);
        xAxisRenderer = new RadarValueRenderer(mViewPortHandler, mXAxis, this);
        xAxisRenderer.setHighlightDrawable(getResources().getDrawable(com.jalvidor.base.R.drawable.skillmatrix_bg_1));
        mHighlighter = new RadarHighlighter(this);
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();

        yAxis.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mXAxis.calculate(0f, mData.getMaxEntryCountSet().getEntryCount());
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        // calcMinMax() runs first so yAxis and mXAxis hold values taken from mData before the renderers read them.
        calcMinMax();

        yAxisRenderer.computeAxis(yAxis.mAxisMinimum, yAxis.mAxisMaximum, yAxis.isInverted());
        xAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);

        if (mLegend != null && !mLegend.isLegendCustom())
            mLegendRenderer.computeLegend(mData);

        calculateOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no mData, nothing beyond the superclass drawing is painted.
        if (mData == null) {
            super.onDraw(canvas);
            return;
        }
        // When the x axis is enabled, the x renderer is recomputed from its minimum and maximum on every draw.
        if (mXAxis.isEnabled()) {
            xAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        }
        // Drawing order sets layering: each later call paints over the earlier ones.
        xAxisRenderer.renderAxisLabels(canvas);
        if (drawWeb)
            mRenderer.drawExtras(canvas);

        // Exactly one of this call and the one after drawData runs, depending on
        // isDrawLimitLinesBehindDataEnabled(), which decides whether these marks sit under or over it.
        if (yAxis.isEnabled() && yAxis.isDrawLimitLinesBehindDataEnabled())
            yAxisRenderer.renderLimitLines(canvas);
        mRenderer.drawData(canvas);
        if (valuesToHighlight())
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);

        if (yAxis.isEnabled() && !yAxis.isDrawLimitLinesBehindDataEnabled())
            yAxisRenderer.renderLimitLines(canvas);

        yAxisRenderer.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    @Override
    public float getFactor() {
        RectF content = mViewPortHandler.getContentRect();
        // Pixels per y unit, i.e. the radius divided by getYRange(); a 600x400 content area gives
        // radius 200, and a range of 100 gives 2 px per unit.
        return Math.min(content.width() / 2f, content.height() / 2f) / yAxis.mAxisRange;
    }

    @Override
    public float getSliceAngle() {
        // Equal slices over the full circle, e.g. 6 gives 60 degrees each.
        return 360f / (float) mData.getMaxEntryCountSet().getEntryCount();
    }

    @Override
    public int getIndexForAngle(float angle) {
        // The angle is normalized relative to the chart rotation before the slice lookup.
        float normalizedAngle = Utils.getNormalizedAngle(angle - getRotationAngle());

        float sliceangle = getSliceAngle();
        int max = mData.getMaxEntryCountSet().getEntryCount();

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
    public YAxis getYAxis() {
        return yAxis;
    }

    @Override
    public void setWebLineWidth(float width) {
        webLineWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getWebLineWidth() {
        return webLineWidth;
    }

    @Override
    public void setWebLineWidthInner(float width) {
        webLineWidthInner = Utils.convertDpToPixel(width);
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
        // Reserves four times the legend label text size for the legend.
        return mLegendRenderer.getLabelPaint().getTextSize() * 4f;
    }

    @Override
    protected float getRequiredBaseOffset() {
        // Uses the rotated label width only when the x axis and its labels are enabled, otherwise 10 dp.
        return mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? mXAxis.mLabelRotatedWidth
                : Utils.convertDpToPixel(10f);
    }

    @Override
    public float getRadius() {
        RectF content = mViewPortHandler.getContentRect();
        return Math.min(content.width() / 2f, content.height() / 2f);
    }

    @Override
    public float getYChartMax() {
        return yAxis.mAxisMaximum;
    }

    @Override
    public float getYChartMin() {
        return yAxis.mAxisMinimum;
    }

    @Override
    public float getYRange() {
        return yAxis.mAxisRange;
    }
}
