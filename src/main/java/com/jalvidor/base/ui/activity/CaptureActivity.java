/*
 * Full-screen barcode scanner built on the ZXing camera classes. The camera opens only when the
 * activity is resumed and the preview surface exists: onResume opens it at once or waits for
 * surfaceCreated. onPause stops the decode handler, closes the driver and, if no surface came,
 * removes the surface callback. handleDecode passes a result to the AppEventManager and finishes
 * the screen. A picture chosen from the album is sent to that manager for decoding, and its text
 * comes back through eventObserver into handleDecode. After the camera opens, the on-screen scan
 * frame is mapped into camera-resolution coordinates and exposed through getScanArea.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public final class CaptureActivity extends TitlebarActivity implements SurfaceHolder.Callback {

  private static final String TAG = CaptureActivity.class.getSimpleName();

  private com.google.zxing.client.android.camera.CameraManager cameraManager;
  private com.google.zxing.client.android.CaptureActivityHandler handler;
  /**
   * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
   * camera directly.
   */
  private boolean hasSurface;
  private InactivityTimer inactivityTimer;
  private com.google.zxing.client.android.BeepManager ambientLightManager;
  private AppEventManager scanResultHandler;
  /**
   * Scan frame in camera-resolution pixels, set by calculateScanArea; null until the camera has
   * opened.
   */
  private Rect scanArea;

  private RelativeLayout container = null;
  private RelativeLayout scanAreaLayout = null;
  private ImageView scanLine = null;

  private boolean showAlbum = false;

  public static void launch(Context context) {
    Intent intent = new Intent(context, CaptureActivity.class);
    context.startActivity(intent);
  }

  public static void launch(Context context, boolean showAlbum) {
    Intent intent = new Intent(context, CaptureActivity.class);
    // The key must match the one read in onResolveIntent.
    intent.putExtra("showablum", showAlbum);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_capture);
    setTitle(R.string.scan_title);
    // Both branches set the same text and album listener on title-bar slot 2 and differ only in
    // the second argument to setTitlebarShowTextOrDrawable. showAlbum holds whatever
    // onResolveIntent has stored by this point, and false otherwise.
    if (showAlbum) {
      setTitlebarShowTextOrDrawable(2, 1);
      setTitlebarText(2, R.string.album);
      setTitlebarClickListener(2, new FeedbackClickListener() {
        @Override
        public boolean onFeedbackClick(View v) {
          openAlbum();
          return true;
        }
      });
    } else {
      setTitlebarShowTextOrDrawable(2, 0);
      setTitlebarText(2, R.string.album);
      setTitlebarClickListener(2, new FeedbackClickListener() {
        @Override
        public boolean onFeedbackClick(View v) {
          openAlbum();
          return true;
        }
      });
    }
    initViews();

    hasSurface = false;
    inactivityTimer = new InactivityTimer(this);
    ambientLightManager = new com.google.zxing.client.android.BeepManager(this);

    // The manager with id 6 is cast to AppEventManager; it receives decode results and album
    // decode requests.
    scanResultHandler = (AppEventManager) appRuntime.getManager(6);

    appRuntime.registerObserver(eventObserver);
  }

  private void initViews() {
    container = (RelativeLayout) findViewById(R.id.rl_scan_container);
    scanAreaLayout = (RelativeLayout) findViewById(R.id.rl_scan_area);
    scanLine = (ImageView) findViewById(R.id.iv_scan_line);

    // Moves the scan line from the top of its parent down to 90% of the parent's height over 4.5
    // seconds, restarting endlessly (a repeat count of -1 means infinite).
    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
    animation.setDuration(4500);
    animation.setRepeatCount(-1);
    animation.setRepeatMode(Animation.RESTART);
    scanLine.startAnimation(animation);
  }

  @Override
  protected void onResolveIntent(Intent intent) {
    showAlbum = intent.getBooleanExtra("showablum", false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new CameraManager is made on each resume because onPause closed the previous driver;
    // handler is reset so initCamera builds a new one.
    cameraManager = new com.google.zxing.client.android.camera.CameraManager(getApplication());
    handler = null;
    ambientLightManager.updatePrefs();
    inactivityTimer.onResume();

    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // If the surface still exists, the camera opens now; otherwise the callback waits for
    // surfaceCreated.
    if (hasSurface) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
    }
  }

  @Override
  protected void onPause() {
    // The decode handler is stopped before the driver closes, so no decoding runs against a closed
    // camera.
    if (handler != null) {
      handler.quitSynchronously();
      handler = null;
    }
    inactivityTimer.onPause();
    ambientLightManager.close();
    cameraManager.closeDriver();
    // While a surface exists the callback stays registered, so that surfaceDestroyed can still
    // clear hasSurface.
    if (!hasSurface) {
      SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
      SurfaceHolder surfaceHolder = surfaceView.getHolder();
      surfaceHolder.removeCallback(this);
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    inactivityTimer.shutdown();
    appRuntime.unregisterObserver(eventObserver);
    super.onDestroy();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // A null holder is only logged; initCamera then throws IllegalStateException for it.
    if (holder == null) {
      Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
    }
    // This guard keeps a repeated callback from opening the camera a second time.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  public void handleDecode(Result rawResult) {
    inactivityTimer.onActivity();
    ambientLightManager.playBeepSoundAndVibrate();
    scanResultHandler.handleScanResult(rawResult);
    // The scanner closes after handing off the result.
    finish();
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    if (surfaceHolder == null) {
      throw new IllegalStateException("No SurfaceHolder provided");
    }
    // A late surface callback after the camera is already open is ignored.
    if (cameraManager.isOpen()) {
      Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
      return;
    }
    try {
      cameraManager.openDriver(surfaceHolder);
      // Created only after the driver has opened, and only if no handler exists yet.
      if (handler == null) {
        handler = new com.google.zxing.client.android.CaptureActivityHandler(this, null, null, null, cameraManager);
      }
      calculateScanArea();
    } catch (IOException ioe) {
      Log.w(TAG, ioe);
      showCameraError();
    } catch (RuntimeException e) {
      Log.w(TAG, "Unexpected error initializing camera", e);
      showCameraError();
    }
  }

  private void showCameraError() {
    CommonDialog.showDialog(self, getString(R.string.dlg_title), getString(R.string.init_camera_error), getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
      @Override
      public void onClick(CommonDialog dialog, View v) {
        finish();
      }
    });

  }

  public Handler getHandler() {
    return handler;
  }

  public com.google.zxing.client.android.camera.CameraManager getCameraManager() {
    return cameraManager;
  }

  public Rect getScanArea() {
    return scanArea;
  }

  /**
   * The camera resolution's y is used as the width and x as the height. Each value scales from
   * container pixels to camera pixels, multiplying before dividing to keep integer precision.
   * Example: container 720x1280, resolution (1920, 1080), frame left 120 and top 300 give left =
   * 120*1080/720 = 180 and top = 300*1920/1280 = 450.
   */
  private void calculateScanArea() {
    int ww = cameraManager.getCameraResolution().y;
    int wh = cameraManager.getCameraResolution().x;

    int[] area = new int[2];
    scanAreaLayout.getLocationInWindow(area);
    int left = area[0];
    // getLocationInWindow counts from the top of the window, so the status bar height is
    // subtracted.
    int top = area[1] - getStatusBarHeight();
    int width = scanAreaLayout.getWidth();
    int height = scanAreaLayout.getHeight();

    int cw = container.getWidth();
    int ch = container.getHeight();

    left = left * ww / cw;
    top = top * wh / ch;
    width = width * ww / cw;
    height = height * wh / ch;

    scanArea = new Rect(left, top, left + width, top + height);
  }

  /**
   * 获取状态栏高度
   */
  private int getStatusBarHeight() {
    // Reads the resource id from the static status_bar_height field by reflection and converts it
    // to pixels; any failure returns 0, which leaves top unadjusted.
    try {
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
      return getResources().getDimensionPixelSize(statusBarHeightId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  private void openAlbum() {
    // When the storage check returns true a toast is shown; the album is opened in either case.
    if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
      ToastUtil.showToast(this, getString(R.string.sdcard_no_space));
    }
    try {
      // Request code 1001 is matched in onActivityResult, and only one photo can be chosen.
      PhotoClassifyActivity.launch(this, null, 1001, PhotoClassifyActivity.CHOOSE_ONE_PHOTO);
    } catch (Exception e) {
      ToastUtil.showToast(this, R.string.get_local_image_error);
    }
  }

  private AppEventObserver eventObserver = new AppEventObserver() {

    @Override
    public void onDecodePicture(CallResult<String> result) {
      String text = result.data;
      // A null result means the picture held no readable code; the scanner stays open after the
      // toast.
      if (text == null) {
        ToastUtil.showToast(CaptureActivity.this, R.string.no_scan_result_for_app);
      } else {
        // Wraps the decoded text in a Result with no raw bytes, points or format.
        handleDecode(new Result(text, null, null, null));
      }
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1001 && data != null) {
      ArrayList<String> s = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
      // Only the first chosen path is decoded; the answer arrives later through onDecodePicture.
      if (s != null && s.size() > 0) {
        scanResultHandler.decodePicture(s.get(0));
      }
    }
  }
}
