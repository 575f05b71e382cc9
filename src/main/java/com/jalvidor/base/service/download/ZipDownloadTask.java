package com.jalvidor.base.service.download;

import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.Runnable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a course package (course.url) into the course directory (course.path), resuming
 * from the part already on disk, and unpacks it there. Progress (bytes), success and failure go
 * out as AppEventManager course zip events; a stop through ThreadPool.stop ends it silently.
 * Failure codes: -1 transfer or package error, -2 not enough space.
 */
public class ZipDownloadTask extends Runnable {
    private static final String TAG = "ZipDownloadTask";

    private final CourseDownloadInfo course;

    public ZipDownloadTask(CourseDownloadInfo course) {
        super("CourseZipDownload", 10);
        this.course = course;
    }

    @Override
    public void run() {
        AppEventManager events = (AppEventManager) BaseApplication.getInstance().getAppRuntime().getManager(6);
        String courseId = course.courseId;
        File dir = new File(course.path);
        // mkdirs also creates missing parents and leaves an existing directory as it is.
        dir.mkdirs();
        File zipFile = new File(dir, courseId + ".zip");
        // A partial package from an earlier run is resumed from its current size.
        long offset = zipFile.exists() ? zipFile.length() : 0;
        // Only the missing part has to fit. For example, a 50 MB package with 20 MB on disk needs
        // 30 MB free.
        if (!DownloadController.getInstance().hasEnoughSpace(course.size - offset)) {
            events.fireCourseZipDownloadFail(courseId, -2);
            return;
        }
        // download has already reported any failure, and after a stop it reports nothing, so this
        // simply returns.
        if (!download(zipFile, offset, events)) {
            return;
        }
        try {
            unzip(zipFile, dir);
        } catch (IOException e) {
            FLog.e(TAG, e, "unzip failed " + zipFile);
            // A broken package is fetched again on the next start.
            zipFile.delete();
            events.fireCourseZipDownloadFail(courseId, -1);
            return;
        }
        // The package is deleted only after every entry is written. A download failure keeps the
        // partial package for the next resume.
        zipFile.delete();
        events.fireCourseZipDownloadSuc(courseId);
    }

    /**
     * @return true when zipFile holds the whole package; false after a stop or a reported failure
     */
    private boolean download(File zipFile, long offset, AppEventManager events) {
        String courseId = course.courseId;
        Response response = null;
        RandomAccessFile out = null;
        try {
            // This uses the same client, headers and Range handling as FileDownloader.
            response = FileDownloader.client.newCall(FileDownloader.newRequest(course.url, offset)).execute();
            int code = response.code();
            if (code == 416 && offset > 0) {
                // The part on disk is already the whole package.
                return true;
            }
            if (code != 200 && code != 206) {
                FLog.d(TAG, "http " + code + " " + course.url);
                events.fireCourseZipDownloadFail(courseId, -1);
                return false;
            }
            if (code == 200) {
                // The server sent the whole package, so it is written from the start.
                offset = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            // setLength cuts off stale bytes past offset, so after a 200 the package is rewritten
            // from the start.
            out = new RandomAccessFile(zipFile, "rw");
            out.setLength(offset);
            out.seek(offset);
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long downloaded = offset;
            long lastTime = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // A stop between chunks ends the task without a failure event and leaves the
                // partial package on disk.
                if (Thread.currentThread().isInterrupted()) {
                    return false;
                }
                out.write(buffer, 0, n);
                downloaded += n;
                long now = System.currentTimeMillis();
                // At most one progress event a second; the first chunk always reports.
                if (now - lastTime > 1000) {
                    lastTime = now;
                    // downloaded counts every byte on disk, including the resumed part, not only
                    // this response's bytes.
                    events.fireCourseZipDownloadProgress(courseId, downloaded);
                }
            }
            // When the server gives no length, length is -1 and the size cannot be checked here.
            if (length >= 0 && downloaded - offset != length) {
                events.fireCourseZipDownloadFail(courseId, -1);
                return false;
            }
            // A last progress event carries the final size, since the one-second throttle may have
            // skipped it.
            events.fireCourseZipDownloadProgress(courseId, downloaded);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            // A stop interrupts the thread, which breaks the read: nothing is reported then.
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            FLog.e(TAG, e, "download failed " + course.url);
            events.fireCourseZipDownloadFail(courseId, -1);
            return false;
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
        }
    }

    /**
     * Unpacks every entry of zipFile under dir, keeping the entries' paths.
     */
    private static void unzip(File zipFile, File dir) throws IOException {
        // The trailing separator keeps a sibling from passing the prefix check. For example, root
        // /data/c/ does not match /data/c2/f.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Any entry whose path resolves outside dir, such as one containing ../, aborts
                // the whole unpack with an IOException.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the course directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    // Directory entries carry no data, so only the folder is created.
                    continue;
                }
                File parent = target.getParentFile();
                // An entry may come before its folder's entry, or have none at all, so parents are
                // created here too.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file with the same path is overwritten.
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                    int n;
                    // in.read stops at the end of the current entry, not at the end of the
                    // archive.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
