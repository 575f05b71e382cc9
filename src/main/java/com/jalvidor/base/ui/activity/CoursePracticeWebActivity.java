/*
 * Hosts the practice web page loaded from the bundled asset index.html and exchanges data with it
 * through a JavaScript bridge. Once the page finishes loading, the activity reads its intent
 * extras and calls the page's initPage with the plan, solution and course ids as a JSON string.
 * The page reports back through result and unlock. result either records a first pass and fires a
 * course-finish event, or shows a message and closes the screen. Until unlock is called, pressing
 * back asks for confirmation before leaving.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.PracticeResultData;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursePracticeWebActivity extends BaseWebViewActivity {
    public static final String EXTRA_COURSE_DES = "EXTRA_COURSE";
    public static final String EXRRA_RESOURCE = "EXTRA_RESOURCE";

    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;

    /**
     * Set as localUrl in initUrl.
     */
    String indexUrl = FileUtil.URL_ASSET + "html/module/course/training/index.html";
    /**
     * Set only by the page through unlock. While false, back press shows the quit dialog.
     */
    private boolean unlocked = false;

    public static void launch(Context context, CourseInfoEn courseInfoEn, CourseTrainAndChapterEn resourceEn) {
        Intent intent = new Intent(context, CoursePracticeWebActivity.class);
        intent.putExtra(EXTRA_COURSE_DES, courseInfoEn);
        intent.putExtra(EXRRA_RESOURCE, resourceEn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitlebarDrawable(1, R.drawable.top_bar_left_btn, 0);
        setTitle(R.string.title_course_practice);
    }

    @Override
    public void onBackPressed() {
        confirmQuit();
    }

    private void confirmQuit() {
        // The dialog's end button finishes the activity. Cancel has no listener, so only the
        // dialog closes.
        if (!unlocked) {
            String message = getString(R.string.current_practice_not_finish_confirm_quit);
            CommonDialog.showDialog(this, getString(R.string.honey_hint), message,
                    getString(R.string.end_practice), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            CoursePracticeWebActivity.this.finish();
                        }
                    }, getString(R.string.cancel), null);
        } else {
            finish();
        }
    }

    @JavascriptInterface
    public void result(final String json) {
        try {
            // Calls through the JavaScript bridge can arrive off the main thread, so parsing and
            // all view and toast work are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PracticeResultData data = GsonUtil.fromJson(json, PracticeResultData.class);
                    // trainAndChapter stays null until onPageFinishedEvent reads the extras, so
                    // results that arrive earlier, or without a pass_way, are ignored.
                    CourseChallengeEn resource = trainAndChapter == null ? null : trainAndChapter.getPass_way();
                    if (resource == null) {
                        return;
                    }
                    // A first pass is state 1 while the stored pass state is not yet 2. It marks
                    // the local pass_way as passed, so a repeated pass result falls to the
                    // branches below. This path does not finish the activity.
                    if (resource.getPass_state() != 2 && data.state == 1) {
                        resource.setPass_state(2);
                        resource.setRead_state(7);

                        /* 通过但奖励全为0时记录日志 */
                        if (data.coin == 0 && data.exp == 0 && data.rank == 0 && courseInfo != null) {
                            FLog.wtf(CoursePracticeWebActivity.class.getSimpleName(),
                                    "你到底从哪里来，为什么会为0 [" + courseInfo.getCourse_name() + "][json:" + json + "]");
                        }

                        // Without a course or plan there are no ids for the finish event, so
                        // nothing is fired.
                        if (courseInfo == null || courseInfo.plan == null) {
                            return;
                        }
                        AppEventManager eventManager = (AppEventManager) appRuntime.getManager(6);
                        eventManager.firePracticeCourseFinish(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), data);
                    } else if (data.current_state == 1) {
                        ToastUtil.showToast(CoursePracticeWebActivity.this, R.string.complete_course_practice);
                        finish();
                    } else {
                        TextView textView = new TextView(CoursePracticeWebActivity.this);
                        textView.setBackgroundResource(R.drawable.bg_practice_toast);
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // setPadding takes raw pixels, so this inset does not scale with screen
                        // density.
                        textView.setPadding(40, 50, 40, 50);
                        // data.to_do picks the plural form and also fills the number into the
                        // text.
                        textView.setText(getResources().getQuantityString(R.plurals.practice_to_do, data.to_do, data.to_do));
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        textView.setGravity(Gravity.CENTER);
                        ToastUtil.showViewToast(CoursePracticeWebActivity.this, textView, Gravity.CENTER);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e(CoursePracticeWebActivity.class.getSimpleName(), e.getMessage());
        }
    }

    @JavascriptInterface
    public void unlock() {
        unlocked = true;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String s) {
        // The extras are read here rather than in onCreate, so both fields stay null until the
        // first page load finishes.
        Intent intent = getIntent();
        courseInfo = intent.getParcelableExtra(EXTRA_COURSE_DES);
        trainAndChapter = (CourseTrainAndChapterEn) intent.getParcelableExtra(EXRRA_RESOURCE);

        if (courseInfo != null && courseInfo.plan != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("plan_id", courseInfo.plan.getId());
                json.put("solution_id", courseInfo.getSolution_id());
                json.put("course_id", courseInfo.getCourse_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is placed inside single quotes in the script. It holds only three numeric
            // ids, so no quote can break the call. Without a course or plan, initPage is never
            // called.
            loadUrl("javascript:initPage('" + json.toString() + "')");
        }
    }

    @Override
    public void initUrl() {
        localUrl = indexUrl;
        hostUrl = AppConfig.HOST_URL;
    }
}
