/*
 * Draws a pill-shaped track, a clipped fill and a centred percentage label, all from one progress
 * value. setProgress clamps the value and invalidates, and onDraw reads it. The fill is the same
 * rounded rectangle as the track, clipped to the progress width, so its left end stays round and
 * its right edge is cut straight.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * A rounded button-shaped bar that fills from the left with the progress (0 to 100) and shows it
 * as a percentage in the middle.
 */
public class ProgressButton extends View {
    private static final int COLOR_TRACK = 0xFFE8EAEC;
    private static final int COLOR_FILL = 0xFF2D8CF0;
    private static final int COLOR_TEXT = 0xFF333333;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Stays within 0..100 because only setProgress writes it.
     */
    private int mProgress = 0;

    public ProgressButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 160 by 40dp; resolveSize lets an exact or at-most spec from the parent
        // override either side.
        setMeasuredDimension(resolveSize(dp(160), widthMeasureSpec), resolveSize(dp(40), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends full semicircles.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(COLOR_TRACK);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        canvas.save();
        // For example, with a width of 320px and progress 25, the clip ends at 80px.
        canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
        mPaint.setColor(COLOR_FILL);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        canvas.restore();

        // Dark text reads on the track, white on the filled part.
        mTextPaint.setColor(mProgress >= 50 ? Color.WHITE : COLOR_TEXT);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on the
        // middle. With ascent -30 and descent 8 the baseline sits 11px below centre.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
