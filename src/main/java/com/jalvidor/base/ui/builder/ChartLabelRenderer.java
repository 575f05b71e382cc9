/*
 * Draws a chart value label over a rounded background rectangle, placed either rotated about its
 * anchor or above, left of, right of or below a bar. Text is measured into static Rect and
 * FontMetrics objects shared by every call, so concurrent calls would overwrite each other's
 * measurements. The branches are checked in order: rotation, then above, left, right and the
 * default, so isAboveBar wins over the side flags. The non-rotated branches move the baseline by
 * fixed dp amounts: up 20 above, down 24 and 10 sideways for left or right, and down 20 otherwise.
 */
package com.jalvidor.base.ui.builder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Extends Utils so the size helpers can be called unqualified: convertDpToPixel(float) converts to
 * pixels, and getSizeOfRotatedRectangleByDegrees(w, h, angle) gives the rotated size.
 */
public class ChartLabelRenderer extends Utils {
    /**
     * Reused on every call to avoid allocating per label; each call overwrites the contents.
     */
    private static Rect textBounds = new Rect();
    private static Paint.FontMetrics fontMetrics =
            new Paint.FontMetrics();

    public static void drawLabel(Canvas c,
                                 String formattedLabel, float x, float y, Paint textPaint,
                                 Paint backgroundPaint, MPPointF offset, float rotationAngle, boolean isAboveBar,
                                 boolean isRightOfBar, boolean isLeftOfBar) {
        // Fills fontMetrics as a side effect and returns the font's recommended line spacing,
        // which serves as the label height.
        float height = textPaint.getFontMetrics(fontMetrics);
        textPaint.getTextBounds(
                formattedLabel, 0, formattedLabel.length(), textBounds);
        float dx = 0.f;
        float dy = 0.f;
        // Cancels the glyphs' left bearing. Adding -ascent (ascent is negative) moves the point
        // from the text top to the baseline, e.g. an ascent of -30 gives dy 30.
        dx -= textBounds.left;
        dy += -fontMetrics.ascent;
        // Draw left-aligned; the original alignment is restored at the end.
        Paint.Align originalAlignment = textPaint.getTextAlign();
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Offset the label by its desired center.
        if (rotationAngle != 0.f) {
            // Move the draw point from the center to the top-left corner.
            dx -= textBounds.width() * 0.5f;
            dy -= height * 0.5f;
            // Offet the translation point by reversing the offset performed
            // by the user to change the label's anchor.
            if (offset.x != 0.5f || offset.y != 0.5f) {
                FSize rotatedOffset =
                        getSizeOfRotatedRectangleByDegrees(
                                textBounds.width(), height, rotationAngle);
                // Shifts the anchor by the rotated size times the offset's distance from centre,
                // e.g. offset.x 1.0 with a rotated width of 40 moves x by -20.
                x -= rotatedOffset.width * (offset.x - 0.5f);
                y -= rotatedOffset.height * (offset.y - 0.5f);
                FSize.recycleInstance(rotatedOffset);
            }
            c.save();
            // After the translate, drawing is relative to (x, y). The background rectangle below
            // uses dx and dy, like the text.
            c.translate(x, y);
            c.rotate(rotationAngle);
            // The background extends two paddings (8dp) past the text on each side horizontally
            // and one padding vertically, with the top raised by half the text height.
            float padding = convertDpToPixel(4.f);
            float left = dx - padding * 2;
            float right = dx + textBounds.width() + padding * 2;
            float top = dy - padding - textBounds.height()/2;
            float bot = dy + padding;
            RectF textRect = new RectF(left, top, right, bot);
            final float corner = 6;
            c.drawRoundRect(textRect, corner, corner, backgroundPaint);
            c.drawText(formattedLabel, dx, dy, textPaint);
            // Undoes the translate and rotate so later drawing on the canvas is unaffected.
            c.restore();
        } else if (isAboveBar) {
            // An offset of (0, 0) keeps the top-left anchor, while (0.5, 0.5) with a 40px-wide
            // label moves dx by -20 to centre it horizontally.
            if (offset.x != 0.f || offset.y != 0.f) {
                dx -= textBounds.width() * offset.x;
                dy -= height * offset.y;
            }
            // Raises the label 20dp above the bar's value point.
            y -= convertDpToPixel(20);
            x += dx;
            y += dy;
            float padding = convertDpToPixel(3.f);
            // Coordinates are absolute here: x and y are now the baseline start, so the box spans
            // from text height plus padding above the baseline to padding below it, with two
            // paddings of horizontal margin.
            RectF textRect = new RectF(x - padding * 2, y - padding - textBounds.height(), textBounds.width() + x + padding * 2, y + padding);
            final float corner = 6;
            c.drawRoundRect(textRect, corner, corner, backgroundPaint);
            c.drawText(formattedLabel, x, y, textPaint);
        } else if (isLeftOfBar) {
            if (offset.x != 0.f || offset.y != 0.f) {
                dx -= textBounds.width() * offset.x;
                dy -= height * offset.y;
            }
            y += convertDpToPixel(24);
            x += dx;
            y += dy;
            // Pulls the label 10dp further left after the 24dp drop.
            x -= convertDpToPixel(10);
            float padding = convertDpToPixel(3.f);
            RectF textRect = new RectF(x - padding * 2, y - padding - textBounds.height(), textBounds.width() + x + padding * 2, y + padding);
            final float corner = 6;
            c.drawRoundRect(textRect, corner, corner, backgroundPaint);
            c.drawText(formattedLabel, x, y, textPaint);
        } else if (isRightOfBar) {
            if (offset.x != 0.f || offset.y != 0.f) {
                dx -= textBounds.width() * offset.x;
                dy -= height * offset.y;
            }
            y += convertDpToPixel(24);
            x += dx;
            y += dy;
            // Pushes the label 10dp to the right, mirroring the left-of-bar case.
            x += convertDpToPixel(10);
            float padding = convertDpToPixel(3.f);
            RectF textRect = new RectF(x - padding * 2, y - padding - textBounds.height(), textBounds.width() + x + padding * 2, y + padding);
            final float corner = 6;
            c.drawRoundRect(textRect, corner, corner, backgroundPaint);
            c.drawText(formattedLabel, x, y, textPaint);
        } else {
            if (offset.x != 0.f || offset.y != 0.f) {
                dx -= textBounds.width() * offset.x;
                dy -= height * offset.y;
            }
            // Default placement: 20dp below the anchor with no sideways shift.
            y += convertDpToPixel(20);
            x += dx;
            y += dy;
            float padding = convertDpToPixel(3.f);
            RectF textRect = new RectF(x - padding * 2, y - padding - textBounds.height(), textBounds.width() + x + padding * 2, y + padding);
            final float corner = 6;
            c.drawRoundRect(textRect, corner, corner, backgroundPaint);
            c.drawText(formattedLabel, x, y, textPaint);
        }
        // Every branch reaches this line, so the caller's paint always gets its alignment back.
        textPaint.setTextAlign(originalAlignment);
    }
}
