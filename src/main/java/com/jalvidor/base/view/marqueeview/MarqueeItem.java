package com.jalvidor.base.view.marqueeview;

/**
 * An entry of a marquee. A text marquee shows its message; a view marquee binds the object it
 * stands for.
 */
public interface MarqueeItem {

    /** The line a text marquee shows for this entry. */
    default CharSequence marqueeMessage() {
        // By default this is String.valueOf of the item itself, so its toString unless overridden.
        return String.valueOf(marqueeItem());
    }

    /** The object a view marquee binds for this entry. */
    default Object marqueeItem() {
        return this;
    }
}
