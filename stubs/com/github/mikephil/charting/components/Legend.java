// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: the legend under the chart, one entry per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * Never set here, so always false; the library's setCustom makes it true.
     */
    private boolean mIsLegendCustom;

    public boolean isLegendCustom() {
        return mIsLegendCustom;
    }
}
