// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written from the
// app's calls: unit conversion and the geometry helpers the radar drawing uses.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** dp to pixels; before init (no display known) the value is returned as it is. */
    public static float convertDpToPixel(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }

    /** The angle brought into [0, 360). */
    public static float getNormalizedAngle(float angle) {
        float normalized = angle % 360f;
        return normalized < 0 ? normalized + 360f : normalized;
    }

    /** The number rounded to its first significant digit, e.g. 0.0347 to 0.03 and 347 to 300. */
    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        final float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final float magnitude = (float) Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    /** The next larger double (none for infinity and NaN). */
    public static double nextUp(double d) {
        if (d == Double.POSITIVE_INFINITY || Double.isNaN(d)) {
            return d;
        }
        return Math.nextUp(d);
    }

    /** The point at the distance from the centre in the direction of the angle (0 = right, clockwise). */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF outputPoint) {
        outputPoint.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        outputPoint.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }

    /** The size of the box around a rectangle of this size turned by the degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double radians = Math.toRadians(degrees);
        float w = (float) (Math.abs(width * Math.cos(radians)) + Math.abs(height * Math.sin(radians)));
        float h = (float) (Math.abs(width * Math.sin(radians)) + Math.abs(height * Math.cos(radians)));
        return FSize.getInstance(w, h);
    }
}
