/*
 * The view keeps one white paint and one path. On each draw, the path is rebuilt from the current
 * size and filled with the even-odd rule.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Laid over a picture, it paints the four corners outside a rounded rectangle in the page colour,
 * so the picture below looks rounded.
 */
public class CircularCoverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp corner radius in pixels, for example 24 px at density 3.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // White, so the corners blend only into a white page behind the view.
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw so a change of size is picked up.
        path.reset();
        // With even-odd filling, the area inside both the rectangle and the rounded rectangle is
        // left empty. Only the four corner slivers outside the rounded shape get painted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
