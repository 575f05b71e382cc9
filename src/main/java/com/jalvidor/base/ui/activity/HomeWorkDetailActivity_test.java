package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.layout.DynImageLayoutHomework;
import com.jalvidor.base.thirdpart.layout.HomeworkImageEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.CourseEnrollEn;
import com.jalvidor.base.ui.entity.HomeWorkFileEn;
import com.jalvidor.base.ui.entity.HomeworkEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Homework detail screen built on the camera/picture base activity; it opens local image, video
 * and audio pickers and routes permission results by request code.
 */
public class HomeWorkDetailActivity_test extends CameraPictureActivity {
    public static final String TAG = "HomeWorkDetailActivity_test.java";

    public static final String ID         = "id";
    public static final String CHECKTIME  = "checkTime";
    public static final int QES_CODE_LOCATION = 444;
    private EmptyEmbeddedContainer emptyContainer;

    public static final int CAMERA_PERMISSON = 274;
    public static final int VIDEO_PERMISSON = 275;
    public static final int AUDIO_PERMISSON = 276;
    public static final int CAMERA_PERMISSON_CALLBACK = 65578;
    public static final int STORAGE_PERMISSON_CALLBACK = 131114;
    public static final int REQUEST_FROM_TOPIC_GROUP_DETAIL = 666;


    private boolean isLoading = false;
    private DynImageLayoutHomework homeworkImageLayout;


    String imagePath = "";
    String videoPath = "";

    private int permissionType = 0;
    File cameraFile2 = null;
    boolean isCameraTaken = false;
    boolean isAudioRecording = false;
    boolean isVideoRecording = false;

    UploadPhoto uploadPhoto = null;
    List<Uri> imageUris = new ArrayList<>();

    private boolean isSubmitting = false;
    private Button submitButton = null;
    private boolean isPhotoMode = false;



    List<HomeWorkFileEn.HomeWorkAttachmentData> attachmentList = new ArrayList<>();


    private int maxCount = 0;
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

    };

    /************************************************************************************************
     * 使用静态入口==>启动活动页面
     ************************************************************************************************/
    public static CourseEnrollEn enRollDetailEn;
    public static HomeworkEn workDetailItemEn;
    public static final int GET_DETAIL = 10*1024;

    public static void launcher(Context context, String id) {
        launcher(context, id, false);
    }

    public static void launcher(Context context, String id, boolean qrcode) {
        Intent intent = new Intent(context, HomeWorkDetailActivity_test.class);
        intent.putExtra(ID, id);
        intent.putExtra("qrcode", qrcode);
        context.startActivity(intent);
    }

    public static long lastClickTime_sign;
    /**
     * Returns true when called within 600 ms of the last accepted call. The time is stored only on
     * an accepted call, so rapid taps are all measured from the first one. For example, accepted
     * at 1000, a tap at 1400 (400 ms) is rejected, and a tap at 1700 (700 ms) is accepted and
     * stored. A zero or negative gap is never treated as a double click.
     */
    public static boolean isFastDoubleClick_ForSign() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime_sign;
        if ( 0L < timeD && timeD < 600) {
            return true;
        }
        lastClickTime_sign = time;
        return false;
    }

    /**
     * Only this overload is debounced. The other launchers always start the activity.
     */
    public static void launcher(Context context, String id, String time, boolean qrcode) {
        if (isFastDoubleClick_ForSign()) {
            return;
        }
        Intent intent = new Intent(context, HomeWorkDetailActivity_test.class);
        intent.putExtra(ID, id);
        intent.putExtra(CHECKTIME, time);
        intent.putExtra("qrcode",qrcode);
        context.startActivity(intent);
    }


    /************************************************************************************************
     * 生命周期
     ************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfoact);
        appRuntime.addObserver(responseListener);

        setTitle(R.string.homework_detail);

        initViews();

        requestLocalImagePermission();
    }

    private void initViews() {
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        findViewById(R.id.person_headcontain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();

            }
        });
    }

    private void requestLocalImagePermission() {
    }

    @Override
    public boolean getLocalImage() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        // A true result means there is not enough storage, so the picker is not opened and false
        // is returned.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString((R.string.wait_for_image_local)));
        try {
            // Already selected images are passed along: a local path for device images, the
            // attachment URL for web images.
            List<HomeworkImageEn> paths = this.homeworkImageLayout.getSelectedImages();
            ArrayList<String> list = new ArrayList<>();
            for (HomeworkImageEn bean : paths) {
                if (!bean.isWebpic()) {
                    list.add(bean.getPath());
                } else {
                    list.add(bean.getAttachment_url());
                }
            }
            // The result comes back through onActivityResult with request code 111.
            PhotoClassifyActivity.launch(this, list, 111, 9);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected boolean getLocalVideo() {
        FLog.d(TAG, ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString((R.string.wait_for_image_local)));
        try {
            Intent videoIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            videoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            // The picked video is delivered with request code 222.
            startActivityForResult(videoIntent, 222);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_file_error);
        }
        return true;
    }

    @Override
    protected boolean getLocalAudio2() {
        FLog.d(TAG, ">>>>>>>> getLocalAudio() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString((R.string.wait_for_image_local)));
        try {
            Intent intent = new Intent();
            intent.setType("audio/*"); //选择音频
            intent.setAction(Intent.ACTION_GET_CONTENT); //使用Intent.ACTION_GET_CONTENT这个Action
            // The picked audio is delivered with request code 333.
            startActivityForResult(intent, 333);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_file_error);
        }
        return true;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSON: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // permissionType records which media kind was last granted: 0 image, 1 video,
                    // 2 audio.
                    this.permissionType = 0;
                    showImageDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;
            }
            case VIDEO_PERMISSON: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionType = 1;
                    showVideoDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;
            }
            case AUDIO_PERMISSON: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionType = 2;
                    showAudioDialog();
                } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
                }
                break;
            }
            // These two codes belong to the base activity's own permission flow and are passed up
            // unchanged.
            case CAMERA_PERMISSON_CALLBACK: {
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
            }
            case STORAGE_PERMISSON_CALLBACK: {
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
            }
            default:
                break;
        }
    }



    //获取设备厂商
    public static String getPhoneBrand() {
        String brand = android.os.Build.MANUFACTURER;
        if (brand != null && brand.length() > 0) {
            return brand.toLowerCase();
        }
        return "unknown";
    }

}
