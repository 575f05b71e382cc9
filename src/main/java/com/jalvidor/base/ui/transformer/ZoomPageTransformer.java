package com.jalvidor.base.ui.transformer;

import android.view.View;

import com.f.c.a_2;

public class ZoomPageTransformer extends BasePageTransformer {
	// shrinks and fades pages as they move away from the centre
	@Override
	protected void transformContent(View view, float position) {
		// At position 0 the scale is 1 and the alpha is 1; at position 1 or -1 they drop to 0.92
		// and 0.7.
		float scale = 0.92f + 0.08f * (1 - Math.abs(position));
		float alpha = 0.7f + 0.3f * (1 - Math.abs(position));
		a_2.a(view, alpha);
		a_2.d(view, scale);
		a_2.e(view, scale);
		// The pivot is moved to the centre after the base reset has set it to 0,0, so scaling
		// shrinks the page around its middle.
		a_2.b(view, view.getWidth() * .5f);
		a_2.c(view, view.getHeight() * .5f);
	}

	@Override
	public boolean isPositionFixed() {
		return true;
	}
}
