/*
 * Shows the annual report web page and lets the page's script open the course list or save images.
 * Image data reaches downLoadImg either as an http address or as base64 data. An address is handed
 * to the download manager, and its result comes back through downloadListener. Base64 data is
 * written to a timestamped file under FILE_PATH and posted to the main thread as a SaveImageTask,
 * which asks for storage permission if needed and copies the file into the media store. The page
 * is told of visibility changes from onResume and onPause.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import io.reactivex.rxjava3.functions.Consumer;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.api.DownloadManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AnnualReportWebViewActivity extends BaseWebViewActivity
{
    public static final String TAG = "ExternalWebViewActivity";

    /**
     * Resolved once, when the class loads, to the app's own external Pictures folder; both
     * downloaded and decoded images are written here first.
     */
    public static final String FILE_PATH = ElnApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    private String url;
    private String titleName;
    private Handler handler;

    public static void launch(Context context, String url, String titleName)
    {
        Intent intent = new Intent(context, AnnualReportWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
        setTitle(webView.getTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            titleName = intent.getStringExtra("titleName");
        }

        // An empty url extra shows a toast and finishes the screen, but the lines below still run,
        // and url is replaced by the report address in every case.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            finish();
        }

        // The loaded address is always the report page from AppConfig with the stored "ticket"
        // preference appended, e.g. <web url>third/2020report/index.html?ticket=<value>; initUrl
        // passes it on as localUrl.
        String urlEncode = AppConfig.getWebUrl("third/2020report/index.html");
        urlEncode += ("?ticket=" + SpHelper.getInstance().getDefaultString("ticket"));
        url = urlEncode;

        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The page's visibilitychange receives a hidden flag: 'false' when the screen is back in
     * front, 'true' when it pauses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //视图正在交互
        loadUrl("javascript:visibilitychange('false')");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //视图失焦
        loadUrl("javascript:visibilitychange('true')");
    }

    @Override
    public void initUrl() {
        localUrl = url;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 申请保存图片
     */
    private void requestSaveImage(File imgFile) {
        // Below Android 10, writing shared storage needs WRITE_EXTERNAL_STORAGE; from Android 10
        // the READ permission is asked instead. If storage is already granted, the image is saved
        // at once.
        RxPermissions rxPermissions = new RxPermissions(self);
        if (!PermissionHelper.isStorageGranted()) {
            rxPermissions.request(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe((Consumer<Boolean>) hasPermission -> onStoragePermissionResult(imgFile, hasPermission));
        } else {
            saveImageToGallery(imgFile);
        }
    }

    /**
     * 申请保存图片回调
     */
    private void onStoragePermissionResult(File imgFile, Boolean hasPermission) throws Throwable{
        // A denial where the system would still show a rationale only gets a toast; otherwise, as
        // after "don't ask again", a dialog explains why storage is needed.
        if (hasPermission) {
            saveImageToGallery(imgFile);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtil.showToast(self, R.string.toast_permission_storage);
            } else {
                CommonDialog.showDialog(self
                        , self.getString(R.string.dlg_title)
                        , self.getString(R.string.permission_storage_tips)
                        , self.getString(R.string.okay));
            }
        }
    }

    /**
     * 跳转到课程列表
     */
    @JavascriptInterface
    public void goCourseList() {
        RecommendAllActivity.launch(self);
    }

    /**
     * Called from page script. An http value is downloaded into FILE_PATH. Anything else is taken
     * as base64, and only the text after the first comma is decoded: "data:image/png;base64,XXXX"
     * decodes "XXXX". A value with no comma is decoded whole, since indexOf gives -1 and substring
     * starts at 0.
     */
    @JavascriptInterface
    public void downLoadImg(String res) {
        if (res.startsWith("http")) {
            File target;
            try {
                target = resolveDownloadTarget(res);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Null means the name from the address would resolve outside FILE_PATH, so nothing is
            // downloaded.
            if (target == null) {
                return;
            }
            appRuntime.registerObserver(downloadListener);
            ((DownloadManager) appRuntime.getManager(12)).download(res, target.getAbsolutePath());
            // The progress dialog stays until one of the downloadListener callbacks dismisses it.
            showProgress(getString(R.string.saving));
        } else {
            try {
                // The file name is the current time in milliseconds, with no extension.
                String filename = String.valueOf(System.currentTimeMillis());
                byte[] bytes = Base64.decode(res.substring(res.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
                File f = new File(AnnualReportWebViewActivity.FILE_PATH);
                if (!f.exists())
                    f.mkdirs();
                File imgFile = new File(AnnualReportWebViewActivity.FILE_PATH, filename);
                if (!imgFile.exists()) {
                    try {
                        imgFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try (FileOutputStream outputStream = new FileOutputStream(imgFile)) {
                    outputStream.write(bytes);
                }

                // Saving continues on the main looper, where the permission request and toasts are
                // made; the file is fully written before the task is posted.
                handler.post(new SaveImageTask(imgFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the address's last path segment as the file name, or the current milliseconds when
     * there is none. The name is accepted only if its canonical path sits directly inside
     * FILE_PATH. A segment of ".." resolves to FILE_PATH's parent, whose own parent is not
     * FILE_PATH, so null is returned.
     */
    private static File resolveDownloadTarget(String res) throws IOException {
        String name = Uri.parse(res).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File base = new File(FILE_PATH).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!base.equals(target.getParentFile())) {
            return null;
        }
        return target;
    }

    /**
     * Reports downloads started by downLoadImg; it is registered before each download and removed
     * in onDestroy.
     */
    private AppEventObserver downloadListener = new AppEventObserver() {

        @Override
        public void onSucFileDownload(String fileName) {
            super.onSucFileDownload(fileName);
            dismissProgress();
            ToastUtil.showToast(self, getString(R.string.save_success));
        }

        @Override
        public void onFailFileDownload(String fileName, int errorMsg) {
            FLog.d(TAG, "下载失败，请重试!");
            dismissProgress();
            ToastUtil.showToast(self, "下载失败，请重试!");
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(downloadListener);
    }

    /**
     * From Android 10, a new DCIM entry typed image/png is inserted and the file's bytes are
     * copied into it; a null insert returns without a toast. Earlier versions pass the file path
     * to insertImage and broadcast a media scan for the file.
     */
    private void saveImageToGallery(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String imgName = file.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            final ContentResolver resolver = self.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return;
            try {
                OutputStream outputStream = resolver.openOutputStream(uri);
                FileInputStream fileInputStream = new FileInputStream(file);
                FileUtils.copy(fileInputStream, outputStream);
                fileInputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                MediaStore.Images.Media.insertImage(self.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            self.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        }
        ToastUtil.showToast(self, R.string.signature_success);
    }

    /**
     * Carries a file written by downLoadImg onto the main thread, where requestSaveImage starts
     * the permission check.
     */
    class SaveImageTask implements Runnable {
        private File file;

        public SaveImageTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
           requestSaveImage(file);
        }
    }
}
