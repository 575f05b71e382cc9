/*
 * Callback for a click on a view that returns a boolean result to its caller.
 */
package com.jalvidor.base.common.util;

import android.view.View;

public interface FeedbackClickListener {
    public boolean onFeedbackClick(View v);
}
