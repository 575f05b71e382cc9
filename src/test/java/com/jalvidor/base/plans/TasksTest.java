package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.MasterSueTaskActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private AppFlow flow;
    /**
     * The signed-in starting screen both flows launch from.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        home = AppFlow.open(flow.signIn());
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void myTasksOpenATasksDetail() {
        // One plan pinned to top with experience 10; its row must show the top icon and the
        // experience reward.
        flow.server.answer("GET", "/api/myTask/list-top", "[{\"plan_id\":7,\"plan_name\":\"Safety basics\","
                + "\"plan_category\":\"microCourse\",\"gold\":\"5\",\"experience\":\"10\",\"is_set_top\":\"1\","
                + "\"valid_status\":\"valid\"}]");
        flow.server.answer("GET", "/api/myTask/detail", "{\"plan_id\":\"7\",\"plan_name\":\"Safety basics\","
                + "\"my_task_items\":[{\"task_id\":11,\"task_name\":\"Fire drill\",\"task_type\":\"course\"}]}");

        home.startActivity(new Intent(home, MyTaskActivity.class));
        Activity tasks = AppFlow.openNext(home);
        ListView list = tasks.findViewById(R.id.listview);
        View task = Screen.row(list, "Safety basics");
        // The experience reward is the number, one space and the experience label.
        assertEquals("10 " + tasks.getString(R.string.experience), ((TextView) task.findViewById(R.id.reward_1)).getText().toString());
        assertEquals(View.VISIBLE, task.findViewById(R.id.iv_top_course).getVisibility());
        Screen.tap(list, task);

        Activity detail = AppFlow.openNext(tasks);
        // The detail is started with plan id 7 as a string extra and lists that plan's task.
        assertEquals("7", detail.getIntent().getStringExtra(TaskDetailActivity.TASK_ID));
        Screen.row(detail.findViewById(R.id.listview), "Fire drill");
    }

    @Test
    public void assignATaskToChosenExecutors() {
        // Content list with plans 31 and 32.
        flow.server.answer("POST", "/api/teaching/content/list", "{\"item\":[{\"id\":31,\"name\":\"Onboarding\",\"type\":\"plan\"},"
                + "{\"id\":32,\"name\":\"Coaching\",\"type\":\"plan\"}]}");
        // Two possible executors, 2001 and 2002, sent with string ids.
        flow.server.answer("GET", "/api/teaching/apprenticeship/1001", "{\"users\":[{\"user_id\":\"2001\",\"user_name\":\"Bob\"},"
                + "{\"user_id\":\"2002\",\"user_name\":\"Carol\"}]}");
        // A publish answer with no failed plans.
        flow.server.answer("POST", "/api/teaching/publish", "{\"publish_fail_plans\":[]}");

        MasterSueTaskActivity.launch(home);
        Activity contents = AppFlow.openNext(home);
        ListView contentList = contents.findViewById(R.id.lv_list_course);
        // Next with no content chosen shows the choose-a-plan toast.
        contents.findViewById(R.id.tv_next_step).performClick();
        assertEquals(contents.getString(R.string.toast_choose_publish_plan), ShadowToast.getTextOfLatestToast());
        Screen.tap(contentList, Screen.row(contentList, "Coaching"));
        contents.findViewById(R.id.tv_next_step).performClick();

        Activity executors = AppFlow.openNext(contents);
        ListView executorList = executors.findViewById(R.id.lv_list_executor);
        Screen.tap(executorList, Screen.row(executorList, "Carol"));
        // Tapping the row checks its box, and the selected count 1 is formatted into the summary
        // text.
        assertTrue(((CheckBox) Screen.row(executorList, "Carol").findViewById(R.id.cb_executor)).isChecked());
        assertEquals(String.format(executors.getString(R.string.selected_course_executor), 1),
                ((TextView) executors.findViewById(R.id.tv_selected_course_executor)).getText().toString());
        executors.findViewById(R.id.tv_next_step).performClick();

        // The assign screen shows the chosen plan's name before confirming.
        Activity assign = AppFlow.openNext(executors);
        assertEquals("Coaching", ((TextView) assign.findViewById(R.id.tv_plan_name)).getText().toString());
        assign.findViewById(R.id.btn_ok).performClick();
        // The assign screen finishes after the publish call, so wait for it before reading the
        // request.
        AppFlow.waitFor(() -> assign.isFinishing());
        // The body lists only plan 32 and learner 2002, both as numbers, though the executor list
        // sent the id as a string.
        assertEquals("{\"plan_ids\":[32],\"learner_ids\":[2002]}", flow.server.received("POST", "/api/teaching/publish").get(0).body);
        assertEquals(assign.getString(R.string.toast_plan_publish_success), ShadowToast.getTextOfLatestToast());
    }
}
