/*
 * Verifies the user by face (or collects a face photo for a plan task): after a countdown it
 * captures a camera frame, saves it, and either uploads it directly or compares it against the
 * stored face through FaceHttpClient. Control flows from onClick to startCountdown to the capture
 * callback, then to recognizeFace and handleRecognitionResult, which hands the photo to
 * MomentManager; the upload result comes back in uploadCallback, which either requests the face
 * standard or updates the locally stored success and failure counters. Those counters live in
 * SpHelper under keys built from the user id, course, plan and solution, and showCancelDialog
 * reads them back to report them. uploadCallback is registered from onCreate to onDestroy, while
 * faceCallback is only registered between onResume and onPause, so API responses arriving while
 * paused are not delivered to it.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.camera.cameralibary.BitmapSaver;
import com.jalvidor.base.camera.cameralibary.CameraHelper;
import com.jalvidor.base.camera.cameralibary.view.CameraView;
import com.jalvidor.base.common.entity.FaceCompareResult;
import com.jalvidor.base.common.entity.FaceImageEn;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.FaceRecTaskEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.FaceHttpClient;
import com.jalvidor.base.service.FaceCollectTask;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Camera screen shared by course verification, history re-verification and face collection; which
 * path runs is decided by the intent extras and the static faceCollectMode flag.
 */
