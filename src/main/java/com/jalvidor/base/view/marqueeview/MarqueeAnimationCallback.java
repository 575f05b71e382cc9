package com.jalvidor.base.view.marqueeview;

/** Told each time a marquee shows another entry, with that entry's position. */
public interface MarqueeAnimationCallback {
    /**
     * The index is the displayed child, which matches the position in the list given to setItems.
     */
    void onItemShown(int index);
}
