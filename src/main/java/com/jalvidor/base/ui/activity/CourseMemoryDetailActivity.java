/*
 * Shows a course's review outline. onCreate reads the course info from the intent and requests the
 * schema for its plan and course, and schemeListener displays the returned text. After a
 * successful load, putCourseMemorySchema is sent for the same pair. Responses for other plan and
 * course pairs are dropped through isCurrentCourse, and the empty container switches between
 * loading, normal and retry.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.SchemaInfo;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

/**
 * 课程骨架
 *
 */
public class CourseMemoryDetailActivity extends TitlebarActivity {
    private CourseInfoEn courseInfo;
    private CourseTrainAndChapterEn trainAndChapter;
    private TextView detailText;
    private EmptyEmbeddedContainer emptyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_memory_detail);
        setTitle(R.string.course_review_outline);
        courseInfo = getIntent().getParcelableExtra(EXTRA_DES);
        trainAndChapter = getIntent().getParcelableExtra(EXTRA_RES);
        detailText = (TextView) findViewById(R.id.lpjidetail_txt);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadCourseSchema();
            }
        });
        appRuntime.registerObserver(schemeListener);
        loadCourseSchema();
    }

    private void loadCourseSchema() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ApiManager apimanager = (ApiManager) appRuntime.getManager(3);
        // Without course info or a plan, no request is sent and the container stays in the loading
        // style.
        if(null != courseInfo &&null != courseInfo.plan ){
            apimanager.loadCourseSchema(courseInfo.plan.getId(), courseInfo.getCourse_id());
        }
    }

    /**
     * Called only after a successful schema response, for the same plan and course.
     */
    private void requestMemoryDetail() {
        ApiManager apimanager = (ApiManager) appRuntime.getManager(3);
        if(null != courseInfo &&null != courseInfo.plan ){
            apimanager.putCourseMemorySchema(courseInfo.plan.getId(), courseInfo.getCourse_id());
        }
    }


    public static final String EXTRA_DES = "EXTRA_DES";
    public static final String EXTRA_RES = "EXTRA_RES";

    /**
     * Puts both objects under EXTRA_DES and EXTRA_RES, where onCreate reads them back as
     * parcelables.
     */
    public static void launch(Activity context, CourseInfoEn info, CourseTrainAndChapterEn h) {
        Intent aty = new Intent();
        aty.setClass(context, CourseMemoryDetailActivity.class);
        aty.putExtra(EXTRA_DES, info);
        aty.putExtra(EXTRA_RES, h);
        context.startActivity(aty);
    }

    private ApiResponseDispatcher schemeListener = new ApiResponseDispatcher() {
        @Override
        public void respGetCourseMemoryScheme(boolean isSucc, SchemaInfo data, final long planId, final long courseId) {
            // Responses whose plan and course ids don't match this screen's course are ignored.
            if (!isCurrentCourse(planId, courseId)) return;
            if (isSucc) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (data != null)
                    detailText.setText(data.schema);
                // Sent whenever the call succeeded, even when no schema data came back.
                requestMemoryDetail();
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    private boolean isCurrentCourse(long planId, long courseId) {
        return courseInfo != null && null != courseInfo.plan && courseInfo.plan.getId() == planId && courseInfo.getCourse_id() == courseId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops schema responses from reaching this screen after it is
        // destroyed.
        appRuntime.unregisterObserver(schemeListener);
    }
}