public class CourseValidationActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult by launcherForFaceCollect; the cancel button
     * of the collect-mode failure dialog answers it with RESULT_OK.
     */
    public static final int FACE_COLLECT_REC = 1;

    /**
     * Starts a plain verification run; face-collect extras are absent, so readIntentExtras sets
     * faceCollectMode back to false for this instance.
     */
    public static void launcher(Activity context, String plan_id, String solution_id, String course_id, String examSign, boolean history, String FaceToken) {
        Intent intent = new Intent(context, CourseValidationActivity.class);
        intent.putExtra("exam_id", course_id);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", solution_id);
        intent.putExtra("node_id", examSign);
        intent.putExtra("is_history", history);
        intent.putExtra("face_token", FaceToken);
        context.startActivity(intent);
    }

    /**
     * Starts face collection for a result; enabled becomes the face_collect_enabled extra, and
     * faceCollectRecognitionEnabled decides whether the photo is compared before upload or
     * uploaded straight away.
     */
    public static void launcherForFaceCollect(Activity context, String plan_id, String solution_id, String course_id, String examSign, boolean history, String FaceToken, boolean enabled, boolean faceCollectRecognitionEnabled, long taskId) {
        // Set before the activity starts, but readIntentExtras overwrites this static from the
        // face_collect_enabled extra, so the extra is what finally counts.
        faceCollectMode = true;
        Intent intent = new Intent(context, CourseValidationActivity.class);
        intent.putExtra("exam_id", course_id);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("solution_id", solution_id);
        intent.putExtra("node_id", examSign);
        intent.putExtra("is_history", history);
        intent.putExtra("face_token", FaceToken);
        intent.putExtra("face_collect_enabled", enabled);
        intent.putExtra("face_collect_recognition_enabled", faceCollectRecognitionEnabled);
        intent.putExtra("plan_task_id", taskId);
        context.startActivityForResult(intent, FACE_COLLECT_REC);
    }

    /**
     * Variant that only carries a face token and a type; the ids used in the SpHelper keys stay
     * null, so those keys contain the text "null".
     */
    public static void launcher(Activity context, String FaceToken, int type) {
        Intent intent = new Intent(context, CourseValidationActivity.class);
        intent.putExtra("face_token", FaceToken);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private static final String logTag = "CourseValidationActivity";
    private CameraView cameraView; //相机
    private CameraView previewCameraView; //相机
    private TextView tipText;
    private SimpleDraweeView userAvatar;
    private TextView takePhotoButton;
    private TextView nameText;
    private TextView timeText;
    private TextView againText;
    /**
     * Countdown task for the current capture attempt; kept so onPause can cancel it.
     */
    TimerTask countdownTask;
    /**
     * Seconds left before capture; counted down on the UI thread by countdownTask and captured at
     * 0.
     */
    private int countdown;
    private String planId;
    private String solutionId;
    private String examId;
    private String nodeId;
    private String faceToken;
    /**
     * Retry dialog shown by uploadCallback when a history re-verification fails.
     */
    CommonDialog recognitionFailDialog;//弹框
    CommonDialog faceFailDialog;
    /**
     * Face platform data (app key, secret, image url, type); reloaded from FaceInfoEn.getInstance
     * and written back through FaceInfoEn.updatefaceEv.
     */
    private FaceInfoEn faceAuthInfo;
    private UserInfo2 userProfile;
    /**
     * Read from the "type" extra, defaulting to 0.
     */
    private int type;
    CommonDialog cameraPermissionDialog;
    private boolean isHistory;
    private boolean permissionDialogShown;
    private boolean capturing = false;
    /**
     * Set in onDestroy and cleared in onResume; the countdown and the failure dialog check it so
     * they do nothing once the activity is gone.
     */
    private boolean destroyed2 = false;
    /**
     * Result of the last comparison, kept for uploadCallback, which only learns about the photo
     * upload and must know which counter to update.
     */
    private boolean recognitionSuccess = false;//人脸识别成功标志
    private TextView faceCollectHintText;
    /**
     * Static, so it is shared by every instance of this activity; the value from the latest
     * readIntentExtras wins.
     */
    private static boolean faceCollectMode;
    /**
     * Background upload of a collected face photo, posted to ThreadPool.
     */
    private FaceCollectTask uploadTask;
    /**
     * In collect mode, true means the photo must reach confidence 70 before it is uploaded; false
     * uploads it without comparison.
     */
    private boolean faceCollectRecognitionEnabled;
    private long planTaskId;

    /**
     * API responses for face data; only receives calls while registered between onResume and
     * onPause.
     */
    private ApiResponseDispatcher faceCallback = new ApiResponseDispatcher() {
        @Override
        public void respUserFaceAdd(boolean isSuccess, CallResult<FaceInfoEn> cr) {
            // Success stores the returned image url and the current face token, persists them,
            // creates the face set, releases the camera, posts event 9 and closes the screen.
            if (isSuccess) {
                FaceInfoEn en = cr.data;
                dismissProgress();
                faceAuthInfo.setImage_url(en.getImage_url());
                faceAuthInfo.setFace_token(faceToken);
                FaceInfoEn.updatefaceEv(faceAuthInfo);
                // Calls createFaceSet with the stored key and secret; its callbacks only log on
                // success and do nothing on error.
                initFaceSdk();
                cameraView.release(self);
                // Event code 9 with payload false is posted to EventBus subscribers before
                // finishing.
                EventBus.getDefault().post(new EventMessage<Boolean>(9, false));
                Log.e("人脸图片", en.toString());
                Log.e("跳转", "验证-RecognitionSuccessActivity");
                finish();
            } else {
                // On failure the preview avatar is hidden and the button re-enabled so the user
                // can capture again.
                userAvatar.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }
        }


        @Override
        public void respFaceRecognitionUpload(boolean isSuccess, CallResult<Void> cr) {
        }

        // Persists the fetched face data first, then reloads faceAuthInfo through getInstance, so
        // the field reflects what was stored.
        @Override
        public void respUserFaceGet(boolean isSuccess, CallResult<FaceInfoEn> cr) {
            if (isSuccess) {
                FaceInfoEn en = cr.data;
                FaceInfoEn.updatefaceEv(en);
                faceAuthInfo = FaceInfoEn.getInstance(self);
            }
        }
    };

    /**
     * Registers the face set for faceToken with the platform credentials; the result is only
     * logged, and nothing else in this screen waits on it.
     */
    private void initFaceSdk() {
        FaceHttpClient.createFaceSet(faceAuthInfo.getApp_key(), faceAuthInfo.getApp_secret(), faceToken, new FaceHttpClient.FaceCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(logTag, "onSuccess: " + result);
            }

            @Override
            public void onError(String errorCode) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_identity_verification);
        // Extras must be read before the title is chosen and views set up, because both depend on
        // faceCollectMode, isHistory and userProfile.
        readIntentExtras();
        if (faceCollectMode) {
            setTitle(R.string.face_collect);
        } else {
            setTitle(R.string.identify_verification);
        }
        setTitlebarDrawable(1, R.drawable.icon_closed, 0);
        initViews();
        // Registered once here and removed in onDestroy, so photo upload results still arrive
        // while the activity is paused.
        appRuntime.registerObserver(uploadCallback);
    }

    /**
     * Copies the launch extras into fields, loads the face and user entities, and writes 0 to the
     * success and fail counters under keys that also include the node id; missing booleans default
     * to false and plan_task_id to 0.
     */
    private void readIntentExtras() {
        isHistory = getIntent().getBooleanExtra("is_history", false);
        planId = getIntent().getStringExtra("plan_id");
        examId = getIntent().getStringExtra("exam_id");
        solutionId = getIntent().getStringExtra("solution_id");
        nodeId = getIntent().getStringExtra("node_id");
        faceToken = getIntent().getStringExtra("face_token");
        type = getIntent().getIntExtra("type", 0);
        // Read before initViews and onResume, which use its app key and secret.
        faceAuthInfo = FaceInfoEn.getInstance(this);//人脸识别平台数据,用户图像实体

        userProfile = UserInfo2.getInstance(this);//用户资料实体

        // Overwrites the static flag, so a plain launch clears a collect mode left over from an
        // earlier launch.
        faceCollectMode = getIntent().getBooleanExtra("face_collect_enabled", false);//采集模式开关

        faceCollectRecognitionEnabled = getIntent().getBooleanExtra("face_collect_recognition_enabled", false);//识别人脸开关

        planTaskId = getIntent().getLongExtra("plan_task_id", 0);

        //成功次数本地存储
        SpHelper.getInstance().putDefaultInt(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_node_id" + nodeId + "_successTimes", 0).commit();

        //失败次数本地存储
        SpHelper.getInstance().putDefaultInt(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_node_id" + nodeId + "_failTimes", 0).commit();
    }

    /**
     * Binds the views, makes both camera views round, sets texts and visibility by mode, builds
     * the settings dialog and finally checks permissions, which shows that dialog.
     */
    private void initViews() {
        cameraView = (CameraView) findViewById(R.id.cv);//预览
        previewCameraView = (CameraView) findViewById(R.id.cv1);//预览
        takePhotoButton = (TextView) findViewById(R.id.tv_take_photo);//拍照按钮
        userAvatar = (SimpleDraweeView) findViewById(R.id.civ_user);//头像占位符
        nameText = (TextView) findViewById(R.id.tv_name);//用户姓名
        timeText = (TextView) findViewById(R.id.tv_time);//倒计时文本
        againText = (TextView) findViewById(R.id.tv_agin);//再次识别文本
        tipText = (TextView) findViewById(R.id.tv_tip);//备注文本
        faceCollectHintText = (TextView) findViewById(R.id.tv_face_collect_hint);
        takePhotoButton.setOnClickListener(this);
        takePhotoButton.setClickable(true);
        nameText.setText(userProfile.person_name);
        // Layout params are copied from the inflated views so their heights can be read before
        // layout has run.
        LinearLayout.LayoutParams previewCameraParams = new LinearLayout.LayoutParams(previewCameraView.getLayoutParams());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cameraView.getLayoutParams());
        float previewWidth = previewCameraParams.height;
        float width = params.height;
        // Half the layout height is used as the corner radius; for a height of 200 the radius is
        // 100.
        cameraView.setRadius((int) (width / 2));//相机后台显示 空白部分
        previewCameraView.setRadius((int) (previewWidth / 2));//相机预览
        cameraView.setup();
        previewCameraView.setup();
        // A history run shows the tip text; a first-time run hides it.
        if (isHistory) {
            //再次识别
            tipText.setVisibility(View.VISIBLE);
        } else {
            //进行识别
            tipText.setVisibility(View.INVISIBLE);
        }

        // Collect mode shows its own hint, hides the tip even for history runs, and labels the
        // button by whether recognition is also required.
        if (faceCollectMode) {
            faceCollectHintText.setVisibility(View.VISIBLE);
            takePhotoButton.setText(faceCollectRecognitionEnabled ? R.string.face_recognition_start : R.string.face_collection_start);
            tipText.setVisibility(View.INVISIBLE);
        } else {
            faceCollectHintText.setVisibility(View.GONE);
        }

        // Reusable dialog whose button opens the system application settings so the user can grant
        // camera access.
        cameraPermissionDialog = CommonDialog.createDialog(self, self.getString(R.string.can_not_use_camera), self.getString(R.string.camera_perssmion_setting),
                self.getString(R.string.setting), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        self.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                    }
                }, true, false);
        // Must run after cameraPermissionDialog is created, since it may show it.
        checkPermissions();
    }

    /**
     * Shows the settings dialog if any one of microphone, camera or external storage read
     * permission is missing; it does not request them itself.
     */
    private void checkPermissions() {
        boolean microNot = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        boolean cameraNot = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean readNot = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (microNot || cameraNot || readNot) {
            permissionDialogShown = true;
            cameraPermissionDialog.show();
        }
    }

    /**
     * Only the take-photo button is handled; rapid repeat taps are dropped, and an unavailable
     * camera shows a new settings dialog instead of starting the countdown.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_take_photo) {
            if (isFastDoubleClick()) {
                return;
            }
            if (CameraHelper.getInstance().isCameraAvailable()) {
                timeText.setVisibility(View.VISIBLE);
                againText.setVisibility(View.GONE);
                startCountdown();
            } else {
                CommonDialog.createDialog(self, self.getString(R.string.can_not_use_camera), self.getString(R.string.camera_perssmion_setting),
                        self.getString(R.string.setting), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View v) {
                                self.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                            }
                        }, true, false).show();
            }
        }
    }

    // 拍照
    private void startCountdown() {
        // Rechecked here because the retry dialogs call startCountdown directly without going
        // through onClick.
        if (!CameraHelper.getInstance().isCameraAvailable()) {
            timeText.setVisibility(View.INVISIBLE);
            cameraPermissionDialog.show();
            return;
        }
        capturing = false;
        // Verification waits three ticks before capture; collect mode captures at once.
        countdown = faceCollectMode ? 0 : 3;
        // The button stays disabled until the capture is handled or fails, which prevents a second
        // countdown running in parallel.
        takePhotoButton.setClickable(false);
        timeText.setVisibility(View.VISIBLE);
        userAvatar.setVisibility(View.INVISIBLE);
        // A new Timer per attempt; it is cancelled after the capture tick, so the timer thread
        // does not keep running.
        final Timer timer = new Timer();
        // Each tick posts to the UI thread, because views and the camera are touched from there.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With countdown 3 the ticks show 3, 2 and 1, then the fourth tick (about
                        // three seconds after the start) captures.
                        if (countdown <= 0) {
                            // The timer may still fire after the activity is destroyed; this stops
                            // a capture on a dead screen.
                            if (destroyed2) { //退出后就不执行任何操作
                                return;
                            }

                            // If the camera is lost at capture time the tick returns before
                            // timer.cancel, so the timer keeps firing and this check runs again
                            // each second.
                            if (!CameraHelper.getInstance().isCameraAvailable()) {
                                return;
                            }

                            timeText.setVisibility(View.INVISIBLE);
                            //照片文件
                            final File file;
                            // Collect photos go to the face_detect app folder with the user id and
                            // time in the name; verification photos go to the app external files
                            // root named by time alone.
                            if (faceCollectMode) {
                                String fileName = "fc_android_" + UserInfo2.getInstance(self).user_id + "_" + System.currentTimeMillis() + ".jpg";
                                File folder = new File(self.getExternalFilesDir("face_detect").getAbsolutePath());
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                file = new File(folder, fileName);
                            } else {
                                file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
                            }
                            // Capture is asynchronous; all later steps run in this callback once a
                            // bitmap exists.
                            CameraHelper.getInstance().capture(new CameraHelper.CameraCallback() {
                                @Override
                                public void onCaptured(Bitmap bitmap) {
                                    // The bitmap is written to the file first, because both the
                                    // avatar URI and the upload read the file, not the bitmap.
                                    BitmapSaver.getInstance().save(bitmap, String.valueOf(file));
                                    showProgress("");
                                    userAvatar.setVisibility(View.VISIBLE);
                                    Uri uri = CameraHelper.getInstance().getUri(CourseValidationActivity.this, file);
                                    userAvatar.setImageURI(uri);
                                    //人脸检测
                                    if (!NetworkUtil.isNetworkConnected(self)) {
                                        // Without a network the attempt is abandoned and the UI
                                        // reset before any upload or comparison starts.
                                        dismissProgress();
                                        userAvatar.setVisibility(View.INVISIBLE);
                                        takePhotoButton.setClickable(true);
                                        ToastUtil.showToast(CourseValidationActivity.this.self, R.string.error_network);
                                        capturing = false;
                                        return;
                                    }

                                    // Collect-only mode: the photo is queued for upload without
                                    // comparison and the screen closes at once.
                                    if (faceCollectMode && !faceCollectRecognitionEnabled) {
                                        //只需采集，无需识别的模式，立即上传人脸
                                        FaceRecTaskEn recTaskEn = new FaceRecTaskEn();
                                        recTaskEn.setFilePath(file.getAbsolutePath());
                                        recTaskEn.setPlanTaskId(planTaskId);
                                        recTaskEn.setNeedFaceRec(false);
                                        uploadTask = new FaceCollectTask(getApplicationContext(), recTaskEn);
                                        ThreadPool.post(uploadTask);
                                        // Marks this plan task as uploaded and clears its
                                        // triggered-but-not-finished flag; both keys end with the
                                        // plan task id.
                                        SpHelper.getInstance().putBoolean("key_face_collect_has_upload_" + recTaskEn.getPlanTaskId(), true).commit();
                                        SpHelper.getInstance().putBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false).commit();
                                        Log.d("FACE_COLLECT", "b: " + SpHelper.getInstance().getBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false));
                                        // finish is called without setResult, so the caller
                                        // started with FACE_COLLECT_REC receives the default
                                        // result.
                                        finish();
                                        return;
                                    }

                                    // Every other mode compares the photo with the stored face
                                    // first.
                                    recognizeFace(file);
                                }
                            });
                            Log.d("倒计时", "" + countdown);
                            // Cancelled only after the capture tick; earlier ticks must keep the
                            // timer running.
                            timer.cancel();
                        } else {
                            // Only verification shows the number and decrements; in collect mode
                            // countdown is already 0, so this branch is not reached at the first
                            // tick.
                            if (!faceCollectMode) {
                                timeText.setVisibility(View.VISIBLE);
                                timeText.setText("" + countdown);
                                countdown--;
                            } else {
                                timeText.setVisibility(View.GONE);
                            }
                        }

                    }
                });
            }
        };
        // Collect mode runs the task directly on the calling thread; its body still posts to the
        // UI thread, and the unscheduled timer is simply cancelled.
        if (faceCollectMode) {
            countdownTask.run();
        } else {
            // The first tick fires after countdown milliseconds (3 ms), then every 1000 ms.
            timer.schedule(countdownTask, countdown, 1000);
        }
    }

    /**
     * Sends the saved photo with the platform credentials and the face token for comparison;
     * collect mode is handled inside the callback, every other mode goes to
     * handleRecognitionResult.
     */
    private void recognizeFace(File file) {
        Log.i("faceOkhttp", faceAuthInfo.toString());
        FaceHttpClient.compareFaces(faceAuthInfo.getApp_key(), faceAuthInfo.getApp_secret(), faceToken, file, new FaceHttpClient.FaceCallback() {
            @Override
            public void onSuccess(String result) {
                if (faceCollectMode) {
                    FaceCompareResult res = GsonUtil.fromJson(result, FaceCompareResult.class);
                    // Confidence of 70 or more counts as a match; a 69.9 falls through to the
                    // retry dialog.
                    if (res.getConfidence() >= 70) {
                        FaceRecTaskEn rf = new FaceRecTaskEn();
                        rf.setFilePath(file.getAbsolutePath());
                        rf.setPlanTaskId(planTaskId);
                        rf.setNeedFaceRec(true);
                        rf.setHasRecSuccess(true);
                        uploadTask = new FaceCollectTask(getApplicationContext(), rf);
                        ThreadPool.post(uploadTask);
                        SpHelper.getInstance().putBoolean("key_face_collect_has_upload_" + rf.getPlanTaskId(), true).commit();
                        SpHelper.getInstance().putBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false).commit();
                        Log.d("FACE_COLLECT", "c: " + SpHelper.getInstance().getBoolean("key_face_collect_triggered_not_finished_" + planTaskId, false));
                        // A matched collect photo is queued with hasRecSuccess set, the same
                        // SpHelper flags are written, and the screen closes.
                        finish();
                    } else {
                        dismissProgress();
                        takePhotoButton.setClickable(true);
                        // The retry button only hides the avatar and leaves the button enabled for
                        // a new tap; cancel returns RESULT_OK and closes.
                        CommonDialog.createDialog(self, null, self.getString(R.string.face_collect_rec_fail_retry), self.getString(R.string.face_recognition_again), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View v) {
                                dialog.dismiss();
                                userAvatar.setVisibility(View.INVISIBLE);
                            }
                        }, self.getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View v) {
                                // Cancel still reports RESULT_OK to the caller of
                                // launcherForFaceCollect, so it is not told apart from a success
                                // by result code.
                                CourseValidationActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        }, true, false).show();
                    }
                } else {
                    // Verification and history runs interpret the comparison here.
                    handleRecognitionResult(result, file);
                }
            }

            // Every comparison error resets the UI so a new capture can start, then picks a
            // message by code.
            @Override
            public void onError(String errorCode) {
                dismissProgress();
                userAvatar.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                capturing = false;
                // 401, 403 and 500 have their own messages, timeout and error share the network
                // retry message, and any other code gets the long generic failure toast.
                if (errorCode.equals("401")) {
                    ToastUtil.showToast(CourseValidationActivity.this.self, R.string.face_error_401);
                } else if (errorCode.equals("403")) {
                    ToastUtil.showToast(CourseValidationActivity.this.self, R.string.face_error_403);
                } else if (errorCode.equals("500")) {
                    ToastUtil.showToast(CourseValidationActivity.this.self, R.string.face_error_500);
                } else if (errorCode.equals("timeout")) {
                    ToastUtil.showToast(CourseValidationActivity.this.self, R.string.net_error_retry);
                } else if (errorCode.equals("error")) {
                    ToastUtil.showToast(CourseValidationActivity.this.self, R.string.net_error_retry);
                } else {
                    ToastUtil.showLongToast(CourseValidationActivity.this.self, R.string.face_validation_faile_two);
                }
            }
        });

    }

    /**
     * Parses the comparison result, shows the photo, and decides whether it is uploaded and how
     * the counters will later be updated.
     */
    private void handleRecognitionResult(String result, File file) {
        FaceCompareResult res = GsonUtil.fromJson(result, FaceCompareResult.class);
        userAvatar.setVisibility(View.VISIBLE);
        Uri uri = CameraHelper.getInstance().getUri(this, file);
        // The set holds at most this one photo; uploadPhotos takes a set.
        Set<Uri> uris = new HashSet<>();
        userAvatar.setImageURI(uri);
        capturing = false;
        // Same 70 threshold as collect mode.
        if (res.getConfidence() >= 70) { //识别成功

            // Read later by uploadCallback to choose the success counter; the progress dialog is
            // left open until the upload answers.
            recognitionSuccess = true;
            faceAuthInfo.setType(0);
            FaceInfoEn.updatefaceEv(faceAuthInfo);
            uris.add(uri);
            // Manager id 2 is cast to MomentManager; its upload result arrives in uploadCallback.
            MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
            momentManager.uploadPhotos(uris);
        } else {
            // 识别失败，判断是否中途进入的识别
            dismissProgress();
            // A failed first-time verification offers retry or switching to face collection, and
            // uploads nothing.
            if (!isHistory) {
                faceFailDialog = CommonDialog.createDialog(self, null, getString(R.string.face_validation_faile),
                        getString(R.string.face_recognition_again),
                        new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View v) {
                                timeText.setVisibility(View.VISIBLE);
                                userAvatar.setVisibility(View.INVISIBLE);
                                startCountdown();
                            }
                        }, self.getResources().getString(R.string.face_collection_again),
                        new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View v) {
                                // Switching to collection launches CourseVerificationActivity with
                                // the same ids and mode 3, then closes this screen.
                                CourseVerificationActivity.launcher(self, planId, solutionId, examId, nodeId, isHistory, 3);
                                finish();
                            }
                        }, false, false);
                // The comparison can answer after the activity is gone; showing a dialog then
                // would use a dead window.
                if (!destroyed2) {
                    faceFailDialog.show();
                }
            } else {
                // A failed history run is still uploaded so uploadCallback can record the failure
                // with the image id.
                recognitionSuccess = false;
                uris.add(uri);
                MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
                momentManager.uploadPhotos(uris);
            }
        }
    }

    //人脸识别后上传图片
    private MomentResponseObserver uploadCallback = new MomentResponseObserver() {
        // Handles the photo upload result: a first-time run requests the face standard for the new
        // image, a history run updates the success or fail counters.
        @Override
        public void onImageUploaded(boolean isSuccess, CallResult<List<UploadPhoto>> cr) {
            // Each returned photo contributes its file_store_id, but only the first id is used
            // further on.
            if (isSuccess) {
                ArrayList<Long> ids = new ArrayList<>();
                if (cr.data != null) {
                    for (int i = 0; i < cr.data.size(); i++) {
                        ids.add(cr.data.get(i).file_store_id);
                    }
                    Long imgId = ids.get(0);
                    // A first-time run passes the image id and face token to getFaceStandard
                    // through manager 3.
                    if (!isHistory) {
                        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                        FaceImageEn en = new FaceImageEn();
                        en.setImage_id(imgId);
                        en.setFace_token(faceToken);
                        apiManager.getFaceStandard(en);
                    } else if (recognitionSuccess) { //本次识别验证成功
                        Log.e("人脸图片", "success");
                        String currentTime = DateUtil.getCurrentTime();
                        //成功次数本地存储
                        int successTimes = SpHelper.getInstance().getDefaultInt(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", 0);
                        // For example a stored count of 2 becomes 3 and is written back.
                        int x = successTimes + 1;
                        SpHelper.getInstance().putDefaultString(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTime", currentTime).commit();

                        //图片
                        SpHelper.getInstance().putDefaultString(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successImg", String.valueOf(imgId)).commit();

                        //成功次数本地存储
                        SpHelper.getInstance().putDefaultInt(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", x).commit();
                        // finish comes before the EventBus post, so the event is sent while this
                        // activity is already finishing.
                        finish();
                        EventBus.getDefault().post(new EventMessage<>(17, false));
                    } else { //本次识别验证失败

                        // History failure keeps the user here: the button becomes a retry button
                        // and the failure counter is updated.
                        againText.setVisibility(View.GONE);
                        takePhotoButton.setText(getString(R.string.face_recognition_again));
                        takePhotoButton.setClickable(true);

                        //失败次数本地存储
                        String date = DateUtil.getCurrentTime();
                        int failTimes = SpHelper.getInstance().getDefaultInt(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", 0);
                        // For example a stored fail count of 0 becomes 1.
                        int y = failTimes + 1;
                        SpHelper.getInstance().putDefaultString(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTime", date).commit();
                        //图片
                        SpHelper.getInstance().putDefaultString(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failImg", String.valueOf(imgId)).commit();
                        //失败次数本地存储
                        SpHelper.getInstance().putDefaultInt(userProfile.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", y).commit();

                        // Retry restarts the countdown at once; cancel only resets the views and
                        // leaves the button clickable.
                        recognitionFailDialog = CommonDialog.createDialog(self, null,
                                getString(R.string.face_validation_faile_course),
                                getString(R.string.face_recognition_again),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        timeText.setVisibility(View.VISIBLE);
                                        userAvatar.setVisibility(View.INVISIBLE);
                                        startCountdown();
                                    }
                                }, getString(R.string.cancel),
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        timeText.setVisibility(View.INVISIBLE);
                                        userAvatar.setVisibility(View.INVISIBLE);
                                        takePhotoButton.setClickable(true);
                                    }
                                }, false, false);
                        recognitionFailDialog.show();
                    }
                }
            } else {
                // Upload failure resets the UI so the user can capture again.
                userAvatar.setVisibility(View.INVISIBLE);
                takePhotoButton.setClickable(true);
                dismissProgress();
            }
        }
    };

    /**
     * Marks the activity destroyed for callbacks still in flight and removes the upload observer
     * added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed2 = true;
        FLog.e("跳转", "onDestroy");
        appRuntime.unregisterObserver(uploadCallback);
    }

    /**
     * Stops any running countdown and releases the camera when leaving the foreground;
     * faceCallback stops receiving responses until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (permissionDialogShown) {
            permissionDialogShown = false;
        }
        // Paired with the registration in onResume, so API responses are not delivered while
        // paused.
        appRuntime.unregisterObserver(faceCallback);
        // Cancelling the task, not the Timer, stops later ticks from doing work.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        timeText.setVisibility(View.GONE);
        takePhotoButton.setClickable(true);

        // Released only when the camera reports available; onResume reopens it.
        if (CameraHelper.getInstance().isCameraAvailable()) {
            cameraView.release(self);
        }
    }

    /**
     * Registers faceCallback, then opens the camera only if permission is granted; without it the
     * settings dialog is shown and the rest is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the permission check, so it stays registered even on the early returns
        // below.
        appRuntime.registerObserver(faceCallback);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if ((cameraPermissionDialog != null) && !cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.show();
                return;
            } else {
                return;
            }
        } else {
            // The view is hidden and reopened 100 ms later, after the release done in onPause.
            cameraView.setVisibility(View.GONE);
            // The camera is opened only if it is not already open, so repeated resumes do not open
            // it twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraView.setVisibility(View.VISIBLE);
                    if (!cameraView.isOpened()) {
                        cameraView.open(self);
                    }
                }
            }, 100);
            // Missing app key or secret triggers a reload of the face data through manager 3.
            if (TextUtils.isEmpty(faceAuthInfo.getApp_key()) ||
                    TextUtils.isEmpty(faceAuthInfo.getApp_secret())) {
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                apiManager.getFaceEn();
            }
            if ((cameraPermissionDialog != null) && cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.dismiss();
            }
            takePhotoButton.setClickable(true);
            // Cleared so a resumed activity runs its countdown and dialogs again.
            destroyed2 = false;
        }
    }

    /**
     * History runs only: on confirm, reads the stored success and fail counts, times and image
     * ids, sends them with the plan, course and solution ids, posts event 16 and closes.
     */
    private void showCancelDialog() {
        CommonDialog.showDialog(this, getString(R.string.dlg_title), getString(R.string.elearning_face_auth_cancel_tips),
                getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        // Manager id 3 is cast to ApiManager for uploadFaceRecognition.
                        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                        UserInfo2 userInfo2 = UserInfo2.getInstance(self);
                        //读取人脸识别本地数据
                        int successTimes = SpHelper.getInstance().getDefaultInt(userInfo2.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTimes", 0);
                        // The times and image ids are read back exactly as uploadCallback stored
                        // them; keys without the node id match the ones written there.
                        String successTime = SpHelper.getInstance().getDefaultString(userInfo2.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successTime");
                        String successImg = SpHelper.getInstance().getDefaultString(userInfo2.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_successImg");
                        int failTimes = SpHelper.getInstance().getDefaultInt(userInfo2.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTimes", 0);
                        String failTime = SpHelper.getInstance().getDefaultString(userInfo2.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failTime");
                        String failImg = SpHelper.getInstance().getDefaultString(userInfo2.user_id + "_courseId_" + examId + "_planId_" + planId + "_solution_id_" + solutionId + "_failImg");
                        // Missing counts default to 0 and are sent as "0".
                        HashMap<String, String> map = new HashMap<>();
                        map.put("planId", String.valueOf(planId));
                        map.put("courseId", String.valueOf(examId));
                        map.put("solutionId", String.valueOf(solutionId));
                        map.put("successTimes", String.valueOf(successTimes));
                        map.put("successImgId", successImg);
                        map.put("successTime", successTime);
                        map.put("failTimes", String.valueOf(failTimes));
                        map.put("failTime", failTime);
                        map.put("failImgId", failImg);
                        // Sent once per confirm; the counters themselves are not cleared here.
                        apiManager.uploadFaceRecognition(map);
                        // Event 16 is posted on this exit path and also on the non-history back
                        // press.
                        EventBus.getDefault().post(new EventMessage<>(16, false));
                        finish();
                    }
                });
    }

    /**
     * First-time runs close at once after posting event 16; history runs must confirm through
     * showCancelDialog, which also reports the counters.
     */
    @Override
    public void onBackPressed() {
        FLog.d("返回弹窗", "弹窗");
        if (!isHistory) {
            EventBus.getDefault().post(new EventMessage<>(16, false));
            finish();
        } else
            showCancelDialog();
    }

}
