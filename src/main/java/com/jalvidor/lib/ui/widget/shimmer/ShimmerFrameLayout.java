package com.jalvidor.lib.ui.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that sweeps a band of light across its children, over and over. The band is
 * tilted by the tilt angle, its bright middle is as wide as the intensity (a part of the band,
 * 0 to 1), one sweep takes the duration, and the repeat delay is the pause between sweeps.
 */
public class ShimmerFrameLayout extends FrameLayout {
    /**
     * White at partial alpha; the band fades from transparent white up to this and back down.
     */
    private static final int HIGHLIGHT = 0x99FFFFFF;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDuration = 1000;
    private int mRepeatDelay = 0;
    private float mTilt = 20f;
    /**
     * At 0 the band is bright only at its centre line.
     */
    private float mIntensity = 0f;
    private ValueAnimator mAnimator;
    private boolean mStarted;
    private float mProgress;

    public ShimmerFrameLayout(Context context) {
        super(context);
        init();
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The light is drawn only where the children drew something.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /** One sweep, in milliseconds. */
    public void setDuration(int duration) {
        // At least 1, since onAnimationUpdate divides by it.
        this.mDuration = Math.max(1, duration);
        restartIfStarted();
    }

    /** The pause between sweeps, in milliseconds. */
    public void setRepeatDelay(int repeatDelay) {
        this.mRepeatDelay = Math.max(0, repeatDelay);
        restartIfStarted();
    }

    /** The band's angle from upright, in degrees. */
    public void setTilt(float tilt) {
        this.mTilt = tilt;
        invalidate();
    }

    /** The part of the band, 0 to 1, that is fully bright. */
    public void setIntensity(float intensity) {
        this.mIntensity = Math.max(0f, Math.min(1f, intensity));
        invalidate();
    }

    public void startShimmerAnimation() {
        mStarted = true;
        // A running sweep isn't restarted; setters that change timing go through restartIfStarted.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // One cycle is sweep plus pause, e.g. 1000 + 500 gives 1500 ms.
        final float total = mDuration + mRepeatDelay;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration((long) total);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // A null interpolator makes the animator linear, so the band moves at constant speed.
        mAnimator.setInterpolator(null);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The sweep fills the first mDuration of each cycle; the rest is the pause.
                float fraction = (Float) animation.getAnimatedValue() * total / mDuration;
                // With 1000 and 500: value 0.5 gives 0.75; value 0.8 gives 1.2, held at 1, which
                // dispatchDraw treats as the pause.
                mProgress = Math.min(1f, fraction);
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopShimmerAnimation() {
        mStarted = false;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    private void restartIfStarted() {
        if (mStarted) {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            startShimmerAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again a sweep that onDetachedFromWindow stopped.
        if (mStarted && mAnimator == null) {
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps mStarted, so the sweep goes on when the view comes back.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before start, during the pause and while unsized, the children draw plainly.
        if (mAnimator == null || width == 0 || height == 0 || mProgress >= 1f) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer makes SRC_ATOP see only the children's pixels, not what lies behind the view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);

        // The band is half the view's width. E.g. width 400: its left edge goes from -200 to 600,
        // entering and leaving fully outside.
        float band = width / 2f;
        float start = -band + mProgress * (width + band * 2);
        // E.g. intensity 0.4 gives full brightness from 0.3 to 0.7 across the band.
        float middle = mIntensity / 2f;
        mPaint.setShader(new LinearGradient(start, 0, start + band, 0,
                new int[]{0x00FFFFFF, HIGHLIGHT, HIGHLIGHT, 0x00FFFFFF},
                new float[]{0f, 0.5f - middle, 0.5f + middle, 1f}, Shader.TileMode.CLAMP));
        canvas.save();
        // Turns about the centre, so the band tilts without sliding off.
        canvas.rotate(mTilt, width / 2f, height / 2f);
        // Big enough to cover the view at any angle.
        float reach = width + height;
        canvas.drawRect(-reach, -reach, width + reach, height + reach, mPaint);
        canvas.restore();
        // Composites the layer, with the light, back onto the canvas.
        canvas.restoreToCount(layer);
    }
}
