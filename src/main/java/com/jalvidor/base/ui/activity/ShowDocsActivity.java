/*
 * Previews a remote document. The launcher puts a name and a URL in the intent, onResolveIntent
 * reads them, and onCreate builds the reader view and starts a storage permission check. Once
 * storage is granted, openDocument derives a local path from the URL and asks the download manager
 * to fetch the file. The download observer then opens that same path, kept in localPath, in the
 * reader view. A failed download or a refused permission only shows a message, and the empty
 * container's retry starts the chain again from the permission check.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.api.DownloadManager;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.PermissionCallback;
import com.jalvidor.base.common.util.PermissionRequester;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档预览
 */
public class ShowDocsActivity extends TitlebarActivity implements PermissionCallback{

    /**
     * Intent extra keys shared by launcher and onResolveIntent; both sides must use these same
     * constants.
     */
    public static final String NOTICE_NAME = "EXTRA_NOTICE_VIDEO_NAME";
    public static final String NOTICE_URL = "EXTRA_NOTICE_VIDEO_URL";

    private DownloadManager exportManager;
    private String docName = null;
    private String docUrl = null;
    private String localPath = null;
    TbsReaderView docReaderView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Folder name under the external storage root that openLocalFile hands to the reader as its
     * temp path.
     */
    private String tempDirName = "TbsReaderTemp";

    String ticket = SpHelper.getInstance().getDefaultString("ticket");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docs_displayl);
        setTitle(docName);
        // The reader view is built in code and added at full size to the display layout; its
        // callback ignores every action.
        docReaderView = new TbsReaderView(this, readerCallback);
        RelativeLayout viewSparent = (RelativeLayout) findViewById(R.id.layout_for_display);
        viewSparent.addView(docReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //错误页面容器
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                checkStoragePermission();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        // Registered before the first download starts, so a completion is not missed; it is
        // unregistered in onDestroy.
        appRuntime.registerObserver(downloadObserver);
        exportManager = (DownloadManager) appRuntime.getManager(12);//下载管理
        checkStoragePermission();
    }

    public static void launcher(Activity context, String notice_name, String notice_url) {
        Intent intent = new Intent(context, ShowDocsActivity.class);
        intent.putExtra(NOTICE_NAME, notice_name);
        intent.putExtra(NOTICE_URL, notice_url);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        docName = intent.getStringExtra(NOTICE_NAME);
        docUrl = intent.getStringExtra(NOTICE_URL);
    }


    TbsReaderView.ReaderCallback readerCallback = new TbsReaderView.ReaderCallback() {
        @Override
        public void onCallBackAction(Integer actionType, Object args, Object result) {
        }
    };

    private AppEventObserver downloadObserver = new AppEventObserver() {
        @Override
        public void onSucFileDownload(String filePath) {
            super.onSucFileDownload(filePath);
            dismissProgress();
            // Opens the path computed in openDocument, not the filePath argument, so localPath
            // must still hold that value.
            openLocalFile(localPath, docName);
        }

        @Override
        public void onFailFileDownload(String filePath, int errorCode) {
            ToastUtil.showToast(self, R.string.download_failed_retry);
            dismissProgress();
        }
    };

    @Override
    public void callBackPerFun() {
        checkStoragePermission();
    }

    /**
     * Works in two stages. If PermissionRequester takes over the request, it returns true and this
     * method stops; this activity is its callback, and callBackPerFun re-runs this check.
     * Otherwise storage is requested directly, or the document is opened at once when storage is
     * already granted.
     */
    private void checkStoragePermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PermissionRequester.requestPermissions(this, permissions,this)) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(self);
        if (!PermissionHelper.isStorageGranted()) {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(b -> onStoragePermissionResult(b));
        } else {
            openDocument();
        }
    }

    private void onStoragePermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            openDocument();
        } else {
            // A refusal that can still be explained gets a short toast. When the system will no
            // longer show the rationale, a dialog explains why storage is needed.
            boolean rational = ActivityCompat.shouldShowRequestPermissionRationale(self,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(rational) {
                ToastUtil.showToast(self, R.string.toast_permission_storage);
            } else {
                CommonDialog.showDialog(self, self.getString(R.string.dlg_title), self.getString(R.string.permission_storage_tips), self.getString(R.string.okay));
            }
        }
    }

    private void openDocument() {
        // Without mounted external storage, the method returns before showing progress, so no
        // progress dialog is left open.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(BaseApplication.getContext(), R.string.no_sdcard);
            return;
        }
        showProgress();
        String url = docUrl;
        // An empty or null URL only closes the progress dialog just shown.
        if (!TextUtils.isEmpty(url)) {
            String filePath = self.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            String md5 = Md5Util.md5(url);
            String fileType = "jpg";
            // The file name is the MD5 of the whole URL plus the extension of its last path
            // segment, so the same URL always maps to the same file. For example,
            // "a/report.pdf?x=1#top" loses its query and fragment, keeps "report.pdf", and gives
            // "<md5>.pdf". A segment with no dot, or only a leading dot, keeps the default type.
            String name = url;
            int cut = name.indexOf('?');
            if (cut >= 0) {
                name = name.substring(0, cut);
            }
            cut = name.indexOf('#');
            if (cut >= 0) {
                name = name.substring(0, cut);
            }
            name = name.substring(name.lastIndexOf('/') + 1);
            int index = name.lastIndexOf(".");
            if (index > 0 && index < name.length()) {
                fileType = name.substring(index);
                name.substring(index + 1);
            }
            localPath = filePath + File.separator + md5 + fileType;
            exportDocument(docUrl, localPath);
        } else {
            dismissProgress();
        }
    }

    /**
     * The progress text switches to the export-waiting message and stays until the observer
     * reports success or failure.
     */
    private void exportDocument(String url, String localExportPath) {
        exportManager.download(url, localExportPath);
        showProgress(self.getString(R.string.export_and_waiting));
    }

    private void openLocalFile(String docFileName, String exportName) {
        try {
            // The reader needs a temp folder. If it cannot be created, the file is not opened and
            // only a debug log is written.
            String bsReaderTemp = Environment.getExternalStorageDirectory() + "/" + tempDirName;
            File bsReaderTempFile = new File(bsReaderTemp);
            if (!bsReaderTempFile.exists()) {
                boolean state = bsReaderTempFile.mkdir();
                if (!state) {
                    Log.d("Makedir", " mkdir   失败");
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("filePath", docFileName);
            bundle.putString("tempPath", bsReaderTemp);
            File mFile = new File(docFileName);
            // getFileExtension returns the type without its dot, e.g. "pdf" for a path ending in
            // ".pdf". preOpen decides whether the reader can show that type, and openFile runs
            // only when it can.
            String fileType = getFileExtension(mFile.toString());
            boolean bool = docReaderView.preOpen(fileType, false);
            if (bool) {
                docReaderView.openFile(bundle);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_file_error);
        }
    }

    /**
     * Returns the text after the last dot; empty input or a name with no dot gives an empty
     * string.
     */
    private String getFileExtension(String url) {
        String fileType;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int dotIndex = url.lastIndexOf(".");
        if (dotIndex > -1) {
            fileType = url.substring(dotIndex + 1);
        } else {
            fileType = "";
        }
        return fileType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(downloadObserver);
        // Stops the reader and cancels pending downloads, so nothing keeps loading for a closed
        // screen.
        docReaderView.onStop();
        exportManager.cancelAll();
    }
}
