// Part of the MuPDF viewer stand-in (com.artifex.mupdfdemo): a page drawn blank, white with a thin
// border, at the page's aspect ratio; the stand-in renders no page content.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

public class MuPDFPageView extends View implements MuPDFView {
    private final Paint fill = new Paint();
    private final Paint border = new Paint();
    private PointF size = new PointF(1f, 1f);

    public MuPDFPageView(Context context) {
        super(context);
        fill.setColor(Color.WHITE);
        border.setColor(Color.LTGRAY);
        border.setStyle(Paint.Style.STROKE);
    }

    void setPageSize(PointF size) {
        this.size = size;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = Math.max(1, MeasureSpec.getSize(widthMeasureSpec));
        int maxHeight = Math.max(1, MeasureSpec.getSize(heightMeasureSpec));
        float fit = Math.min(maxWidth / size.x, maxHeight / size.y);
        setMeasuredDimension(Math.max(1, (int) (size.x * fit)), Math.max(1, (int) (size.y * fit)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, border);
    }

    @Override
    public void releaseBitmaps() {
        // a blank page holds no bitmap
    }
}
