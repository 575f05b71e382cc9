// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: loads the chat
// expressions. The SDK's pictures are not available, so the stand-in registers a plain set: the
// codes [e01] to [e18], each a solid circle in its own colour.
package com.gensee.holder.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.gensee.chat.gif.SpanResource;

public class ExpressionResource {
    private static final int COUNT = 18;
    private static boolean loaded;

    public static synchronized void initExpressionResource(Context context) {
        if (loaded) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.HSVToColor(new float[]{i * 360f / COUNT, 0.7f, 0.9f}));
            SpanResource.addBrow(String.format("[e%02d]", i + 1), circle);
        }
        loaded = true;
    }
}
