package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.pptshell.ai.imtalk.DimenUtils;

/**
 * Single rounded bar, barWidth wide, whose vertical extent toggles between an idle and an active
 * frame around maxHeight / 2.
 */
public class AIVoiceLineView extends View {
    private Paint paint;
    private int barWidth = 0, halfBarWidth = 0;
    private int barTop = 0, barBottom = 0;
    private int maxHeight = 0;
    private int heightStep = 0;
    private int spacing = 0;
    private int idleTop = 0, idleBottom = 0, activeTop = 0, activeBottom = 0;
    private boolean animStartFlipped = false;
    private int height = 0;

    public AIVoiceLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AIVoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AIVoiceLineView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setColor(0xff0000ff);
        paint.setStyle(Paint.Style.FILL);

        barWidth = DimenUtils.toPx(context, 6);
        halfBarWidth = barWidth / 2;
        barTop = barWidth;
        spacing = DimenUtils.toPx(context, 4);
        heightStep = DimenUtils.toPx(context, 7);
    }

    /**
     * Sets the maximum height of the area the bar is centered in.
     *
     * @param maxHeight height in pixels.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Sets the level the bar height is computed from and stores the
     * idle and active frame bounds for it.
     *
     * @param height bar level
     */
    public synchronized void setHeight(int height) {
        this.height = height;
        if(height < 1){
            // Here barTop is the larger coordinate; onDraw uses barBottom as the rect top and
            // barTop as the bottom.
            barTop = maxHeight / 2 + halfBarWidth + spacing / 2;
            barBottom = maxHeight / 2 - halfBarWidth - spacing / 2;
            idleTop = barTop;
            idleBottom = barBottom;
            activeTop = maxHeight / 2 + halfBarWidth;
            activeBottom = maxHeight / 2 - halfBarWidth;
        }else {
            // Level n gives a bar n * heightStep tall plus spacing in the idle frame. For example,
            // n = 2 with 7px steps and 4px spacing gives 14px active and 18px idle.
            barTop = maxHeight / 2 + heightStep * height / 2 + spacing / 2;
            barBottom = maxHeight / 2 - heightStep * height / 2 - spacing / 2;
            idleTop = barTop;
            idleBottom = barBottom;
            activeTop = maxHeight / 2 + heightStep * height / 2;
            activeBottom = maxHeight / 2 - height * heightStep / 2;
        }

        invalidate();
    }

    /**
     * Reset height to baseline.
     */
    public synchronized void resetToIdle() {
        // The baseline is one bar width tall, so the bar draws as a circle; the idle and active
        // frames are left unchanged.
        barTop = maxHeight / 2 + halfBarWidth;
        barBottom = maxHeight / 2 - halfBarWidth;
        invalidate();
    }

    /**
     * Sets the flag that decides which frame the next toggle shows.
     *
     * @param start initial value of the toggle flag
     */
    public void setAnimStartWith(boolean start) {
        animStartFlipped = start;
    }

    /**
     * Toggles between the active and the idle animation frame.
     */
    public synchronized void toggleAnim() {
        // The flag flips before it is read, so setAnimStartWith(false) makes the first toggle show
        // the active frame.
        animStartFlipped = !animStartFlipped;
        if (animStartFlipped) {
            barTop = activeTop;
            barBottom = activeBottom;
        } else {
            barTop = idleTop;
            barBottom = idleBottom;
        }
        invalidate();
    }

    /**
     * Sets color of the single bar.
     *
     * @param color color to be used instead of current
     */
    public void setColor(int color) {
        // Takes effect on the next redraw, since no invalidate is done here.
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0, top = barBottom, right = barWidth, bottom = barTop;

        RectF rectF = new RectF((float)left, (float)top, (float)right, (float)bottom);
        canvas.drawRoundRect(rectF, (float)halfBarWidth, (float)halfBarWidth, paint);
    }
}
