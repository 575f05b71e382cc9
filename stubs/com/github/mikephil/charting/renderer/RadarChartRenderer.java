// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: draws the radar plainly, the web of spokes and rings, each data set as a polygon
// (filled if asked), the values and icons at its points, and marks on highlighted entries.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set's polygon, values, icons and highlights, and the web of spokes and rings, by
 * Utils.getPosition from the chart's centre, factor and rotation; it follows the library only in
 * part, as the comments below note.
 */
public class RadarChartRenderer {
    protected final RadarChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mWebPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
    }

    public void drawData(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null || data.getMaxEntryCountSet() == null) {
            return;
        }
        int spokes = data.getMaxEntryCountSet().getEntryCount();
        // Every set with entries is drawn, including one marked invisible, which the library
        // skips.
        for (IRadarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set, spokes);
            }
        }
    }

    private void drawDataSet(Canvas c, IRadarDataSet set, int spokes) {
        float sliceAngle = 360f / spokes;
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        path.reset();
        for (int j = 0; j < set.getEntryCount(); j++) {
            RadarEntry e = set.getEntryForIndex(j);
            Utils.getPosition(center, (e.getValue() - mChart.getYChartMin()) * factor * mAnimator.getPhaseY(),
                    sliceAngle * j * mAnimator.getPhaseX() + mChart.getRotationAngle(), p);
            if (j == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        if (set.isDrawFilledEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            c.drawPath(path, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        c.drawPath(path, mRenderPaint);
    }

    public void drawValues(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null || data.getMaxEntryCountSet() == null) {
            return;
        }
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        float iconSize = Utils.convertDpToPixel(12f);
        for (IRadarDataSet set : data.getDataSets()) {
            // Values take the set's line colour, a fixed 9 dp size and String.valueOf; the library
            // uses the set's value text colour, text size and value formatter.
            mValuePaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                RadarEntry e = set.getEntryForIndex(j);
                // The animator's phases are ignored here, so values stay put during an animation,
                // while the library scales their positions by them.
                Utils.getPosition(center, (e.getValue() - mChart.getYChartMin()) * factor,
                        sliceAngle * j + mChart.getRotationAngle(), p);
                if (set.isDrawValuesEnabled()) {
                    c.drawText(String.valueOf(e.getValue()), p.x, p.y - Utils.convertDpToPixel(5f), mValuePaint);
                }
                Drawable icon = e.getIcon();
                if (icon != null && set.isDrawIconsEnabled()) {
                    icon.setBounds((int) (p.x - iconSize / 2), (int) (p.y - iconSize / 2),
                            (int) (p.x + iconSize / 2), (int) (p.y + iconSize / 2));
                    icon.draw(c);
                }
            }
        }
    }

    /** The web: one spoke per entry and one ring per value label of the y axis. */
    public void drawExtras(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null || data.getMaxEntryCountSet() == null) {
            return;
        }
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        float rotation = mChart.getRotationAngle();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        int spokes = data.getMaxEntryCountSet().getEntryCount();

        mWebPaint.setStrokeWidth(mChart.getWebLineWidth());
        mWebPaint.setColor(mChart.getWebColor());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        int step = mChart.getSkipWebLineCount() + 1;
        for (int i = 0; i < spokes; i += step) {
            Utils.getPosition(center, mChart.getYRange() * factor, sliceAngle * i + rotation, p);
            c.drawLine(center.x, center.y, p.x, p.y, mWebPaint);
        }

        mWebPaint.setStrokeWidth(mChart.getWebLineWidthInner());
        mWebPaint.setColor(mChart.getWebColorInner());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        YAxis yAxis = mChart.getYAxis();
        for (int j = 0; j < yAxis.mEntryCount && j < yAxis.mEntries.length; j++) {
            float r = (yAxis.mEntries[j] - mChart.getYChartMin()) * factor;
            path.reset();
            for (int i = 0; i < spokes; i++) {
                Utils.getPosition(center, r, sliceAngle * i + rotation, p);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            c.drawPath(path, mWebPaint);
        }
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        RadarData data = mChart.getData();
        if (data == null || indices == null) {
            return;
        }
        float sliceAngle = mChart.getSliceAngle();
        float factor = mChart.getFactor();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (Highlight high : indices) {
            if (high.getDataSetIndex() < 0 || high.getDataSetIndex() >= data.getDataSets().size()) {
                continue;
            }
            IRadarDataSet set = data.getDataSets().get(high.getDataSetIndex());
            if (high.getEntryIndex() < 0 || high.getEntryIndex() >= set.getEntryCount()) {
                continue;
            }
            RadarEntry e = set.getEntryForIndex(high.getEntryIndex());
            Utils.getPosition(center, (e.getValue() - mChart.getYChartMin()) * factor,
                    sliceAngle * high.getEntryIndex() + mChart.getRotationAngle(), p);
            // A fixed-colour 6 dp ring is always drawn, whatever the set's highlight colour and
            // highlight-circle settings; the library also draws highlight lines.
            mHighlightPaint.setColor(Color.rgb(255, 187, 115));
            c.drawCircle(p.x, p.y, Utils.convertDpToPixel(6f), mHighlightPaint);
        }
    }
}
