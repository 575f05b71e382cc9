// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: a highlighted entry, by its index and its data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int entryIndex;
    private final int dataSetIndex;

    public Highlight(int entryIndex, int dataSetIndex) {
        this.entryIndex = entryIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
