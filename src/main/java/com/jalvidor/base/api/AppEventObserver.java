/*
 * Unpacks each event from manager 6 by its key and calls the matching typed callback. The payload
 * is cast back to the shape AppEventManager sent: a plain string for single-value events, an
 * Object array read by position for tuples, and a CallResult for the rest. The casts rely on the
 * manager's payload order and boxed types, so both sides must change together.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CourseSearchItem;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.lib.core.BusinessObserver;

import java.io.File;
import java.util.List;

/**
 * Receives the in-app events of AppEventManager (manager 6) as typed callbacks. Each callback is
 * an empty default; a subclass overrides the ones it needs.
 */
public abstract class AppEventObserver implements BusinessObserver {

    /**
     * Set lazily to {6}; if a subclass fills it first, its own value is kept.
     */
    protected int[] deliveryIds;

    @Override
    public int[] deliveryByManager() {
        if (deliveryIds == null) {
            deliveryIds = new int[]{6};
        }
        return deliveryIds;
    }

    @Override
    public void onResponse(boolean success, String method, Object response) {
        // A switch on a null String would throw a NullPointerException, so a null key is dropped
        // first.
        if (method == null) {
            return;
        }
        // pair stays null unless the payload is an array; only the tuple cases index it.
        Object[] pair = response instanceof Object[] ? (Object[]) response : null;
        switch (method) {
            case AppEventManager.WEB_COMMON_RESPONSE:
                // Element 0 is the page identity and element 1 the data, as fireWebCommonResponse
                // packs them.
                onWebCommonResponse(success, (String) pair[0], (String) pair[1]);
                break;
            case AppEventManager.FILE_DOWNLOAD_SUCCESS:
                onSucFileDownload((String) response);
                break;
            case AppEventManager.FILE_DOWNLOAD_FAIL:
                // The code arrives boxed as an Integer and is unboxed for the callback.
                onFailFileDownload((String) pair[0], (Integer) pair[1]);
                break;
            case AppEventManager.FILE_DOWNLOAD_PROGRESS:
                // The Long casts match the long parameters of fireProgressDownloadFile; an Integer
                // in these slots would throw a ClassCastException.
                onProgressFileDownload((String) pair[0], (Long) pair[1], (Long) pair[2]);
                break;
            case AppEventManager.FILE_DOWNLOAD_CANCEL:
                onCancelFileDownload((String) response);
                break;
            case AppEventManager.COURSE_FINISH:
                onCourseFinish((CallResult) response);
                break;
            case AppEventManager.PRACTICE_COURSE_FINISH:
                // Unchecked cast: the generic type is not checked at runtime, so a wrong data type
                // only fails where the callback reads result.data.
                onPracticeCourseFinish((CallResult<PracticeResultData>) response);
                break;
            case AppEventManager.EXAM_FINISH:
                onExamFinish((CallResult) response);
                break;
            case AppEventManager.COURSE_ZIP_SUCCESS:
                onCourseZipDownloadSuc((String) response);
                break;
            case AppEventManager.COURSE_ZIP_PROGRESS:
                // Here element 1 is a Long count, not an Integer code.
                onCourseZipDownloadProgress((String) pair[0], (Long) pair[1]);
                break;
            case AppEventManager.COURSE_ZIP_FAIL:
                onCourseZipDownloadFail((String) pair[0], (Integer) pair[1]);
                break;
            case AppEventManager.COURSE_ZIP_DELETE:
                onCourseZipDownloadDelete((CallResult) response);
                break;
            case AppEventManager.COURSE_SEARCH_HISTORY:
                onGetCourseSearchData((CallResult<List<CourseSearchItem>>) response);
                break;
            case AppEventManager.NOTICE_SEARCH_HISTORY:
                respGetNoticeSearchKeyword((CallResult<List<CourseSearchItem>>) response);
                break;
            case AppEventManager.TOPIC_SEARCH_HISTORY:
                // The topic history sent by loadSearchHistory goes to onHistoryReset.
                onHistoryReset((CallResult<List<CourseSearchItem>>) response);
                break;
            case AppEventManager.TRAIN_PARTICIPANT_NUM:
                onTrainParticipantNum((String) pair[0], (Integer) pair[1]);
                break;
            case AppEventManager.SCAN_RESULT:
                onScanResult((CallResult<BaseSignData>) response);
                break;
            case AppEventManager.DECODE_PICTURE:
                onDecodePicture((CallResult<String>) response);
                break;
            case AppEventManager.PHONE_IMAGES:
                onGetPhoneImage((CallResult<List<PhotoEn>>) response);
                break;
            case AppEventManager.DECODE_PDF:
                onDecodePdf((CallResult<File>) response);
                break;
            case AppEventManager.ENCODE_PDF:
                onEncodePdf((CallResult<File>) response);
                break;
            case AppEventManager.DECODE_MP3:
                onDecodeMp3((CallResult<File>) response);
                break;
            case AppEventManager.ENCODE_MP3:
                onEncodeMp3((CallResult<File>) response);
                break;
            case AppEventManager.CACHE_CLEAR:
                onCacheClear((CallResult) response);
                break;
            // Keys without a case, such as the download start and guess-like dismiss events, reach
            // no callback.
            default:
                break;
        }
    }

