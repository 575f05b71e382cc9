package com.jalvidor.base.view.layoutmanager.keyframes;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

/**
 * Samples a path once, every sampleStep pixels along it, so that positions along the path can be
 * looked up by fraction of its length without measuring it again.
 */
public class PathSampler {

    private PosTan[] samples;
    private final int length;
    private final int width;
    private final int height;

    public PathSampler(Path path, int sampleStep) {
        PathMeasure measure = new PathMeasure(path, false);
        // The length is truncated to whole pixels.
        length = (int) measure.getLength();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Width and height are taken from the right and bottom edges, so they are measured from 0.
        // A path from x 20 to x 120 gives width 120.
        width = (int) Math.ceil(bounds.right);
        height = (int) Math.ceil(bounds.bottom);
        // A step below 1 is treated as 1, which avoids dividing by zero.
        int step = Math.max(1, sampleStep);
        // Length 100 with step 30 gives 4 samples, at 0, 30, 60 and 90.
        int count = length / step + 1;
        samples = new PosTan[count];
        float[] pos = new float[2];
        float[] tan = new float[2];
        for (int i = 0; i < count; i++) {
            measure.getPosTan(Math.min(i * step, length), pos, tan);
            // Degrees, with 0 along +x and 90 along +y.
            float angle = (float) Math.toDegrees(Math.atan2(tan[1], tan[0]));
            samples[i] = new PosTan(pos[0], pos[1], angle);
        }
    }

    public int getLength() {
        return length;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The sample nearest to the fraction of the length; null outside 0..1 or after release. */
    public PosTan getPosTan(float fraction) {
        if (samples == null || samples.length == 0 || fraction < 0f || fraction > 1f) {
            return null;
        }
        // This rounds to the nearest sample. With 5 samples, 0.6 gives 2.4, so index 2.
        int i = Math.round(fraction * (samples.length - 1));
        return samples[i];
    }

    public void release() {
        // After release every lookup returns null.
        samples = null;
    }
}
