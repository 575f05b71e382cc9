package com.nd.pptshell.ai.imtalk;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the context's display.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // The added 0.5 rounds to nearest for positive dp: 3dp at density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
