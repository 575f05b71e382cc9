/*
 * Web page activity that loads a URL given by launch and gives the page two JavaScript entry
 * points. goCourseList opens the study plan page. downLoadImg saves a picture under the app's
 * external pictures folder in one of two ways. If the argument starts with "http", the path is
 * first checked by isUnderFilePath and then downloaded through the download manager, and
 * downloadListener reports the result. Any other argument is read as base64 image data and written
 * straight to a new file. Back steps through the web history before it closes the page.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.DownloadManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExternalWebViewActivity extends BaseWebViewActivity {
    private String url;
    private String titleName;

    public static void launch(Context context, String url, String titleName) {
        Intent intent = new Intent(context, ExternalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The url and title are read before super.onCreate, because initUrl copies url into
        // localUrl for the base class.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            titleName = intent.getStringExtra("titleName");
        }
        // finish does not stop onCreate, so super.onCreate and the rest still run when the url is
        // missing.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            finish();
        }
        super.onCreate(savedInstanceState);
        setTitle(titleName);
        showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, and calls the page's refreshPullDown
        // function.
        loadUrl("javascript:refreshPullDown()");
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

    @JavascriptInterface
    public void goCourseList() {
        StudyPlanActivity.launch(self);
    }

    @JavascriptInterface
    public void downLoadImg(String path) {
        if (path.startsWith("http")) {
            // The target file name is the base path with the whole URL appended, so it must still
            // resolve inside the pictures folder before the download starts.
            if (!isUnderFilePath(FILE_PATH + path)) {
                FLog.d(TAG, "invalid download path");
                return;
            }
            // The listener is registered for each download, and onDestroy unregisters it.
            appRuntime.registerObserver(downloadListener);
            ((DownloadManager) appRuntime.getManager(12)).download(path, FILE_PATH + path);
            showProgress(getString(R.string.saving));
        } else {
            try {
                // Each saved picture gets a new name from the current time in milliseconds, e.g.
                // 1700000000000.png.
                String picName = System.currentTimeMillis() + ".png";
                // Everything up to the first comma is dropped, such as a "data:image/png;base64,"
                // prefix; with no comma indexOf gives -1, so the whole string is decoded.
                String picBase64 = path.substring(path.indexOf(",") + 1);  //去掉base64编码的前缀
                byte[] bytes = Base64.decode(picBase64.getBytes(), Base64.DEFAULT);
                File mediaStorageDir = new File(FILE_PATH);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                File mediaFile = new File(mediaStorageDir, picName);
                if (!mediaFile.exists()) {
                    try {
                        mediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fos = new FileOutputStream(mediaFile);
                fos.write(bytes);
                fos.close();
                // The page's callback runs only after the bytes have been written; if any step
                // throws, the exception is printed and the page gets no callback.
                loadUrl("javascript:downLoadImgCallback()");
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
     * Returns false when either path cannot be resolved. The resolved path must lie below the base,
     * or below the folder that a URL's scheme adds to its name ("Pictureshttp:", "Pictureshttps:").
     */
    private static boolean isUnderFilePath(String target) {
        try {
            String base = new File(FILE_PATH).getCanonicalPath();
            String resolved = new File(target).getCanonicalPath();
            return resolved.startsWith(base + File.separator) || resolved.startsWith(base + "http:" + File.separator)
                    || resolved.startsWith(base + "https:" + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shared by every download started from downLoadImg; each success or failure closes the
     * progress dialog and shows a toast.
     */
    private AppEventObserver downloadListener = new AppEventObserver() {
        @Override
        public void onSucFileDownload(String url) {
            super.onSucFileDownload(url);
            dismissProgress();
            ToastUtil.showToast(self, getString(R.string.save_success));
        }

        @Override
        public void onFailFileDownload(String url, int error) {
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

    public static final String TAG = "ExternalWebViewActivity";
    /**
     * Set once, when the class loads, from the application context's external pictures folder;
     * both the URL check and both ways of saving use it.
     */
    public static final String FILE_PATH = ElnApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
}
