/*
 * Keeps a maximum and a level and redraws after each change: a translucent track across the full
 * width, then an opaque bar that is width × level / maximum wide. Set the maximum first, since
 * setVolume clamps against the maximum held at that moment.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * The volume level shown while the video player's volume is changed by a swipe: a bar filled in
 * proportion to the volume over the stream's maximum.
 */
public class VolumeView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxVolume = 1;
    private int volume = 0;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x66FFFFFF);
        levelPaint.setColor(0xFFFFFFFF);
    }

    public void setMaxVolume(int maxVolume) {
        // At least 1, so the division in onDraw never divides by zero.
        this.maxVolume = Math.max(maxVolume, 1);
        invalidate();
    }

    public void setVolume(int volume) {
        // Clamped to 0..maxVolume: with a maximum of 15, 20 becomes 15 and -3 becomes 0.
        this.volume = Math.max(0, Math.min(volume, maxVolume));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 4 dp tall unless the height spec fixes or caps it.
        int height = resolveSize(EnvironmentUtils.dip2px(4), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        // The float cast avoids integer division: 300 px wide at 5 of 15 fills 100 px.
        canvas.drawRect(0, 0, width * (float) volume / maxVolume, height, levelPaint);
    }
}
