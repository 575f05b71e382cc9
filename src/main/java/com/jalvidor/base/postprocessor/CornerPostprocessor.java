/*
 * process paints into the separate destination bitmap that Fresco supplies. It clears that bitmap
 * to transparent, then fills a rounded rectangle of the source's size with a shader of the source,
 * so pixels beyond the corners stay transparent.
 */
package com.jalvidor.base.postprocessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/** Fresco postprocessor that rounds the picture's corners by a radius given in dp. */
public class CornerPostprocessor extends BasePostprocessor {

    private final float radiusPx;

    public CornerPostprocessor(Context context, int radiusDp) {
        // Example: 8 dp at density 2.0 gives 16 px; the cache key uses this pixel value, so the
        // same dp at different densities is cached separately.
        this.radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        Canvas canvas = new Canvas(dest);
        // Clearing first makes the cut-off corners transparent instead of keeping whatever dest
        // held.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP never comes into play here, because the rectangle matches the source's size
        // exactly.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radiusPx, radiusPx, paint);
    }

    @Override
    public String getName() {
        return "CornerPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("corner:" + radiusPx);
    }
}
