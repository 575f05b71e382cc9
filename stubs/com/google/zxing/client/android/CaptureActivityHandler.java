// Stand-in for CaptureActivityHandler of the zxing Android client (com.google.zxing.client.android),
// which Maven Central does not serve: starts the preview, decodes preview frames on a worker thread
// with zxing core (the frame turned to portrait and cut to the screen's scan area), and hands the
// first code read to the scanning screen; restartPreviewAndDecode() reads on after a result.
package com.google.zxing.client.android;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.jalvidor.base.ui.activity.CaptureActivity;
import com.jalvidor.base.ui.activity.MasterCaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes on its own HandlerThread and turns each frame to portrait before cutting it to the scan
 * area; the library's handler does no such turn and takes its crop from the camera manager's
 * framing rectangle.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private enum State { PREVIEW, SUCCESS, DONE }

    /** What the handler needs from the scanning screen. */
    private interface Screen {
        Rect getScanArea();

        void handleDecode(Result result);
    }

    private final Screen screen;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(final CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        this(new Screen() {
            @Override
            public Rect getScanArea() {
                return activity.getScanArea();
            }

            @Override
            public void handleDecode(Result result) {
                activity.handleDecode(result);
            }
        }, decodeFormats, baseHints, characterSet, cameraManager);
    }

    public CaptureActivityHandler(final MasterCaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        this(new Screen() {
            @Override
            public Rect getScanArea() {
                return activity.getScanArea();
            }

            @Override
            public void handleDecode(Result result) {
                activity.handleDecode(result);
            }
        }, decodeFormats, baseHints, characterSet, cameraManager);
    }

    private CaptureActivityHandler(Screen screen, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.screen = screen;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // no formats given: QR codes and the common 1D ones
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13)
                : EnumSet.copyOf(decodeFormats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // No result-point callback is set among these hints, unlike the library, which passes one
        // so that found points can be drawn on the viewfinder.
        reader.setHints(hints);

        decodeThread = new HandlerThread("zxing-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };

        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                screen.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    // The library's handler also drives autofocus and handles further messages,
                    // such as returning a result; this one only asks for the next frame.
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /** After a result, reads the next frames again. */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /** Runs on the decode thread; the frame is NV21 in sensor (landscape) orientation. */
    private void decode(byte[] data, int width, int height) {
        // turn the luminance plane to portrait, as the screen shows it
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[y * width + x];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;

        Rect area = screen.getScanArea();
        Rect frame = new Rect(0, 0, portraitWidth, portraitHeight);
        if (area == null || !frame.intersect(area) || frame.isEmpty()) {
            frame.set(0, 0, portraitWidth, portraitHeight);
        }

        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                    frame.left, frame.top, frame.width(), frame.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // nothing readable in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }
}
