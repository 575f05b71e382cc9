/*
 * Captures a face photo after a three second countdown, asks the user to confirm it, uploads it to
 * a face detection service, and on a single detected face stores the returned face token and opens
 * CourseValidationActivity. Control runs from onClick through startCountdown, takePicture, the
 * confirm dialog and uploadFace, whose callback either moves on or restores the capture button and
 * hides the preview. faceInfo supplies the app key and secret for the upload and is loaded in
 * onResume or replaced by apiDispatcher when the key or secret is empty. isUploading, isDestroyed
 * and countdown are shared between the timer, the dialogs and the lifecycle methods.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.camera.AutoFitTextureView;
import com.jalvidor.base.camera.cameralibary.BitmapSaver;
import com.jalvidor.base.camera.cameralibary.CameraHelper;
import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.FaceDetectResult;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.PermissionRequester;
import com.jalvidor.base.common.util.PermissionCallback;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.network.FaceHttpClient;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 人脸录入
 */

public class CourseVerificationActivity extends TitlebarActivity implements View.OnClickListener, PermissionCallback {

    /**
     * Camera view that is opened by showCameraRunnable after onResume and released in onPause;
     * cv_camera1 only gets its corner radius and setup.
     */
    private CameraView self_cv_camera;
    private CameraView cv_camera1;
    private UserInfo2 userInfo;
    private TextView userName;
    CommonDialog permissionDialog;
    /**
     * Set to true when the user confirms the photo and cleared by the upload result or by Cancel,
     * so the check after showing the dialog can tell a pending upload from an idle screen.
     */
    boolean isUploading = false;
    CommonDialog confirmDialog;
    private TextView takephotoText;
    private TextView timeText;
    private AutoFitTextureView autotextview;
    private SimpleDraweeView civ_verificationimage;
    private boolean isHistory;
    private String planId;
    private String examId;
    private String solutionId;
    private String nodeId;
    /**
     * Seconds left before capture, set to 3 in onClick and decremented on the UI thread by
     * countdownTask.
     */
    private int countdown;
    TimerTask countdownTask;
    /**
     * Defaults to 3 and is replaced by the "type" extra; it is only forwarded when planId is null.
     */
    private int validationType = 3;
    /**
     * Set in onDestroy and cleared in onResume, so a countdown or capture that finishes late
     * neither takes a picture nor shows the confirm dialog.
     */
    private boolean isDestroyed = false;
    /**
     * Holds the app key and secret used by uploadFace and receives the face token after a
     * successful detection.
     */
    private FaceInfoEn faceInfo;
    private boolean permissionDialogShown;

    /**
     * Starts the screen with the full course context; the extra keys must match those read in
     * onCreate, and a non-null planId selects the course variant of CourseValidationActivity after
     * success.
     */
    public static void launcher(BaseActivity activity, String planId, String solutionId, String examId, String nodeId, boolean isHistory, int type) {
        Intent linkIntent = new Intent(activity,
                CourseVerificationActivity.class);
        linkIntent.putExtra("exam_id", examId);
        linkIntent.putExtra("plan_id", planId);
        linkIntent.putExtra("solution_id", solutionId);
        linkIntent.putExtra("node_id", nodeId);
        linkIntent.putExtra("is_history", isHistory);
        linkIntent.putExtra("type", type);
        activity.startActivity(linkIntent);
    }

    /**
     * Starts the screen without extras, so planId is null, isHistory is false and validationType
     * falls back to 3.
     */
    public static void launcher(Activity activity) {
        Intent linkIntent = new Intent(activity,
                CourseVerificationActivity.class);
        activity.startActivity(linkIntent);
    }

    @Override
    protected void onCreate(Bundle anSavedInstanceState) {
        super.onCreate(anSavedInstanceState);
        setContentView(R.layout.act_verification);
        setTitle(R.string.face_collection);
        isHistory = getIntent().getBooleanExtra("is_history", false);
        planId = getIntent().getStringExtra("plan_id");
        examId = getIntent().getStringExtra("exam_id");
        solutionId = getIntent().getStringExtra("solution_id");
        nodeId = getIntent().getStringExtra("node_id");
        validationType = getIntent().getIntExtra("type", 3);
        userInfo = UserInfo2.getInstance(this);
        // initViews must run before checkPermissions because checkPermissions may show
        // permissionDialog, which initViews creates.
        initViews();
        checkPermissions();
        // Registers apiDispatcher for API responses. It is unregistered with appRuntime.unregisterObserver in
        // onDestroy, so the pair must stay balanced.
        appRuntime.registerObserver(apiDispatcher);
    }

