/*
 * Exports hourly log files as one zip and hands the zip to a share chooser. onClick checks the
 * start and end hour fields, collects the non-empty hour files in that range and posts the list as
 * message 1 to logHandler, which runs on the logThread HandlerThread. There handleMessage builds
 * the zip and posts message 2 to uiHandler on the main thread, which closes the progress and
 * shares the file through FileProvider. The thread is started in onCreate and quit in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.ZipUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class LogExportActivity extends TitlebarActivity implements Handler.Callback, View.OnClickListener {

    public static void launch(Context context) {
        Intent in = new Intent(context, LogExportActivity.class);
        context.startActivity(in);
    }

    /**
     * Worker thread for the zip step. onCreate starts it before building logHandler, because
     * getLooper returns null for a thread that has not started.
     */
    private HandlerThread logThread = new HandlerThread("logExport");
    private Handler logHandler;
    /**
     * Created in onCreate on the main thread without a looper argument, so it runs message 2 on
     * the main looper.
     */
    private Handler uiHandler;
    /**
     * Parses the hour fields, for example "2016-01-01_01", to the start of that hour.
     */
    private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd_HH");

    private EditText startHourEdit;
    private EditText endHourEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logThread.start();
        logHandler = new Handler(logThread.getLooper(), this);
        uiHandler = new Handler(this);
        // the hour fields are written in GMT+8 (Gmt8TimeUtil), so they are read back in it
        hourFormat.setTimeZone(Gmt8TimeUtil.gmt8Calendar.getTimeZone());

        setContentView(R.layout.log_export_activity);
        setTitle("日志导出(仅非外发版本可见)");

        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        TextView startExport = (TextView) findViewById(R.id.start_export);
        startExport.setOnClickListener(this);
        startHourEdit = (EditText) findViewById(R.id.editStartHour);
        endHourEdit = (EditText) findViewById(R.id.editEndHour);

        String hour = Gmt8TimeUtil.formatDateTimeUnderscore(System.currentTimeMillis());
        startHourEdit.setText(hour);
        endHourEdit.setText(hour);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the export thread's looper, and any message still queued on it is dropped.
        logThread.quit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_export: {
                String startHourString = startHourEdit.getText().toString();
                // Typing "crash" into the start field throws an AndroidRuntimeException and
                // crashes the app.
                if ("crash".equalsIgnoreCase(startHourString)) {
                    throw new AndroidRuntimeException("Crash for Test");
                }
                // A result of 0 means rejected: parseHourOrMark has already marked the field and
                // shown the toast.
                long startHour = parseHourOrMark(startHourString);
                if (startHour == 0) {
                    return;
                }
                String endHourString = endHourEdit.getText().toString();
                long endHour = parseHourOrMark(endHourString);
                if (endHour == 0) {
                    return;
                }
                // Equal hours pass and export a single hour.
                if (startHour > endHour) {
                    Toast.makeText(this, "起始时间不能比终止时间大。", Toast.LENGTH_LONG).show();
                    startHourEdit.append(mark);
                    return;
                }
                String status = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals(status)) {
                    Toast.makeText(this, "当前SDCard不可用。", Toast.LENGTH_LONG).show();
                    return;
                }
                // With start 10:00 and end 12:00 the hours 10, 11 and 12 are checked, so up to
                // three files come back.
                LinkedList<File> list = collectLogFiles(startHour, endHour);
                if (list == null || list.size() == 0) {
                    Toast.makeText(this, "找不到日志文件。", Toast.LENGTH_LONG).show();
                    return;
                }

                showProgress("正在创建压缩文件...");
                Message msg = Message.obtain();
                // Message 1 is handled on logThread, so the zip is built off the main thread.
                msg.what = 1;
                msg.obj = list;
                logHandler.sendMessage(msg);
            }
            break;
        }
    }

    private LinkedList<File> collectLogFiles(long startHour, long endHour) {
        if (startHour > endHour) {
            return null;
        }
        LinkedList<File> list = new LinkedList<>();

        // The literal is never empty, so versionName is always "huaxin".
        String versionName = "huaxin".length() > 0 ? "huaxin" : "base";

        // Runs at least once and takes both ends of the range: each pass checks one hour file,
        // then steps the time forward 3 600 000 ms.
        while (true) {
            String hourStamp = Gmt8TimeUtil.formatDateTimeUnderscore(startHour);
            String fileName = AppConfig.StorageConfig.logDir + versionName + "." + hourStamp + ".log";
            File file = new File(fileName);
            // Missing files, directories and zero-length files are skipped.
            if (file.isFile() && file.exists() && file.length() > 0) {
                list.add(file);
            }
            startHour += 60 * 60 * 1000;
            if (startHour > endHour) {
                break;
            }
        }
        return list;
    }

    /**
     * The marker character appended to a field to flag rejected or out-of-order input.
     */
    private static final String mark = "\u24e7";

    /**
     * Returns the parsed epoch millis, or 0 on null or invalid input. Invalid input shows a toast
     * and appends the marker to the field holding the rejected string.
     */
    private long parseHourOrMark(String hourStr) {
        if (hourStr == null) {
            return 0;
        }
        long hourMillis = parseHourString(hourStr);
        // The field to mark is found by comparing text, so if both fields hold the same rejected
        // string, only the start field gets the marker.
        if (hourMillis == 0) {
            (hourStr.equals(startHourEdit.getText().toString()) ? startHourEdit : endHourEdit).append(mark);
            Toast.makeText(this, "请按 2016-01-01_01 的格式输入正确的时间。", Toast.LENGTH_LONG).show();
            return 0;
        }
        return hourMillis;
    }

    /**
     * Accepts only text that survives a round trip: parse in GMT+8, format again, compare.
     * SimpleDateFormat is lenient, so "2016-01-01_25" parses to the next day's 01 hour, formats
     * differently and gives 0. A ParseException leaves hourMillis at 0.
     */
    private long parseHourString(String hourStr) {
        long hourMillis = 0;
        try {
            hourMillis = hourFormat.parse(hourStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formatted = Gmt8TimeUtil.formatDateTimeUnderscore(hourMillis);
        return formatted.equals(hourStr) ? hourMillis : 0;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Only a list posted by onClick goes on to the zip step.
                if (!(message.obj instanceof LinkedList)) {
                    break;
                }
                LinkedList logFiles = (LinkedList) message.obj;
                String startHour = startHourEdit.getText().toString();
                String endHour = endHourEdit.getText().toString();
                // The zip is named from the log prefix, the stored tenant code, the account code
                // and the raw text of both hour fields, and it is written into the log directory.
                String zipFileName = AppConfig.getLogFilePrefix() + "." + SpHelper.getInstance().getDefaultString("tenantCode")
                        + "." + BusinessRuntime.getAccountCode() + "." + startHour + "." + endHour + ".zip";
                String zipFilePath = AppConfig.StorageConfig.logDir + zipFileName;
                File zipFile = ZipUtil.createZipFile(logFiles, zipFilePath);

                Message msg = Message.obtain();
                msg.what = 2;
                // A null obj tells message 2 that the zip could not be created.
                if (zipFile != null) {
                    msg.obj = zipFile;
                }
                uiHandler.sendMessage(msg);
            }
            break;
            case 2: {
                // Progress is dismissed first, so the dialog closes on failure as well.
                dismissProgress();
                if (message.obj == null) {
                    Toast.makeText(this, "压缩文件创建失败。", Toast.LENGTH_LONG).show();
                    break;
                }
                if (!(message.obj instanceof File)) {
                    break;
                }
                File zipFile = (File) message.obj;
                Intent in = new Intent(Intent.ACTION_SEND);
                in.setType("*/*");
                // The authority is the package name plus ".provider". FileProvider.getUriForFile
                // throws IllegalArgumentException if no provider with that authority covers the
                // file.
                in.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, getPackageName() + ".provider", zipFile));
                startActivity(Intent.createChooser(in, getTitle()));
            }
            break;
        }
        // Returning false reports the message as not handled to the Handler.
        return false;
    }
}
