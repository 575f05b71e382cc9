/*
 * Turns calls from screens and background work into keyed notifications. Most public methods pack
 * their arguments into a payload (a String, an Object array in a fixed order, or a CallResult) and
 * call the inherited notifyObserver with one of the event-key constants, which AppEventObserver
 * matches to pick a callback. Work that touches files, the media store or picture decoding runs on
 * ThreadPool and reports back through notifyOnUiThread; the other methods notify on the caller's
 * thread. Search histories persist in SpHelper under per-account keys, and the class has no
 * instance fields.
 */
package com.jalvidor.base.api;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.CourseSearchItem;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.common.util.ScanResultParser;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.GsonUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes in-app events between screens and services (downloads, course and exam completion, web
 * page replies, scans, search history, local pictures, cache clearing) to AppEventObserver.
 * Created by BusinessRuntime as manager 6.
 */
public class AppEventManager extends BusinessManager {
    /**
     * These keys are passed to observers as the method name. AppEventObserver uses them as switch
     * case labels, so they must stay compile-time String constants visible in this package.
     * Changing a key on one side only leaves that event unmatched.
     */
    static final String WEB_COMMON_RESPONSE = "event/web-common-response";
    static final String FILE_DOWNLOAD_START = "event/file-download/start";
    static final String FILE_DOWNLOAD_PROGRESS = "event/file-download/progress";
    static final String FILE_DOWNLOAD_SUCCESS = "event/file-download/success";
    static final String FILE_DOWNLOAD_FAIL = "event/file-download/fail";
    static final String FILE_DOWNLOAD_CANCEL = "event/file-download/cancel";
    static final String COURSE_FINISH = "event/course/finish";
    static final String PRACTICE_COURSE_FINISH = "event/course/practice-finish";
    static final String EXAM_FINISH = "event/exam/finish";
    static final String COURSE_ZIP_SUCCESS = "event/course-zip/success";
    static final String COURSE_ZIP_PROGRESS = "event/course-zip/progress";
    static final String COURSE_ZIP_FAIL = "event/course-zip/fail";
    static final String COURSE_ZIP_DELETE = "event/course-zip/delete";
    static final String COURSE_SEARCH_HISTORY = "event/search-history/course";
    static final String NOTICE_SEARCH_HISTORY = "event/search-history/notice";
    static final String TOPIC_SEARCH_HISTORY = "event/search-history/topic";
    static final String TRAIN_PARTICIPANT_NUM = "event/training/participant-num";
    static final String SCAN_RESULT = "event/scan/result";
    static final String DECODE_PICTURE = "event/scan/decode-picture";
    static final String PHONE_IMAGES = "event/album/phone-images";
    static final String DECODE_PDF = "event/file/decode-pdf";
    static final String ENCODE_PDF = "event/file/encode-pdf";
    static final String DECODE_MP3 = "event/file/decode-mp3";
    static final String ENCODE_MP3 = "event/file/encode-mp3";
    static final String CACHE_CLEAR = "event/cache/clear";
    static final String GUESS_LIKE_DISMISS = "event/guess-like/dismiss";

    /** Stored search histories, one JSON list each. */
    private static final String KEY_COURSE_HISTORY = "search_history_course";
    private static final String KEY_NOTICE_HISTORY = "search_history_notice";
    private static final String KEY_TOPIC_HISTORY = "search_history_topic";

    /** File status reported in CallResult.startTime. */
    private static final long FILE_MISSING = 0L;
    private static final long FILE_READY = 2L;

    /**
     * The runtime argument is not kept.
     */
    public AppEventManager(BusinessRuntime runtime) {
    }

    public void fireWebCommonResponse(boolean success, String webViewId, String data) {
        // Array order is the contract: the observer reads element 0 as the page identity and
        // element 1 as the data.
        notifyObserver(success, WEB_COMMON_RESPONSE, new Object[]{webViewId, data});
    }

    public void fireStartDownloadFile(String url) {
        notifyObserver(true, FILE_DOWNLOAD_START, url);
    }

    public void fireProgressDownloadFile(String url, long downloaded, long total) {
        // downloaded and total box to Long, which the observer casts back to Long. If these
        // parameters became int, they would box to Integer and those casts would throw.
        notifyObserver(true, FILE_DOWNLOAD_PROGRESS, new Object[]{url, downloaded, total});
    }

    public void fireSucDownloadFile(String url) {
        notifyObserver(true, FILE_DOWNLOAD_SUCCESS, url);
    }

    public void fireFailDownloadFile(String url, int code) {
        // A failure carries success false, with the code boxed as an Integer in element 1.
        notifyObserver(false, FILE_DOWNLOAD_FAIL, new Object[]{url, code});
    }

    public void fireCancelDownloadFile(String url) {
        // Cancellation is also reported with success false.
        notifyObserver(false, FILE_DOWNLOAD_CANCEL, url);
    }

    public void fireCourseFinish(long planId, long solutionId, long courseId) {
        // The ids ride in extras as longs; this raw CallResult carries no data.
        CallResult result = new CallResult();
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        notifyObserver(true, COURSE_FINISH, result);
    }