    /** A web page's app_call answered; identity names the page that asked. */
    public void onWebCommonResponse(boolean success, String identity, String data) {
    }

    public void onSucFileDownload(String url) {
    }

    /** code: 0 not enough storage, 1 transfer or address error, 2 no network. */
    public void onFailFileDownload(String url, int code) {
    }

    public void onProgressFileDownload(String url, long downloaded, long total) {
    }

    public void onCancelFileDownload(String url) {
    }

    /** extras: long planId, solutionId, courseId. */
    public void onCourseFinish(CallResult result) {
    }

    /** extras: long planId, solutionId, courseId. */
    public void onPracticeCourseFinish(CallResult<PracticeResultData> result) {
    }

    /** extras: String planId, solutionId, examId. */
    public void onExamFinish(CallResult result) {
    }

    public void onCourseZipDownloadSuc(String courseId) {
    }

    public void onCourseZipDownloadProgress(String courseId, long downloaded) {
    }

    public void onCourseZipDownloadFail(String courseId, int code) {
    }

    /** extras: String planId, solutionId, courseId. */
    public void onCourseZipDownloadDelete(CallResult result) {
    }

    /**
     * data is never null here, because the manager substitutes an empty list.
     */
    public void onGetCourseSearchData(CallResult<List<CourseSearchItem>> result) {
    }

    public void respGetNoticeSearchKeyword(CallResult<List<CourseSearchItem>> response) {
    }

    public void respAddNoticeSearchKeyword(CallResult<List<CourseSearchItem>> response) {
    }

    public void onHistoryReset(CallResult<List<CourseSearchItem>> result) {
    }

    public void onHistoryAppended(CallResult<List<CourseSearchItem>> result) {
    }

    public void onTrainParticipantNum(String planId, int participantNum) {
    }

    /**
     * data is null and success is false when ScanResultParser returned null for the scanned text.
     */
    public void onScanResult(CallResult<BaseSignData> result) {
    }

    /** data is the decoded text, or null when the picture holds no code. */
    public void onDecodePicture(CallResult<String> result) {
    }

    /**
     * data holds one PhotoEn per folder, ordered by each folder's newest picture, or is null when
     * the media query failed.
     */
    public void onGetPhoneImage(CallResult<List<PhotoEn>> result) {
    }

    /** startTime: 0 file missing, 2 file ready to open (it is stored unencoded). */
    public void onDecodePdf(CallResult<File> result) {
    }

    /**
     * Uses the same startTime status as onDecodePdf; data is the file that was checked.
     */
    public void onEncodePdf(CallResult<File> result) {
    }

    public void onDecodeMp3(CallResult<File> result) {
    }

    public void onEncodeMp3(CallResult<File> result) {
    }

    /**
     * Called on the main thread after the deletion pass ends; the CallResult is empty.
     */
    public void onCacheClear(CallResult result) {
    }
}
