// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: the chart's description text; the app sets none and switches it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Empty here; the library's default text is "Description Label".
     */
    private String text = "";

    public String getText() {
        return text;
    }
}