    public void firePracticeCourseFinish(long planId, long solutionId, long courseId, PracticeResultData data) {
        CallResult<PracticeResultData> result = new CallResult<>();
        result.data = data;
        result.extras.putLong("planId", planId);
        result.extras.putLong("solutionId", solutionId);
        result.extras.putLong("courseId", courseId);
        notifyObserver(true, PRACTICE_COURSE_FINISH, result);
    }

    /**
     * Exam ids are stored with putString, unlike the longs of the course events, so readers need
     * the matching getter.
     */
    public void fireExamFinish(String planId, String solutionId, String examId) {
        CallResult result = new CallResult();
        result.extras.putString("planId", planId);
        result.extras.putString("solutionId", solutionId);
        result.extras.putString("examId", examId);
        notifyObserver(true, EXAM_FINISH, result);
    }

    // Course packages are fetched on pool threads; their events reach the observers (download
    // list, course screens) on the main thread.

    public void fireCourseZipDownloadSuc(String courseId) {
        notifyOnUiThread(true, COURSE_ZIP_SUCCESS, courseId);
    }

    public void fireCourseZipDownloadProgress(String courseId, long downloaded) {
        notifyOnUiThread(true, COURSE_ZIP_PROGRESS, new Object[]{courseId, downloaded});
    }

    public void fireCourseZipDownloadFail(String courseId, int code) {
        notifyOnUiThread(false, COURSE_ZIP_FAIL, new Object[]{courseId, code});
    }

    /**
     * Unlike the three zip calls above, a delete notifies on the caller's thread.
     */
    public void fireCourseZipDownloadDelete(String planId, String solutionId, String courseId) {
        CallResult result = new CallResult();
        result.extras.putString("planId", planId);
        result.extras.putString("solutionId", solutionId);
        result.extras.putString("courseId", courseId);
        notifyObserver(true, COURSE_ZIP_DELETE, result);
    }

    public void fireTrainParticipantNum(String planId, int participantNum) {
        // participantNum boxes to Integer, which matches the observer's cast.
        notifyObserver(true, TRAIN_PARTICIPANT_NUM, new Object[]{planId, participantNum});
    }

    public void fireGuessLikeDismiss() {
        notifyObserver(true, GUESS_LIKE_DISMISS, NULL_2);
    }

    // Search histories: a put stores the whole list, a get reads it back to the observers.

    public void firePutSearchCourseKeyword(List<CourseSearchItem> items) {
        // Replaces the stored course history with the given list; nothing is merged.
        putHistory(KEY_COURSE_HISTORY, items);
    }

    public void fireGetSearchCourseData() {
        notifyObserver(true, COURSE_SEARCH_HISTORY, getHistory(KEY_COURSE_HISTORY));
    }

    public void firePutInNoticeSearchKeyword(List<CourseSearchItem> items) {
        putHistory(KEY_NOTICE_HISTORY, items);
    }

    public void fireGetInNoticeSearchKeyword() {
        notifyObserver(true, NOTICE_SEARCH_HISTORY, getHistory(KEY_NOTICE_HISTORY));
    }

    public void saveSearchHistory(List<CourseSearchItem> items) {
        putHistory(KEY_TOPIC_HISTORY, items);
    }

    /**
     * The topic history is delivered to the observer's onHistoryReset.
     */
    public void loadSearchHistory() {
        notifyObserver(true, TOPIC_SEARCH_HISTORY, getHistory(KEY_TOPIC_HISTORY));
    }

    private void putHistory(String key, List<CourseSearchItem> items) {
        // The account code is appended to the key, for example search_history_course_ followed by
        // the code, so each account keeps its own history. The list is written as JSON.
        SpHelper.getInstance().putString(key + "_" + BusinessRuntime.getAccountCode(), GsonUtil.fromObject2Json(items)).commit();
    }

    private CallResult<List<CourseSearchItem>> getHistory(String key) {
        CallResult<List<CourseSearchItem>> result = new CallResult<>();
        // The null default tells a missing entry apart from a stored one.
        String json = SpHelper.getInstance().getString(key + "_" + BusinessRuntime.getAccountCode(), null);
        if (json != null) {
            try {
                result.data = GsonUtil.fromJson2List(json, CourseSearchItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // data is never null on return: no entry, a parse failure and a null parse all end as an
        // empty list.
        if (result.data == null) {
            result.data = new ArrayList<>();
        }
        return result;
    }

    /**
     * Work done on a pool thread reports back on the main thread, where observers touch views.
     */
    private void notifyOnUiThread(final boolean success, final String key, final Object data) {
        // Each post queues one notification on the handler, so events posted from the same thread
        // are delivered in that order.
        ThreadPool.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyObserver(success, key, data);
            }
        });
    }

    // Scans

