package com.jalvidor.base.exams;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextureView;

import java.util.Arrays;

/**
 * The phone's cameras for the tests: a plain stand-in that shows the frame or picture a test hands
 * it. The scanner's camera gets a preview frame; the face camera's preview shows a picture.
 * Use with @Config(shadows = {CameraStandIn.ScanCamera.class, CameraStandIn.FacePreview.class}).
 */
class CameraStandIn {
    /**
     * These are static, so they outlive a test: showCode needs ScanCamera.open to have run first,
     * and getBitmap returns null until faceCamera is called.
     */
    private static Camera scanCamera;
    private static Bitmap facePicture;

    /** The back camera the scanner opens; remembered so a frame can be shown on it. */
    @Implements(Camera.class)
    public static class ScanCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            scanCamera = ShadowCamera.open();
            return scanCamera;
        }
    }

    /** The preview of the face camera: available at once, and showing the picture put in. */
    @Implements(TextureView.class)
    public static class FacePreview extends ShadowTextureView {
        @Implementation
        protected boolean isAvailable() {
            return true;
        }

        @Implementation
        protected SurfaceTexture getSurfaceTexture() {
            // Each call gets a new texture that is not attached to anything.
            return new SurfaceTexture(false);
        }

        @Implementation
        protected Bitmap getBitmap() {
            return facePicture;
        }
    }

    /** The scanner's preview surface comes up. */
    static void showPreview(SurfaceView preview) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The loop runs over a copy, so a callback that changes the holder's callback list does
        // not break it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
    }

    /** The scanner's camera sees a QR code with this text (an NV21 frame of its preview size). */
    static void showCode(String text) throws WriterException {
        // This needs the ScanCamera shadow, with the scanner's camera already opened through it.
        Camera.Size size = scanCamera.getParameters().getPreviewSize();
        // The sensor lies across the phone: a code held upright before the phone shows turned a
        // quarter turn counterclockwise in the (landscape) frame. Half the frame's height, in the middle.
        int side = Math.min(size.width, size.height) / 2;
        // Offset along the frame's height. For a 640x480 preview: side = 240, across = 120, down =
        // 200.
        int across = (size.height - side) / 2;
        int down = (size.width - side) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by a half-size chroma plane, so width*height*3/2
        // bytes; 640x480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A luma byte of 0xFF is white; only the code's dark modules are set to 0 below.
        Arrays.fill(frame, (byte) 0xFF);
        for (int v = 0; v < side; v++) {
            for (int u = 0; u < side; u++) {
                if (code.get(u, v)) {
                    // Module (u, v) lands at row height-1-across-u, column down+v. The code's x
                    // runs up the frame and its y runs across it, which is the quarter turn. Rows
                    // stay between across and height-1-across, so only the luma plane is written.
                    frame[(size.height - 1 - across - u) * size.width + down + v] = 0;
                }
            }
        }
        ((ShadowCamera) Shadow.extract(scanCamera)).invokePreviewCallback(frame);
    }

    /** The phone has a front camera whose preview shows this picture. */
    static void faceCamera(Bitmap picture) {
        facePicture = picture;
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registers a camera under id "1" so the camera manager lists one.
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
    }
}
