/*
 * Offers the three standard LinearLayout constructors, so subclasses can be built in code or
 * inflated from layout XML.
 */
package com.jalvidor.base.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the app's compound views built on a LinearLayout.
 */
public class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this one, passing the XML attributes.
     */
    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
