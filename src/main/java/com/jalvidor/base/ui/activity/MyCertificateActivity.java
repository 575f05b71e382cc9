/*
 * Shows the user's certificate page in a WebView and exposes JavaScript bridge methods that the
 * page calls. The page URL is built from the web base URL, the stored ticket and the current
 * language code. viewDetail and viewTaskDetail both parse a JSON plan item and open the matching
 * native detail screen. downLoadImg saves an image in one of two ways: an http URL is downloaded
 * through the download manager and copied into the gallery when the observer reports success, and
 * any other string is decoded as a base64 data URL into a PNG. The download observer is registered
 * on the first http download and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.DownloadManager;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.StudyPlanItem;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyCertificateActivity extends BaseWebViewActivity {

    public static final String TAG = "MyCertificateActivity";

    /**
     * Read once when the activity instance is constructed, so initUrl uses the ticket stored at
     * that moment even if it changes later.
     */
    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    /**
     * Evaluated when the class loads; the trailing separator lets callers append a bare file name.
     */
    public static final String FILE_PATH = FileUtil.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyCertificateActivity.class);
        // NEW_TASK allows a non-activity context, such as the application, to start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_my_cert);
        // The progress shown here is dismissed by onPageFinishedEvent once the page has loaded.
        showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the page's refreshPullDown function on every resume, including the first one right
        // after onCreate.
        loadUrl("javascript:refreshPullDown()");
    }

    @Override
    public void initUrl() {
        // With code "en" the URL becomes WEB_URL + "certificate?ticket=<ticket>&language=en";
        // neither value is URL-encoded here.
        localUrl = AppConfig.WEB_URL + "certificate?ticket=" + ticket + "&language=" + LocaleUtil.getLanguageCode();

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when there is no page
        // to return to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void viewDetail(String params) {
        jump(params);
    }

    @JavascriptInterface
    public void downLoadImg(String url) {
        // Any string starting with "http", which includes "https", takes the download path;
        // everything else is treated as a data URL.
        if(url.startsWith("http")) {
            appRuntime.registerObserver(downloadListener);
            DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(12);
            // The target name is the URL's hashCode plus ".jpg"; onSucFileDownload rebuilds the
            // same path from the URL it receives, so both expressions must stay identical, and the
            // same URL always overwrites the same file.
            downloadManager.download(url, FILE_PATH + url.hashCode() + ".jpg");
            showProgress(getString(R.string.saving));
        }
        else{
            // Data URL: decode the base64 part after the comma
            try {
                String fileName = System.currentTimeMillis() + ".png";
                // For "data:image/png;base64,AAAA" only "AAAA" is decoded; with no comma, indexOf
                // gives -1 and the whole string is decoded.
                byte[] buffer = Base64.decode(url.substring(url.indexOf(",")+1).getBytes(),Base64.DEFAULT);
                FileOutputStream fos = new FileOutputStream(FILE_PATH + fileName);
                fos.write(buffer);
                // This branch writes only to the app's pictures directory and does not call
                // saveImageToGallery.
                ToastUtil.showToast(self, getString(R.string.save_success));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e) {
                // Invalid base64 throws IllegalArgumentException, which lands here with no message
                // shown to the user.
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void viewTaskDetail(String params) {
        jump(params);
    }

    /**
     * Dispatches on plan_category, then on plan_type and extra.task_type for micro courses;
     * unknown values open nothing. Malformed JSON, a null plan or a missing extra for the branches
     * that read it throws, and the exception is caught and only logged.
     */
    public void jump(String params) {
        Log.d(TAG, params);
        try {
            StudyPlanItem plan = GsonUtil.fromJson(params, StudyPlanItem.class);
            if ("trainingClass".equals(plan.plan_category)) {//培训计划
                TrainingCourseDetailActivity.launcher(this, String.valueOf(plan.resource_id));

            } else if ("microCourse".equals(plan.plan_category)) {//微课类型
                if ("training".equals(plan.plan_type)) {//微课培训
                    TaskDetailActivity.launcher(this, String.valueOf(plan.resource_id));
                } else if ("elective".equals(plan.plan_type)) {//微课选修

                    if ("course".equals(plan.extra.task_type)) {
                        CourseDetailActivity.launch(this, plan.resource_id, plan.extra.task_id);

                    } else if ("exam".equals(plan.extra.task_type)) {
                        ExamDetailActivity.launch(this, String.valueOf(plan.extra.task_id), String.valueOf(plan.extra.solution_id), plan.resource_id);
                    }
                }

            } else if ("live".equals(plan.plan_category)) {//直播类型
                // The live screen gets an empty first argument and the task id from extra rather
                // than resource_id.
                LiveDetailActivity.launcher(this, "", plan.extra.task_id, false);

            } else if ("studyRoute".equals(plan.plan_category)) {//学习地图

                LearningMapRouteListActivity.launch(this, String.valueOf(plan.resource_id));

            } else if ("teaching".equals(plan.plan_category)) {//带教计划
                // The teaching screen gets 0L, the current user's id, the plan's resource id and
                // the fixed role "learner".
                MasterTaskDetailActivity.launch(this, 0l, UserInfo2.getInstance(this).user_id,
                        String.valueOf(plan.resource_id), "learner");
            } else if ("superPlan".equals(plan.plan_category)) {//超级补给
                SuperPlanDetailActivity.launch(this, plan.resource_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives results for downloads started by downLoadImg; on success it copies the downloaded
     * JPEG into the gallery and shows a toast.
     */
    private AppEventObserver downloadListener = new AppEventObserver() {
        @Override
        public void onSucFileDownload(String url) {
            super.onSucFileDownload(url);
            dismissProgress();
            File file = new File(FILE_PATH + url.hashCode() + ".jpg");
            saveImageToGallery(file);
            ToastUtil.showToast(self, getString(R.string.save_success));
        }

        @Override
        public void onFailFileDownload(String url, int failType) {
            FLog.d(TAG, "下载失败，请重试!");
            dismissProgress();
            // Failure clears the progress dialog and shows a fixed message; no file is added to
            // the gallery.
            ToastUtil.showToast(self, "下载失败，请重试!");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration done in downLoadImg.
        appRuntime.unregisterObserver(downloadListener);
    }

    /**
     * On Android Q and later it inserts a MediaStore row under DCIM and copies the bytes through
     * the returned URI; on older versions it uses insertImage and then broadcasts a media scan for
     * the source file.
     */
    private void saveImageToGallery(File source) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            String fileName = source.getName();
            String mimeType = "image/jpeg";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver resolver = self.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // If the insert is refused, nothing is copied and the file stays only in the app's
            // pictures directory.
            if (uri==null){
                return;
            }
            try {
                OutputStream os = resolver.openOutputStream(uri);
                FileInputStream fis = new FileInputStream(source);
                // android.os.FileUtils.copy exists only from API 29, which this branch guarantees.
                FileUtils.copy(fis, os);
                fis.close();
                os.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            try {
                // insertImage copies the file into the media store under the file's own name, with
                // no description.
                MediaStore.Images.Media.insertImage(self.getContentResolver(), source.getAbsolutePath(),source.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            self.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + source.getAbsolutePath())));
        }
    }

}
