/*
 * Opens images in a viewer and starts the camera. showImage wraps one path or URL in a one-item
 * list and shows it in a GalleryDialog. takePhoto names a JPEG file with a UUID in the external
 * cache's camera folder, exposes it through the app's FileProvider, and starts the capture
 * activity with request code 21043. The caller must keep the returned File and read it when that
 * result arrives, because the camera writes the picture there.
 */
package com.jalvidor.base.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择 (图片查看/拍照)
 */
public class ImagePickUtil {

    /**
     * 显示图片
     * 
     * @param context
     * @param fileUrl
     */
    public static void showImage(Context context, String fileUrl) {
        // The one-argument form always passes true as the preview mode.
        showImage(context, fileUrl, true);
    }

    public static void showImage(Context context, String fileUrl ,boolean isDegeTrue) {
        List<Uri> urls = new ArrayList<>();
        Uri uri = null;
        // Strings starting with http, which includes https, are parsed as URLs; anything else is
        // treated as a local path and turned into a file Uri.
        if (fileUrl.startsWith("http")){
            uri = Uri.parse(fileUrl);
        } else {
            uri = Uri.fromFile(new File(fileUrl));
        }
        urls.add(uri);
        if (urls.size() > 0) {

            GalleryDialog dialog = new GalleryDialog(context);
            dialog.setShowIndicator(true);
            dialog.setPreviewMode(isDegeTrue);
            dialog.show(urls.get(0), urls, null);
        }
    }

    /**
     * 拍照
     * 
     */
    public static File takePhoto(Activity activity) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // load camera
        String fileName = UUIDCoderUtil.get36UUID() + ".jpg";
        // Each call gets a fresh name, so earlier photos in the folder are never overwritten.
        File picFile = new File(activity.getExternalCacheDir() + "/camera", fileName);

        if (picFile.getParentFile() != null) {
            picFile.getParentFile().mkdirs();
        }

        // The authority is the package name plus ".provider", so a provider must be declared with
        // exactly that authority for the camera app to get write access.
        Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                picFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            activity.startActivityForResult(cameraIntent, 21043);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.camera_invalid);
        }
        // The File is returned even when no camera app was found; only its folder is created here,
        // and the file itself exists only after the camera writes it.
        return picFile;
    }
}
