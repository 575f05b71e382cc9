package com.nd.pptshell.ai.imtalk;

import android.content.Context;

/**
 * Whole dp values to pixels, as DensityUtil converts them.
 */
public class DimenUtils {

    /**
     * The int is widened to float, so rounding follows DensityUtil.dp2px.
     */
    public static int toPx(Context context, int dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
