/*
 * Appends pipe-separated log lines to hourly files on a dedicated "tLog" HandlerThread and
 * schedules the background upload and zip tasks. The logging methods build "time|thread|tag|text"
 * and post message 1 with the level in arg1. The handler calls writeLine, which calls openWriter,
 * which asks getLogFilePath for the current hour's file and reopens the writer when that path
 * changes. Message 2 refreshes the upload flag hourly, message 3 starts LogUploadTask, and message
 * 4, queued five seconds after each hour change, starts LogZipTask. writeLine and openWriter are
 * synchronized because flushing wtf calls write from the caller's thread too.
 */
package com.jalvidor.base.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalvidor.base.api.ApiService;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.network.ResponseCallback;
import com.jalvidor.base.network.RetrofitFactory;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.log.FLogInterface;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 日志记录 定时打包 定时删除 空间大小检查
 */
public class FileLogger implements FLogInterface {

    private static final String TAG = "FLog";

    /**
     * Appending writer over the current hour's file; null until openWriter succeeds, and set back
     * to null while it rotates to a new path.
     */
    private BufferedWriter writer;

    private Context context;

    /**
     * Runs on the tLog looper, keyed by msg.what; returning false lets the Handler's own
     * handleMessage see the message as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (msg.obj instanceof String) {
                    String text = (String) msg.obj;
                    writeLine(text);
                    // arg1 carries the level: 0 from d, 1 from f, 2 from e and 3 from wtf; only
                    // level 3 is also passed to syncLine.
                    if (msg.arg1 == 3) {
                        syncLine(text);
                    }
                }
                break;
            case 2:
                requestLogConfig();
                // Removing any queued copy before re-arming keeps a single pending refresh, so the
                // config is polled every 3,600,000 ms (one hour).
                FileLogger.this.logHandler.removeMessages(2);
                FileLogger.this.logHandler.sendEmptyMessageDelayed(2, 3600000L); // 一个小时
                break;
            case 3:
                if (!LogUploadTask.isRunning()) {
                    FLog.d(TAG, "MSG DO UPLOAD");
                    ThreadPool.post(new LogUploadTask("LogUpload", 10));
                }
                break;
            case 4:
                // Zipping also needs shouldZipLogs to agree; LogZipTask posts the clean task
                // itself when it finishes.
                if (!LogZipTask.isRunning() && shouldZipLogs()) {
                    FLog.d(TAG, "MSG ZIP LOG FILE");
                    ThreadPool.post(new LogZipTask("LogZip", 5));
                }
                break;
            }
            return false;
        }
    };

    /**
     * Path of the file writer appends to; getLogFilePath nulls it at each hour change so that a
     * new file name is built.
     */
    private String currentLogPath;

    /**
     * Start of the current one-hour window in ms. The initial -1 and the 0 set on rotation both
     * lie outside any real window, so getLogFilePath recomputes it.
     */
    private long logStartTime = -1L;

    private HandlerThread logThread;

    private Handler logHandler;

    /**
     * Seeded from the "is_verbose" preference whenever a writer is opened, and later set by
     * setLogUpload from the server config.
     */
    private boolean uploadEnabled = false;

    /**
     * True once a file has been opened and given its header; until then isLogNeedUpload does not
     * touch files.
     */
    private boolean headerWritten = false;

    // ~ =============LIFE CLCLY===============================
    public FileLogger(Context context) {
        // The thread must be started before getLooper is called; the first config request follows
        // after 5,000 ms and then re-arms itself hourly.
        this.context = context;
        this.logThread = new HandlerThread("tLog");
        this.logThread.start();
        this.logHandler = new Handler(this.logThread.getLooper(), this.callback);
        this.logHandler.sendEmptyMessageDelayed(2, 5000L);
    }

    // ================实现接口=======================

    @Override
    public void d(String tag, String msg) {
        // Queued at level 0 and, unlike e and wtf, not echoed to Logcat; an empty tag or text is
        // dropped.
        if (tag != null && tag.length() > 0 && msg != null && msg.length() > 0 && isDebugEnabled()) {
            String threadName = Thread.currentThread().getName();
            String time = Gmt8TimeUtil.formatFileTimestamp(System.currentTimeMillis());
            Message message = Message.obtain();
            message.what = 1;
            message.obj = (time + "|" + threadName + "|" + tag + "|" + msg);
            message.arg1 = 0;
            this.logHandler.sendMessage(message);
        }
    }

    @Override
    public void f(String tag, String msg) {
        if (tag != null && tag.length() > 0 && msg != null && msg.length() > 0) {
            String threadName = Thread.currentThread().getName();
            String time = Gmt8TimeUtil.formatFileTimestamp(System.currentTimeMillis());
            Message message = Message.obtain();
            message.what = 1;
            message.obj = (time + "|" + threadName + "|" + tag + "|" + msg);
            message.arg1 = 1;
            this.logHandler.sendMessage(message);
        }
    }

