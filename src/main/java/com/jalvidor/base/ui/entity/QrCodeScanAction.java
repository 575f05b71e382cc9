/*
 * Chooses which screen to open after a QR scan, using either a plan id or the raw scanned text.
 * action checks plan_id first and then whether the text starts with http. Text that contains
 * URL_WEB is cut at fixed path markers to extract ids, which route to the task, exam, course, live
 * or annual-report screens. Other http text opens in WebViewActivity, and non-http text goes to
 * handleRawText, which a subclass can override. Parse or launch failures in the portal branch show
 * a toast instead of propagating.
 */
package com.jalvidor.base.ui.entity;

import android.content.Context;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.ui.activity.AnnualReportWebViewActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.ScanTextViewActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.lib.util.ToastUtil;

public class QrCodeScanAction extends BaseEntity implements BaseSignData {
    private static final String URL_SCHEME = "http";
    /**
     * Matched with contains rather than as a parsed host, so it counts wherever it appears in the
     * text, including the query.
     */
    private static final String URL_WEB = "portal.example";

    public long plan_id;//有plan_id表示是职培课程，则跳到培训课程详情页
    public String checkTime;
    public String rawText;

    /**
     * A nonzero plan_id takes priority, and rawText is not read at all in that case. When plan_id
     * is 0, rawText must be non-null, because startsWith sits outside the try block.
     */
    @Override
    public void action(Context context) {
        if (plan_id != 0) {
            TrainingCourseDetailActivity.launcher(context, String.valueOf(plan_id), checkTime, true);
        } else if (rawText.startsWith(URL_SCHEME)) {
            if (rawText.contains(URL_WEB)) {
                try {
                    // The first marker that matches wins, so a URL containing both "/plan/detail/"
                    // and "/exams/" goes to the task screen.
                    if (rawText.contains("/plan/detail/")) {
                        String lineId = "/plan/detail/";
                        // For ".../plan/detail/42?t=1" this yields "42". If "?t" is missing,
                        // indexOf returns -1 and substring throws, which is caught below.
                        String subText = rawText.substring(rawText.indexOf(("/plan/detail/")) + lineId.length(), rawText.indexOf("?t"));
                        TaskDetailActivity.launcher(context, subText, "qr");
                    } else if (rawText.contains("/exams/")) {
                        String classId = "/plan/";
                        String chapterId = "/series";
                        // For ".../plan/7/series/9/exams/11?t=x" the three slices give 7, 9 and
                        // 11.
                        String classIdStr = rawText.substring(rawText.indexOf(classId) + classId.length(), rawText.indexOf(chapterId));
                        String courseId = "/series/";
                        String courseIdStr = rawText.substring(rawText.indexOf(courseId) + courseId.length(), rawText.indexOf("/exams"));
                        String examSeriesId = "/exams/";
                        String examSeriesIdStr = rawText.substring(rawText.indexOf(examSeriesId) + examSeriesId.length(), rawText.indexOf("?t"));
                        // Only the class id becomes a long, so a non-numeric value throws
                        // NumberFormatException, which the catch handles. The exam and course ids
                        // stay strings.
                        ExamDetailActivity.launch(context, examSeriesIdStr, courseIdStr, Long.parseLong(classIdStr));
                    } else if (rawText.contains("/courses/")) {
                        String classId = "/plan/";
                        String chapterId = "/series";
                        String classIdStr = rawText.substring(rawText.indexOf(classId) + classId.length(), rawText.indexOf(chapterId));
                        String courseId = "/series/";
                        String courseIdStr = rawText.substring(rawText.indexOf(courseId) + courseId.length(), rawText.indexOf("/courses"));
                        // For ".../plan/7/series/9/courses/13/detail" the slices give 7, 9 and 13,
                        // and all three are parsed as longs.
                        String courseCataIdStr = rawText.substring(rawText.indexOf("/courses/") + "/courses/".length(), rawText.indexOf("/detail"));
                        CourseDetailActivity.launch(context, Long.parseLong(classIdStr), Long.parseLong(courseIdStr), Long.parseLong(courseCataIdStr));
                    } else if (rawText.contains("#/live/")) {//直播
                        String classId = "/live/";
                        String liveId = rawText.substring(rawText.indexOf(classId) + classId.length(), rawText.indexOf("?t"));
                        LiveDetailActivity.launcher(context, "", Long.parseLong(liveId),false);
                    } else if (rawText.contains("2020report")) {//年报
                        AnnualReportWebViewActivity.launch(context, rawText, "");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, R.string.no_scan_result_for_app);
                }
            } else {
                // http text that does not contain URL_WEB opens as-is in WebViewActivity.
                WebViewActivity.launch(context, rawText, "");
            }
        } else {
            // Non-http text goes to the overridable hook.
            handleRawText(context);
        }
    }

    /**
     * By default shows the raw text in ScanTextViewActivity; being protected, it can be overridden
     * to route plain text elsewhere.
     */
    protected void handleRawText(Context context) {
        ScanTextViewActivity.launch(context, rawText);
    }
}
