/*
 * Makes the wrapped view clip its drawing to a RoundOutlineProvider outline built with the given
 * radius; this needs API 21 or later.
 */
package com.jalvidor.base.view;

import android.annotation.TargetApi;
import android.view.View;

public class RoundedOutlineClipper {
    private View view;

    public RoundedOutlineClipper(View view) {
        this.view = view;
    }

    @TargetApi(21)
    public void clipToRoundedOutline(float radius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundOutlineProvider(radius));
    }
}
