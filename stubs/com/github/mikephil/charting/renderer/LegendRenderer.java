// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: collects one legend entry per data set and draws them under the chart.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * computeLegend collects one label and colour per data set, and renderLegend draws them.
 */
public class LegendRenderer {
    private final ViewPortHandler mViewPortHandler;
    private final Legend mLegend;
    private final Paint mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        mViewPortHandler = viewPortHandler;
        mLegend = legend;
        mLegendLabelPaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    public Paint getLabelPaint() {
        return mLegendLabelPaint;
    }

    public void computeLegend(RadarData data) {
        labels.clear();
        colors.clear();
        if (data == null) {
            return;
        }
        for (IRadarDataSet set : data.getDataSets()) {
            labels.add(set.getLabel() == null ? "" : set.getLabel());
            colors.add(set.getColor());
        }
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return;
        }
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float form = Utils.convertDpToPixel(8f);
        float gap = Utils.convertDpToPixel(6f);
        // Entries go in one row from the bottom left without wrapping, unlike MPAndroidChart,
        // which can align the legend and wrap its entries.
        float x = gap;
        float y = mViewPortHandler.getChartHeight() - gap;
        for (int i = 0; i < labels.size(); i++) {
            mLegendFormPaint.setColor(colors.get(i));
            c.drawRect(x, y - form, x + form, y, mLegendFormPaint);
            x += form + gap / 2;
            c.drawText(labels.get(i), x, y, mLegendLabelPaint);
            x += mLegendLabelPaint.measureText(labels.get(i)) + gap;
        }
    }
}
