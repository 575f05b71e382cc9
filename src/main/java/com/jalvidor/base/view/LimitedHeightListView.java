package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView as tall as its rows, but never taller than the set maximum. */
public class LimitedHeightListView extends ListView {

    private int maxHeight;

    public LimitedHeightListView(Context context) {
        super(context);
    }

    public LimitedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Maximum height in pixels; 0 means no limit. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // AT_MOST lets the list wrap its rows up to maxHeight. The parent's height spec is
            // replaced, not combined with it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
