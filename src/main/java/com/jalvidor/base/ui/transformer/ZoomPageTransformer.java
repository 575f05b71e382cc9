/*
 * Zooms and fades ViewPager pages in proportion to their distance from the centre, while pages
 * scroll normally.
 */
package com.jalvidor.base.ui.transformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomPageTransformer extends BasePageTransformer {
	// shrinks and fades pages as they move away from the centre
	@Override
	protected void transformContent(View view, float position) {
		// Position 0 gives scale 1 and alpha 1, position 0.5 gives 0.96 and 0.85, and position 1
		// gives 0.92 and 0.7.
		float scale = 0.92f + 0.08f * (1 - Math.abs(position));
		float alpha = 0.7f + 0.3f * (1 - Math.abs(position));
		ViewHelper.setAlpha(view, alpha);
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
		// Centre pivots replace the zero pivots set by the base reset, so the page shrinks toward
		// its middle.
		ViewHelper.setPivotX(view, view.getWidth() * .5f);
		ViewHelper.setPivotY(view, view.getHeight() * .5f);
	}

	@Override
	public boolean isPositionFixed() {
		return true;
	}
}
