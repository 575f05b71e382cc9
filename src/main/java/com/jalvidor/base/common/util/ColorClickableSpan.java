/*
 * Styles clickable text with no underline. Subclasses supply onClick and may override
 * getLinkColor; otherwise the link uses the app's color_f resource.
 */
package com.jalvidor.base.common.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;

/**
 * 颜色可点击的Span
 *
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {

        if (getLinkColor() == 0) {
            ds.setColor(ElnApplication.getInstance().getResources().getColor(R.color.color_f));
        } else {
            ds.setColor(getLinkColor());
        }
        ds.setUnderlineText(false);
    }

    /**
     * Returning 0 makes updateDrawState fall back to the color_f resource.
     */
    protected int getLinkColor() {
        return 0;
    }
}
