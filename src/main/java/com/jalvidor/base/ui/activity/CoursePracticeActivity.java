/*
 * Shows a course's practice progress and opens the web practice screen from its start button. The
 * course and chapter entities arrive as intent extras. onResume requests fresh stats for the
 * course's plan, solution and course ids on each resume. practiceListener receives the reply,
 * drops replies for other courses, and rebuilds the status line. practiceListener is registered
 * with appRuntime in onCreate and unregistered in onDestroy, so it only gets replies while the
 * activity exists.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.LearningProgressStats;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.lib.util.ToastUtil;

public class CoursePracticeActivity extends TitlebarActivity {
    public static final String EXTRA_DETAIL = "EXTRA_DETAIL";
    public static final String EXTRA_RESOURCE = "EXTRA_RESOURCE";

    private TextView statusText;
    private TextView toBeCompletedText;
    private TextView totalText;

    private TextView starButton = null;
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;
    /**
     * 首次加载时不弹出提示
     **/
    private boolean firstLoad = true;

    /**
     * Both entities are stored as extras under EXTRA_DETAIL and EXTRA_RESOURCE. onCreate reads
     * them back with getParcelableExtra, so callers must pass the same keys.
     */
    public static void launch(Context context, CourseInfoEn courseInfoEn, CourseTrainAndChapterEn resourceEn) {
        Intent intent = new Intent(context, CoursePracticeActivity.class);
        intent.putExtra(EXTRA_DETAIL, courseInfoEn);
        intent.putExtra(EXTRA_RESOURCE, resourceEn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_practice);
        setTitle(getString(R.string.title_course_practice));

        // Title bar slot 2 gets the help icon. Its listener shows the practice explanation dialog
        // and returns true.
        setTitlebarDrawable(2, R.drawable.icon_help, 0);
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                CommonDialog.showDialog(CoursePracticeActivity.this, getString(R.string.practice_info_title), getString(R.string.practice_info), getString(R.string.confirm));
                return true;
            }
        });

        Intent intent = getIntent();
        courseInfo = intent.getParcelableExtra(EXTRA_DETAIL);
        trainAndChapter = (CourseTrainAndChapterEn) intent.getParcelableExtra(EXTRA_RESOURCE);

        statusText = (TextView) findViewById(R.id.tv_status);
        toBeCompletedText = (TextView) findViewById(R.id.to_be_completed_text);
        totalText = (TextView) findViewById(R.id.total_text);

        starButton = (TextView) findViewById(R.id.star_btn);
        // Forwards the same course and chapter entities this screen received, unchanged, to the
        // web practice screen.
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoursePracticeWebActivity.launch(CoursePracticeActivity.this, courseInfo, trainAndChapter);
            }
        });

        // Paired with unregisterObserver in onDestroy. Without that call, appRuntime would keep
        // delivering replies to a destroyed activity.
        appRuntime.registerObserver(practiceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the web practice screen, so the counts
        // refresh after a session. No request is sent when the course or its plan is missing.
        if (courseInfo != null && courseInfo.plan != null) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.loadCoursePractice(courseInfo.plan.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(practiceListener);
    }

    /**
     * The observer hears practice replies for any course. Only a reply whose plan, solution and
     * course ids all equal this screen's course is accepted. A missing course or plan matches
     * nothing, and ids absent from the extras read as 0.
     */
    private boolean matchesCourse(long planId, long solutionId, long courseId) {
        return courseInfo != null && courseInfo.plan != null && courseInfo.plan.getId() == planId
                && courseInfo.getCourse_id() == courseId && courseInfo.getSolution_id() == solutionId;
    }

    private ApiResponseDispatcher practiceListener = new ApiResponseDispatcher() {
        @Override
        public void respGetCoursePractice(boolean success, CallResult<LearningProgressStats> response) {
            long planId = response.extras.getLong("planId", 0);
            long solutionId = response.extras.getLong("solutionId", 0);
            long courseId = response.extras.getLong("courseId", 0);
            if (!matchesCourse(planId, solutionId, courseId)) {
                return;
            }

            LearningProgressStats stats = response.data;
            // A failed call or empty data leaves the views unchanged. It also leaves firstLoad
            // unchanged, so no toast can appear before the first successful load.
            if (success && stats != null) {
                int learning_type = 0;
                // Defaults to 0 when the chapter or its pass_way is missing, which selects the
                // non-2 branch below.
                if (trainAndChapter != null && trainAndChapter.pass_way != null) {
                    learning_type = trainAndChapter.pass_way.getLearning_type();
                }
                toBeCompletedText.setText("" + stats.to_do_num);
                totalText.setText("" + stats.total_exercise_num);
                // Each number gets an orange span over its full length, so only the digits are
                // coloured once appended to the status text.
                SpannableString to_do = new SpannableString("" + stats.need_learn_num);
                to_do.setSpan(new ForegroundColorSpan(
                        CoursePracticeActivity.this.getResources().getColor(R.color.orange_reward)), 0, to_do.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString done = new SpannableString("" + stats.total_finish_num);
                done.setSpan(new ForegroundColorSpan(
                        CoursePracticeActivity.this.getResources().getColor(R.color.orange_reward)), 0, done.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For learning type 2, the count sentence shows only while need_learn_num differs
                // from total_finish_num and finish_state is not 2. Otherwise the day counts as
                // done.
                if (learning_type == 2) {
                    if (stats.need_learn_num != stats.total_finish_num && stats.finish_state != 2) {
                        statusText.setText(R.string.today_need_to);
                        statusText.append(to_do);
                        statusText.append(CoursePracticeActivity.this.
                                getResources().getQuantityString(R.plurals.time_practice_and_finish, stats.need_learn_num));
                        statusText.append(done);
                        statusText.append(CoursePracticeActivity.this.
                                getResources().getQuantityString(R.plurals.times, stats.total_finish_num));
                    } else {
                        statusText.setText(R.string.great_finish_today);
                    }
                } else {
                    // Other learning types only compare the two counts. Example: need_learn_num 3
                    // and total_finish_num 1 gives need_to_finish, an orange "3", the practice
                    // plural, an orange "1", then the times plural.
                    if (stats.need_learn_num == stats.total_finish_num) {
                        statusText.setText(R.string.congratulate_finish_task);
                    } else {
                        statusText.setText(R.string.need_to_finish);
                        statusText.append(to_do);
                        statusText.append(CoursePracticeActivity.this.
                                getResources().getQuantityString(R.plurals.time_practice_and_finish, stats.need_learn_num));
                        statusText.append(done);
                        statusText.append(CoursePracticeActivity.this.
                                getResources().getQuantityString(R.plurals.times, stats.total_finish_num));
                    }
                }
                //任务通过
                if (stats.pass_state == 2) {
                    // pass_state 2 overrides whatever status either branch built.
                    statusText.setText(R.string.congratulate_finish_task);
                }

                // Toasts only on later loads, such as returning from the web screen, so opening
                // the screen shows no toast. A pass takes precedence over the finished-count
                // toast, which also requires a non-zero count.
                if (!firstLoad) {
                    if (stats.pass_state == 2) {
                        ToastUtil.showToast(CoursePracticeActivity.this, R.string.congratulate_finish_task);
                    } else if (stats.finish_state == 2 && stats.total_finish_num != 0) {
                        ToastUtil.showToast(CoursePracticeActivity.this, getString(R.string.you_have_finish) + stats.total_finish_num
                                + CoursePracticeActivity.this.getResources().getQuantityString(R.plurals.time_practice, stats.total_finish_num));
                    }
                }
                firstLoad = false;
            }
        }
    };
}
