package com.jalvidor.base.view;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.i.v;
import com.github.mikephil.charting.j.e_2;

import java.util.List;

/**
 * Radar y-axis renderer with its own label spacing, label placement along the rotation angle and
 * polygonal limit lines.
 */
public class RadarYAxisRenderer extends v {

    private RadarChart chart;

    private Path linePath = new Path();

    public RadarYAxisRenderer(com.github.mikephil.charting.j.j viewPortHandler, com.github.mikephil.charting.c.i yAxis, RadarChart chart) {
        super(viewPortHandler, yAxis, null);

        this.chart = chart;
    }

    @Override
    protected void a(float min, float max) {
        // calculate the label values between min and max

        int labelCount = this.c.j();

        double range = Math.abs(max - min);

        // No labels are produced when the count is 0 or the range is empty, negative-sized or
        // infinite.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            this.c.b = new float[]{};
            this.c.c = new float[]{};
            this.c.d = 0;
            return;
        }

        // Find out how much spacing (in y value space) between axis values
        double interval = com.github.mikephil.charting.j.i.a(range / (double) labelCount);

        // If granularity is enabled, then do not allow the interval to go below
        // specified granularity.
        if (this.c.k()) {
            interval = interval < this.c.l() ? (double) this.c.l()
                    : interval;
        }

        // Normalize interval
        double intervalMagnitude = com.github.mikephil.charting.j.i.a(Math
                .pow(10, (int) Math.log10(interval)));
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        // Rounds a leading digit above 5 up to the next power of ten, e.g. an interval of 70
        // becomes 100, while 30 stays 30.
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher
            interval = Math.floor(10 * intervalMagnitude);
        }

        final boolean centeringEnabled = this.c.c();

        int n = centeringEnabled ? 1 : 0;

        // With a forced count, labels are evenly spaced from min to max; e.g. min 0, max 100 and 5
        // labels give 0, 25, 50, 75, 100. A count of 1 divides by zero here.
        if (this.c.i()) {

            // spread labelCount labels evenly, starting at min

            float f = (float) range / (labelCount - 1);

            n = labelCount;
            this.c.d = labelCount;



            if (this.c.b.length < labelCount) {
                // make sure the entries array is large enough
                this.c.b = new float[labelCount];
            }

            float v = min;

            for (int i = 0; i < labelCount; i++) {
                this.c.b[i] = v;
                v += f;
            }

        } else {

            // Snaps the first label up to a multiple of the interval, e.g. min 3 with interval 10
            // gives 10.
            double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval)
                    * interval;

            if (centeringEnabled) {
                first -= interval;
            }

            double last = interval == 0.0 ? 0.0 : com.github.mikephil.charting.j.i.b(Math.floor(max / interval) * interval);

            double f;

            if (interval != 0.0) {
                for (f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            // final value
            ++n;

            this.c.d = n;



            if (this.c.b.length < n) {
                // make sure the entries array is large enough
                this.c.b = new float[n];
            }

            f = first;
            for (int i = 0; i < n; i++, f += interval) {

                // turns -0.0 into 0.0
                if (f == 0.0)
                    f = 0.0;

                this.c.b[i] = (float) f;
            }
        }

        // set decimals
        if (interval < 1) {
            // Decimal places follow the interval, e.g. 0.05 gives ceil(1.30) = 2 digits.
            this.c.e = (int) Math.ceil(-Math.log10(interval));
        } else {
            this.c.e = 0;
        }

        if (centeringEnabled) {

            if (this.c.c.length < n) {
                // make sure the centered entries array is large enough
                this.c.c = new float[n];
            }

            // Needs at least two labels; centered labels are shifted by half the spacing.
            float offset = (this.c.b[1] - this.c
                    .b[0]) / 2f;

            for (int i = 0; i < n; i++) {
                this.c.c[i] = this.c.b[i] + offset;
            }
        }

        // The axis minimum, maximum and range are reset from the labels, so the chart spans whole
        // intervals rather than raw data.
        this.c.u = this.c.b[0];
        this.c.t = this.c.b[n - 1];
        this.c.v = Math.abs(this.c.t - this.c.u);
    }

    @Override
    public void a(Canvas c) {
        if (!a.z() || !a.h())
            return;

        f.setTypeface(a.w());
        f.setTextSize(a.x());
        f.setColor(a.y());

        e_2 center = chart.getCenterOffsets();
        e_2 pOut = e_2.a(0, 0);
        float factor = chart.getFactor();

        boolean from = a.F();
        boolean to = a.E();

        int xOffset = 10;

        // The first and last labels are skipped unless the axis enables them.
        int reference = from ? 0 : 1;
        int count = to ? a.d : a.d - 1;

        for (int j = reference; j < count; j++) {

            String label = a.b(j);
            // Radius is measured from the axis minimum, so the lowest label sits at the centre.
            float r = (a.b[j] - a.u) * factor;
            com.github.mikephil.charting.j.i.a(center,
                    r, chart.getRotationAngle(), pOut);

            // Labels sit 10 px right of the spoke at the rotation angle.
            c.drawText(label, pOut.a + xOffset, pOut.b, f);
        }


        e_2.b(center);
        e_2.b(pOut);
    }

    @Override
    public void b(Canvas c) {
        List<com.github.mikephil.charting.c.g> limitLines = a.m();
        if (limitLines == null)
            return;

        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        e_2 center = chart.getCenterOffsets();
        e_2 pOut = e_2.a(0, 0);
        for (int i = 0; i < limitLines.size(); i++) {

            com.github.mikephil.charting.c.g l = limitLines.get(i);

            if (!l.z())
                continue;

            h_3.setColor(l.c());
            h_3.setPathEffect(l.d());
            h_3.setStrokeWidth(l.b());

            // Limit lines are measured from the chart's y minimum, matching how the web itself is
            // drawn.
            float r = (l.a() - chart
                    .getYChartMin()) * factor;

            // One Path is reused for every limit line, so it is reset before each.
            Path limitPath = linePath;
            limitPath.reset();

            for (int j = 0; j < chart
                    .getData().k().w(); j++) {

                com.github.mikephil.charting.j.i.a(center, r, sliceangle
                        * j + chart.getRotationAngle(), pOut);

                if (j == 0)
                    limitPath.moveTo(pOut.a, pOut.b);
                else
                    limitPath.lineTo(pOut.a, pOut.b);
            }
            // Closing the path joins the last spoke back to the first to form the polygon.
            limitPath.close();

            c.drawPath(limitPath, h_3);
        }

        e_2.b(center);
        e_2.b(pOut);
    }
}
