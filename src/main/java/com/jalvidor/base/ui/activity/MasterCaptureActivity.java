/*
 * Scans a code holding a numeric user id and, for the role picked on one of two tabs, asks the
 * server to set up a tutor or learner relation with that user. The camera opens only when onResume
 * has made a fresh CameraManager and the preview surface exists. handleDecode then takes each
 * decoded result, validates it and sends a relation check. Replies arrive on relationListener: an
 * existing-mentorship message leads to a confirm dialog, any other successful check builds the
 * relation at once, and a successful build opens the relation screen and finishes. role, scannedId
 * and checkedId carry state between these steps.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipInfo;
import com.jalvidor.base.ui.teacher.MentorshipMessage;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 扫码建立师徒关系
 */
public final class MasterCaptureActivity extends TitlebarActivity implements SurfaceHolder.Callback {
    private static final String TAG = MasterCaptureActivity.class.getSimpleName();

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether to
     * open the camera now or wait for the surface callback.
     */
    private boolean hasSurface;
    private com.google.zxing.client.android.BeepManager beepManager;
    private CameraManager cameraManager;
    /**
     * Created in initCamera and cleared in onResume and onPause; scanTimeoutRunnable only
     * reschedules itself while it is non-null.
     */
    private CaptureActivityHandler decodeHandler;
    private InactivityTimer inactivityTimer;
    private RelativeLayout scanContainer = null;//扫描窗口容器
    private RelativeLayout scanArea = null;//扫描窗口
    /**
     * Crop rectangle in camera-resolution coordinates, computed by updateScanArea; null until the
     * camera has been opened once.
     */
    private Rect scanRect;//扫描区域
    private ImageView scanLine = null;
    private TextView supervisorTab;
    private TextView studentTab;
    private LinearLayout introLayout;
    private ImageView scanTopMask;
    /**
     * Set to "tutor" or "learner" by the tabs; it stays empty until a tab is tapped, and
     * handleDecode rejects scans while it is empty.
     */
    private String role = "";

    /**
     * Built once, on the first reply that carries an existing-mentorship message, and only
     * re-shown after that.
     */
    private CommonDialog relationDialog;

