/*
 * Lays out and draws the radial value axis of a radar chart. computeAxisValues fills the axis
 * entries, decimals and minimum, maximum and range. renderAxisLabels then reads these to place
 * labels up one spoke, and they also set how far out values sit. renderLimitLines draws each
 * enabled limit line as a closed polygon across all spokes at that value's radius.
 */
package com.jalvidor.base.view;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class RadarYAxisRenderer extends YAxisRenderer {

    private RadarChart chart;

    /**
     * A single Path is reused for every limit line and reset before each polygon.
     */
    private Path linePath = new Path();

    public RadarYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, RadarChart chart) {
        super(viewPortHandler, yAxis, null);

        this.chart = chart;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // calculate the label values between min and max

        int labelCount = this.mAxis.getLabelCount();

        double range = Math.abs(max - min);

        // No labels, or a zero or infinite range, leaves the axis with no entries; the method
        // returns before any bounds are set.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            this.mAxis.mEntries = new float[]{};
            this.mAxis.mCenteredEntries = new float[]{};
            this.mAxis.mEntryCount = 0;
            return;
        }

        // Find out how much spacing (in y value space) between axis values
        double interval = Utils.roundToNextSignificant(range / (double) labelCount);

        // If granularity is enabled, then do not allow the interval to go below
        // specified granularity.
        if (this.mAxis.isGranularityEnabled()) {
            interval = interval < this.mAxis.getGranularity() ? (double) this.mAxis.getGranularity()
                    : interval;
        }

        // Normalize interval
        double intervalMagnitude = Utils.roundToNextSignificant(Math
                .pow(10, (int) Math.log10(interval)));
        // The leading digit of the interval is taken against its power of ten, and above 5 the
        // interval jumps to the next power. Example: 70 has magnitude 10 and digit 7, so it
        // becomes 100; 20 has digit 2 and stays 20.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher
            interval = Math.floor(10 * intervalMagnitude);
        }

        final boolean centeringEnabled = this.mAxis.isCenterAxisLabelsEnabled();

        // With centering, counting starts at 1, which gives one extra entry for labels to sit
        // between.
        int n = centeringEnabled ? 1 : 0;

        // Forced labels ignore the rounded interval for placement and spread labelCount values
        // evenly from min to max. Example: min 0, max 100 and 5 labels give 0, 25, 50, 75, 100.
        if (this.mAxis.isForceLabelsEnabled()) {

            // spread labelCount labels evenly, starting at min

            float f = (float) range / (labelCount - 1);

            n = labelCount;
            this.mAxis.mEntryCount = labelCount;



            // The array is only grown, never shrunk, so slots past mEntryCount can hold old
            // values; readers must stop at mEntryCount.
            if (this.mAxis.mEntries.length < labelCount) {
                // make sure the entries array is large enough
                this.mAxis.mEntries = new float[labelCount];
            }

            float v = min;

            for (int i = 0; i < labelCount; i++) {
                this.mAxis.mEntries[i] = v;
                v += f;
            }

        } else {

            // first is the smallest multiple of interval not below min. last is the largest
            // multiple not above max, nudged up by nextUp so rounding error does not drop it from
            // the loop.
            double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval)
                    * interval;

            if (centeringEnabled) {
                first -= interval;
            }

            double last = interval == 0.0 ? 0.0 : Utils.nextUp(Math.floor(max / interval) * interval);

            double f;

            if (interval != 0.0) {
                for (f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            // final value
            ++n;

            // The count includes one entry past last. Example: min 0, max 100 and interval 20
            // count 0 to 100 as six entries; the extra one makes seven, 0 to 120, so the axis top
            // ends one interval above max.
            this.mAxis.mEntryCount = n;



            if (this.mAxis.mEntries.length < n) {
                // make sure the entries array is large enough
                this.mAxis.mEntries = new float[n];
            }

            f = first;
            for (int i = 0; i < n; i++, f += interval) {

                // turns -0.0 into 0.0
                if (f == 0.0)
                    f = 0.0;

                this.mAxis.mEntries[i] = (float) f;
            }
        }

        // set decimals
        if (interval < 1) {
            // Decimals follow the interval's size: 0.5 gives ceil(0.301) = 1 decimal, and
            // intervals of 1 or more give 0.
            this.mAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            this.mAxis.mDecimals = 0;
        }

        if (centeringEnabled) {

            if (this.mAxis.mCenteredEntries.length < n) {
                // make sure the centered entries array is large enough
                this.mAxis.mCenteredEntries = new float[n];
            }

            // Half the gap between the first two entries; centered labels sit midway between
            // neighbouring entries.
            float offset = (this.mAxis.mEntries[1] - this.mAxis.mEntries[0]) / 2f;

            for (int i = 0; i < n; i++) {
                this.mAxis.mCenteredEntries[i] = this.mAxis.mEntries[i] + offset;
            }
        }

        // The axis bounds come from the computed entries rather than from min and max, so they
        // include the extra top entry.
        this.mAxis.mAxisMinimum = this.mAxis.mEntries[0];
        this.mAxis.mAxisMaximum = this.mAxis.mEntries[n - 1];
        this.mAxis.mAxisRange = Math.abs(this.mAxis.mAxisMaximum - this.mAxis.mAxisMinimum);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled())
            return;

        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());

        MPPointF center = chart.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0, 0);
        float factor = chart.getFactor();

        boolean from = mYAxis.isDrawBottomYLabelEntryEnabled();
        boolean to = mYAxis.isDrawTopYLabelEntryEnabled();

        int xOffset = 10;

        // Bottom and top labels are skipped when their flags are off; with seven entries and both
        // off, j runs from 1 to 5.
        int reference = from ? 0 : 1;
        int count = to ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;

        for (int j = reference; j < count; j++) {

            String label = mYAxis.getFormattedLabel(j);
            // The distance from the center is the value above the axis minimum times the chart's
            // pixel factor. Every label lies on the spoke at the chart's rotation angle and is
            // shifted 10 px right.
            float r = (mYAxis.mEntries[j] - mYAxis.mAxisMinimum) * factor;
            Utils.getPosition(center,
                    r, chart.getRotationAngle(), pOut);

            c.drawText(label, pOut.x + xOffset, pOut.y, mAxisLabelPaint);
        }


        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();
        if (limitLines == null)
            return;

        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        MPPointF center = chart.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0, 0);
        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            if (!l.isEnabled())
                continue;

            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());

            // Radius in pixels, measured from yChartMin; for example, limit 50, minimum 0 and
            // factor 2 give 100 px.
            float r = (l.getLimit() - chart
                    .getYChartMin()) * factor;

            Path limitPath = linePath;
            limitPath.reset();

            // Adds one vertex per spoke of the data set with the most entries, and close joins the
            // last vertex back to the first.
            for (int j = 0; j < chart
                    .getData().getMaxEntryCountSet().getEntryCount(); j++) {

                Utils.getPosition(center, r, sliceangle
                        * j + chart.getRotationAngle(), pOut);

                if (j == 0)
                    limitPath.moveTo(pOut.x, pOut.y);
                else
                    limitPath.lineTo(pOut.x, pOut.y);
            }
            limitPath.close();

            c.drawPath(limitPath, mLimitLinePaint);
        }

        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
    }
}