    /**
     * Turns the text of a scanned code into its action and hands it to the observers.
     */
    public void handleScanResult(Result rawResult) {
        CallResult<BaseSignData> result = new CallResult<>();
        // When ScanResultParser returns null, success is false, but the CallResult is still sent.
        result.data = ScanResultParser.parse(rawResult);
        notifyObserver(result.data != null, SCAN_RESULT, result);
    }

    /**
     * Reads a code from a picture file off the UI thread; the text, or null when there is none,
     * comes back through onDecodePicture.
     */
    public void decodePicture(final String path) {
        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("DecodePicture", 5) {
            @Override
            public void run() {
                CallResult<String> result = new CallResult<>();
                // Decoding runs on the pool thread; only the result crosses to the main thread.
                result.data = readCode(path);
                notifyOnUiThread(result.data != null, DECODE_PICTURE, result);
            }
        });
    }

    private static String readCode(String path) {
        // decodeFile returns null for a missing or undecodable file, which becomes a null result.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Loads the whole bitmap as one int per pixel; a 4000 by 3000 picture needs 12,000,000
        // ints, about 48 MB on top of the bitmap.
        int[] pixels = new int[width * height];
        // The stride equals the width, so rows are packed back to back as RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time searching for a code, and CHARACTER_SET makes it
        // read byte content as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // HybridBinarizer turns the luminance into black and white before MultiFormatReader
            // tries the formats it knows.
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    // Local pictures

    /**
     * Lists the phone's pictures grouped by folder, newest first, off the UI thread.
     */
    public void fireGetPhoneImage() {
        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("PhoneImages", 5) {
            @Override
            public void run() {
                CallResult<List<PhotoEn>> result = new CallResult<>();
                result.data = queryPhoneImages(BaseApplication.getInstance());
                notifyOnUiThread(result.data != null, PHONE_IMAGES, result);
            }
        });
    }

    private static List<PhotoEn> queryPhoneImages(Context context) {
        // Column order matters: getString(0) reads the file path and getString(1) the folder name.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows are sorted by modification time, newest first. With the LinkedHashMap below,
        // folders come out in the order of their newest picture.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields a null list, which the caller reports as a failure.
        if (cursor == null) {
            return null;
        }
        Map<String, ArrayList<String>> folders = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists on disk are skipped, so pictures deleted but
                // still listed in the media store are left out.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String folder = cursor.getString(1);
                if (folder == null) {
                    // Without a bucket name, the parent directory's name is used; for example,
                    // /sdcard/DCIM/Camera/a.jpg gives Camera.
                    folder = new File(path).getParentFile().getName();
                }
                ArrayList<String> paths = folders.get(folder);
                if (paths == null) {
                    paths = new ArrayList<>();
                    folders.put(folder, paths);
                }
                paths.add(path);
            }
        } finally {
            // Closing the cursor in finally releases it even if reading a row throws.
            cursor.close();
        }
        List<PhotoEn> photos = new ArrayList<>();
        // Builds one PhotoEn per folder, holding that folder's paths newest first.
        for (Map.Entry<String, ArrayList<String>> entry : folders.entrySet()) {
            photos.add(new PhotoEn(entry.getKey(), entry.getValue()));
        }
        return photos;
    }

    // Local course files. They are stored as downloaded, without any encoding, so "decode" and
    // "encode" only check that the file is there: 2 means ready to open, 0 means missing.

    public void fireDecodePdf(File file) {
        notifyFileState(DECODE_PDF, file);
    }

    public void fireEncodePdf(File file) {
        notifyFileState(ENCODE_PDF, file);
    }

    public void fireDecodeMp3(File file) {
        notifyFileState(DECODE_MP3, file);
    }

    public void fireEncodeMp3(File file) {
        notifyFileState(ENCODE_MP3, file);
    }

    private void notifyFileState(String key, File file) {
        CallResult<File> result = new CallResult<>();
        result.data = file;
        // startTime is reused as the status field: 2 when the file exists, 0 when it is null or
        // missing.
        result.startTime = file != null && file.exists() ? FILE_READY : FILE_MISSING;
        notifyObserver(result.startTime == FILE_READY, key, result);
    }

    // Cache

    /**
     * Deletes the app's cached files (the system cache folders and the app's own cache folder)
     * off the UI thread, then reports onCacheClear.
     */
    public void fireCacheClear() {
        ThreadPool.post(new com.jalvidor.lib.thread.Runnable("CacheClear", 5) {
            @Override
            public void run() {
                Context context = BaseApplication.getInstance();
                // Each of the three directories is emptied but kept. deleteContents ignores a null
                // directory, which getExternalCacheDir can return when external storage is
                // unavailable.
                deleteContents(context.getCacheDir());
                deleteContents(context.getExternalCacheDir());
                deleteContents(new File(AppConfig.StorageConfig.cacheDir));
                // Reported as success whatever the individual deletes returned.
                notifyOnUiThread(true, CACHE_CLEAR, new CallResult());
            }
        });
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        // listFiles returns null when dir is not a directory or cannot be read, and then there is
        // nothing to delete.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; the
            // boolean it returns is ignored.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
