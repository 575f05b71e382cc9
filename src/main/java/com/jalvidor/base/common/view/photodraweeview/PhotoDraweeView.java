/*
 * Two gesture detectors drive one shared Matrix. Pinch and double tap change its scale about a
 * focus point, and scrolls translate it while zoomed. After every change, keepInBounds maps the
 * fitted image rectangle through the matrix and shifts it: on an axis where the image is no larger
 * than the view it is centred, and where it is larger no gap is left at an edge. onDraw applies
 * the matrix to the canvas before the Drawee draws. setImageSize, or turning scaling off, resets
 * the matrix to identity, so the picture returns to its fitted, unzoomed state.
 */
package com.jalvidor.base.common.view.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * SimpleDraweeView that zooms with two fingers or a double tap and pans while zoomed. The image
 * is kept covering the view where it is larger than the view, using the size given by
 * setImageSize.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    /**
     * zoomBy clamps the zoom to 1..MAX_SCALE, so the image never shrinks below its fitted size.
     */
    private static final float MAX_SCALE = 3f;
    /**
     * A double tap at scale 1 jumps to this scale; a double tap while zoomed goes back to 1.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Holds only a uniform scale and translations, so the X and Y scale stay equal.
     */
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private PhotoViewTapListener tapListener;
    private boolean canScale = true;
    private boolean canDrag = true;
    /**
     * Both stay zero until setImageSize is called, and then fittedImageRect treats the whole view
     * as the image.
     */
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors call this after super, so the detectors exist before any touch
     * arrives.
     */
    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!canScale) {
                    return false;
                }
                // getScaleFactor is the change since the previous scale event, so successive calls
                // multiply into the matrix's scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets GestureDetector go on to report the scrolls and taps
                // of this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The reported x and y are view coordinates; they are not mapped back through the
                // matrix.
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!canScale) {
                    return false;
                }
                // Example: at scale 1 the factor is 2 / 1 = 2; at 2.6 it is 1 / 2.6, so zoomBy
                // lands exactly on 1, about the tap point.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At scale 1 the scroll is not consumed, so the drag stays free for the parent.
                if (!canDrag || getScale() <= 1f) {
                    return false;
                }
                // GestureDetector gives the distance as the previous position minus the current
                // one, so the negation makes the image follow the finger.
                matrix.postTranslate(-dx, -dy);
                keepInBounds();
                return true;
            }
        });
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
        if (!canScale) {
            // Dropping any zoom and pan keeps the view from being stuck zoomed with no way to zoom
            // out.
            matrix.reset();
            invalidate();
        }
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setOnViewTapListener(PhotoViewTapListener listener) {
        this.tapListener = listener;
    }

    /** The size of the loaded image, which bounds panning. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // The old transform belonged to the old image, so the new one starts unzoomed.
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Because the matrix only ever gets uniform scales and translations, MSCALE_X is the
        // current zoom.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: scale 2.5 with factor 1.5 gives 3.75, clamped to 3; post-scaling by 3 / 2.5 =
        // 1.2 about the focus leaves the scale at exactly 3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
    }

    /** The displayed image rectangle at scale 1, fitted into the view. */
    private RectF fittedImageRect() {
        float vw = getWidth();
        float vh = getHeight();
        // With no image size or no layout yet, the whole view stands in for the image.
        if (imageWidth <= 0 || imageHeight <= 0 || vw <= 0 || vh <= 0) {
            return new RectF(0, 0, vw, vh);
        }
        // Example: a 1000x500 image in a 500x500 view fits at 0.5, giving a 500x250 rectangle
        // centred from top 125 to bottom 375.
        float fit = Math.min(vw / imageWidth, vh / imageHeight);
        float w = imageWidth * fit;
        float h = imageHeight * fit;
        return new RectF((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
    }

    /**
     * Example: the 500x250 rectangle at scale 2 maps to 1000x500. Its width exceeds the view, so a
     * left of 40 shifts it 40 to the left. Its height equals the view, so it is centred, which
     * moves its top to 0.
     */
    private void keepInBounds() {
        RectF rect = fittedImageRect();
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the gesture detector runs even when the scale
        // detector handled it; either one handling the event counts.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (getScale() > 1f && getParent() != null) {
            // While zoomed the pager must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The Drawee's own handling runs only when neither detector claimed the event.
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count limits the matrix to this draw alone.
        int saved = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
