// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: maps values to pixels for charts with x/y axes. The radar chart places everything
// itself, so its axis renderers get none (null).
package com.github.mikephil.charting.utils;

public class Transformer {
}
