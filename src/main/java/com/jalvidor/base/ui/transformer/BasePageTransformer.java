/*
 * Template ViewPager transformer: each call first resets the page, then lets a subclass apply its
 * effect, then runs an optional extra hook.
 */
package com.jalvidor.base.ui.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {


	@Override
	public void transformPage(View view, float position) {
		applyBaseTransform(view, position);
		transformContent(view, position);
		applyExtraTransform(view, position);
	}

	// resets the page to its untransformed state before the subclass applies its own effect
	protected void applyBaseTransform(View view, float position) {
		final float width = view.getWidth();

		view.setRotationX(0);
		view.setRotationY(0);
		view.setRotation(0);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setPivotX(0);
		view.setPivotY(0);
		view.setTranslationY(0);
		// Unless the position is fixed, translationX cancels the pager's scroll so the page stays
		// put; for example, width 1080 at position 0.5 gives -540.
		view.setTranslationX(isPositionFixed() ? 0 : -width * position);
		if (isAlphaEnabled()) {
            // With alpha enabled, pages one full width or more from the centre are hidden.
            view.setAlpha(position <= -1f || position >= 1f ? 0 : 1);
        } else {
            view.setAlpha(1);
        }
    }

	protected boolean isPositionFixed() {
		return false;
	}

	protected boolean isAlphaEnabled() {
		return false;
	}

	protected abstract void transformContent(View view, float position);

	protected void applyExtraTransform(View view, float position) {
	}
}
