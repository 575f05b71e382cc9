// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the chat expressions,
// each a text code and its picture, and the turning of codes in a text into pictures.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {
    private static final Map<String, Drawable> BROWS = new LinkedHashMap<>();

    /** Registers one expression; the insertion order is the order they are offered in. */
    public static synchronized void addBrow(String code, Drawable drawable) {
        BROWS.put(code, drawable);
    }

    public static synchronized Map<String, Drawable> getBrowMap(Context context) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(BROWS));
    }

    /** The text with every expression code in it shown as its picture. */
    public static synchronized CharSequence convetToSpan(String text, Context context) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        for (Map.Entry<String, Drawable> brow : BROWS.entrySet()) {
            String code = brow.getKey();
            int from = text.indexOf(code);
            while (from >= 0) {
                Drawable drawable = brow.getValue().getConstantState() != null
                        ? brow.getValue().getConstantState().newDrawable() : brow.getValue();
                int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                drawable.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(drawable), from, from + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = text.indexOf(code, from + code.length());
            }
        }
        return span;
    }
}
