/*
 * Draws the labels around a radar chart and, at each label, the integer value of that spoke's
 * entry from the data set with the most entries. Each value gets one of ten resource colors in
 * spoke order. Its drawing flags mark the first spoke and, when there are more than six spokes,
 * also the second and the last. Limit lines are not drawn by this renderer.
 */
package com.jalvidor.base.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.builder.ChartLabelRenderer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class RadarValueRenderer extends XAxisRenderer {

    /**
     * Holds color resource ids, not color ints; entry i is resolved for spoke i.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * Created lazily on the first label pass and then reused: white, bold, 14 dp text.
     */
    Paint valuePaint;
    Paint colorPaint;
    private RadarChart chart;
    private Drawable highlightDrawable;

    public RadarValueRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        // No Transformer is passed; positions come from the chart's center, factor and slice
        // angles instead.
        super(viewPortHandler, xAxis, null);
        this.chart = chart;

        colors.clear();
        colors.add(R.color.radar_item_1);
        colors.add(R.color.radar_item_2);
        colors.add(R.color.radar_item_3);
        colors.add(R.color.radar_item_4);
        colors.add(R.color.radar_item_5);
        colors.add(R.color.radar_item_6);
        colors.add(R.color.radar_item_7);
        colors.add(R.color.radar_item_8);
        colors.add(R.color.radar_item_9);
        colors.add(R.color.radar_item_10);


    }

    public void setHighlightDrawable(Drawable drawable) {
        this.highlightDrawable = drawable;
    }



    /**
     * draws the labels around the radar, each followed by its entry value
     *
     * @param c
     */
    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        MPPointF drawLabelAnchor = MPPointF.getInstance(0.5f, 0.25f);

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        MPPointF center = chart.getCenterOffsets();
        MPPointF pOut = MPPointF.getInstance(0, 0);
        if (valuePaint==null){
            valuePaint = new Paint();
            valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            valuePaint.setTextSize(ChartLabelRenderer.convertDpToPixel(14));
            valuePaint.setColor(Color.WHITE);
            valuePaint.setFakeBoldText(true);
        }
        if (colorPaint==null){
            colorPaint = new Paint();
            colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        for (int i = 0; i < chart.getData()
                .getMaxEntryCountSet().getEntryCount(); i++) {

            String label = mXAxis.getValueFormatter().getAxisLabel(i, mXAxis);
            // Example: six spokes give a slice angle of 60; with rotation 270, spoke 2 sits at
            // (120 + 270) % 360 = 30 degrees.
            float angle = (sliceangle * i + chart.getRotationAngle()) % 360f;
            // The radius is the full y range in pixels plus half the rotated label width, which
            // puts labels just outside the outermost web.
            Utils.getPosition(center, chart.getYRange()
                    * factor + mXAxis.mLabelRotatedWidth / 2f, angle, pOut);
            drawLabel(c, label, pOut.x, pOut.y - mXAxis.mLabelRotatedHeight
                    / 2f, drawLabelAnchor, labelRotationAngleDegrees);

            // The guard keeps the list index in range; past the tenth spoke the paint keeps the
            // tenth color.
            if (i < colors.size()){
                colorPaint.setColor(EnvironmentUtils.getResources().getColor(colors.get(i)));
            }

            // The value is truncated to int, so 7.9 is drawn as "7".
            int value = (int)chart.getData().getMaxEntryCountSet().getEntryForIndex(i).getValue();
            // With more than six spokes, index 0 sets the first flag, the last index sets the
            // third and index 1 sets the second. The last-index check comes first, but it cannot
            // overlap index 1 because the last index is then at least 6. With six or fewer spokes
            // only index 0 is flagged.
            if (chart.getData().getMaxEntryCountSet().getEntryCount()>6){
                if (i==0){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.x, pOut.y - mXAxis.mLabelRotatedHeight/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,true,false,false);
                }else if (i==chart.getData().getMaxEntryCountSet().getEntryCount()-1){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.x, pOut.y - mXAxis.mLabelRotatedHeight/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,false,true);
                }else if (i==1){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.x, pOut.y - mXAxis.mLabelRotatedHeight/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,true,false);

                }else {
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.x, pOut.y - mXAxis.mLabelRotatedHeight/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,false,false);

                }
            }else {
                if (i==0){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.x, pOut.y - mXAxis.mLabelRotatedHeight/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,true,false,false);
                }else {
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.x, pOut.y - mXAxis.mLabelRotatedHeight/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,false,false);

                }
            }


        }

        // The center, pOut and anchor points all come from the MPPointF pool and are returned to
        // it after the loop.
        MPPointF.recycleInstance(center);
        MPPointF.recycleInstance(pOut);
        MPPointF.recycleInstance(drawLabelAnchor);
    }

    /**
     * Empty override, so no limit lines are drawn for this axis.
     */
    @Override
    public void renderLimitLines(Canvas c) {

    }

}
