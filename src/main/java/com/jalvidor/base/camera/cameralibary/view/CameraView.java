package com.jalvidor.base.camera.cameralibary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.jalvidor.base.camera.AutoFitTextureView;
import com.jalvidor.base.camera.cameralibary.CameraHelper;

/**
 * Camera preview clipped to a rounded shape (a circle when the radius is half the height). The
 * camera itself is run by CameraHelper; this view opens it on its own preview surface.
 */
public class CameraView extends FrameLayout {
    private final AutoFitTextureView textureView;
    private int radius;
    private boolean opened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new AutoFitTextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRadius(int radius) {
        // A negative radius is stored as 0, which gives square corners.
        this.radius = Math.max(radius, 0);
    }

    /**
     * Applies the corner radius set before.
     */
    public void setup() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read each time the outline is computed, so a later setRadius shows
                // only once the outline is recomputed; for a square view, half the height gives a
                // circle.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes the shadow and the preview still draws square
        // corners.
        setClipToOutline(true);
    }

    /**
     * Opens the camera on this view's preview, at once or as soon as the preview surface exists.
     */
    public void open(final Activity activity) {
        // Set before the surface check so a surface that arrives later opens the camera only while
        // still wanted.
        opened = true;
        if (textureView.isAvailable()) {
            CameraHelper.getInstance().open(activity, textureView);
            return;
        }
        // This replaces any listener set by an earlier open call.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (opened) {
                    CameraHelper.getInstance().open(activity, textureView);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void release(Activity activity) {
        // Cleared first so a surface that becomes available after release does not reopen the
        // camera.
        opened = false;
        CameraHelper.getInstance().close();
    }
}
