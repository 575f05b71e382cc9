/*
 * Every constructor sets an opaque white shadow with no x or y offset and blur radius GLOW_RADIUS,
 * so it spreads evenly round each glyph; a later setShadowLayer call replaces it.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView whose text carries a soft white glow, so it reads on any background. */
public class MagicTextView extends TextView {

    private static final float GLOW_RADIUS = 4f;

    public MagicTextView(Context context) {
        super(context);
        setShadowLayer(GLOW_RADIUS, 0, 0, 0xFFFFFFFF);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(GLOW_RADIUS, 0, 0, 0xFFFFFFFF);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setShadowLayer(GLOW_RADIUS, 0, 0, 0xFFFFFFFF);
    }
}