    /**
     * Called back by PermissionRequester once the user answers; re-running the check shows the
     * settings dialog if any permission is still missing.
     */
    @Override
    public void callBackPerFun() {
        checkPermissions();
    }

    private void checkPermissions() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A true result means a runtime request is in progress and the answer arrives in
        // callBackPerFun, so the direct checks below are skipped for now.
        boolean isMRequest = PermissionRequester.requestPermissions(this, permissionList, this);
        if (isMRequest)
            return;
        // Becomes true if any one of the three permissions is denied; a single dialog covers all
        // of them.
        boolean permissionFlag = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionFlag = true;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            permissionFlag = true;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            permissionFlag = true;
        }

        if (permissionFlag) {
            permissionDialogShown = true;
            permissionDialog.show();
        }
    }

    private void initViews() {
        self_cv_camera = findViewById(R.id.cv);
        cv_camera1 = (CameraView) findViewById(R.id.cv1);
        userName = (TextView) findViewById(R.id.tv_name);
        autotextview = (AutoFitTextureView) findViewById(R.id.tv_textview);
        takephotoText = (TextView) findViewById(R.id.tv_take_photo);
        timeText = findViewById(R.id.tv_time);
        civ_verificationimage = findViewById(R.id.civ_user);
        takephotoText.setOnClickListener(this);
        takephotoText.setClickable(true);
        userName.setText(userInfo.person_name);

        // The params are copied only to read the fixed heights; a view 300 px tall gets a radius
        // of 150, which makes a square preview round.
        LinearLayout.LayoutParams bottomcvLayoutParams = new LinearLayout.LayoutParams(cv_camera1.getLayoutParams());
        RelativeLayout.LayoutParams topcvLayoutParams = new RelativeLayout.LayoutParams(self_cv_camera.getLayoutParams());

        float bottomcvLayoutParamsHeight1 = bottomcvLayoutParams.height;
        float topcvLayoutParamsHeight1 = topcvLayoutParams.height;
        // onCreate already runs on the UI thread, so runOnUiThread runs this block at once rather
        // than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CourseVerificationActivity.this.self_cv_camera.setRadius((int) ((topcvLayoutParamsHeight1 / 2)));
                CourseVerificationActivity.this.cv_camera1.setRadius((int) ((bottomcvLayoutParamsHeight1 / 2)));
                CourseVerificationActivity.this.self_cv_camera.setup();
                CourseVerificationActivity.this.cv_camera1.setup();
            }
        });

        // The dialog's button opens the system application settings list so the user can grant
        // camera access by hand.
        permissionDialog = CommonDialog.createDialog(self, self.getString(R.string.can_not_use_camera), self.getString(R.string.camera_perssmion_setting), self.getString(R.string.setting), new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View view) {
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                CourseVerificationActivity.this.self.startActivity(settingsIntent);
            }
        }, true, false);
    }


    /**
     * A new Timer is created on each start. Its thread only posts work to the UI thread, where
     * countdown is read and changed.
     */
    private void startCountdown() {
        Timer timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With countdown 3 the ticks show 3, 2 and 1, and the fourth tick finds 0,
                        // hides the number and captures, about three seconds after the click.
                        if (countdown <= 0) {
                            timeText.setVisibility(View.INVISIBLE);
                            if (isDestroyed)
                                return;
                            takePicture();
                            Log.d("倒计时", "" + countdown);
                            // Stops the timer thread after the capture so the task does not keep
                            // firing at zero.
                            timer.cancel();
                        } else {
                            timeText.setText("" + countdown);

                            countdown--;
                        }

                    }
                });
            }
        };
        // The first run waits countdown milliseconds, so 3 ms here, and later runs come every 1000
        // ms.
        timer.schedule(countdownTask, countdown, 1000L);
    }


    /**
     * Returns without feedback when the camera is unavailable; otherwise it captures, saves and
     * previews the photo, and builds the confirm dialog around that file.
     */
    private void takePicture() {
        /**
         * 容错机制
         */
        boolean cameraOK = CameraHelper.getInstance().isCameraAvailable();
        if (!cameraOK) {
            return;
        }
        // The file is named after the current time in milliseconds, such as 1700000000000.jpg, in
        // the app's external files directory.
        File file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        CameraHelper.getInstance().capture(new CameraHelper.CameraCallback() {
            @Override
            public void onCaptured(Bitmap orginBitmap) {
                // The bitmap is saved first so that the Uri built from the same file can show it
                // in the preview.
                BitmapSaver.getInstance().save(orginBitmap, file + "");
                Uri cameraUri = CameraHelper.getInstance().getUri(CourseVerificationActivity.this, file);
                civ_verificationimage.setVisibility(View.VISIBLE);
                civ_verificationimage.setImageURI(cameraUri);
                // Confirming starts the upload and disables the capture button; Cancel clears
                // isUploading, enables the button again and hides the preview.
                confirmDialog = CommonDialog.createDialog(self, getString(R.string.face_collection_own), getString(R.string.face_collection_own_tips), getString(R.string.face_collection_own_ok), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        //请求人脸识别
                        isUploading = true;
                        showProgress("");
                        takephotoText.setClickable(false);/*置灰点击拍照按钮*/
                        /**
                         * 网络判断,弹出提示
                         */
                        boolean isNet = NetworkUtil.isNetworkConnected(self);
                        if (!isNet) {
                            dismissProgress();
                            civ_verificationimage.setVisibility(View.INVISIBLE);
                            /** 设置拍照按钮可点击 */
                            takephotoText.setClickable(true);
                            ToastUtil.showToast(self, R.string.error_network);
                        } else {
                            uploadFace(file);
                        }
                    }
                }, self.getResources().getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        if (isUploading) {
                            isUploading = false;
                        }
                        takephotoText.setClickable(true);
                        civ_verificationimage.setVisibility(View.INVISIBLE);

                    }
                }, false, false);
                // The dialog cannot be dismissed by touch or by Back, and Back only shows it again
                // if it has closed, so the user must pick one of the two buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Log.d("VerificationActivity", "onKey: 弹窗犯规");
                            if (!confirmDialog.isShowing())
                                confirmDialog.show();//防止快速狂点后退键

                        }
                        return false;
                    }
                });

                // The dialog is not shown once the activity is destroyed, and the check below then
                // restores the button and hides the preview.
                if (!isDestroyed)
                    confirmDialog.show();
                if (!confirmDialog.isShowing() && !isUploading) {
                    /* 设置拍照按钮可点击 */
                    takephotoText.setClickable(true);
                    civ_verificationimage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * A fast double tap is ignored. If the camera is ready the button is disabled until the
     * capture finishes and a three second countdown starts; otherwise the permission dialog is
     * shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                if (isFastDoubleClick()) {
                    return;
                }
                if (CameraHelper.getInstance().isCameraAvailable()) {
                    //开始倒计时
                    takephotoText.setClickable(false); //计时完成之后在设置可点击
                    timeText.setVisibility(View.VISIBLE);
                    countdown = 3;
                    startCountdown();
                } else {
                    permissionDialog.show();
                }
                break;
        }
    }

    /**
     * Sends the photo with the stored key and secret; the callback reads the JSON result and
     * resets isUploading and the progress view before checking it.
     */
    private void uploadFace(File file) {
        FaceHttpClient.detectFace(faceInfo.getApp_key(), faceInfo.getApp_secret(), file,
                new FaceHttpClient.FaceCallback() {
                   @Override
                    public void onSuccess(String str) {
                        FaceDetectResult result = GsonUtil.fromJson(str, FaceDetectResult.class);
                        isUploading = false;
                        dismissProgress();
                        // Only exactly one face is accepted; its token is saved into faceInfo and
                        // passed to the next screen, and this screen then closes.
                        if (result != null && result.getFaces() != null && !result.getFaces().isEmpty() && result.getFaces().size() == 1) {
                            faceInfo.setFace_token(result.getFaces().get(0).getFace_token());
                            FaceInfoEn.updatefaceEv(faceInfo);//刷新人脸监听
                            ToastUtil.showLongToast(self, R.string.face_collection_success);
                            // A non-null planId means the screen was opened with course extras,
                            // which are passed on; otherwise only the token and validationType go
                            // forward.
                            if (planId != null) {
                                CourseValidationActivity.launcher(CourseVerificationActivity.this, planId,
                                        solutionId, examId, nodeId, isHistory, result.getFaces().get(0).getFace_token());
                                finish();
                            } else {
                                CourseValidationActivity.launcher(CourseVerificationActivity.this,
                                        result.getFaces().get(0).getFace_token(), validationType);
                                finish();
                            }
                        } else if (result != null && result.getFaces() != null && result.getFaces().size() > 1) {
                            /**人脸数目大于1*/
                            dismissProgress();
                            civ_verificationimage.setVisibility(View.INVISIBLE);/** 4.隐藏拍摄的证件照 */
                            /** 设置拍照按钮可点击 */
                            takephotoText.setClickable(true);
                            ToastUtil.showLongToast(self, getString(R.string.face_recognition_muilt_people, result.getFaces().size()));
                            takephotoText.setText(R.string.face_collection_again);
                        } else {
                            /*人脸未获取到，界面回归正常*/
                            dismissProgress();
                            takephotoText.setText(R.string.face_collection_again);/** 3.拍照按钮文字还原 */
                            takephotoText.setClickable(true);
                            civ_verificationimage.setVisibility(View.INVISIBLE);/** 4.隐藏拍摄的证件照 */
                            ToastUtil.showLongToast(self, R.string.face_collection_no_face);
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        isUploading = false;
                        dismissProgress();
                        civ_verificationimage.setVisibility(View.INVISIBLE);/** 4.隐藏拍摄的证件照 */
                        takephotoText.setClickable(true);
                        if (errorCode.equals("401")) {
                            /**无鉴权*/
                            ToastUtil.showLongToast(self, R.string.face_error_401);
                        } else if (errorCode.equals("403")) {
                            ToastUtil.showLongToast(self, R.string.face_error_403);
                        } else if (errorCode.equals("500")) {
                            /**请求错误*/
                            ToastUtil.showLongToast(self, R.string.face_error_500);
                        } else if (errorCode.equals("timeout")) {
                            /**网络超时*/
                            ToastUtil.showToast(self, R.string.net_error_retry);
                        } else if (errorCode.equals("error")) {
                            /**网络错误*/
                            ToastUtil.showToast(self, R.string.net_error_retry);
                        } else {
                            ToastUtil.showLongToast(self, R.string.face_collection_faile);
                        }
                        takephotoText.setText(R.string.face_collection_again);
                    }
                });
    }

    /**
     * Shows the camera view and opens it unless it is already open; onResume posts it with a 100
     * ms delay after hiding the view.
     */
    private Runnable showCameraRunnable = new Runnable() {
        @Override
        public void run() {
            self_cv_camera.setVisibility(View.VISIBLE);
            if (!self_cv_camera.isOpened())
                self_cv_camera.open(self);
        }
    };

    /**
     * Cancels any running countdown so no capture happens in the background, resets the countdown
     * text and button, and releases the camera so onResume can open it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (permissionDialogShown) {
            permissionDialogShown = false;
        }
        if (countdownTask != null)
            countdownTask.cancel();
        timeText.setVisibility(View.GONE);
        takephotoText.setClickable(true);
        self_cv_camera.release(self);
    }


    /**
     * Undoes the registration from onCreate and marks the activity destroyed so late timer or
     * capture callbacks do nothing visible.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(apiDispatcher);
        if (countdownTask != null)
            countdownTask.cancel();
        isDestroyed = true;
    }


    /**
     * Does nothing further without camera permission, so faceInfo is only loaded once it is
     * granted. With permission it loads faceInfo, requests the face settings when the key or
     * secret is empty, and reopens the camera after a short delay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        faceInfo = FaceInfoEn.getInstance(this);
        if (TextUtils.isEmpty(faceInfo.getApp_key()) || TextUtils.isEmpty(faceInfo.getApp_secret())) {
            ((ApiManager) appRuntime.getManager(3)).getFaceEn();
        }
        self_cv_camera.setVisibility(View.GONE);
        new Handler().postDelayed(showCameraRunnable, 100);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        takephotoText.setClickable(true);
        isDestroyed = false;
    }

    /**
     * While the confirm dialog is open, Back is used up and the dialog stays; otherwise the
     * activity finishes and the key is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.show();//防止快速狂点后退键
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only respUserFaceGet acts: on success it shares the fetched face settings through
     * updatefaceEv and makes them the faceInfo used by later uploads.
     */
    private ApiResponseDispatcher apiDispatcher = new ApiResponseDispatcher() {
        @Override
        public void respTenantInfo(boolean z, CallResult<RegisterConfig> dataExtra) {
        }

        @Override
        public void respUserFaceGet(boolean isOk, CallResult<FaceInfoEn> result) {
            if (isOk) {
                FaceInfoEn faceEn = result.data;
                FaceInfoEn.updatefaceEv(faceEn);
                faceInfo = faceEn;
                Log.i("UserFaceInfoGetSucc", faceEn.toString());
            }
        }

    };
}
