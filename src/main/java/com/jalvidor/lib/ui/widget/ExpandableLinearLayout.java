/*
 * A LinearLayout that starts gone and opens or closes by animating its layout-params height.
 * expand measures the full content height, makes the view visible and animates up from the height
 * it shows now. collapse animates down to 0, and the layout becomes gone only when the animation
 * finishes. Starting a new animation cancels any running one, so a reversal continues from the
 * current height.
 */
package com.jalvidor.lib.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout that starts folded away (gone) and opens or closes with a height animation.
 */
public class ExpandableLinearLayout extends LinearLayout {
    private static final int DURATION = 300;
    /**
     * The flag flips when an animation starts, not when it ends. A second call in the same
     * direction returns at once, while a call in the other direction reverses mid-way.
     */
    private boolean mExpand = false;
    private ValueAnimator mAnimator;

    public ExpandableLinearLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void expand() {
        if (mExpand) {
            return;
        }
        mExpand = true;
        // The target is measured while still gone, with an explicit width, so it does not depend
        // on a layout pass having run.
        int target = measureContentHeight();
        setVisibility(VISIBLE);
        // From a gone state this starts at 0. In the middle of a collapse it starts from the
        // current partial height.
        animateHeight(getVisibleHeight(), target);
    }

    public void collapse() {
        if (!mExpand) {
            return;
        }
        mExpand = false;
        // The view stays visible during the animation. onAnimationEnd hides it.
        animateHeight(getVisibleHeight(), 0);
    }

    /** The height shown now: 0 while gone. */
    private int getVisibleHeight() {
        return getVisibility() == GONE ? 0 : getHeight();
    }

    /** The height the content needs at the width the parent gives. */
    private int measureContentHeight() {
        int width = getWidth();
        // Before the first layout the width is 0, so the parent's inner width minus margins is
        // used. A 1080px parent with 32px padding on each side and 16px margins gives 1080 − 64 −
        // 32 = 984.
        if (width == 0 && getParent() instanceof View) {
            View parent = (View) getParent();
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                width -= lp.leftMargin + lp.rightMargin;
            }
        }
        // Clamped at 0 so a negative width never reaches the measure spec.
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        // UNSPECIFIED lets the content report its full height with no limit.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);
        return getMeasuredHeight();
    }

    private void animateHeight(int from, final int to) {
        if (mAnimator != null) {
            // When cancelled, the old animator's listener sets its flag and skips its end step, so
            // it can't reset the height or hide the view.
            mAnimator.cancel();
        }
        final ViewGroup.LayoutParams lp = getLayoutParams();
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With no layout params the height is never animated. Only the final visibility
                // change happens.
                if (lp != null) {
                    lp.height = (Integer) animation.getAnimatedValue();
                    setLayoutParams(lp);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after a cancel as well. This flag keeps a cancelled
                // run from resetting the height or hiding the view.
                if (mCancelled) {
                    return;
                }
                // At rest the layout wraps its content again, so later content changes fit.
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(lp);
                }
                // Only a collapse, whose target is 0, ends with the layout gone.
                if (to == 0) {
                    setVisibility(GONE);
                }
            }
        });
        mAnimator.start();
    }
}
