package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyPlansTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = PlansFlow.signedIn();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void myPlansOpenOneWithItsCourses() {
        flow.server.answer("GET", "/api/studyArrange/index-optimize/list", "[{\"plan_id\":7,\"plan_name\":\"Safety basics\","
                + "\"plan_type\":\"training\",\"plan_category\":\"microCourse\",\"gold\":5,\"experience\":0},"
                + "{\"plan_id\":8,\"plan_name\":\"Sales talk\",\"plan_type\":\"elective\",\"plan_category\":\"microCourse\"}]");
        flow.server.answer("GET", "/api/myTask/detail", "{\"plan_id\":\"7\",\"plan_name\":\"Safety basics\",\"status\":\"valid\","
                + "\"gold\":\"5\",\"experience\":\"0\",\"my_task_items\":["
                + "{\"task_id\":11,\"task_name\":\"Fire drill\",\"task_type\":\"course\",\"finish_count\":3,"
                + "\"is_finished\":true,\"is_pass\":true,\"valid_status\":\"valid\"},"
                + "{\"task_id\":12,\"task_name\":\"Final quiz\",\"task_type\":\"exam\",\"is_lock\":true,\"valid_status\":\"valid\"}]}");

        StudyPlanNewActivity.launch(flow.app);
        Activity plans = PlansFlow.openStarted(flow).get();
        ListView planList = plans.findViewById(R.id.lv_new_study_plan);
        View plan = PlansFlow.row(planList, "Safety basics");
        assertEquals("5" + plans.getString(R.string.text_gold) + "  ", ((TextView) plan.findViewById(R.id.tv_reward)).getText().toString());
        assertEquals(plans.getString(R.string.must_learn), ((TextView) plan.findViewById(R.id.tv_elective)).getText().toString());
        PlansFlow.tap(planList, plan);

        Intent detailIntent = AppFlow.nextStarted(plans);
        assertEquals("7", detailIntent.getStringExtra(TaskDetailActivity.TASK_ID));
        Activity detail = AppFlow.open(detailIntent);
        ListView items = detail.findViewById(R.id.listview);
        View course = PlansFlow.row(items, "Fire drill");
        View quiz = PlansFlow.row(items, "Final quiz");
        assertEquals(View.GONE, course.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.iv_lock).getVisibility());
        assertEquals("7", flow.server.received("GET", "/api/myTask/detail").get(0).query.replace("plan_id=", ""));

        PlansFlow.tap(items, quiz);
        assertNull(shadowOf(detail).getNextStartedActivity());
        PlansFlow.tap(items, course);
        Intent courseIntent = shadowOf(detail).getNextStartedActivity();
        assertNotNull(courseIntent);
        assertEquals(CourseDetailActivity.class.getName(), courseIntent.getComponent().getClassName());
    }
}
