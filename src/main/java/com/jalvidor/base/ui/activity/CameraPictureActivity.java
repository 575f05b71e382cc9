/*
 * Base activity that offers small dialogs for picking images, videos or audio, and runs the
 * matching permission request before each action. Each dialog is built on its first show and then
 * reused. The local-picking flows record their choice in isClickPhoto and first ask
 * PermissionRequester, which gets this activity as its callback, stopping there if it returns
 * true; callBackPerFun later replays the recorded choice. Otherwise RxPermissions asks for storage
 * access and, once it is granted, the protected getLocal hook runs and its dialog closes.
 * afterCameraGranted and afterVideoGranted start a capture and keep the created file in cameraFile
 * or videoFile.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import io.reactivex.rxjava3.functions.Consumer;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.common.util.PermissionRequester;
import com.jalvidor.base.common.util.VideoCaptureUtil;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.util.ToastUtil;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPictureActivity extends TitlebarActivity implements CameraGrantCallback {

  /**
   * Set by afterCameraGranted to the file returned by ImagePickUtil.takePhoto; null until then.
   */
  protected File cameraFile;
  /**
   * Set by afterVideoGranted to the file returned by VideoCaptureUtil.recordVideo; null until
   * then.
   */
  protected File videoFile;

  protected Dialog imageDialog;
  protected Dialog videoDialog;
  protected Dialog audioDialog;
  //0视屏1照片2图片3音频
  protected int isClickPhoto = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hands this activity, as its CameraGrantCallback, to the base class's permission check.
    addCheckPermissionCallback(this);
  }

  /**
   * Capture sets choice 1 and goes through checkCamera, the system picker sets choice 2 and goes
   * through the storage flow, and close only dismisses the dialog.
   */
  protected void createImageDialog() {
    imageDialog = new Dialog(CameraPictureActivity.this, R.style.transparent_activity);
    imageDialog.setContentView(R.layout.get_image_layout);

    imageDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isClickPhoto = 1;
        checkCamera();
      }
    });
    imageDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isClickPhoto = 2;
        requestLocalImagePermission();
      }
    });
    imageDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissImageDialog();
      }
    });
  }

  /**
   * Because creation happens only while the field is null, the same Dialog and its listeners are
   * reused on later calls.
   */
  protected void showImageDialog() {
    if (imageDialog == null) {
      createImageDialog();
    }
    imageDialog.show();
  }

  /**
   * Does nothing if the dialog was never created.
   */
  protected void dismissImageDialog() {
    if (imageDialog != null) {
      imageDialog.dismiss();
    }
  }

  protected void createVideoDialog() {
    videoDialog = new Dialog(CameraPictureActivity.this, R.style.transparent_activity);
    videoDialog.setContentView(R.layout.get_video_layout);

    // The video layout uses the same button ids as the image layout for capture, picker and close.
    videoDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Recording needs camera and audio as well as storage, so this button uses its own
        // combined request rather than the storage-only flow.
        requestVideoRecordPermission();
      }
    });
    videoDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestLocalVideoPermission();
      }
    });
    videoDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissVideoDialog();
      }
    });
  }

  protected void showVideoDialog() {
    if (videoDialog == null) {
      createVideoDialog();
    }
    videoDialog.show();
  }

  protected void dismissVideoDialog() {
    if (videoDialog != null) {
      videoDialog.dismiss();
    }
  }

  /**
   * Requests storage, camera and record-audio together; the results are combined, so
   * afterVideoGranted runs once and only when all of them are granted.
   */
  private void requestVideoRecordPermission() {
    RxPermissions rxPermissions = new RxPermissions(self);
    // When PermissionHelper already reports media access, recording starts without any prompt.
    if (!PermissionHelper.isMediaGranted()) {
      rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.CAMERA,
              Manifest.permission.RECORD_AUDIO).subscribe((Consumer<Permission>) permission -> {
          if (permission.granted) {
            afterVideoGranted();
          } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtil.showToast(self, R.string.permission_tips);
          } else {
            CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_tips), self.getString(R.string.okay));
          }
      });
    } else {
      afterVideoGranted();
    }
  }

  protected void createAudioDialog() {
    audioDialog = new Dialog(CameraPictureActivity.this, R.style.transparent_activity);
    audioDialog.setContentView(R.layout.get_audio_layout);

    // The audio dialog has only a picker button and a close button, and the close button uses the
    // image layout's id.
    audioDialog.findViewById(R.id.get_audio_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestAudioPermission();
      }
    });
    audioDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissAudioDialog();
      }
    });
  }

  protected void showAudioDialog() {
    if (audioDialog == null) {
      createAudioDialog();
    }
    audioDialog.show();
  }

  protected void dismissAudioDialog() {
    if (audioDialog != null) {
      audioDialog.dismiss();
    }
  }

  private void requestLocalImagePermission() {
    // Recorded before asking, so callBackPerFun can resume this flow if PermissionRequester takes
    // over the request.
    isClickPhoto = 2;
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // A true result means PermissionRequester is handling the request itself, with this activity
    // as its callback, so the RxPermissions path below is skipped.
    if (PermissionRequester.requestPermissions(this, permissions, this))
      return;

    RxPermissions rxPermissions = new RxPermissions(self);
    // The rationale check below looks only at READ_EXTERNAL_STORAGE, even though both storage
    // permissions are requested.
    if (!PermissionHelper.isStorageGranted()) {
      rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              .subscribe((Consumer<Boolean>) granted -> {
                  if (granted) {
                    // The picker is started before the dialog is dismissed.
                    getLocalImage();
                    dismissImageDialog();
                  } else if (ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtil.showToast(self, R.string.toast_permission_storage);
                  } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_storage_tips), self.getString(R.string.okay));
                  }
              });
    } else {
      getLocalImage();
      dismissImageDialog();
    }
  }

  /**
   * Runs once storage access is confirmed; here it does nothing and returns true, and the callers
   * in this class ignore the result.
   */
  protected boolean getLocalImage() {
    return true;
  }

  @Override
  public void callBackPerFun() {
    // Replays the flow matching the last recorded choice: 0 local video, 1 camera, 2 local image,
    // 3 audio; any other value does nothing.
    if (isClickPhoto == 0) {
      requestLocalVideoPermission();
    } else if (isClickPhoto == 1) {
      checkCamera();
    } else if (isClickPhoto == 2) {
      requestLocalImagePermission();
    } else if (isClickPhoto == 3) {
      requestAudioPermission();
    }
  }

  private void requestLocalVideoPermission() {
    // Recorded as 0 so that callBackPerFun returns here after PermissionRequester finishes.
    isClickPhoto = 0;
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (PermissionRequester.requestPermissions(this, permissions, this))
      return;

    RxPermissions rxPermissions = new RxPermissions(self);
    // Same storage flow as requestLocalImagePermission, but it ends in getLocalVideo and closes
    // the video dialog.
    if (!PermissionHelper.isStorageGranted()) {
      rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              .subscribe((Consumer<Boolean>) granted -> {
                  if (granted) {
                    getLocalVideo();
                    dismissVideoDialog();
                  } else if (ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtil.showToast(self, R.string.toast_permission_storage);
                  } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_storage_tips), self.getString(R.string.okay));
                  }
              });
    } else {
      getLocalVideo();
      dismissVideoDialog();
    }
  }

  protected boolean getLocalVideo() {
    return true;
  }

  private void requestAudioPermission() {
    // Recorded as 3 for callBackPerFun; the rest follows the same storage flow, ending in
    // getLocalAudio and closing the audio dialog.
    isClickPhoto = 3;
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (PermissionRequester.requestPermissions(this, permissions, this))
      return;

    RxPermissions rxPermissions = new RxPermissions(self);
    if (!PermissionHelper.isStorageGranted()) {
      rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              .subscribe((Consumer<Boolean>) granted -> {
                  if (granted) {
                    getLocalAudio();
                    dismissAudioDialog();
                  } else if (ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtil.showToast(self, R.string.toast_permission_storage);
                  } else {
                    CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_storage_tips), self.getString(R.string.okay));
                  }
              });
    } else {
      getLocalAudio();
      dismissAudioDialog();
    }
  }

  protected boolean getLocalAudio() {
    return true;
  }

  @Override
  public void afterCameraGranted() {
    // Keeps the file returned by the capture call in cameraFile, then closes the image dialog.
    cameraFile = ImagePickUtil.takePhoto(this);
    dismissImageDialog();
  }

  public void afterVideoGranted() {
    // Keeps the file returned by the record call in videoFile, then closes the video dialog.
    videoFile = VideoCaptureUtil.recordVideo(this);
    dismissVideoDialog();
  }
}
