/*
 * Shows a PDF document with MuPDF, opening it either from a local file or after downloading it
 * from a URL. openRemotePdf first shows a progress button and picks a save path, then either opens
 * a file that already exists there or starts a FileDownloadTask. That task's callbacks go through
 * handler, which opens the file on success. openFile builds a MuPDFCore, may ask for a password,
 * and replaces the progress button with a MuPDFReaderView whose page and tap events reach the
 * PdfViewCallback. resumeAlerts and pauseAlerts run a loop in which a background task waits for
 * one document alert and shows it in a dialog, and the user's answer restarts the wait.
 * releaseResources frees the bitmaps and the core and cancels the alert task and the download.
 */
package com.jalvidor.base.ui.course.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.AsyncTask;
import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFAlert;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.MuPDFView;
import com.artifex.mupdfdemo.OutlineActivityData;
import com.artifex.mupdfdemo.ReaderView;
import com.artifex.mupdfdemo.ThreadPerTaskExecutor;
import com.jalvidor.base.R;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.service.download.DownloadCallback;
import com.jalvidor.base.service.download.FileDownloadTask;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ProgressButton;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ElnPdfView extends RelativeLayout implements FilePicker.FilePickerSupport, DownloadCallback {

    private Context context = null;

    private MuPDFReaderView readerView = null;
    /**
     * Non-null only while a document is open and has pages, or is waiting for its password; each
     * open failure resets it to null.
     */
    private MuPDFCore core = null;

    /**
     * Set by openFile and downloadPdf, and read by handler on download success to decide which
     * file to open.
     */
    private String filePath = "";
    private ProgressButton progressButton = null;

    private AlertDialog.Builder dialogBuilder = null;
    private FileDownloadTask downloader = null;
    /**
     * Checked by the background task and by the dialog listeners; stopAlertWatch clears it so that
     * late dialog events send no reply.
     */
    private boolean alertsRunning = false;

    private PdfViewCallback callback = null;

    private AsyncTask<Void, Void, MuPDFAlert> alertTask = null;

    private AlertDialog alertDialog = null;

    /**
     * False while the progress button is shown, which makes onInterceptTouchEvent take every
     * touch.
     */
    private boolean readerShown = false;

    public ElnPdfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        createDialogBuilder();
    }

    public ElnPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createDialogBuilder();
    }

    public ElnPdfView(Context context) {
        super(context);
        this.context = context;
        createDialogBuilder();
    }

    private void createDialogBuilder() {
        // One builder serves the password prompt and every alert dialog, and each create() call
        // produces a new dialog.
        dialogBuilder = new AlertDialog.Builder(context);
    }

    public void openPdf(String path) {
        openFile(new File(path));
    }

    public void openRemotePdf(String url) {
        // The progress button goes up before the download starts, so progress messages already
        // have a view to update.
        showProgress();
        downloadPdf(url);
    }

    public void openFile(File file) {
        // Cleared first, so a failed open never leaves the previous document's core in place.
        core = null;
        if (isReadable(file)) {
            filePath = file.getAbsolutePath();
            Uri uri = Uri.fromFile(file);
            // MuPDF receives the file's path after it has been encoded into a file Uri and decoded
            // again.
            String path = Uri.decode(uri.getEncodedPath());
            core = createCore(path);

            // A password-protected document stops here without the error callback; the dialog's OK
            // handler shows the reader once a password is accepted.
            if (core != null && core.needsPassword()) {
                promptPassword();
                return;
            } else if (core == null || core.countPages() == 0) {
                core = null;
            }

        }
        if (core == null) {
            // 无法打开文件
            if (callback != null) {
                callback.openErrorError(context.getString(R.string.cannot_open_document));
            }
            return;
        }
        showReader();
    }

    private boolean isReadable(File file) {
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            FLog.d("PdfView","pdf uri:"+uri.toString());
            // Only content URIs are read ahead, so that read errors show up before MuPDF sees the
            // file; any other non-null file counts as readable without being opened here.
            if (uri.toString().startsWith("content://")) {
                // Read content URIs once to check that they can be opened
                InputStream is = null;
                try {
                    is = context.getContentResolver().openInputStream(uri);
                    // The buffer is sized from available(), and a single read call fills what it
                    // can.
                    int len = is.available();
                    byte[] buffer = new byte[len];
                    is.read(buffer, 0, len);
                } catch (OutOfMemoryError e) {
                    FLog.e("PdfView", "Out of memory during buffer reading");
                    if (e != null) {
                        if (callback != null) {
                            callback.openErrorError(e.toString());
                        }
                    }
                    return false;
                } catch (Exception e) {
                    FLog.e("PdfView", e, "Exception reading from stream: ");
                    if (e != null) {
                        if (callback != null) {
                            callback.openErrorError(e.toString());
                        }
                    }
                    return false;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            return true;
        }
        return false;
    }

    private void downloadPdf(String url) {
        // Only a warning toast; the download goes ahead on mobile data as well.
        if (!NetworkUtil.isWifiConnected(context)) {
            ToastUtil.showToast(context,getResources().getString(R.string.in_mobile_net_will_cost));
        }
        // The callback may choose the save path; a null or empty answer falls back to the cache
        // path.
        if (callback != null) {
            filePath = callback.getPdfSavePath(url);
        } else {
            filePath = "";
        }
        if (TextUtils.isEmpty(filePath)) {
            filePath = buildCachePath(url);
        }
        FLog.d("PdfView","download pdf file path:"+filePath);
        File file = new File(filePath);
        // Any file already at the path counts as a finished download: success is reported and the
        // file is opened without using the network.
        if (file.exists()) {
            FLog.d("PdfView","file already exists don't download");
            if (callback != null) {
                callback.downLoadSuc(filePath);
            }
            openFile(file);
        } else {
            // The task runs on the thread pool, and its callbacks to this view post messages to
            // handler.
            downloader = new FileDownloadTask(url, filePath, this);
            ThreadPool.post(downloader);
        }
    }

    private String buildCachePath(String url) {
        // The path is the external cache directory plus the MD5 of the URL, so the same URL always
        // maps to the same file and the exists check in downloadPdf reuses it.
        return EnvironmentUtils.getExternalCachePath() + File.separator + Md5Util
            .md5(url);
    }

    private void promptPassword() {
        final EditText passwordView = new EditText(context);
        passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordView.setTransformationMethod(new PasswordTransformationMethod());

        AlertDialog alert = dialogBuilder.create();
        alert.setTitle(R.string.enter_password);
        alert.setView(passwordView);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.okay),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A correct password leads to the page check and then to the reader; a wrong
                    // one opens a fresh prompt, repeating until the user cancels.
                    if (core.authenticatePassword(passwordView.getText().toString())) {
                        if (core == null || core.countPages() == 0) {
                           core = null;
                        } else {
                           showReader();
                        }
                    } else {
                        promptPassword();
                    }
                }
            });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only closes the dialog: core stays set, and the reader is not
                    // shown.
                    dialog.dismiss();
                }
            });
        alert.show();
    }

    private MuPDFCore createCore(String path) {
        try {
            // Stores the new core in the field as well as returning it.
            core = new MuPDFCore(context, path);
            // New file: drop the old outline data
            OutlineActivityData.set(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return core;
    }


    public void refreshReader() {
        if (readerView != null) {
        }
    }

    public int getDisplayPage() {
        if (readerView != null) {
            // Zero-based index of the page on screen; 0 is also returned before any reader exists.
            return readerView.getDisplayedViewIndex();
        }
        return 0;
    }

    public void setDisplayPage(int index) {
        if (readerView != null && core != null) {
            // The check runs before clamping, so an out-of-range index is compared unclamped;
            // after it, -3 becomes 0 and anything above the page count becomes countPages().
            if (index == readerView.getDisplayedViewIndex()) {
                return;
            }
            if (index < 0) {
                index = 0;
            } else if (index > core.countPages()) {
                index = core.countPages();
            }

            readerView.setDisplayedViewIndex(index);
        }
    }

    private void showProgress() {
        // Removing the reader and setting readerShown to false makes touches get intercepted while
        // the download runs.
        this.removeAllViews();
        readerShown = false;
        if (progressButton == null) {
            // The same progress button is reused for later downloads.
            progressButton = new ProgressButton(context);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressButton, params);
    }

    private void showReader() {
        this.removeAllViews();
        // A new reader is built on every open, and its overrides pass page changes, taps and
        // motion on to the callback.
        readerView = new MuPDFReaderView(context) {

            // Reports the zero-based new page index together with the total page count.
            protected void onMoveToChild(int i) {
                super.onMoveToChild(i);
                if (core == null) {
                    return;
                }
                readerView.setmScale(1.0f);  // 防止缩放过的文件在下一页时仍然是缩放后的效果
                if (callback != null) {
                    callback.moveToPage(i, core.countPages());
                }
            }

            @Override
            protected void onTapMainDocArea() {
                if (callback != null) {
                    callback.onTapMainDocArea();
                }
            }

            @Override
            protected void onDocMotion() {
                if (callback != null) {
                    callback.onDocMotion();
                }
            }

            @Override
            protected void onHit(Hit item) {

            }
        };
        // The adapter renders pages from core; this view is passed in as the FilePickerSupport.
        readerView.setAdapter(new MuPDFPageAdapter(context, this, core));
        readerShown = true;
        addView(readerView);
        if (callback != null) {
            // Jumps to the page the callback gives, such as a saved reading position.
            readerView.setDisplayedViewIndex(callback.getCurrentPage());
        }
    }

    public void setPdfViewCallback(PdfViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Has no effect until a core exists; pauseAlerts undoes it.
     */
    public void resumeAlerts() {
        if (core != null) {
            core.startAlerts();
            startAlertWatch();
        }
    }

    public void pauseAlerts() {
        if (core != null) {
            // The watch stops first, so alertsRunning is already false when the core stops its
            // alerts.
            stopAlertWatch();
            core.stopAlerts();
        }
    }

    private void startAlertWatch() {
        // Any earlier task and dialog are cancelled below, so only one watch runs at a time.
        alertsRunning = true;
        if (alertTask != null) {
            alertTask.cancel(true);
            alertTask = null;
        }
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }
        // Each task waits for a single alert; answering or cancelling its dialog starts a new
        // watch, which forms the loop.
        alertTask = new AsyncTask<Void, Void, MuPDFAlert>() {

            @Override
            protected MuPDFAlert doInBackground(Void... params) {
                return waitForAlertInBackground(params);
            }

            @Override
            protected void onPostExecute(MuPDFAlert result) {
                showAlertDialog(result);
            }

            protected MuPDFAlert waitForAlertInBackground(Void... voids) {
                MuPDFAlert result = null;
                // If the watch was stopped before the task ran, no alert is awaited and no dialog
                // appears.
                if (!alertsRunning) {
                    result = null;
                } else {
                    // Blocks this background thread until the core raises an alert.
                    result = core.waitForAlert();
                }
                return result;
            }

            protected void showAlertDialog(final MuPDFAlert result) {
                if (result == null) {
                    return;
                }
                // Slots 0 to 2 hold the answers for dialog buttons 1 to 3; any slot that is not
                // filled in below stays None.
                final MuPDFAlert.ButtonPressed[] pressed = new MuPDFAlert.ButtonPressed[3];
                for (int i = 0; i < pressed.length; i++) {
                    pressed[i] = MuPDFAlert.ButtonPressed.None;
                }
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog = null;
                        if (!alertsRunning) {
                            return;
                        }
                        int index = 0;
                        // Maps the pressed button to a slot, so BUTTON2 gives index 1 and the
                        // reply pressed[1]; any other value keeps index 0.
                        switch (which) {
                            case AlertDialog.BUTTON1:
                                index = 0;
                                break;
                            case AlertDialog.BUTTON2:
                                index = 1;
                                break;
                            case AlertDialog.BUTTON3:
                                index = 2;
                                break;
                        }
                        result.buttonPressed = pressed[index];
                        // Send the user's response to the core, so that it can
                        // continue processing.
                        core.replyToAlert(result);
                        // Create another alert dialog
                        startAlertWatch();
                    }
                };
                alertDialog = dialogBuilder.create();
                alertDialog.setTitle(result.title);
                alertDialog.setMessage(result.message);
                // Only the default branch exists, so the icon type does not change the dialog.
                switch (result.iconType) {
                    default:
                        switch (result.buttonGroupType) {
                            // OkCancel falls through on purpose, adding Cancel as button 2 and
                            // then Ok as button 1; YesNoCancel likewise falls into YesNo, which
                            // gives the slots [Yes, No, Cancel].
                            case OkCancel:
                                alertDialog.setButton(AlertDialog.BUTTON2,
                                    context.getString(R.string.cancel), listener);
                                pressed[1] = MuPDFAlert.ButtonPressed.Cancel;
                            case Ok:
                                alertDialog.setButton(AlertDialog.BUTTON1,
                                    context.getString(R.string.okay), listener);
                                pressed[0] = MuPDFAlert.ButtonPressed.Ok;
                                break;
                            case YesNoCancel:
                                alertDialog.setButton(AlertDialog.BUTTON3,
                                    context.getString(R.string.cancel), listener);
                                pressed[2] = MuPDFAlert.ButtonPressed.Cancel;
                            case YesNo:
                                alertDialog.setButton(AlertDialog.BUTTON1,
                                    context.getString(R.string.yes), listener);
                                pressed[0] = MuPDFAlert.ButtonPressed.Yes;
                                alertDialog.setButton(AlertDialog.BUTTON2,
                                    context.getString(R.string.no), listener);
                                pressed[1] = MuPDFAlert.ButtonPressed.No;
                                break;
                        }
                        break;
                }
                // Cancelling, for example with the back key, replies None and restarts the watch,
                // unless the watch has already been stopped.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        alertDialog = null;
                        if (!alertsRunning) {
                            return;
                        }
                        result.buttonPressed = MuPDFAlert.ButtonPressed.None;
                        core.replyToAlert(result);
                        startAlertWatch();
                    }
                });
                alertDialog.show();
            }
        };
        // Runs on MuPDF's ThreadPerTaskExecutor instead of the AsyncTask default executor.
        alertTask.executeOnExecutor(new ThreadPerTaskExecutor());
    }

    private void stopAlertWatch() {
        // The flag is cleared before the dialog is cancelled, so the cancel listener returns
        // without replying to the core.
        alertsRunning = false;
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }
        if (alertTask != null) {
            alertTask.cancel(true);
            alertTask = null;
        }
    }

    public void releaseResources() {
        // Bitmaps are freed from the child page views before the core is destroyed; after this,
        // core is null, so resumeAlerts does nothing until another document is opened.
        if (readerView != null) {
            readerView.applyToChildren(new ReaderView.ViewMapper() {

                @Override
                public void applyToView(View view) {
                    ((MuPDFView)view).releaseBitmaps();
                }
            });
        }
        if (core != null) {
            core.onDestroy();
        }
        if (alertTask != null) {
            alertTask.cancel(true);
            alertTask = null;
        }
        core = null;
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    /**
     * Message codes that carry download callbacks over to handler.
     */
    private final int MSG_FAILED = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_PROGRESS = 3;
    /**
     * Handler(Callback) binds to the looper of the thread that builds this view, so the download
     * callbacks are handled there rather than on the download thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FAILED:
                    if (callback != null) {
                        // msg.obj holds the boxed result code from onDownloadFailed.
                        callback.downloadPdfError((Integer)msg.obj);
                    }
                    break;
                case MSG_SUCCESS:
                    if (callback != null) {
                        callback.downLoadSuc(filePath);
                    }
                    // Opens the file at the path that downloadPdf chose.
                    openPdf(filePath);
                    break;
                case MSG_PROGRESS:
                    if (progressButton != null) {
                        // The task's progress value is cast to int and passed to the button
                        // unchanged.
                        long progress = (long)msg.obj;
                        progressButton.setProgress((int) progress);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDownloadFailed(String url, String filename, int resultCode) {
        // Runs on the download thread, so the result code goes to handler instead of touching
        // views here.
        Message msg = handler.obtainMessage();
        msg.what = MSG_FAILED;
        msg.obj = resultCode;
        handler.sendMessage(msg);
    }

    @Override
    public void onDownloadProgress(String url, String filename, long progress) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_PROGRESS;
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void onDownloadSuccess(String url, String filename) {
        handler.sendEmptyMessage(MSG_SUCCESS);
    }

    @Override
    public void performPickFor(FilePicker picker) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the progress button is shown, every touch is kept from the children and goes to
        // onTouchEvent instead.
        return !readerShown; // 在进度条显示时拦截
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released on this view is reported as a document-area tap, and returning true
        // consumes the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            FLog.d("PdfView","onTapMainDocArea");
            callback.onTapMainDocArea();
        }
        return true;
    }

}