    private ApiResponseDispatcher relationListener = new ApiResponseDispatcher() {

        @Override
        public void respPostCheckTeachRelationShip(boolean succ, MentorshipMessage data) {
            if (succ) {
                if (data != null && !StringUtils.isEmpty(data.exists_mentorship_msg)) {
                    if (relationDialog == null) {
                        relationDialog = CommonDialog.showDialog(self, getString(R.string.dlg_title),
                                data.exists_mentorship_msg + getString(R.string.is_change_tutor),
                                getString(R.string.confirm),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        // Binds the user whose relation was last checked, not the
                                        // text of a later scan.
                                        buildRelation(checkedId);
                                    }
                                }, getString(R.string.cancel),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        // Declining the change closes the whole scan screen, not
                                        // just the dialog.
                                        finish();
                                    }
                                });
                    }
                    if (!relationDialog.isShowing()) {
                        relationDialog.show();
                    }
                } else {
                    buildRelation(checkedId);
                }
            }
        }

        @Override
        public void respPostTeachingApprenticeship(boolean succ, ApprenticeShipEn data) {
            if (succ) {
                if (data != null) {
                    ApprenticeshipRelationActivity.launch(self, data);
                    finish();
                } else {
                    Toast.makeText(self, R.string.toast_build_relationship_failed, Toast.LENGTH_SHORT).show();
                    ToastUtil.showToast(self, getString(R.string.toast_build_relationship_failed));
                }
            }
        }
    };

    public static void launch(Context context) {
        Intent starter = new Intent(context, MasterCaptureActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the camera preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_master_capture);
        setTitle(R.string.master_apprentice);

        initViews();

        // Registered here and unregistered in onDestroy, so replies still arrive while the
        // activity is paused.
        appRuntime.registerObserver(relationListener);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new com.google.zxing.client.android.BeepManager(this);
    }

    private void initViews() {
        scanContainer = (RelativeLayout) findViewById(R.id.rl_scan_container);
        introLayout = (LinearLayout) findViewById(R.id.ll_capture_introduce);
        scanTopMask = (ImageView) findViewById(R.id.iv_outside_scan_top);
        scanArea = (RelativeLayout) findViewById(R.id.rl_scan_area);
        scanLine = (ImageView) findViewById(R.id.iv_scan_line);
        // Slides the scan line from the top of its parent down to 90% of the parent's height over
        // 4.5 seconds, restarting from the top indefinitely (repeat count -1).
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);

        supervisorTab = (TextView) findViewById(R.id.tv_supervisor_part);
        studentTab = (TextView) findViewById(R.id.tv_student_part);
        supervisorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                role = "tutor";
                supervisorTab.setSelected(true);
                studentTab.setSelected(false);
            }
        });
        studentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                role = "learner";
                supervisorTab.setSelected(false);
                studentTab.setSelected(true);
            }
        });

        // Runs once, after the first layout: the top mask is made 10 dp taller than the measured
        // intro block, and then the listener removes itself. Before Jelly Bean only the older
        // removeGlobalOnLayoutListener name exists.
        introLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = introLayout.getMeasuredHeight();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scanTopMask.getLayoutParams();
                lp.height = height + EnvironmentUtils.dip2px(10.0f);
                scanTopMask.requestLayout();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    introLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    introLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Expects userId to have passed the integer check in handleDecode. checkedId is stored before
     * the request so that the reply handler and the confirm dialog bind this same user.
     */
    private void requestApprenticeshipCheck(String userId) {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        SpHelper.getInstance().getString("tenantId");
        ApprenticeshipInfo info = new ApprenticeshipInfo();
        info.user_id = Long.parseLong(userId);
        checkedId = userId;
        info.apprenticeship = role;
        apiManager.checkApprenticeship(info);
    }

    /**
     * Ids of zero or below are ignored. userId is parsed as a long, so a non-numeric string would
     * throw NumberFormatException; callers pass ids that handleDecode has already checked.
     */
    private void buildRelation(String userId) {
        if(Long.parseLong(userId) <= 0) {
            return;
        }

        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getApprenticeship(userId, role);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is made on every resume because onPause closes the previous one's
        // driver.
        cameraManager = new CameraManager(getApplication());
        // Cleared so that initCamera builds a fresh decode handler for the new camera.
        decodeHandler = null;
        beepManager.updatePrefs();
        inactivityTimer.onResume();
        SurfaceView mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder mSurfaceHolder = mSurfaceView.getHolder();
        // If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
        // it when the surface appears.
        if (hasSurface) {
            initCamera(mSurfaceHolder);
        } else {
            mSurfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped first, and only then is the camera driver closed.
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // Without a surface the callback is still pending; removing it stops surfaceCreated from
        // opening the camera while paused.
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
        appRuntime.unregisterObserver(relationListener);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Called with each decoded code. The 3-second restart via scanTimeoutRunnable is posted before
     * any check, so scanning resumes even when the result is rejected. The role, non-empty-text
     * and integer checks then decide whether a relation check is sent.
     */
    public void handleDecode(Result rawResult) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        scannedId = rawResult.getText() + "";
        uiHandler.postDelayed(scanTimeoutRunnable, 3000);

        if (StringUtils.isEmpty(role)) {
            ToastUtil.showToast(self, R.string.toast_please_choose_role);
            return;
        }
        if (TextUtils.isEmpty(scannedId)) {
            Toast.makeText(self, R.string.toast_scan_result_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isInteger(scannedId)) {
            Toast.makeText(self, R.string.toast_no_corresponding_user, Toast.LENGTH_SHORT).show();
            return;
        }
        requestApprenticeshipCheck(scannedId);
    }

    /**
     * openDriver must succeed before updateScanArea, which reads the camera resolution. An
     * IOException or any RuntimeException from either call shows an error dialog whose button
     * finishes the activity.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (decodeHandler == null) {
                decodeHandler = new CaptureActivityHandler(this, null, null, null, cameraManager);
            }
            updateScanArea();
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

    /**
     * Null before the camera opens and after onPause.
     */
    public Handler getHandler() {
        return decodeHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Null until updateScanArea has run.
     */
    public Rect getScanArea() {
        return scanRect;
    }

    /**
     * 更新扫描区域，根据实际屏幕分辨率和布局大小获取扫码区域、
     */
    private void updateScanArea() {
        // The resolution's y is used as width and its x as height, so the axes are swapped
        // relative to how the camera reports them.
        int realWidth = cameraManager.getCameraResolution().y;
        int realHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        scanArea.getLocationInWindow(location);

        int cropLeft = location[0];
        // Window coordinates include the status bar, so its height is subtracted to get a top
        // relative to the content.
        int cropTop = location[1] - getStatusBarHeight();
        int cropWidth = scanArea.getWidth();
        int cropHeight = scanArea.getHeight();

        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        // Each view coordinate is scaled by camera size over container size, multiplying before
        // dividing to keep integer precision. For example, a 720x1280 container with resolution
        // x=1920, y=1080 gives realWidth 1080 and realHeight 1920. A 480x480 area at left 120, top
        // 300 then becomes Rect(180, 450, 900, 1170).
        int x = cropLeft * realWidth / containerWidth;
        int y = cropTop * realHeight / containerHeight;
        int width = cropWidth * realWidth / containerWidth;
        int height = cropHeight * realHeight / containerHeight;

        scanRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Reads the platform's internal status_bar_height dimension through reflection and converts it
     * to pixels. On any failure it prints the exception and returns 0, leaving cropTop
     * uncorrected.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimens).toString());
            return getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Text of the latest scan, kept even when the scan is rejected.
     */
    private String scannedId = "";
    /**
     * User id last sent for checking; the reply handler and confirm dialog use this rather than
     * scannedId.
     */
    private String checkedId = "";
    final Handler uiHandler = new Handler();
    /**
     * Once posted, it re-posts itself every 3 seconds for as long as decodeHandler is non-null,
     * restarting preview and decoding each time.
     */
    Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            //这里要加try catch，防止计时器还在运行时界面退出，decodeHandler=null而导致崩溃
            try {
                if (decodeHandler != null) {
                    uiHandler.postDelayed(scanTimeoutRunnable, 3000);
                }
                decodeHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
}
