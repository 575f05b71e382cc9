package com.jalvidor.base.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that shows a camera preview; CameraView places one inside itself and the face
 * screens put one in their layouts.
 */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, so the face screens' layouts depend on it.
     */
    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
