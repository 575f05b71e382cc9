/*
 * Collects a text note and photos for one course scene record and submits them in two network
 * steps. Photos come from the launch intent, from a camera capture (request 21043) or from a
 * picker activity (request 257), and each source first passes a PermissionRequester check and then
 * an RxPermissions check. Sending uploads the selected images through ApiManager; sceneCallback
 * then gets the upload result, builds a CourseCommentEn from the returned file paths and posts it,
 * and the second response either finishes the screen or masks rejected keywords in the text. The
 * submitting flag blocks photo actions, back and repeated sends while a request is in flight.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CourseCommentEn;
import com.jalvidor.base.common.entity.LearnProgressEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.common.util.PermissionCallback;
import com.jalvidor.base.common.util.PermissionRequester;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSceneCreateActivity extends TitlebarActivity implements PermissionCallback {
    private EditText contentEdit;
    private DynImageLayout imageLayout;
    /**
     * Set when a send starts and cleared only by sceneCallback, either on upload failure or on any
     * post response.
     */
    private boolean submitting = false;
    /**
     * Set by ImagePickUtil.takePhoto before capture and read back in onActivityResult; it is
     * replaced there by the scaled and rotated file.
     */
    private File photoFile;
    /**
     * The three ids come from the intent and default to 0; they fill the posted comment and are
     * matched against each post response in isSameScene.
     */
    private long courseId = 0;
    private long planId = 0;
    private long solutionId = 0;

    /**
     * Records which action last asked for permissions, so callBackPerFun can retry the same one.
     */
    private boolean pendingCamera = true;

    /**
     * A null activity is ignored. The extra keys must match those read in onResolveIntent and
     * initViews, or the ids stay 0 and no images are preselected.
     */
    public static void launch(Activity activity, ArrayList<String> filePaths, long courseId, long solutionId, long planId) {
        if (activity != null) {
            Intent sceneIntent = new Intent(activity, CourseSceneCreateActivity.class);
            sceneIntent.putStringArrayListExtra("images", filePaths);
            sceneIntent.putExtra("scene_course_id", courseId);
            sceneIntent.putExtra("scene_plan_id", planId);
            sceneIntent.putExtra("scene_solution_id", solutionId);
            activity.startActivity(sceneIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_scene_create);
        // Runs after setContentView because every findViewById lookup in initViews needs the
        // inflated layout.
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent data) {
        super.onResolveIntent(data);

        // Missing extras leave each id at 0.
        courseId = data.getLongExtra("scene_course_id", 0);
        planId = data.getLongExtra("scene_plan_id", 0);
        solutionId = data.getLongExtra("scene_solution_id", 0);
    }

    private void initViews() {
        setTitle(R.string.scene_record);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.send);
        // The send handler returns true on every branch, including the early exits.
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                if (submitting) {
                    return true;
                }

                closeInputMethod(CourseSceneCreateActivity.this);
                Set<Uri> images = imageLayout.getSelectedImages();
                // At least one image is required; text alone cannot be submitted.
                if (images == null || images.size() == 0) {
                    ToastUtil.showToast(CourseSceneCreateActivity.this, getString(R.string.scene_submit_at_least_one_pic));
                    return true;
                }

                // The flag is set before the upload, so further taps return early until
                // sceneCallback resets it.
                submitting = true;
                showProgress();
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                // This call only uploads the photos. The comment itself is posted later from
                // respPostSceneUploadPhoto, once the server paths are known.
                apiManager.uploadScenePhotos(images);
                return true;
            }
        });

        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) {
                    return;
                }

                takePhoto();
            }
        });
        findViewById(R.id.choose_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) {
                    return;
                }

                chooseImage();
            }
        });

        imageLayout = (DynImageLayout) findViewById(R.id.dil_image);
        // Paths passed to launch are shown as the initial selection; a null or empty list leaves
        // the layout as inflated.
        ArrayList<String> imagePaths = getIntent().getStringArrayListExtra("images");
        if (imagePaths != null && imagePaths.size() > 0) {
            imageLayout.setImagePaths(imagePaths);
        }

        // Paired with unregisterObserver in onDestroy, so responses stop reaching this screen
        // after it is destroyed.
        appRuntime.registerObserver(sceneCallback);
    }

    /**
     * Passed as the callback to PermissionRequester. It re-runs whichever action set pendingCamera
     * last: takePhoto when true, chooseImage when false.
     */
    @Override
    public void callBackPerFun() {
        if (pendingCamera) {
            takePhoto();
        } else {
            chooseImage();
        }
    }

    private void takePhoto() {
        pendingCamera = true;
        List<String> permList = new ArrayList<>();
        permList.add(android.Manifest.permission.CAMERA);
        // When requestPermissions returns true, the method stops here. The retry then depends on
        // callBackPerFun re-entering takePhoto.
        boolean isRequest = PermissionRequester.requestPermissions(this, permList, this);
        if (isRequest) {
            return;
        } else if (!PermissionHelper.isCameraGranted()) {
            RxPermissions rxPermissions = new RxPermissions(CourseSceneCreateActivity.this.self);
            rxPermissions.request(android.Manifest.permission.CAMERA)
                    .subscribe(result -> {
                        if (result) {
                            closeInputMethod(CourseSceneCreateActivity.this);
                            // Keeping the file reference is what lets the 21043 branch of
                            // onActivityResult find the captured photo.
                            photoFile = ImagePickUtil.takePhoto(CourseSceneCreateActivity.this.self);
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(CourseSceneCreateActivity.this.self, android.Manifest.permission.CAMERA)) {
                            ToastUtil.showToast(CourseSceneCreateActivity.this.self, R.string.toast_permission_camera);
                        } else {
                            CommonDialog.showDialog(CourseSceneCreateActivity.this.self, CourseSceneCreateActivity.this.self.getString(R.string.dlg_title), CourseSceneCreateActivity.this.self.getString(R.string.permission_camera_tips), CourseSceneCreateActivity.this.self.getString(R.string.okay));
                        }
                    });
        } else {
            closeInputMethod(this);
            photoFile = ImagePickUtil.takePhoto(this.self);
        }
    }

    private void chooseImage() {
        pendingCamera = false;
        List<String> permList = new ArrayList<>();
        permList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Same early return as in takePhoto, with pendingCamera false so the retry comes back to
        // chooseImage.
        boolean isRequest = PermissionRequester.requestPermissions(this, permList, this);
        if (isRequest) {
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(CourseSceneCreateActivity.this.self);
        if (!PermissionHelper.isStorageGranted()) {
            // Only READ_EXTERNAL_STORAGE is requested here, and the grant, rationale toast and
            // dialog outcomes mirror takePhoto.
            rxPermissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(result -> {
                        if (result) {
                            closeInputMethod(CourseSceneCreateActivity.this);
                            getLocalImage();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(CourseSceneCreateActivity.this.self, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ToastUtil.showToast(CourseSceneCreateActivity.this.self, R.string.toast_permission_storage);
                        } else {
                            CommonDialog.showDialog(CourseSceneCreateActivity.this.self, CourseSceneCreateActivity.this.self.getString(R.string.dlg_title), CourseSceneCreateActivity.this.self.getString(R.string.permission_storage_tips), CourseSceneCreateActivity.this.self.getString(R.string.okay));
                        }
                    });
        } else {
            closeInputMethod(this);
            getLocalImage();
        }
    }

    /**
     * Returns false only when the storage-space check stops it. It returns true otherwise, even if
     * building the picker launch threw and an error toast was shown.
     */
    public boolean getLocalImage() {
        /** 没空间了就不让选择图片 */
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            // Each selected Uri is reduced to its path, so the picker receives the current
            // selection. Request code 257 routes its result back to onActivityResult.
            Set<Uri> imageUris = imageLayout.getSelectedImages();
            ArrayList<String> filePaths = new ArrayList<>();
            for (Uri uri : imageUris) {
                filePaths.add(uri.getPath());
            }
            PhotoClassifyActivity.launch(this, filePaths, 257, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for example a cancelled capture or pick, is ignored for
        // both request codes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 257: {
                if (data != null) {
                    ArrayList<String> filePaths = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                    if (filePaths != null) {
                        // The returned list goes whole to setImagePaths; a null intent or null
                        // list leaves the layout unchanged.
                        imageLayout.setImagePaths(filePaths);
                    }
                }
                break;
            }
            // Camera branch: nothing is added if photoFile was never set or the file does not
            // exist.
            case 21043: {
                if (photoFile == null || !photoFile.exists()) {
                    break;
                }

                // A zero-length file is deleted and not shown.
                if (photoFile.length() <= 0) {
                    photoFile.delete();
                    break;
                }

                try {
                    // photoFile now points at the file returned by scaleAndRotateImage. If that
                    // throws IOException, only the stack trace is printed and no image is added.
                    photoFile = ImageUtil.scaleAndRotateImage(CourseSceneCreateActivity.this, photoFile);
                    imageLayout.addImagePath(photoFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through tryExit, so it does nothing while a submit is running.
        tryExit();
    }

    /**
     * Ignored while submitting. Otherwise it closes the input method and posts finish on the UI
     * handler 500 ms later instead of finishing at once.
     */
    private void tryExit() {
        if (submitting) {
            return;
        }

        closeInputMethod(CourseSceneCreateActivity.this);
        ThreadPool.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CourseSceneCreateActivity.this.finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(sceneCallback);
    }

    /**
     * Argument order is planId, solutionId, courseId, and all three must equal this screen's
     * fields for a response to count.
     */
    private boolean isSameScene(long planId, long solutionId, long courseId) {
        return (this.planId == planId && this.courseId == courseId && this.solutionId == solutionId);
    }

    /**
     * Handles both network steps. The upload response feeds the post request, and the post
     * response ends the submit.
     */
    private ApiResponseDispatcher sceneCallback = new ApiResponseDispatcher() {
        @Override
        public void respPostSceneUploadPhoto(boolean isSuccess, CallResult<List<UploadPhoto>> result) {
            // Each UploadPhoto contributes its filepath. A null result or data list still posts,
            // with an empty imgs list, and submitting stays true until respPostCourseScene.
            if (isSuccess) {
                List<String> imgs = new ArrayList<>();
                if (result != null && result.data != null) {
                    for (UploadPhoto uploadPhoto : result.data) {
                        imgs.add(uploadPhoto.filepath);
                    }
                }

                // The text is trimmed and may be empty; only the photos are required.
                final String content = contentEdit.getText().toString().trim();
                final CourseCommentEn courseComment = new CourseCommentEn();
                courseComment.course_id = courseId;
                courseComment.content = content;
                courseComment.imgs = imgs;

                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                // Argument order is planId, solutionId, courseId. respPostCourseScene reads the
                // ids and the content back from result.extras.
                apiManager.postCourseScene(planId, solutionId, courseId, courseComment);
            } else {
                ToastUtil.showToast(CourseSceneCreateActivity.this, R.string.commit_fail);
                dismissProgress();
                submitting = false;
            }
        }

        @Override
        public void respPostCourseScene(boolean isSuccess, CallResult<LearnProgressEn> result) {
            // Here result and result.extras are dereferenced without a null check, unlike in the
            // upload handler.
            final long planId = result.extras.getLong("planId", 0);
            final long solutionId = result.extras.getLong("solutionId", 0);
            final long courseId = result.extras.getLong("courseId", 0);
            String content = result.extras.getString("content", "");

            // Progress and the flag are cleared before the scene check, so a response for another
            // scene also ends this screen's submitting state.
            dismissProgress();
            submitting = false;

            if (!isSameScene(planId, solutionId, courseId)) {
                return;
            }

            // Success finishes the screen only when data is present. Success with null data shows
            // the failure toast and keeps the screen open.
            if (isSuccess) {
                LearnProgressEn learnProgressEn = result.data;
                if (learnProgressEn != null) {
                    finish();
                } else {
                    ToastUtil.showToast(CourseSceneCreateActivity.this, R.string.commit_fail);
                }
            } else {
                int statusCode = result.extras.getInt("statusCode", 0);
                String errorData = result.extras.getString("errorData", "");
                // Only HTTP 400 with errorCode 10 and a non-empty data array is handled. Each
                // listed keyword is replaced everywhere in the returned content by a run of stars,
                // for example "abc" becomes "***", and the result is written back to the editor.
                // Any other 400 body shows no message.
                if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        if (errorData != null) {
                            JSONObject jsonObject = new JSONObject(errorData);
                            int errorCode = jsonObject.optInt("errorCode", 0);
                            if (errorCode == 10) {
                                JSONArray jsonArr = jsonObject.optJSONArray("data");
                                if (jsonArr != null && jsonArr.length() > 0) {
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        String keyWord = jsonArr.optString(i, "");
                                        String replKeyWord = maskKeyword(keyWord);
                                        content = content.replace(keyWord, replKeyWord);
                                    }
                                    // The text written back is the content from the response
                                    // extras, not the current editor text.
                                    contentEdit.setText(content);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failures other than 400 only show the commit-failure toast; the entered text
                    // and photos stay as they are.
                    ToastUtil.showToast(CourseSceneCreateActivity.this, R.string.commit_fail);
                }
            }
        }
    };

    /**
     * 返回与敏感词等长的星号串
     */
    private String maskKeyword(String keyWord) {
        // The star count follows keyWord.length(), which counts UTF-16 units: a four-letter word
        // gives four stars, and a character outside the Basic Multilingual Plane gives two.
        StringBuilder sb = new StringBuilder("");
        for (int k = 0; k < keyWord.length(); k++) {
            sb.append("*");
        }
        return sb.toString();
    }
}
