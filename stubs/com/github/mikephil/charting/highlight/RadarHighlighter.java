// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: finds the entry under a touch on a radar chart. The stand-in chart takes no touch
// highlighting, so it only belongs to its chart.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.RadarChart;

public class RadarHighlighter {
    protected final RadarChart mChart;

    public RadarHighlighter(RadarChart chart) {
        mChart = chart;
    }
}
