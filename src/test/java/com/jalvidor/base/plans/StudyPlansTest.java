package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.StudyPlanNewActivity;
import com.jalvidor.base.ui.activity.StudySuperPlanActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyPlansTest {
    private AppFlow flow;
    /**
     * The activity opened from the sign-in intent; every test launches its first screen from it.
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
    public void myPlansOpenOneWithItsCourses() {
        // Two plans: plan 7 is training with gold 5 and experience 0, plan 8 is elective with no
        // reward fields.
        flow.server.answer("GET", "/api/studyArrange/index-optimize/list", "[{\"plan_id\":7,\"plan_name\":\"Safety basics\","
                + "\"plan_type\":\"training\",\"plan_category\":\"microCourse\",\"gold\":5,\"experience\":0},"
                + "{\"plan_id\":8,\"plan_name\":\"Sales talk\",\"plan_type\":\"elective\",\"plan_category\":\"microCourse\"}]");
        // Detail of plan 7 with ids sent as strings: a finished course and an exam with is_lock
        // set.
        flow.server.answer("GET", "/api/myTask/detail", "{\"plan_id\":\"7\",\"plan_name\":\"Safety basics\",\"status\":\"valid\","
                + "\"gold\":\"5\",\"experience\":\"0\",\"my_task_items\":["
                + "{\"task_id\":11,\"task_name\":\"Fire drill\",\"task_type\":\"course\",\"finish_count\":3,"
                + "\"is_finished\":true,\"is_pass\":true,\"valid_status\":\"valid\"},"
                + "{\"task_id\":12,\"task_name\":\"Final quiz\",\"task_type\":\"exam\",\"is_lock\":true,\"valid_status\":\"valid\"}]}");

        StudyPlanNewActivity.launch(home);
        Activity plans = AppFlow.openNext(home);
        ListView planList = plans.findViewById(R.id.lv_new_study_plan);
        View plan = Screen.row(planList, "Safety basics");
        // The reward text is exactly the gold number, the gold label and two spaces, so experience
        // 0 adds no text to it.
        assertEquals("5" + plans.getString(R.string.text_gold) + "  ", ((TextView) plan.findViewById(R.id.tv_reward)).getText().toString());
        // The training plan type is shown with the must-learn label in the elective slot.
        assertEquals(plans.getString(R.string.must_learn), ((TextView) plan.findViewById(R.id.tv_elective)).getText().toString());
        Screen.tap(planList, plan);

        // The plan id reaches the task detail as the string "7", although the list sent it as a
        // number.
        Intent detailIntent = AppFlow.nextStarted(plans);
        assertEquals("7", detailIntent.getStringExtra(TaskDetailActivity.TASK_ID));
        Activity detail = AppFlow.open(detailIntent);
        ListView items = detail.findViewById(R.id.listview);
        View course = Screen.row(items, "Fire drill");
        View quiz = Screen.row(items, "Final quiz");
        // Only the exam row carries is_lock, so only its lock icon shows.
        assertEquals(View.GONE, course.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.iv_lock).getVisibility());
        // The detail request's whole query is plan_id=7, since stripping that key leaves just the
        // id.
        assertEquals("7", flow.server.received("GET", "/api/myTask/detail").get(0).query.replace("plan_id=", ""));

        // A tap on the locked exam starts nothing; only the unlocked course row opens the course
        // detail.
        Screen.tap(items, quiz);
        assertNull(shadowOf(detail).getNextStartedActivity());
        Screen.tap(items, course);
        Intent courseIntent = shadowOf(detail).getNextStartedActivity();
        assertNotNull(courseIntent);
        assertEquals(CourseDetailActivity.class.getName(), courseIntent.getComponent().getClassName());
    }

    @Test
    public void superPlanDetailShowsItsStagesAndLocks() {
        // One super plan with id 21, whose detail is fetched under that id in the path.
        flow.server.answer("GET", "/api/super-plan/list", "[{\"id\":21,\"name\":\"Leader path\",\"gold\":20}]");
        // Stage one is passed and holds one task; stage two is unread and locked, as is its task;
        // valid_days 3 feeds the remaining-days line.
        flow.server.answer("GET", "/api/super-plan/detail/21", "{\"title\":\"Leader path\",\"valid_days\":\"3\","
                + "\"end_date\":\"2030-01-01\",\"items\":["
                + "{\"id\":1,\"name\":\"Stage one\",\"state\":\"passed\",\"phase_order\":1,\"items\":["
                + "{\"task_id\":31,\"task_name\":\"Listening\",\"task_type\":\"course\",\"pass_status\":\"passed\"}]},"
                + "{\"id\":2,\"name\":\"Stage two\",\"state\":\"unread\",\"phase_order\":2,\"has_lock\":true,\"items\":["
                + "{\"task_id\":32,\"task_name\":\"Coaching\",\"task_type\":\"course\",\"has_lock\":true}]}]}");

        // The second argument is the screen title, which the failure test reads back.
        StudySuperPlanActivity.launch(home, "Knowledge pilot");
        Activity plans = AppFlow.openNext(home);
        ListView list = plans.findViewById(R.id.lv_new_study_plan);
        Screen.tap(list, Screen.row(list, "Leader path"));

        Activity detail = AppFlow.openNext(plans);
        // The detail arrives after the activity opens, so wait until the second stage is shown
        // before reading any view.
        AppFlow.waitFor(() -> Screen.findText(detail.getWindow().getDecorView(), "Stage two") != null);
        View root = detail.getWindow().getDecorView();
        assertEquals("Leader path", ((TextView) detail.findViewById(R.id.task_title)).getText().toString());
        // The valid_days string 3 is formatted into the remaining-days text, which is wrapped in
        // parentheses.
        assertEquals("(" + detail.getString(R.string.super_plan_last_days, 3) + ")",
                ((TextView) detail.findViewById(R.id.tv_valid_time_end)).getText().toString());
        View open = stage(root, "Stage one");
        View locked = stage(root, "Stage two");
        // A passed stage shows its task list open and the pass status label.
        assertEquals(View.VISIBLE, open.findViewById(R.id.layout_son_items).getVisibility());
        assertEquals(detail.getString(R.string.super_plan_status_pass),
                ((TextView) open.findViewById(R.id.tv_finish_status)).getText().toString());
        // After the locked stage's status arrow is tapped, its task list is hidden.
        locked.findViewById(R.id.iv_show_status).performClick();
        assertEquals(View.GONE, locked.findViewById(R.id.layout_son_items).getVisibility());

        // The task row inside the passed stage opens the course detail.
        stage(root, "Listening").performClick();
        Intent course = AppFlow.nextStarted(detail);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void planListsThatFailToLoadShowNoData() {
        // No answers are scripted in this test, so each list request fails and each screen must
        // end on its empty view.
        StudyPlanNewActivity.launch(home);
        Activity plans = AppFlow.openNext(home);
        AppFlow.waitFor(() -> plans.findViewById(R.id.empty_no_data).getVisibility() == View.VISIBLE);

        StudySuperPlanActivity.launch(home, "Knowledge pilot");
        Activity superPlans = AppFlow.openNext(home);
        AppFlow.waitFor(() -> superPlans.findViewById(R.id.empty_no_data).getVisibility() == View.VISIBLE);
        // The super-plan title comes from the launch argument, even when the list failed.
        assertEquals("Knowledge pilot", Screen.text(superPlans, R.id.title));
    }

    @Test
    public void planTypeChosenInThePanelReachesTheRequest() {
        // The same empty answer serves the first load and the reload after the type is chosen.
        flow.server.answer("POST", "/api/studyArrange/more/list", "[]");

        StudyPlanActivity.launch(home);
        Activity plans = AppFlow.openNext(home);
        View typeTab = plans.findViewById(R.id.layoutType);
        // The tab gets its click listener only once the screen is set up, and an earlier click
        // would do nothing.
        AppFlow.waitFor(typeTab::hasOnClickListeners);
        typeTab.performClick();
        ListView types = plans.findViewById(R.id.listChoiceOrFilter);
        // Choosing the Exams row in the shared choice-or-filter panel.
        Screen.tap(types, Screen.row(types, "Exams"));

        // Request one is the first load; request two follows the choice and must carry type exam
        // in its JSON body.
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/studyArrange/more/list").size() == 2);
        List<StandInServer.Request> asked = flow.server.received("POST", "/api/studyArrange/more/list");
        // The body is the failure message, so a wrong type is shown in full.
        assertTrue(asked.get(1).body, asked.get(1).body.contains("\"type\":\"exam\""));
        // The tab's first child takes the label of the chosen row.
        assertEquals("Exams", ((TextView) ((ViewGroup) typeTab).getChildAt(0)).getText().toString());
    }

    /** Nothing chosen on a Simplified Chinese phone: the code cuts the sort label, and the cut still names the sort. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void sortTabNamesItsSortInTheDefaultChinese() {
        flow.server.answer("POST", "/api/studyArrange/more/list", "[]");

        StudyPlanActivity.launch(home);
        Activity plans = AppFlow.openNext(home);
        // The sort tab's first child holds the label under test.
        TextView sortText = (TextView) ((ViewGroup) plans.findViewById(R.id.layoutSort)).getChildAt(0);
        // With no sort chosen the tab shows the default label as the code cuts it.
        assertEquals("截止日", sortText.getText().toString());
        AppFlow.waitFor(plans.findViewById(R.id.layoutSort)::hasOnClickListeners);
        plans.findViewById(R.id.layoutSort).performClick();
        ListView sorts = plans.findViewById(R.id.listChoiceOrFilter);
        // Choosing the second sort by its full row label.
        Screen.tap(sorts, Screen.row(sorts, "发布时间"));

        // The tab now shows the first two characters of the four-character row label.
        assertEquals("发布", sortText.getText().toString());
    }

    @Test
    public void electiveTrainingClassOpensFromTheArrangeList() {
        // An elective training-class item; its row leads to the training-class detail, answered
        // for plan_id 61.
        flow.server.answer("POST", "/api/studyArrange/more/list", "[{\"item_id\":61,\"item_type\":\"trainingClass\","
                + "\"item_name\":\"Forklift class\",\"task_source\":\"elective\",\"valid_status\":\"valid\"}]");
        flow.server.answer("GET", "/api/training_class/detail", "{\"plan_id\":\"61\",\"plan_type\":1,\"name\":\"Forklift class\"}");

        StudyPlanActivity.launch(home);
        Activity plans = AppFlow.openNext(home);
        Activity detail = Screen.follow(plans, Screen.row(plans.findViewById(R.id.list), "Forklift class"));
        // The name label can appear after the detail opens and take its text only later, so wait
        // for the view and then for the text.
        AppFlow.waitFor(() -> detail.findViewById(R.id.trainingclass_name_label) != null);
        TextView name = detail.findViewById(R.id.trainingclass_name_label);
        AppFlow.waitFor(() -> "Forklift class".equals(name.getText().toString()));
        // Holding the text is not enough; the label must also pass Screen.laidOut in the detail.
        assertTrue(Screen.laidOut(detail, name));
    }

    @Test
    public void arrangedCourseRowShowsNoPlaceholders() {
        // A course item without publish or time fields, so its row must not show the labels for
        // them.
        flow.server.answer("POST", "/api/studyArrange/more/list", "[{\"item_id\":62,\"item_type\":\"course\","
                + "\"item_name\":\"Fire drill\",\"task_source\":\"training\"}]");

        StudyPlanActivity.launch(home);
        Activity plans = AppFlow.openNext(home);
        View row = Screen.row(plans.findViewById(R.id.list), "Fire drill");
        assertTrue(Screen.laidOut(plans, row));
        String shown = Screen.shownTexts(row);
        // The row's shown texts are the failure message, so a stray label is visible.
        assertFalse(shown, shown.contains("Publish time") || shown.contains("Time status"));
    }

    /** The stage or task view whose name is this text. */
    private static View stage(View root, String name) {
        // The parent of the view showing the name; a missing name gives null from findText and so
        // a NullPointerException here.
        return (View) Screen.findText(root, name).getParent();
    }
}
