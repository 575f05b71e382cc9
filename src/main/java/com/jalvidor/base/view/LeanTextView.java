/*
 * Splits the view's height into count equal rows and draws the name in each, centred at the row's
 * middle and rotated around that point. setName and setCount redraw through invalidate.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** Watermark of a name written at a slant, repeated in the given number of rows. */
public class LeanTextView extends View {

    private static final float ANGLE = -30f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String name = "";
    private int count = 1;

    public LeanTextView(Context context) {
        this(context, null);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33888888);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
        invalidate();
    }

    /** Number of rows the name is written in. */
    public void setCount(int count) {
        this.count = Math.max(1, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null name is stored as empty, so nothing is drawn.
        if (name.isEmpty()) {
            return;
        }
        // For example, height 300 with count 3 gives rows 100 high, centred at 50, 150 and 250.
        float rowHeight = getHeight() / (float) count;
        for (int i = 0; i < count; i++) {
            float cx = getWidth() / 2f;
            float cy = rowHeight * (i + 0.5f);
            // Save and restore keep each rotation to its own row, so the angles never add up.
            canvas.save();
            // A negative angle turns counter-clockwise, so the text rises from left to right.
            canvas.rotate(ANGLE, cx, cy);
            canvas.drawText(name, cx, cy, paint);
            canvas.restore();
        }
    }
}
