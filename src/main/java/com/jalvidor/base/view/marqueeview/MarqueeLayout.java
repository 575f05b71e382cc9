/*
 * A ViewFlipper whose child views are rebuilt from a list in setItems, one view per entry made by
 * createItemView, and flipped on a fixed interval with slide animations. A click on an entry is
 * reported with the entry's position, and the animation callback hears the index of each entry
 * shown. Views are added in list order, so child indices equal list positions.
 */
package com.jalvidor.base.view.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its entries one at a time, each sliding up into place every few seconds. Subclasses make
 * the view of an entry.
 */
public abstract class MarqueeLayout<T extends MarqueeItem> extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private static final int INTERVAL_MILLIS = 3000;
    private static final int ANIMATION_MILLIS = 500;

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private MarqueeAnimationCallback animationCallback;

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MILLIS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height. The entering view moves from one height
        // below into place, and the leaving view moves from its place to one height above, so
        // entries slide upward.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_MILLIS);
        return animation;
    }

    /** The view that shows the entry. */
    protected abstract View createItemView(T item);

    public void setItems(List<T> newItems) {
        // Flipping stops before the old views are removed and restarts below only for two or more
        // entries, so a single entry stays still and an empty list shows nothing.
        stopFlipping();
        removeAllViews();
        items.clear();
        // A null list is treated as empty, and the entries are copied, so later changes to the
        // caller's list do not show.
        if (newItems != null) {
            items.addAll(newItems);
        }
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click listener keeps its own position.
            final int position = i;
            final View view = createItemView(items.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemViewClicked(position, view);
                }
            });
            addView(view);
        }
        if (items.size() > 1) {
            startFlipping();
        }
    }

    /** Tells the click listener of a tapped entry. */
    protected void onItemViewClicked(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAnimationCallback(MarqueeAnimationCallback callback) {
        this.animationCallback = callback;
    }

    @Override
    public void showNext() {
        // ViewFlipper's timed flips go through showNext, so the callback hears automatic changes
        // as well as direct calls; after the last entry the index wraps back to 0.
        super.showNext();
        if (animationCallback != null) {
            animationCallback.onItemShown(getDisplayedChild());
        }
    }
}
