/*
 * Decides what to open for a scan result. Nonzero plan fields take priority and open offline
 * training. Otherwise text starting with "http" is either parsed for ids, when it contains the
 * learning domain, or opened in a web view. Any other text goes to handleRawText, which subclasses
 * may override. Id parsing sits inside one try block, so any failure there ends in the same toast.
 */
package com.jalvidor.base.ui.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.ui.activity.AnnualReportWebViewActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseOffLineActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.lib.util.ToastUtil;

public class QrCodeAction extends BaseEntity implements BaseSignData {
    /**
     * A prefix test only, so text starting with https also matches.
     */
    private final static String URL_SCHEME = "http";
    /**
     * Searched for anywhere in rawText, not only in the host part.
     */
    private final static String URL_WEB = "learning.example";
    public String rawText;
    public long plan_id;
    public String plan_task_id;
    public String checkTime;

    @Override
    public void action(Context context) {
        // A zero plan_id or an empty plan_task_id falls through to the text checks. From that
        // point on rawText must be non-null, because startsWith is called on it outside the try
        // block.
        if (plan_id != 0  && !TextUtils.isEmpty(plan_task_id)) {
            // While the static flag on the offline activity is set, nothing is launched for this
            // scan.
            if (!TrainingCourseOffLineActivity.iscurrentscan) {
                TrainingCourseOffLineActivity.launcher(context,
                        String.valueOf(plan_id), plan_task_id, checkTime, true);
            }
        } else if (rawText.startsWith(URL_SCHEME)) {
            // Domain links open a screen only when one of the path markers below matches;
            // otherwise nothing happens. Other http text opens in the web view.
            if (rawText.contains(URL_WEB)) {
                // A missing marker makes indexOf return -1, so substring throws; a non-numeric id
                // makes parseLong throw. Both cases show the unsupported-result toast.
                try {
                    // Markers are tested in this order, so a link containing /plan/detail/ never
                    // reaches the exam or course branches.
                    if (rawText.contains("/plan/detail/")) {
                        // For text ending in /plan/detail/123?t=1 the id is "123", ending at the
                        // first "?t" in the whole string.
                        String planId = rawText.substring(
                                rawText.indexOf("/plan/detail/") + "/plan/detail/".length(),
                                rawText.indexOf("?t"));
                        TaskDetailActivity.launcher(context, planId, "qr");
                    } else if (rawText.contains("/exams/")) {
                        // Each id is the text between two markers: /plan/5/series/6/exams/7?t=1
                        // gives plan 5, series 6 and exam 7. Only the plan id is parsed to a
                        // number.
                        String sub_plan_id = rawText.substring(
                                rawText.indexOf("/plan/") + "/plan/".length(),
                                rawText.indexOf("/series"));

                        String series_id = rawText.substring(
                                rawText.indexOf("/series/") + "/series/".length(),
                                rawText.indexOf("/exams"));
                        String exam_id = rawText.substring(
                                rawText.indexOf("/exams/") + "/exams/".length(),
                                rawText.indexOf("?t"));
                        ExamDetailActivity.launch(context,exam_id,series_id,Long.parseLong(sub_plan_id));
                    } else if (rawText.contains("/courses/")) {
                        // Uses the same pattern but ends at /detail:
                        // /plan/5/series/6/courses/7/detail gives 5, 6 and 7, all parsed as longs.
                        String sub_plan_id = rawText.substring(
                                rawText.indexOf("/plan/") + "/plan/".length(),
                                rawText.indexOf("/series"));
                        String series_id = rawText.substring(
                                rawText.indexOf("/series/") + "/series/".length(),
                                rawText.indexOf("/courses"));
                        String course_id = rawText.substring(
                                rawText.indexOf("/courses/") + "/courses/".length(),
                                rawText.indexOf("/detail"));
                        CourseDetailActivity.launch(context,Long.parseLong(sub_plan_id),Long.parseLong(series_id),Long.parseLong(course_id));
                    }else if(rawText.contains("#/live/")){
                        String liver_id = rawText.substring(
                                rawText.indexOf("/live/") + "/live/".length(),
                                rawText.indexOf("?t"));
                        LiveDetailActivity.launcher(context,"",Long.parseLong(liver_id),false);

                    }else if(rawText.contains("2020report")){
                        // The whole raw text is passed on, without extracting ids.
                        AnnualReportWebViewActivity.launch(context, rawText,"");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, R.string.no_scan_result_for_app);
                }
            } else {
                WebViewActivity.launch(context, rawText,"");
            }
        } else {
            // 其他扫码结果 处理
            handleRawText(context);
        }
    }

    /**
     * Protected so subclasses can handle non-URL scan text; this version only shows the
     * unsupported-result toast.
     */
    protected void handleRawText(Context context){
        ToastUtil.showToast(context, R.string.no_scan_result_for_app);
    }
}
