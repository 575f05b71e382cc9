/*
 * Robolectric tests of the course detail, course comments and solution screens against scripted
 * server answers. setUp starts a fresh AppFlow, scripts the course through Courses.answerCourse
 * and two evaluations; each test then signs in and opens its screen.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        Courses.answerCourse(flow.server);
        // Two evaluations, so the comments list must show both "Very clear" and "Too fast".
        flow.server.answer("POST", "/api/evaluation/list", "[{\"id\":1,\"user_name\":\"Carol\",\"user_score\":5,\"content\":\"Very clear\"},"
                + "{\"id\":2,\"user_name\":\"Dan\",\"user_score\":3,\"content\":\"Too fast\"}]");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void openACourseAndSeeItsInfoChaptersAndComments() {
        Activity course = Courses.openCourse(Courses.signIn(flow));

        // The expected title, lecturer and score come from the answers Courses.answerCourse
        // scripts.
        assertEquals("Java basics", ((TextView) course.findViewById(R.id.expand_text_view)).getText().toString());
        assertEquals("Bob Lee", ((TextView) course.findViewById(R.id.tv_lecture_name_label)).getText().toString());
        assertEquals("9.0", ((TextView) course.findViewById(R.id.course_avg_score)).getText().toString());
        Screen.shown(course, "Getting started");
        Screen.shown(course, "Intro video");
        Screen.shown(course, "Web page");

        course.findViewById(R.id.btn_evaluate).performClick();
        Activity comments = AppFlow.openNext(course);
        Courses.row(comments, R.id.lv_course_evaluate_list, "Very clear");
        Courses.row(comments, R.id.lv_course_evaluate_list, "Too fast");
        // The evaluation request must name the course as biz_id "7", a string rather than a
        // number.
        assertTrue(flow.server.received("POST", "/api/evaluation/list").get(0).body.contains("\"biz_id\":\"7\""));
    }

    @Test
    public void aSurveyInASolutionShowsTheSurveyCover() {
        // The solution's only node has node_type 9, the case expected to show the survey cover.
        flow.server.answer("GET", "/api/plan/3/solution/5", "{\"id\":5,\"name\":\"Onboarding\",\"plan\":{\"id\":3,\"name\":\"Plan A\"},"
                + "\"nodes\":[{\"id\":21,\"node_id\":201,\"node_name\":\"Feedback form\",\"node_type\":9}]}");
        Activity home = Courses.signIn(flow);
        // Plan 3 and solution 5 are passed as strings and match the scripted path
        // /api/plan/3/solution/5.
        SolutionCourseDetailActivity.launcher(home, "3", "5");
        Activity solution = AppFlow.openNext(home);

        View row = Courses.row(solution, R.id.listview, "Feedback form");
        Uri survey = Uri.parse("res://" + solution.getPackageName() + "/" + R.drawable.icon_survey);
        assertTrue(((SimpleDraweeView) row.findViewById(R.id.item_course_image)).getController()
                .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(survey).build()));
    }

    @Test
    public void tappingStudyWhileTheChaptersAreMissingKeepsTheCourseOpen() {
        // The chapter list fails with status 500, so the course opens without chapters.
        flow.server.answer("GET", Courses.COURSE + "/chapter", 500, "");
        Activity home = Courses.signIn(flow);
        Activity search = Courses.search(home, "java");
        Courses.row(search, R.id.lv_result, "Java basics").performClick();
        Activity course = AppFlow.openNext(search);
        // Waiting for the chapter request and then settling lets the failure be handled before
        // study is tapped.
        AppFlow.waitFor(() -> !flow.server.received("GET", Courses.COURSE + "/chapter").isEmpty());
        AppFlow.settle();

        course.findViewById(R.id.view_study_btn).performClick();
        AppFlow.settle();
        // The course screen must still be open after the tap.
        assertFalse(course.isFinishing());
    }
}
