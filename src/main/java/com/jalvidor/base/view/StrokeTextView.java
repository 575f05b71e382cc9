/*
 * Gives text an outline by keeping a hidden second TextView that draws the same text with a
 * stroke-only paint in strokeColor. This view's normal text is then drawn on top of it. The inner
 * view is never added to a parent. Instead, every layout params, measure, layout and draw call
 * made on this view is passed on to it, so both texts line up.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvidor.base.R;

public class StrokeTextView extends AppCompatTextView {
    private TextView textView = null;

    private int strokeColor;
    private float strokeWidth;

    private Context context;

    /**
     * The constructor
     */
    public StrokeTextView(Context context) {
        super(context);
        // Kept for readAttributes, which runs before the stroke style is applied.
        this.context = context;
        textView = new TextView(context);
        applyStrokeStyle();
    }

    /**
     * The constructor
     */
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textView = new TextView(context, attrs);
        readAttributes(attrs);
        applyStrokeStyle();
    }

    /**
     * The constructor
     */
    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        textView = new TextView(context, attrs, defStyle);
        readAttributes(attrs);
        applyStrokeStyle();
    }

    /**
     * Read the attributes
     *
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        this.strokeColor = attributes.getColor(0, context.getResources().getColor(android.R.color.black));
        // Without attributes the stroke is black and 2 px wide; the getDimension default is taken
        // as raw pixels, not dp.
        this.strokeWidth = attributes.getDimension(1, 2);
        attributes.recycle();
    }

    /**
     * Apply stroke style
     */
    private void applyStrokeStyle() {
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(strokeWidth);                 // 描边宽度
        tp.setStyle(Paint.Style.STROKE);
        textView.setTextColor(strokeColor);             // 描边颜色
        // Gravity is copied from this view here and again on every draw, so a later setGravity
        // call also reaches the outline.
        textView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = textView.getText();
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(strokeWidth);                 // 描边宽度
        tp.setStyle(Paint.Style.STROKE);
        textView.setTextColor(strokeColor);             // 描边颜色
        textView.setGravity(getGravity());

        // When the outline's text differs from this view's text, it is copied over and another
        // draw is posted, so the outline shows the updated text.
        if (text == null || !text.equals(getText())) {
            textView.setText(getText());
            this.postInvalidate();
        }
        // The stroke is drawn first and the fill second, so the filled glyphs sit on top of the
        // outline.
        textView.draw(canvas);
        super.onDraw(canvas);
    }
}
