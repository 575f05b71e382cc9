/*
 * Runs the master's side of teaching for Mall.USER, user 1001. setUp registers one plan,
 * Onboarding, for apprentice Bob (2001), with its task groups. It also registers an evaluation
 * sheet with two questions worth 5 points each and a pass score of 6, plus an empty reply for
 * submitting the sheet. The helpers chain together: openMyTeaching opens the teaching screen from
 * the my tab, openBobsTasks follows Bob's row to his tasks, and openSheet taps the tutorial task
 * to reach the sheet. The tests then check the JSON bodies sent to publish and evaluate/add.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** As a master: my apprentices and their tasks, publishing a task, assessing with the evaluation sheet. */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest {
    private AppFlow flow;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        home = AppFlow.open(flow.signIn(Mall.USER));
        flow.server.answer("GET", "/api/teaching/tutor/task/list", "[{\"plan_id\":31,\"name\":\"Onboarding\",\"user_id\":2001,"
                + "\"create_by\":1001,\"user_name\":\"Bob\",\"status\":\"Ongoing\"}]");
        // Only Shadow a sale carries a staff_task_id (51) and is a tutorial; Product course is a
        // course, and the tests expect it to be refused for assessment.
        flow.server.answer("POST", "/api/teaching/task/tutor/detail", "{\"user_name\":\"Bob\",\"plan_id\":31,\"learner_id\":2001,"
                + "\"tutor_id\":1001,\"plan_teaching_staff_scope_id\":9,\"group_task_info\":[{\"name\":\"Week 1\",\"task_info\":["
                + "{\"item_id\":5,\"item_name\":\"Shadow a sale\",\"item_type\":\"tutorial\",\"staff_task_id\":51,\"valid_status\":\"valid\"},"
                + "{\"item_id\":6,\"item_name\":\"Product course\",\"item_type\":\"course\",\"valid_status\":\"valid\"}]}]}");
        // The sheet's id, 3, is sent back later as temp_id, and pass_score 6 decides is_pass for
        // the totals scored below.
        flow.server.answer("POST", "/api/teaching/evaluate/detail", "{\"id\":3,\"pass_score\":6,\"submit_count\":0,"
                + "\"evaluate_answer_series_list\":[{\"name\":\"Skills\",\"question_list\":["
                + "{\"id\":71,\"question\":\"Greets the customer\",\"max_score\":5},{\"id\":72,\"question\":\"Closes the sale\",\"max_score\":5}]}]}");
        // An empty body is enough for the submit; the assess test still expects the commit_success
        // toast after it.
        flow.server.answer("POST", "/api/teaching/evaluate/add", "");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    private Activity openMyTeaching() {
        Screen.tab(home, R.id.tv_tab_my, R.id.my_teaching);
        return Screen.follow(home, home.findViewById(R.id.my_teaching));
    }

    /** My teaching -> the apprentice Bob's plan: his tasks. */
    private Activity openBobsTasks() {
        Activity teaching = openMyTeaching();
        View bob = Screen.row(teaching.findViewById(R.id.lv_master_list_new), "Bob");
        // The plan title is shown on the apprentice's row in the master list.
        assertEquals("Onboarding", ((TextView) bob.findViewById(R.id.tv_task_title)).getText().toString());
        return Screen.follow(teaching, bob.findViewById(R.id.ll_task_item));
    }

    /** Bob's task "Shadow a sale" opened on the evaluation sheet. */
    private Activity openSheet() {
        Activity tasks = openBobsTasks();
        ExpandableListView groups = tasks.findViewById(R.id.lv_list_task);
        // Tapping the tutorial task opens the evaluation sheet as the next activity.
        Screen.tap(groups, Screen.row(groups, "Shadow a sale"));
        return AppFlow.openNext(tasks);
    }

    @Test
    public void myApprenticesAndTheirTasks() {
        Activity tasks = openBobsTasks();
        ExpandableListView groups = tasks.findViewById(R.id.lv_list_task);
        Screen.row(groups, "Week 1");
        // Bob's name is read from a view inside the expandable list, not from the activity's
        // title.
        assertEquals("Bob", ((TextView) groups.findViewById(R.id.tv_name)).getText().toString());
        Screen.row(groups, "Shadow a sale");
        // The detail request sends tutor_id as the signed-in user, 1001, and Bob's user_id and the
        // plan_id from the plan list, each as a JSON string.
        assertEquals("{\"tutor_id\":\"1001\",\"user_id\":\"2001\",\"plan_id\":\"31\"}",
                flow.server.received("POST", "/api/teaching/task/tutor/detail").get(0).body);

        // a course is the apprentice's own to take, not the master's to assess
        Screen.tap(groups, Screen.row(groups, "Product course"));
        // A course task gives the toast_learner_without_assess toast instead of opening a sheet.
        assertEquals(tasks.getString(R.string.toast_learner_without_assess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishATeachingTaskToAnApprentice() {
        flow.server.answer("POST", "/api/teaching/content/list", "{\"item\":[{\"id\":32,\"name\":\"Coaching\",\"type\":\"plan\"}]}");
        // The apprentice list is fetched under the master's own user id, 1001.
        flow.server.answer("GET", "/api/teaching/apprenticeship/1001", "{\"users\":[{\"user_id\":\"2001\",\"user_name\":\"Bob\"}]}");
        flow.server.answer("POST", "/api/teaching/publish", "{\"publish_fail_plans\":[]}");
        Activity teaching = openMyTeaching();
        Activity contents = Screen.follow(teaching, teaching.findViewById(R.id.btn_release_task));
        ListView plans = contents.findViewById(R.id.lv_list_course);
        Screen.tap(plans, Screen.row(plans, "Coaching"));
        Activity executors = Screen.follow(contents, contents.findViewById(R.id.tv_next_step));
        ListView apprentices = executors.findViewById(R.id.lv_list_executor);
        Screen.tap(apprentices, Screen.row(apprentices, "Bob"));
        Activity assign = Screen.follow(executors, executors.findViewById(R.id.tv_next_step));
        assign.findViewById(R.id.btn_ok).performClick();
        AppFlow.waitFor(assign::isFinishing);
        // The publish body lists the chosen plan id 32 and learner id 2001 as numbers inside
        // arrays.
        assertEquals("{\"plan_ids\":[32],\"learner_ids\":[2001]}", flow.server.received("POST", "/api/teaching/publish").get(0).body);
    }

    @Test
    public void assessAnApprenticeWithTheEvaluationSheet() {
        Activity audit = openSheet();
        ListView sheet = audit.findViewById(R.id.lv_audit);
        Mall.score(sheet, "Greets the customer", "4");
        Mall.score(sheet, "Closes the sale", "3");
        audit.findViewById(R.id.tv_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Scores 4 and 3 give a total of 7, which is shown between total_sum and
        // score_commit_confirm before anything is sent.
        assertEquals(audit.getString(R.string.total_sum) + "7" + audit.getString(R.string.score_commit_confirm),
                ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(audit::isFinishing);
        // The body maps the replies onto the sheet: task_id is Bob's staff_task_id 51, commentator
        // is his learner_id 2001, plan_teaching_id is the staff scope 9, temp_id is the sheet id
        // 3, and plan_id is 31. With total 7 at or above pass score 6, is_pass is 0, and each
        // answer carries option_id 0 with an empty remark and empty file_store_ids.
        assertEquals("{\"is_teaching\":0,\"is_finished\":false,\"task_id\":51,\"commentator\":2001,\"plan_teaching_id\":9,"
                + "\"temp_id\":3,\"temp_type\":\"teach\",\"is_pass\":0,\"grade\":0.0,\"total\":7,\"plan_id\":31,\"answer_list\":["
                + "{\"question_id\":71,\"option_id\":0,\"score\":4,\"remark\":\"\",\"file_store_ids\":\"\"},"
                + "{\"question_id\":72,\"option_id\":0,\"score\":3,\"remark\":\"\",\"file_store_ids\":\"\"}]}",
                flow.server.received("POST", "/api/teaching/evaluate/add").get(0).body);
        assertEquals(audit.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSheetIsSentOnlyWhenEveryQuestionIsScoredAndFailsBelowThePassScore() {
        Activity audit = openSheet();
        ListView sheet = audit.findViewById(R.id.lv_audit);
        Mall.score(sheet, "Greets the customer", "5");
        audit.findViewById(R.id.tv_submit).performClick();
        // With one of two questions scored, submit shows toast_check_all_question, and no confirm
        // dialog is used yet.
        assertEquals(audit.getString(R.string.toast_check_all_question), ShadowToast.getTextOfLatestToast());

        // A score of 0 still counts as answered, so the second submit reaches the confirm dialog.
        Mall.score(sheet, "Closes the sale", "0");
        audit.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/teaching/evaluate/add").size() == 1);
        String sent = flow.server.received("POST", "/api/teaching/evaluate/add").get(0).body;
        // 5 + 0 = 5 is below pass score 6, and the body carries is_pass 1, the opposite value from
        // the passing total of 7 in the other test.
        assertEquals(sent, true, sent.contains("\"is_pass\":1,") && sent.contains("\"total\":5,"));
    }
}
