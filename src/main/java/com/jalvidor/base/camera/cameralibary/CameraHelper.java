/*
 * Runs one shared camera2 device for the face screens. An open first closes whatever was open,
 * then picks a camera; once the device opens, it starts a repeating preview onto the TextureView's
 * surface. Capture copies the frame the view shows. openId acts as a generation count: a device
 * that opens after a later close or open is shut at once instead of replacing the current one.
 * Callers should call close when done, since otherwise the device is released only when camera2
 * reports it disconnected or in error.
 */
package com.jalvidor.base.camera.cameralibary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.util.Collections;

/**
 * The one camera of the face screens: opens the front camera (or the first one there is) with
 * camera2, shows its preview in a TextureView and captures the frame being shown.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";
    private static CameraHelper instance;

    /**
     * Every camera and session callback is posted to this main-looper handler, so those callbacks
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private TextureView previewView;
    /**
     * Raised by each close; an open remembers the value left by its own close, and its callbacks
     * compare against it.
     */
    private int openId;

    public interface CameraCallback {
        void onCaptured(Bitmap bitmap);
    }

    private CameraHelper() {
    }

    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    /**
     * Opens the camera and starts its preview in the view; the view's surface must be available.
     * The caller must hold the camera permission.
     */
    @SuppressLint("MissingPermission")
    public void open(Context context, TextureView view) {
        // Closing first raises openId and clears previewView, so previewView has to be set after
        // this call.
        close();
        final int id = openId;
        previewView = view;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = pickCamera(manager);
            if (cameraId == null) {
                FLog.d(TAG, "no camera");
                return;
            }
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // This handles a stale open. For example, open sets id to 3, a close before
                    // this callback makes openId 4, and this device is then closed unused.
                    if (id != openId) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    // Cleared only if it is the current device, so an old device's disconnect
                    // cannot drop a newer one.
                    if (cameraDevice == camera) {
                        cameraDevice = null;
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    FLog.d(TAG, "camera error " + error);
                    camera.close();
                    if (cameraDevice == camera) {
                        cameraDevice = null;
                    }
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            FLog.e(TAG, e, "open");
        }
    }

    private String pickCamera(CameraManager manager) throws CameraAccessException {
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                return id;
            }
        }
        // With no front camera, falls back to the first listed one; returns null only when the
        // device has no camera.
        return ids.length > 0 ? ids[0] : null;
    }

    private void startPreview() {
        SurfaceTexture texture = previewView == null ? null : previewView.getSurfaceTexture();
        // Without an available surface the preview is not started, and nothing retries it;
        // CameraView opens only once its surface exists.
        if (cameraDevice == null || texture == null) {
            return;
        }
        try {
            final Surface surface = new Surface(texture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    // Kept so close can shut the session; isCameraAvailable is already true before
                    // this point.
                    session = captureSession;
                    try {
                        captureSession.setRepeatingRequest(builder.build(), null, handler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        FLog.e(TAG, e, "preview");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    FLog.d(TAG, "preview session failed");
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            FLog.e(TAG, e, "preview");
        }
    }

    /**
     * Whether a camera is open.
     */
    public boolean isCameraAvailable() {
        return cameraDevice != null;
    }

    /**
     * Hands over the frame the preview shows now; nothing is handed over without an open camera
     * or a frame.
     */
    public void capture(CameraCallback callback) {
        if (cameraDevice == null || previewView == null || callback == null) {
            return;
        }
        // Reads the pixels the TextureView currently draws, on the calling thread. No capture
        // request is sent to the camera, and the callback runs synchronously.
        Bitmap bitmap = previewView.getBitmap();
        if (bitmap != null) {
            callback.onCaptured(bitmap);
        }
    }

    /**
     * The address of a saved picture, for showing it in an image view.
     */
    public Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public void close() {
        // Raised even when nothing is open, so any open still waiting for onOpened is cancelled.
        openId++;
        if (session != null) {
            session.close();
            session = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        previewView = null;
    }
}
