/*
 * downloadFile is one blocking attempt: it asks for the bytes after those already in the backup
 * file, writes the response at the right offset, checks the total and renames the backup to the
 * target. The callback, the cancelled flag and the running Call are volatile because cancel and
 * clearListener may run on another thread during a download. Once cancelled, the instance returns
 * 1 for every later call. ZipDownloadTask also uses the shared client and newRequest.
 */
package com.jalvidor.base.service.download;

import android.os.StatFs;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one file over HTTP into a backup file, resuming from the bytes already in it, and
 * renames it to the target once complete. Progress goes to the callback in percent.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * One client serves all downloads, so its connections are pooled; a stall past the 30-second
     * timeouts ends in an IOException, reported as -1.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private volatile DownloadCallback callback;

    private volatile boolean cancelled = false;

    private volatile Call call;

    public FileDownloader(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * @return 0 done, 1 cancelled, -1 transfer failed (may be retried), -2 not enough space
     */
    public int downloadFile(File backupFile, File file, String url) {
        if (cancelled) {
            return 1;
        }
        File dir = backupFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The length already on disk is the resume point; e.g. 4000 bytes present yields a request
        // for bytes=4000-.
        long offset = backupFile.exists() ? backupFile.length() : 0;
        Response response = null;
        RandomAccessFile out = null;
        try {
            call = client.newCall(newRequest(url, offset));
            response = call.execute();
            int code = response.code();
            if (code == 416 && offset > 0) {
                // The backup already holds the whole file.
                return finish(backupFile, file);
            }
            // Any other status is a failure the caller may retry, and the backup is left
            // untouched.
            if (code != 200 && code != 206) {
                FLog.d(TAG, "http " + code + " " + url);
                return -1;
            }
            if (code == 200) {
                // The server sent the whole file, so the backup is written from the start.
                offset = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            // Only the bytes still to come are checked. An unknown length (-1) always passes, and
            // a StatFs failure counts as 0 free bytes, so any positive length fails.
            if (length > availableSpace(dir)) {
                return -2;
            }
            // total is the full file size; e.g. offset 4000 plus 6000 bytes to come gives 10000.
            // It is -1 when the server sends no length, and then no progress is reported.
            long total = length < 0 ? -1 : offset + length;
            out = new RandomAccessFile(backupFile, "rw");
            // Truncating to offset drops stale bytes when a 200 restarts the file from 0.
            out.setLength(offset);
            out.seek(offset);
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long downloaded = offset;
            long lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    return 1;
                }
                out.write(buffer, 0, n);
                downloaded += n;
                if (total > 0) {
                    // Example: 2500 of 10000 bytes is 25; lastPercent makes each percent reach the
                    // listener only once.
                    long percent = downloaded * 100 / total;
                    // Read once into a local, so a clearListener on another thread cannot null it
                    // between the check and the call.
                    DownloadCallback listener = callback;
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onDownloadProgress(url, file.getName(), percent);
                    }
                }
            }
            // A body shorter than announced means the connection ended early; the partial backup
            // stays for the next resume.
            if (total >= 0 && downloaded != total) {
                return -1;
            }
            out.close();
            // Setting out to null keeps the finally block from closing the file a second time.
            out = null;
            return finish(backupFile, file);
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException: the url is not an http(s) address.
            if (cancelled) {
                // Cancelling the Call makes the blocked read throw; with the flag set, this counts
                // as cancelled rather than failed.
                return 1;
            }
            FLog.e(TAG, e, "download failed " + url);
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
            // Cleared so a later cancel does not act on a finished Call.
            call = null;
        }
    }

    private int finish(File backupFile, File file) {
        // A failed rename leaves the complete backup in place and returns -1, so a retry resumes
        // from its full length.
        return backupFile.renameTo(file) ? 0 : -1;
    }

    /**
     * The flag covers the moments before call is set and between reads, while cancelling the Call
     * breaks an execute or read that is blocked.
     */
    public void cancel() {
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    public void clearListener() {
        // Only progress stops reaching the old listener; the download itself goes on.
        callback = null;
    }

    /**
     * A GET with the signed-in user's headers, asking for the bytes from offset on.
     */
    static Request newRequest(String url, long offset) {
        Request.Builder builder = new Request.Builder().url(url)
                .header(AppConfig.getPrimaryHeaderName(), AppConfig.getPrimaryHeaderValue())
                .header(AppConfig.getSecondaryHeaderName(), AppConfig.getSecondaryHeaderValue());
        // Only a resume sends Range; a 206 then carries the rest, while a 200 means the server
        // sent the whole file.
        if (offset > 0) {
            builder.header("Range", "bytes=" + offset + "-");
        }
        return builder.build();
    }

    private static long availableSpace(File dir) {
        try {
            StatFs statFs = new StatFs(dir.getPath());
            // A failure to query the directory counts as no space, which downloadFile reports as
            // -2 for a positive length.
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
