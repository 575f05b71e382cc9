/*
 * Downloads an APK from a URL on a background thread, shows its progress in a single status-bar
 * notification, then installs it. Callers use the static start methods, which send action intents
 * to onStartCommand. That method hands the download to ThreadPool, and downloadFile reports each
 * state through sendState, which posts messages to an UpdateHandler bound to the main thread, so
 * toasts, renaming and installation happen there. Files are named from the URL's hash under
 * APK_DIR, written as .tmp and renamed to .apk when finished. The flags cancelled, downloading and
 * failed are shared between command handling and the download thread, and each showNotification
 * call also reaches the listeners in UpdateListenerHub.
 */
package com.jalvidor.base.ui.versionupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

/**
 * 不停ui线程进行下载包下载操作
 * 下载完成之后进行相关操作
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    public static final String APK_DIR = FileUtil.getExternalCacheDir() + File.separator + "apk" + File.separator;
    public static final String installedAction = EnvironmentUtils.getPackageName() + ".SESSION_API_PACKAGE_INSTALLED";
    /**
     * Content length reported by the server, or -1 when it is unknown; the handler divides
     * downloadedBytes by it to get the percentage.
     */
    private int totalSize;
    /**
     * Bytes read so far in the current attempt; it is reset to 0 before the read loop and read by
     * the handler on the main thread.
     */
    private float downloadedBytes;
    /**
     * Application context, assigned only when an upgrade command arrives; openConnection, the
     * handler and the notification methods all use it, so they rely on that command having come
     * first.
     */
    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    private UpdateHandler handler;
    private long lastNotifyTime;
    /**
     * These state codes serve as Message.what values and as case labels in UpdateHandler, so they
     * must stay final with constant initializers.
     */
    private final int stateFailed = -1;
    private final int stateStarted = 0;
    private final int stateProgress = 1;
    private final int stateFinished = 2;
    /**
     * Set by the cancel command and checked by the read loop after each chunk; it is reset before
     * a fresh download and after a cancelled one.
     */
    private boolean cancelled = false;
    /**
     * Prevents overlapping downloads: while it is true, onStartCommand posts no task and
     * downloadFile returns at once.
     */
    private boolean downloading = false;
    /**
     * Set by sendState on any failure and cleared at the start of downloadFile; after the first
     * attempt it decides whether one more attempt runs.
     */
    boolean failed = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * ------------------------------------ 暴露方法
     **/

    /**
     * 开始下载
     * @param url 下载地址
     */
    public static void startUpgrade(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.setAction("action_upgrade_nd");
        intent.putExtra("download_url", url);
        context.startService(intent);
    }

    /**
     * 开始安装
     */
    public static void startInstall(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.setAction("action_install_nd");
        intent.putExtra("download_url", url);
        context.startService(intent);
    }

    /**
     * Only raises the cancel flag and removes the notification; the download thread sees the flag
     * after its current read returns.
     */
    public static void startCancel(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.setAction("action_cancel_nd");
        context.startService(intent);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handler is built here, on the main thread where onStartCommand runs, so it is bound
        // to the main looper and its messages run there.
        if (handler == null) {
            handler = new UpdateHandler();
        }
        // A null intent carries no action, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return 0;
        }
        String action = intent.getAction();
        if ("action_upgrade_nd".equals(action)) {
            context = this.getApplicationContext();
            final String downloadUrl = intent.getStringExtra("download_url");
            if (NetworkUtil.isNetworkConnected(context)) {
                // While a download is running, a repeated upgrade request, such as a tap on the
                // progress notification, is ignored.
                if (!downloading) {
                    ThreadPool.post(new com.jalvidor.lib.thread.Runnable(TAG, 5) {
                        @Override
                        public void run() {
                            // isEmpty is also true for null, so a missing extra fails here instead
                            // of inside apkPath.
                            if (TextUtils.isEmpty(downloadUrl)) {
                                postState(stateFailed, downloadUrl);
                                return;
                            }
                            File apkFile = new File(apkPath(downloadUrl) + ".apk");
                            // An existing .apk for this URL is reused rather than downloaded
                            // again.
                            if (apkFile.exists()) {
                                postState(stateFinished, downloadUrl);
                            } else {
                                // Cleared so that a cancel left over from an earlier download does
                                // not stop this one after its first chunk.
                                cancelled = false;
                                // Writes to .tmp with retry enabled, which allows one silent
                                // second attempt on failure.
                                downloadFile(downloadUrl, apkPath(downloadUrl) + ".tmp", true);
                            }
                        }
                    });
                }
            } else {
                // Without a network the failure is posted at once; context was assigned above, so
                // the handler can show its toast.
                postState(stateFailed, downloadUrl);
            }
        } else if ("action_install_nd".equals(action)) {
            String url = intent.getStringExtra("download_url");
            String path = apkPath(url) + ".apk";
            installApk(this.getApplicationContext(), path);
            stopSelf();
        } else if ("action_cancel_nd".equals(action)) {
            // When the loop sees this flag it skips the finished state, and downloadFile resets
            // the flag afterwards.
            cancelled = true;
            cancelNotification();
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // the service is killed.
        return START_NOT_STICKY;
    }

    /**
     * Names the file by the URL's hashCode, so the same URL always maps to the same stem; the hash
     * can be negative, for example -1234 gives APK_DIR followed by "-1234". A null URL throws
     * here.
     */
    String apkPath(String url) {
        return APK_DIR + url.hashCode();
    }

    // 主逻辑
    public void downloadFile(final String url, final String file, boolean retry) {
        // Runs on the download thread. retry is true only for the first attempt, during which
        // sendState only records failures; at the end, a recorded failure triggers one recursive
        // call with retry false, and that call's failures are posted to the handler. This guard is
        // why downloading is cleared before the recursion.
        if (downloading) {
            return;
        }
        downloading = true;
        failed = false;
        File apkFile = new File(file);
        // Shows the 0% notification from the download thread, so hub listeners get this first
        // onProgress(0) off the main thread.
        updateNotification(url, 0, false);

        InputStream is = null;
        HttpURLConnection httpConn = null;
        FileOutputStream fos = null;
        RandomAccessFile fose = null;

        try {
            if (!apkFile.getParentFile().exists()) {
                apkFile.getParentFile().mkdirs();
            }
            // Any partial .tmp from an earlier attempt is deleted and recreated empty, so each
            // attempt starts from byte 0.
            apkFile.delete();
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }
            // openConnection can return null; the call on the next line then throws, and the
            // generic catch below turns that into a failure.
            httpConn = openConnection(url);
            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setReadTimeout(30 * 1000);
            // Two request headers supplied by AppConfig are sent with every download request.
            httpConn.setRequestProperty(AppConfig.getPrimaryHeaderName(), AppConfig.getPrimaryHeaderValue());
            httpConn.setRequestProperty(AppConfig.getSecondaryHeaderName(), AppConfig.getSecondaryHeaderValue());
            // Connects and reads the status; -1 means the connection could not be made, and it
            // falls into the non-200 branch.
            int respCode = fetchResponseCode(httpConn);
            if (respCode == HttpURLConnection.HTTP_OK) {
                // getContentLength gives -1 when the server sends no length, and that value passes
                // the space check below.
                totalSize = httpConn.getContentLength();
                // Free bytes on external storage. If the file cannot fit, the attempt ends without
                // a retry, because returning from inside try skips the code after the finally
                // block.
                long aSize = getAvailableSize();
                if (totalSize > aSize) {
                    ToastUtil.showToast(context, getString(R.string.sd_full_download_fail));
                    postState(stateFailed, url);
                    downloading = false;
                    closeConnection(httpConn);
                    return;
                }

                is = httpConn.getInputStream();
                // Neither check returns; with retry true they only set failed, so the single retry
                // runs after this attempt ends.
                if (totalSize <= 0) {
                    sendState(stateFailed, url, retry);
                }
                if (is == null) {
                    sendState(stateFailed, url, retry);
                }

                byte buf[] = new byte[8192];
                // time starts at 0 and elapsedRealtime counts from boot, so the first chunk
                // normally posts progress at once; later posts are at least one second apart.
                long time = 0;
                downloadedBytes = 0;
                // The started toast appears only on the first attempt, not on the retry.
                if (retry) {
                    postState(stateStarted, url);
                }
                fos = new FileOutputStream(apkFile);
                fose = new RandomAccessFile(apkFile, "rw");
                fose.setLength(totalSize);
                // The loop ends at the end of the stream or, once a chunk has been written, when
                // cancelled is set.
                do {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        break;
                    }
                    fos.write(buf, 0, numread);
                    downloadedBytes += numread;
                    long now = SystemClock.elapsedRealtime();
                    if (now - time > 1000) {
                        time = now;
                        postState(stateProgress, url);
                    }
                } while (!cancelled);

                // A cancelled download posts no state, so the .tmp stays in place and no install
                // starts.
                if (!cancelled) {
                    postState(stateFinished, url);
                }
            } else {
                // Logs the status, including -1 from fetchResponseCode.
                FLog.e(TAG, null, "down_file()0 respCode=" + respCode + " url=" + httpConn.getURL().toString());
                sendState(stateFailed, url, retry);
            }
        } catch (IOException e) {
            FLog.e(TAG, e, "down_file()1 " + url);
            e.printStackTrace();
            sendState(stateFailed, url, retry);
        } catch (Exception e) {
            FLog.e(TAG, e, "down_file()2 " + url);
            sendState(stateFailed, url, retry);
        } finally {
            // Closing runs after success, after failure and after the early return; an error while
            // closing also counts as a failure.
            try {
                if (is != null) {
                    is.close();
                }
                if (httpConn != null) {
                    closeConnection(httpConn);
                }
                if (fos != null) {
                    fos.close();
                }
                if (fose != null) {
                    fose.close();
                }
            } catch (Exception e2) {
                FLog.e(TAG, e2, "down_file()3 " + httpConn.getURL().toString());
                sendState(stateFailed, url, retry);
            }
        }

        // Removes the notification and clears the flag, so the next download does not stop after
        // its first chunk.
        if (cancelled) {
            cancelNotification();
            cancelled = false;
        }
        downloading = false;
        // Only the first attempt can retry, and only when some failure was recorded during it.
        if (failed && retry) {
            downloadFile(url, file, false);
        }
    }

    /**
     * 获取外部存储剩余空间
     */
    public static long getAvailableSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        // Multiplies in long, so large volumes do not overflow: 4096-byte blocks times 2,000,000
        // free blocks gives 8,192,000,000 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * 构建网络连接
     */
    public HttpURLConnection openConnection(String urlStr) {
        // Returns null when the URL is malformed, the connection cannot be opened or context is
        // null; each case is logged instead of thrown.
        HttpURLConnection httpConn = null;
        URL url = null;
        try {
            url = new URL(urlStr);
            ConnectivityManager mConnect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = mConnect.getActiveNetworkInfo();
            if (net != null) {
                // On a mobile network the system default proxy is used as an HTTP proxy when one
                // is set; a null host or port -1 means a direct connection.
                if (net.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int proxyPort = android.net.Proxy.getDefaultPort();
                    if (proxyHost == null || proxyPort == -1) {
                        httpConn = (HttpURLConnection) url.openConnection();
                    } else {
                        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                                new InetSocketAddress(proxyHost, proxyPort));
                        httpConn = (HttpURLConnection) url.openConnection(proxy);
                    }
                } else {
                    httpConn = (HttpURLConnection) url.openConnection();
                }
                httpConn.setDoInput(true);
            } else httpConn = (HttpURLConnection) url.openConnection();
        } catch (NullPointerException e) {
            FLog.e(TAG, e, "1 " + ((httpConn != null) ? httpConn.getURL().toString() : "httpConn null"));
        } catch (MalformedURLException e) {
            FLog.e(TAG, e, "2 " + ((url != null) ? url.toString() : " url null"));
        } catch (IOException e) {
            FLog.e(TAG, e, "3 " + ((url != null) ? url.toString() : " url null"));
        }
        return httpConn;
    }

    /**
     * Connecting here turns network errors into -1 rather than an exception, so callers compare
     * against 200 and treat any other value as failure.
     */
    public static int fetchResponseCode(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.connect();
                return connection.getResponseCode();
            } catch (IOException e) {
                FLog.e(TAG, e, connection.getURL().toString());
            }
        }
        return -1;
    }

    public void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Turns posted states into toasts and notification updates on the main looper; the failed and
     * finished states also stop the service. After a failure the notification stays, and tapping
     * it sends the upgrade action again.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case stateFailed: {
                        String url = msg.obj.toString();
                        String text = context.getString(R.string.app_name) + getString(R.string.downloaded_fail);
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                        updateNotification(url, 0, true);
                        stopSelf();
                    }
                    break;
                    case stateStarted:
                        lastNotifyTime = System.currentTimeMillis();
                        Toast.makeText(context, getString(R.string.is_download_back), Toast.LENGTH_SHORT).show();
                        String url = msg.obj.toString();
                        // Percentage from the shared counters: 3,145,728 of 10,485,760 bytes gives
                        // 30. Float math keeps the product from overflowing int on files over
                        // about 21 MB.
                        int progress = (int) (downloadedBytes * 100.0f / totalSize);
                        updateNotification(url, progress, false);
                        break;
                    case stateProgress:
                        url = msg.obj.toString();
                        progress = (int) (downloadedBytes * 100.0f / totalSize);
                        updateNotification(url, progress, false);
                        break;
                    case stateFinished:
                        url = msg.obj.toString();
                        String text = context.getString(R.string.app_name) + getString(R.string.download_finish);
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                        updateNotification(url, 100, false);
                        File tmpFile = new File(apkPath(url) + ".tmp");
                        String apkFilePath = apkPath(url) + ".apk";

                        // The .tmp becomes the .apk only here. When the .apk already existed,
                        // there is no .tmp, renameTo just returns false, and the existing file is
                        // installed.
                        tmpFile.renameTo(new File(apkFilePath));
                        installApk(context, apkFilePath);
                        stopSelf();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Always delivers the message; used for start, progress and finish, and for failures outside
     * the retry logic.
     */
    private void postState(int state, String url) {
        sendState(state, url, false);
    }

    /**
     * Records any failure in failed, then sends a message only when retry is false, so failures
     * during a first attempt stay silent and lead to the retry instead.
     */
    private void sendState(int state, String url, boolean retry) {
        if (state == stateFailed) {
            failed = true;
        }

        if (!retry) {
            android.os.Message msg = new android.os.Message();
            msg.what = state;
            msg.obj = url;
            handler.sendMessage(msg);
        }

    }

    /**
     * 直接安装
     * @param file 需要安装文件
     * 7.0及以上，不允许安装file://类型的intent，否则就会闪退
     * */
    public static void installApk(Context context, String file) {
        if (!apkExists(file)) {
            Toast.makeText(context, context.getString(R.string.apk_not_exist_retry_download), Toast.LENGTH_SHORT).show();
            return;
        }
        File apkfile = new File(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        // NEW_TASK is needed because the context passed in here is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果是7.0及以上，需要用ContentProvider的方式
            // Grants the installer temporary access to the content URI; the authority, the package
            // name plus ".provider", must match the FileProvider the app registers, or
            // getUriForFile throws.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3  共享的文件
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkfile);
        } else {
            uri = Uri.fromFile(apkfile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // If the installer cannot be started, for example because no activity handles the intent,
        // the exception is swallowed without a message.
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Takes a file path and only checks that the file exists.
     */
    public static Boolean apkExists(String url) {
        File f = new File(url);
        return f.exists();
    }

    /**
     * 更新状态栏通知条
     */
    void updateNotification(String url, int progress, boolean failed) {
        // Chooses the texts for one of three cases: failure, shown with progress 100; finished,
        // when progress is exactly 100; or running, where 30 shows the is_updating text followed
        // by "30%".
        if (failed) {
            showNotification(url, context, R.drawable.ic_launcher_notify, context.getString(R.string.app_name) + context.getString(R.string.downloaded_fail),
                    context.getString(R.string.app_name), context.getString(R.string.downloaded_fail), 100, failed);
        } else {
            if (progress == 100) {
                showNotification(url, context, R.drawable.ic_launcher_notify, context.getString(R.string.app_name) + context.getString(R.string.download_finish),
                        context.getString(R.string.app_name), context.getString(R.string.download_finish), 100, failed);
            } else {
                showNotification(url, context, R.drawable.ic_launcher_notify, "" + context.getString(R.string.app_name),
                        context.getString(R.string.app_name), context.getString(R.string.is_updating) + progress + "%", progress, failed);
            }
        }
    }

    public void cancelNotification() {
        try {
            // Uses the same id, 10086, as showNotification; any error, including a null context
            // before an upgrade command, is swallowed.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(10086);
        } catch (Exception e) {

        }
    }

    public void showNotification(String url, Context context, int icon, CharSequence tickerText, CharSequence eventInfo, CharSequence eventMessage, int progress, boolean failed) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Listeners are called first, on whichever thread called this method, so they must not
        // assume the main thread.
        HashSet<UpdateListenerHub.UpdateListener> listeners = UpdateListenerHub.getInstance().getListeners();
        if (listeners.size() != 0) for (UpdateListenerHub.UpdateListener listener : listeners) {
            if (failed) listener.onFailed();
            else listener.onProgress(progress);
        }

        // The builder is kept between calls so that progress updates change the text and bar in
        // place; failure and finish replace it with a fresh builder, which also drops the progress
        // bar.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
            // 设置通知的事件消息
            notificationBuilder.setSmallIcon(icon).setTicker(tickerText).setContentTitle(eventInfo).setContentText(eventMessage).setWhen(System.currentTimeMillis());
        }
        notificationBuilder.setContentText(eventMessage);
        Notification notification;
        if (failed) {
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(icon).setTicker(tickerText).setContentTitle(eventInfo).setContentText(eventMessage).setWhen(System.currentTimeMillis());
            Intent notificationIntent = new Intent("action_upgrade_nd");
            notificationIntent.putExtra("download_url", url);
            notificationIntent.setClass(context, UpdateService.class);
            // Every content intent uses request code 0 with FLAG_UPDATE_CURRENT, so a newer one
            // replaces the URL extra of an earlier pending intent with the same action.
            PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //配置发送
            notificationBuilder.setContentIntent(contentIntent);
        } else if (progress < 100) {
            notificationBuilder.setProgress(100, progress, false);
            // Tapping during a download sends the upgrade action again, which onStartCommand
            // ignores while downloading is true.
            Intent notificationIntent = new Intent("action_upgrade_nd");
            notificationIntent.putExtra("download_url", url);
            notificationIntent.setClass(context, UpdateService.class);
            PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(icon).setTicker(tickerText).setContentTitle(eventInfo).setContentText(eventMessage).setWhen(System.currentTimeMillis());
            // Once the download is finished, a tap sends the install action for the same URL.
            Intent notificationIntent = new Intent("action_install_nd");
            notificationIntent.setClass(context, UpdateService.class);
            notificationIntent.putExtra("download_url", url);
            PendingIntent contentIntent = PendingIntent.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
        }
        notification = notificationBuilder.build();
        // Auto-cancel removes the notification when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 发出通知
        notificationManager.notify(10086, notification);
    }
}
