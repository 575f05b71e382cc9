/*
 * Lets a tutor view, add and save the photos of the training plan given by planId. Photos load
 * from the server into the shared photos list through dataListener. A tutor switches to edit mode,
 * adds images from the picker or the camera, then taps Save. Saving first uploads every photo
 * whose fileStoreId is still 0 through the moment manager; uploadListener copies the returned ids
 * and paths onto those photos and then sends the whole list as a PhotoPlan, whose reply in
 * dataListener ends the commit. The committing flag blocks a second Save and the back key while
 * this runs.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.PhotoItem;
import com.jalvidor.base.common.entity.PhotoPlan;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.ui.adapter.TrainingPictureAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrainingClassInsertPictureActivity extends CameraPictureActivity implements View.OnClickListener{

    public static final String TAG = "TrainingClassInsertPictureActivity";

    private EmptyEmbeddedContainer emptyContainer;
    private ListView pictureListView;
    private Button insertButton;
    /**
     * Set by savePhotos and cleared when the save reply or an upload failure arrives.
     */
    private boolean committing = false;
    /**
     * Single list shared by the adapter, server replies, picker and camera results, and upload
     * matching; a fileStoreId of 0 marks a photo not yet uploaded.
     */
    private List<PhotoItem> photos = new ArrayList<>();
    /**
     * Created on the first non-empty server list or the first added image, so it can be null;
     * setEditMode and onActivityResult check for that.
     */
    private TrainingPictureAdapter adapter;
    /**
     * Holds the current mode and is passed to each new adapter.
     */
    private boolean editable;
    private boolean isTutor;

    public static final String IS_TUTOR = "is_tutor"; //老师可以点加号 学生不可以
    public static final String PLAN_ID = "plan_id";
    /**
     * Stays 0 when the launch extra is missing.
     */
    private long planId;

    public static void launch(Context context, boolean isTutor, long planId) {
        Intent intent = new Intent(context, TrainingClassInsertPictureActivity.class);
        intent.putExtra(IS_TUTOR, isTutor);
        intent.putExtra(PLAN_ID, planId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_class_insert_picture);
        setTitle(R.string.trainging_class_picture);
        initViews();
        // initData needs insertButton from initViews; initPhotoList then sets view mode and
        // requests the list once both observers are registered.
        initData();
        initPhotoList();
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        pictureListView = (ListView) findViewById(R.id.lv_picture);
        insertButton = (Button) findViewById(R.id.btn_insert_picture);
    }

    private void initData() {
        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(uploadListener);
        isTutor = getIntent().getBooleanExtra(IS_TUTOR, false);
        planId = getIntent().getLongExtra(PLAN_ID, 0);

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });
    }

    private void initPhotoList() {
        setEditMode(false);
        requestPhotoList();
    }

    /**
     * Switches edit mode on or off; edit mode shows the insert button and a Save action.
     */
    private void setEditMode(final boolean edit) {
        editable = edit;

        if (adapter != null) {
            adapter.setEditable(editable);
            // invalidateViews redraws the visible rows so they pick up the new editable flag.
            pictureListView.invalidateViews();
        }

        if (edit) {
            insertButton.setVisibility(View.VISIBLE);

            setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
            setTitlebarText(LOC_RIGHT, R.string.save);
            setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
                @Override
                public boolean onFeedbackClick(View v) {
                    // A Save tap during a commit only shows a wait message.
                    if (committing) {
                        ToastUtil.showToast(TrainingClassInsertPictureActivity.this, getString(R.string.committing_wait));
                        return true;
                    }
                    savePhotos();
                    return true;
                }
            });
        } else {
            insertButton.setVisibility(View.GONE);
            if (isTutor) {
                setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
                setTitlebarText(LOC_RIGHT, R.string.edit);
                setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
                    @Override
                    public boolean onFeedbackClick(View v) {
                        // edit is false in this branch, so this always enters edit mode.
                        TrainingClassInsertPictureActivity.this.setEditMode(!edit);
                        return true;
                    }
                });
            } else {
                // Non-tutors get no title-bar action, so they cannot enter edit mode from here.
                setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
            }
        }
    }

    private void savePhotos() {
        // The flag is set first so back and Save are blocked from here on, and the screen drops
        // back to view mode while saving.
        committing = true;
        DeviceUtil.hideSoftInputFromWindow(this, emptyContainer);
        setEditMode(false);
        showProgress(getString(R.string.committing_wait));

        //这里检查要不要上传
        Set<Uri> uris = new LinkedHashSet<>();
        for (PhotoItem item : photos) {
            if (0 == item.fileStoreId) {
                uris.add(item.fileUri);
            }
        }
        // When every photo already has a store id, the upload is skipped and the list is saved at
        // once.
        if (uris.size() == 0) {
            savePhotoPlan();
        }else {
            MomentManager momentManager = appRuntime.getManager(2);
            momentManager.uploadPhotos(uris);
        }
    }

    private void savePhotoPlan() {
        PhotoPlan photoPlan = new PhotoPlan();
        // Every photo, old and new, is stamped with planId, and the whole list is sent as the
        // plan's photo list.
        for (PhotoItem item : photos) {
            item.planId = planId;
        }
        photoPlan.planId = planId;
        photoPlan.photoList = photos;

        ApiManager manager = appRuntime.getManager(3);
        manager.updateTrainClassPhoto(photoPlan);
    }

    /*
        请求照片列表
     */
    private void requestPhotoList() {
        ApiManager manager = appRuntime.getManager(3);
        manager.getTrainClassPhotos(planId);
    }

    private ApiResponseDispatcher dataListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTrainingClassPhotoList(boolean success, CallResult<List<PhotoItem>> ret) {
            List<PhotoItem> tmpItems = ret.data;
            if (success && tmpItems != null) {
                // An empty list leaves the adapter unset; a tutor then gets the normal view so
                // photos can be added, while others see the no-picture message.
                if (tmpItems.size() > 0) {
                    photos.addAll(tmpItems);
                    // A new adapter is built over the shared list each time a non-empty reply
                    // arrives.
                    adapter = new TrainingPictureAdapter(self, photos, editable, isTutor);
                    pictureListView.setAdapter(adapter);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else if (isTutor){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    emptyContainer.setNoDataDefault(getString(R.string.training_class_no_picture));
                }
            }
        }

        @Override
        public void respPostTrainingClassPhoto(boolean success, CallResult<Void> ret) {
            // Ends the commit either way; on failure edit mode returns so Save can be retried with
            // the unsaved photos kept.
            committing = false;
            dismissProgress();
            if (success) {
                ToastUtil.showToast(self, R.string.save_success);
                setEditMode(false);
            }else {
                setEditMode(true);
            }
        }
    };

    private MomentResponseObserver uploadListener = new MomentResponseObserver() {

        @Override
        public void onImageUploaded(boolean success, CallResult<List<UploadPhoto>> ret) {
            if (success) {
                if (ret.data != null) {
                    // Upload results are matched in order to photos still at fileStoreId 0, one
                    // result per distinct URI; photos sharing a URI share its result. This relies
                    // on the upload returning results in the order the URIs were sent.
                    Map<Uri, UploadPhoto> uploaded = new HashMap<>();
                    for (int i = 0; i < photos.size(); i++) {
                        if (0 == photos.get(i).fileStoreId) {

                            // E.g. photos A, B and C where A and C share a URI and B already has a
                            // store id: A takes the first result, B is skipped, and C reuses A's
                            // result from the map.
                            UploadPhoto uploadPhoto = uploaded.get(photos.get(i).fileUri);
                            if (uploadPhoto == null && ret.data.size() > 0) {
                                // Results are taken from the front of ret.data; photos left when
                                // the results run out keep fileStoreId 0.
                                uploadPhoto = ret.data.remove(0);
                                uploaded.put(photos.get(i).fileUri, uploadPhoto);
                            }
                            if (uploadPhoto != null) {
                                photos.get(i).filePath = uploadPhoto.filepath;
                                photos.get(i).fileStoreId = uploadPhoto.file_store_id;
                            }
                        }
                    }
                    // upload finished, save the photo list to the server
                    savePhotoPlan();
                }
                // On success, progress and committing are cleared later by
                // respPostTrainingClassPhoto, not here.
                setEditMode(false);
            } else {
                // An upload failure ends the commit here and goes back to edit mode with the
                // photos kept.
                dismissProgress();
                committing = false;
                Toast.makeText(TrainingClassInsertPictureActivity.this, R.string.upload_picture_failed, Toast.LENGTH_SHORT).show();
                setEditMode(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_picture_icon:
               showImageDialog();
                break;
        }
    }


    @Override
    public boolean getLocalImage() {
        // A true result from the storage check is treated as too little space, and the picker is
        // not opened.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            // Opens the picker with no preselected paths under request code 111, which
            // onActivityResult handles.
            PhotoClassifyActivity.launch(this, new ArrayList<String>(), 111, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
        appRuntime.unregisterObserver(uploadListener);
    }

    @Override
    public void onBackPressed() {
        if (committing) {
            ToastUtil.showToast(this, R.string.committing_wait);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 111:
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                    if (paths != null) {
                        for (String path : paths) {
                            PhotoItem photo = new PhotoItem();
                            // Each returned path becomes a new photo with an empty filePath and no
                            // store id set here.
                            photo.filePath = "";
                            photo.fileUri = Uri.fromFile(new File(path));
                            photos.add(photo);
                        }
                        // An existing adapter already holds the photos list, so a refresh is
                        // enough; otherwise one is created.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new TrainingPictureAdapter(self, photos, editable, isTutor);
                            pictureListView.setAdapter(adapter);
                        }
                    }
                }
                break;

            case 21043:

                // A missing camera file ends the handling; an empty one is deleted first, and
                // neither adds a photo.
                if (cameraFile == null || !cameraFile.exists()) {
                    return;
                }

                if (cameraFile.length() <= 0) {
                    cameraFile.delete();
                    return;
                }

                // 获得拍摄图片
                try {
                    // The scaled and rotated file replaces cameraFile and is added as a new
                    // unsaved photo.
                    cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                    PhotoItem photo = new PhotoItem();
                    photo.fileUri = Uri.fromFile(cameraFile);
                    photos.add(photo);

                    if (adapter != null) {

                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new TrainingPictureAdapter(self, photos, editable, isTutor);
                        pictureListView.setAdapter(adapter);
                    }
                } catch (IOException e) {
                    // If scaling fails, no photo is added and the error is only logged.
                    FLog.e(TAG, e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
                }

                break;
        }
    }
}
