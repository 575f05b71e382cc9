/*
 * Shows the chapters of a course that is already downloaded, rebuilt from JSON stored offline, and
 * lets the user delete that download. The plan, solution and course ids from the intent select a
 * DownloadTask. initViews parses the task's stored chapter list and course info into the fields
 * returned by the ChapterListener getters, then puts a ChapterFragment in the frame. Tapping a
 * chapter node opens the browser screen with these same objects.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.PassWay;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.ChapterFragment;
import com.jalvidor.lib.util.GsonUtil;

import java.util.ArrayList;

public class DownloadDetailActivity extends TitlebarActivity implements ChapterFragment.ChapterListener {

    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;

    private EmptyEmbeddedContainer emptyContainer;
    private ChapterFragment chapterFragment;

    private String planId;
    private String courseId;
    private String solutionId;

    private DownloadTask downloadTask;

    /**
     * A null context is ignored. The extra keys must match the ones read in onResolveIntent, and
     * the argument order here differs from the order of ids passed to getTask.
     */
    public static void launch(Context context, String planId, String solutionId, String courseId) {
        if (context != null) {
            Intent i = new Intent(context, DownloadDetailActivity.class);
            i.putExtra("plan_id", planId);
            i.putExtra("course_id", courseId);
            i.putExtra("solution_id", solutionId);
            context.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);
        setTitle(R.string.ad_title);
        // Needs planId, solutionId and courseId already filled in by onResolveIntent. A null task
        // leaves the screen with no chapters.
        downloadTask = DownloadController.getInstance().getTask(planId, solutionId, courseId);
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        courseId = intent.getStringExtra("course_id");
        planId = intent.getStringExtra("plan_id");
        solutionId = intent.getStringExtra("solution_id");
    }

    private void initViews() {
        // Title-bar slot 2 becomes the Delete action, which only asks for confirmation.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, getString(R.string.delete));
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                showDeleteConfirm();
                return true;
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        // Any failure while reading or parsing lands in the catch and shows the damaged-resource
        // message instead of chapters. This includes a missing record and info JSON that parses to
        // null.
        try {
            if (downloadTask != null) {
                trainAndChapter = new CourseTrainAndChapterEn();
                CourseDownloadInfo downloadCourse = downloadTask.getCourse();
                String chapterJson = DownloadController.getInstance().getDownloadDao().getOfflineJson(downloadCourse);
                ArrayList<CourseChapterDataEn> chapterList = GsonUtil.fromJson2List(chapterJson, CourseChapterDataEn.class);
                trainAndChapter.setChapters(chapterList);

                String infoJson = DownloadController.getInstance().getDownloadDao().findRecord(downloadCourse).offlineJson;
                courseInfo = GsonUtil.fromJson(infoJson, CourseInfoEn.class);
                courseInfo.is_download = true;

                // A default CourseChallengeEn is always set, so trainAndChapter has a pass way
                // even when the stored course has none.
                CourseChallengeEn passWay = new CourseChallengeEn();
                PassWay pass = courseInfo.pass_way;
                if (pass != null) {
                    passWay.setPass_state(pass.pass_state);
                    passWay.setRead_state(pass.read_state);
                }
                trainAndChapter.setPass_way(passWay);

                chapterFragment = new ChapterFragment();
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.frame_content, chapterFragment, "CourseChapterFragment");
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // The text only shows once the container is switched to NODATA. When downloadTask is
            // null neither branch runs, and the container stays NORMAL over an empty frame.
            emptyContainer.setNoDataDefault(getString(R.string.course_resources_damage_try_again));
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }
    }

    private void showDeleteConfirm() {
        // The prompt joins the okay and delete strings with a question mark. The delete button
        // removes the course from the task, if there is one, and closes the screen in both cases.
        CommonDialog.showDialog(this, null, getString(R.string.okay)
                        + getString(R.string.delete) + "?",
                getString(R.string.delete), new CommonDialog.ButtonClickListener() {

                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        dialog.dismiss();
                        if (downloadTask != null) {
                            downloadTask.removeCourse();
                        }
                        finish();
                    }
                }, getString(R.string.cancel), new CommonDialog.ButtonClickListener() {

                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public CourseInfoEn queryInfoData() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn queryCourseResource() {
        return trainAndChapter;
    }

    @Override
    public void onChapterNodeClicked(CourseChapterNodeEn nodeEn) {
        // The read time is reset on the node object itself, so the browser screen receives it as
        // zero.
        nodeEn.setAlready_read_time(0);
        BrowserHomeActivity.launch(this, courseInfo, trainAndChapter, nodeEn);
    }
}
