/*
 * Passes the width measure spec to ImageView's own measuring as both width and height, so the
 * height gets the same mode and size as the width.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Square image of the elite detail page: its height follows its width. */
public class EliteDetailImageView extends ImageView {

    public EliteDetailImageView(Context context) {
        super(context);
    }

    public EliteDetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EliteDetailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an EXACTLY 300 px width spec also makes the height spec EXACTLY 300 px; the
        // real height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
