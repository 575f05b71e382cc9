package com.jalvidor.lib.util;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Text and grid sizing helpers for views that are already measured.
 */
public class NDTextUtil {

    private static final String ELLIPSIS = "...";

    /**
     * Shows text in the view cut to at most maxLines lines at the view's current width, with
     * "..." at the end when it was cut.
     */
    public static void setEllipsize(Context context, TextView textView, String text, int maxLines) {
        if (text == null) {
            textView.setText("");
            return;
        }
        // The view must already be laid out. Before that its width is 0 and the text is shown
        // uncut.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0 || maxLines <= 0) {
            textView.setText(text);
            return;
        }
        TextPaint paint = textView.getPaint();
        // The layout copies the view's paint, spacing and padding so its line breaks match what
        // the TextView draws.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
        if (layout.getLineCount() <= maxLines) {
            textView.setText(text);
            return;
        }
        // maxLines - 1 is the index of the last line kept. The lines before it are kept as laid
        // out.
        int lastStart = layout.getLineStart(maxLines - 1);
        int lastEnd = layout.getLineEnd(maxLines - 1);
        // Drop a line break ending the last line, then shorten it until it and "..." fit.
        String lastLine = text.substring(lastStart, lastEnd).replaceAll("[\\r\\n]+$", "");
        float room = width - paint.measureText(ELLIPSIS);
        // Characters are dropped one at a time from the end. The line may end up empty, leaving
        // only "...".
        while (lastLine.length() > 0 && paint.measureText(lastLine) > room) {
            lastLine = lastLine.substring(0, lastLine.length() - 1);
        }
        textView.setText(text.substring(0, lastStart) + lastLine + ELLIPSIS);
    }

    /**
     * Sets the grid's height to hold the rows its items fill, at most maxRows rows; 0 when it
     * has no items.
     */
    public static void setGridViewHeight(GridView gridView, int maxRows) {
        ListAdapter adapter = gridView.getAdapter();
        int rows = 0;
        int rowHeight = 0;
        if (adapter != null && adapter.getCount() > 0) {
            // A column count below 1 is treated as one column.
            int columns = Math.max(1, gridView.getNumColumns());
            // Rounds up: 7 items in 3 columns gives 3 rows, capped at maxRows. A maxRows of 0 or
            // less gives height 0.
            rows = Math.min(maxRows, (adapter.getCount() + columns - 1) / columns);
            rowHeight = measureItemHeight(gridView, adapter);
        }
        applyHeight(gridView, rows, rowHeight);
    }

    /**
     * Sets the grid's height to show all its rows, so it does not scroll inside a scroll view.
     */
    public static void setGridViewHeightWithinScrollView(Context context, GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            applyHeight(gridView, 0, 0);
            return;
        }
        int columns = Math.max(1, gridView.getNumColumns());
        int rows = (adapter.getCount() + columns - 1) / columns;
        applyHeight(gridView, rows, measureItemHeight(gridView, adapter));
    }

    private static int measureItemHeight(GridView gridView, ListAdapter adapter) {
        // Only the first item is measured, so every row is taken to be that height.
        View item = adapter.getView(0, null, gridView);
        int columnWidth = gridView.getColumnWidth();
        // Before layout the column width can be 0, in which case the item is measured without a
        // width limit.
        int widthSpec = columnWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static void applyHeight(GridView gridView, int rows, int rowHeight) {
        int height = 0;
        if (rows > 0) {
            // Spacing goes only between rows. For example, 3 rows of 100 px with 10 px spacing
            // gives 320 px plus padding.
            height = rows * rowHeight + (rows - 1) * gridView.getVerticalSpacing()
                    + gridView.getPaddingTop() + gridView.getPaddingBottom();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params == null) {
            // A grid with no layout params yet gets new ones with match_parent width.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        gridView.setLayoutParams(params);
    }
}