    /**
     * The e overloads queue at level 2, since logMessage and logThrowable write on the caller's
     * thread only for level 3 with flush.
     */
    public void e(String tag, Throwable t, String desc) {
        logThrowable(tag, t, desc, 2, false);
    }

    public void e(String tag, String msg) {
        logMessage(tag, msg, 2, false);
    }

    public void wtf(String tag, String msg) {
        logMessage(tag, msg, 3, false);
    }

    public void wtf(String tag, Throwable t, String desc) {
        logThrowable(tag, t, desc, 3, false);
    }

    @Override
    public void wtf(String tag, String msg, boolean flush) {
        // With flush true the line is written on the calling thread before returning instead of
        // waiting behind queued messages.
        logMessage(tag, msg, 3, flush);
    }

    @Override
    public void wtf(String tag, Throwable t, String desc, boolean flush) {
        logThrowable(tag, t, desc, 3, flush);
    }

    /**
     * Echoes to Logcat at error level, then writes the line directly for level 3 with flush or
     * queues it for the handler; a null or empty msg logs nothing.
     */
    private void logMessage(String tag, String msg, int level, boolean flush) {
        if (tag != null && tag.length() > 0) {
            if (msg != null && msg.length() > 0) {
                String threadName = Thread.currentThread().getName();
                Log.e(tag, threadName + "|" + msg);
                String time = Gmt8TimeUtil.formatFileTimestamp(System.currentTimeMillis());
                String text = (time + "|" + threadName + "|" + tag + "|" + msg);
                if (level == 3 && flush) {
                    writeLine(text);
                    syncLine(text);
                } else {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = text;
                    message.arg1 = level;
                    this.logHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Appends "|desc" when desc is non-empty and the stack trace after a CRLF when t is given, so
     * one entry can span several lines; the trace goes to standard error but not to Logcat.
     */
    private void logThrowable(String tag, Throwable t, String desc, int level, boolean flush) {
        if (tag != null && tag.length() > 0) {
            String threadName = Thread.currentThread().getName();
            if (desc != null) {
                desc.length();
            }
            String time = null;
            if (t != null) {
                t.printStackTrace();
                time = Log.getStackTraceString(t);
            }
            String text = Gmt8TimeUtil.formatFileTimestamp(System.currentTimeMillis()) + "|" + threadName + "|" + tag;
            if (desc != null && desc.length() > 0) {
                text = text + "|" + desc;
            }
            if (time != null && time.length() > 0) {
                text = text + "\r\n" + time;
            }
            if (level == 3 && flush) {
                writeLine(text);
                syncLine(text);
            } else {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = text;
                message.arg1 = level;
                this.logHandler.sendMessage(message);
            }
        }
    }

    /**
     * Synchronized so direct wtf writes cannot interleave with the handler thread's writes. If
     * openWriter fails, writer stays null and the line is lost. Each line is flushed at once, so
     * the 1024-char buffer holds nothing between calls.
     */
    private synchronized void writeLine(String text) {
        openWriter();
        if (this.writer == null) {
            return;
        }
        try {
            this.writer.write(text);
            this.writer.write("\r\n");
            this.writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void syncLine(String text) {

    }

    /**
     * Builds the "|"-joined device and app description that openWriter writes first into each
     * newly opened file; the leading CRLF separates it from earlier content when the file is
     * appended to.
     */
    public String buildLogHeader() {
        String time = Gmt8TimeUtil.formatFileTimestamp(System.currentTimeMillis());
        // Formats a fixed built-in timestamp, so the "ass:" field is the same on every run.
        String assDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(1680007967458L));

        String version = "demo".length() > 0 ? "demo" : "base";
        String coid = AppConfig.getChannelName();
        PackageInfo info = null;
        try {
            info = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ver = info != null ? info.versionName : "none";
        String verCode = info != null ? Integer.toString(info.versionCode) : "none";

        String os = "Android " + "api:" + Build.VERSION.SDK_INT + " v" + Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imeiId = DeviceUtil.getIMEI(BaseApplication.getInstance());
        String cpuAbi = (Build.CPU_ABI + "(" + Build.CPU_ABI2 + ")");

        String firstSdkUid = BusinessRuntime.getUserId();
        String udid = Build.PRODUCT + " " + Build.DEVICE + " " + Build.DISPLAY + " " + Build.FINGERPRINT;

        StringBuffer buffer = new StringBuffer();
        buffer.append("\r\n").append(time).append("|")
                .append(os).append("|")
                .append(imeiId).append("|")
                .append(version).append("|")
                .append(cpuAbi).append("|")
                .append("firstUid:").append(firstSdkUid).append("|")
                .append(coid).append("|")
                .append("ver:").append(ver).append("|")
                .append(verCode).append("|")
                .append("ass:").append(assDate).append("|")
                .append("job:").append("OUTGOING").append("#").append(0).append("|")
                .append("git:").append("none").append("(").append("none").append(")").append("|")
                .append(udid);
        return buffer.toString();
    }

    /**
     * Reentrant on the same monitor: writing the header calls writeLine, which calls openWriter
     * again; that call finds the writer open on an unchanged path and returns.
     */
    private synchronized void openWriter() {
        String newPath = getLogFilePath();
        File file = new File(newPath);
        // First open: reload the upload preference, create missing directories and the file, then
        // open in append mode so existing content is kept.
        if (this.writer == null) {
            this.uploadEnabled = SpHelper.getInstance().getBoolean("is_verbose", false);
            File parentFile = file.getParentFile();
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                parentFile.mkdirs();
            }

            boolean error = false;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                this.currentLogPath = newPath;
                this.writer = new BufferedWriter(new FileWriter(file, true), 1024);
            } catch (Throwable t) {
                t.printStackTrace();
                error = true;
            }
            // On failure no header is written and headerWritten is unchanged, so the next
            // writeLine retries the whole open.
            if (error) {
                return;
            }

            writeLine(buildLogHeader());
            this.headerWritten = true;
        } else if (!file.exists() || (newPath != null && !newPath.equals(this.currentLogPath))) {
            try {
                this.writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.logStartTime = 0L;
            this.writer = null;
            openWriter();
        }
    }

    /**
     * @return 日志目录下按小时划分的日志文件路径
     */
    private String getLogFilePath() {
        // A window covers [logStartTime, logStartTime + 3,600,000). With logStartTime at hour
        // start H, a call at H + 3,600,000 or later, or before H after a clock change, moves the
        // window to the start of the current hour.
        long current = System.currentTimeMillis();
        long next = this.logStartTime + 3600000L; // 1hour
        if ((current < this.logStartTime) || (current >= next)) { // >limit
            this.logStartTime = Gmt8TimeUtil.getHourStartMillis(current);
            this.currentLogPath = null;
            // Each window change replaces any pending zip message with one 5,000 ms out, so
            // zipping runs shortly after the writer switches files.
            this.logHandler.removeMessages(4);
            this.logHandler.sendEmptyMessageDelayed(4, 5000L);
        }
        String path;
        // The name is the log directory, a fixed label, "." and the time of the window's first
        // write from formatDateTimeUnderscore, then ".log". It is reused until the next window
        // change.
        if ((this.currentLogPath == null) || (this.currentLogPath.length() == 0)) {
            String version = "huaxin".length() > 0 ? "huaxin" : "base";
            path = AppConfig.StorageConfig.logDir + version + "." + Gmt8TimeUtil.formatDateTimeUnderscore(current) + ".log";
        } else {
            path = this.currentLogPath;
        }
        return path;
    }

    // ================外部接口=======================
    @Override
    public String getCurrentLogPath() {
        return this.currentLogPath;
    }

    @Override
    public void setLogUpload(boolean enabled) {
        // Only a change to true sends message 3, so repeated true results from the hourly config
        // queue no extra uploads; the debug line is written either way.
        if (this.uploadEnabled != enabled) {
            this.uploadEnabled = enabled;
            if (this.uploadEnabled)
                this.logHandler.sendEmptyMessage(3);
        }
        d(TAG, "set isLogNeedUpload=" + enabled);
    }

    @Override
    public boolean isLogNeedUpload() {
        // After the first header this calls openWriter first, which may rotate to the new hour's
        // file and, on reopening, reload uploadEnabled from "is_verbose".
        if (this.headerWritten) {
            openWriter();
        }
        return this.uploadEnabled;
    }

    @Override
    public void requestLogConfig() {
        d(TAG, "requestLogConfig...");

        // When offline the request is skipped, and the next hourly message 2 tries again.
        if (!BusinessRuntime.isOnline()) {
            d(TAG, "requestLogConfig break! isLogin is false.");
            return;
        }

        RetrofitFactory.createRetrofit(AppConfig.BASE_URL).create(ApiService.class)
                .loadUnreadBadge()
                .enqueue(new ResponseCallback<Map<String, Boolean>>(false) {
                    @Override
                    public void onSuccessResponse(Call<Map<String, Boolean>> call, Response<Map<String, Boolean>> response, int statusCode) {
                        // The "data" boolean in the response body becomes the upload flag through
                        // setLogUpload, which starts an upload when the flag turns true.
                        boolean isNeedUpload = response.body().get("data");
                        FileLogger.this.setLogUpload(isNeedUpload);
                    }

                    @Override
                    public void handleResult(Call<Map<String, Boolean>> call, Throwable t, Response<Map<String, Boolean>> response, int statusCode) {
                        // Failures only log, and the flag keeps its value until the next hourly
                        // request.
                        FileLogger.this.d(TAG, "requestLogConfig error.");
                    }
                });

    }

    private boolean isDebugEnabled() {
        return true;
    }

    private boolean shouldZipLogs() {
        return false;
    }
}
