package com.jalvidor.base.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.builder.ChartLabelRenderer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.i.s;
import com.github.mikephil.charting.j.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar x-axis renderer that draws each axis label and then a coloured badge with that entry's
 * value at the same position.
 */
public class RadarValueRenderer extends s {

    /**
     * Holds colour resource ids, not colour values; they are resolved when drawing.
     */
    private List<Integer> colors = new ArrayList<>();
    Paint valuePaint;
    Paint colorPaint;
    private RadarChart chart;
    private Drawable highlightDrawable;

    public RadarValueRenderer(com.github.mikephil.charting.j.j viewPortHandler, com.github.mikephil.charting.c.h xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, null);
        this.chart = chart;

        // Ten colours; entries past the tenth reuse the last colour set on colorPaint.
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
    public void a(Canvas c) {
        if (!i_3.z() || !i_3.h())
            return;

        float labelRotationAngleDegrees = i_3.B();
        e_2 drawLabelAnchor = e_2.a(0.5f, 0.25f);

        f.setTypeface(i_3.w());
        f.setTextSize(i_3.x());
        f.setColor(i_3.y());

        float sliceangle = chart.getSliceAngle();

        // calculate the factor that is needed for transforming the value to
        // pixels
        float factor = chart.getFactor();

        e_2 center = chart.getCenterOffsets();
        e_2 pOut = e_2.a(0, 0);
        // The paints are built on first draw and reused, so the text size and colour are fixed
        // then.
        if (valuePaint==null){
            valuePaint = new Paint();
            valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            valuePaint.setTextSize(ChartLabelRenderer.dpToPx(14));
            valuePaint.setColor(Color.WHITE);
            valuePaint.setFakeBoldText(true);
        }
        if (colorPaint==null){
            colorPaint = new Paint();
            colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        for (int i = 0; i < chart.getData()
                .k().w(); i++) {

            String label = i_3.q().a(i, i_3);
            // Example: 5 entries give a 72 degree slice, so entry 2 with rotation 270 sits at (144
            // + 270) % 360 = 54 degrees.
            float angle = (sliceangle * i + chart.getRotationAngle()) % 360f;
            // Places the point just outside the outer web, half a label width beyond the full y
            // range.
            com.github.mikephil.charting.j.i.a(center, chart.getYRange()
                    * factor + i_3.E / 2f, angle, pOut);
            a(c, label, pOut.a, pOut.b - i_3.F
                    / 2f, drawLabelAnchor, labelRotationAngleDegrees);

            if (i < colors.size()){
                colorPaint.setColor(EnvironmentUtils.getResources().getColor(colors.get(i)));
            }

            // The value is truncated to int before display, so 3.9 shows as 3.
            int value = (int)chart.getData().k().e(i).b();
            // With more than 6 entries the first, second and last badges get different flags,
            // likely to keep them from overlapping neighbours; with 6 or fewer only the first is
            // marked.
            if (chart.getData().k().w()>6){
                if (i==0){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.a, pOut.b - i_3.F/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,true,false,false);
                }else if (i==chart.getData().k().w()-1){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.a, pOut.b - i_3.F/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,false,true);
                }else if (i==1){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.a, pOut.b - i_3.F/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,true,false);

                }else {
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.a, pOut.b - i_3.F/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,false,false);

                }
            }else {
                if (i==0){
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.a, pOut.b - i_3.F/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,true,false,false);
                }else {
                    ChartLabelRenderer.drawLabel(c,value+"",pOut.a, pOut.b - i_3.F/ 2f,valuePaint,colorPaint,drawLabelAnchor,labelRotationAngleDegrees,false,false,false);

                }
            }


        }

        // Returns the pooled points so they can be reused; they must not be touched after this.
        e_2.b(center);
        e_2.b(pOut);
        e_2.b(drawLabelAnchor);
    }

    @Override
    public void b(Canvas c) {

    }

}
