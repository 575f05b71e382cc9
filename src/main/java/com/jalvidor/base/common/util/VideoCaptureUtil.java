/*
 * Starts the system camera to record a short video into a new file in the app's external cache,
 * and reads a video file's length in seconds through MediaMetadataRetriever.
 */
package com.jalvidor.base.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;

import java.io.File;

public class VideoCaptureUtil {

    /**
     * 录制视频
     *
     * @return 保存路径
     */
    public static File recordVideo(Activity activity) {
        final Intent cmr = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cmr.addCategory(Intent.CATEGORY_DEFAULT);
        cmr.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20); // 设置时长 20S
        String cacheVideoName = UUIDCoderUtil.get36UUID() + ".mp4";
        // A random UUID name gives each recording its own file under the camera subfolder, whose
        // parent directories are created first.
        File f = new File(activity.getExternalCacheDir() + "/camera", cacheVideoName);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        // The authority must match a FileProvider declared as the package name plus .provider, or
        // getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", f);
        cmr.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            // The result arrives in onActivityResult with request code 21044; when no camera app
            // exists a toast is shown and the returned file is never written.
            activity.startActivityForResult(cmr, 21044);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.camera_invalid);
        }
        return f;
    }


    /* 获取一个视频文件的时长，单位秒 */
    public static int getVideoDurationSeconds(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);

            //媒体文件的播放时长（以毫秒为单位）
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer division truncates, so 20999 ms becomes 20 seconds; a missing value makes
            // parseInt throw, and the method then returns 0.
            int durationSeconds = Integer.parseInt(duration) / 1000;
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return durationSeconds;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs on both paths so the retriever's native resources are freed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
