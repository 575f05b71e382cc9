/*
 * process stretches the mask drawable to the bitmap's size and renders it into a temporary ARGB
 * bitmap. It then draws that bitmap onto the picture with DST_IN, which keeps each picture pixel
 * scaled by the mask's alpha at that point. The cache key carries the mask resource id, so
 * pictures cut by different masks are cached apart.
 */
package com.jalvidor.base.postprocessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Fresco postprocessor that cuts the picture to the shape of a mask drawable: only the pixels
 * where the mask is opaque stay.
 */
public class AvatarMaskPostprocessor extends BasePostprocessor {

    private final Context context;
    private final int maskResId;

    public AvatarMaskPostprocessor(Context context, int maskResId) {
        // Holding the application context keeps the postprocessor from referencing an Activity.
        this.context = context.getApplicationContext();
        this.maskResId = maskResId;
    }

    @Override
    public void process(Bitmap bitmap) {
        Drawable mask = context.getResources().getDrawable(maskResId);
        // ARGB_8888 keeps the mask's alpha channel, which is the only part DST_IN reads.
        Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        mask.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mask.draw(maskCanvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(bitmap).drawBitmap(maskBitmap, 0, 0, paint);
        // The mask bitmap serves this single draw, so its memory is freed at once.
        maskBitmap.recycle();
    }

    @Override
    public String getName() {
        return "AvatarMaskPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("avatarMask:" + maskResId);
    }
}
