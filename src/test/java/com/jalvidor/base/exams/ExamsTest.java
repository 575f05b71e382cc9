/*
 * Follows a daily exam from the my-exams menu through its detail, the exam screen, the score and
 * rank view, and the record list. setUp stubs the quiz list, the quiz detail and a cheat-check
 * reply with prevention off, for every test. openExam does the menu navigation and checks the
 * remaining chances on the detail; each test adds the replies it needs for posting a best score,
 * ranking or records. The exam screen's result reaches the detail through Robolectric shadows, and
 * the tests check both what the screens show and the requests the server received.
 */
package com.jalvidor.base.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamRecordActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    /**
     * The path of quiz 5 in solution 7 of plan 3; the record, rank and best-score endpoints are
     * built on it.
     */
    private static final String QUIZ = "/api/plan/3/solution/7/quiz/5";

    private AppFlow flow;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        home = AppFlow.open(flow.signIn());
        flow.server.answer("GET", "/api/quizs/my", "[{\"quiz_id\":\"5\",\"name\":\"Safety quiz\",\"solution_id\":\"7\","
                + "\"finish_status\":0,\"rest_chance\":2,\"valid_status\":\"valid\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}]");
        flow.server.answer("GET", QUIZ, "{\"quiz_id\":5,\"name\":\"Safety quiz\",\"plan\":{\"id\":3,\"name\":\"Plan A\"},"
                + "\"time\":600,\"exercise_count\":10,\"standard\":\"60\",\"try_count\":3,\"rest_chance\":2,\"have_try_count\":1,"
                + "\"valid_status\":\"valid\",\"show_score\":1}");
        // Cheat prevention is off, so no leave checks get in the way of these tests.
        flow.server.answer("GET", "/api/plan/3/7/5/preventCheat", "{\"has_prevent_cheat\":false}");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** Opens "my exams" from the menu and the exam from the daily list. */
    private ExamDetailActivity openExam() {
        home.startActivity(new Intent(home, MyExamActyivity.class));
        Activity menu = AppFlow.openNext(home);
        menu.findViewById(R.id.ll_day).performClick();
        Activity exams = AppFlow.openNext(menu);
        ListView list = exams.findViewById(R.id.list);
        Screen.tap(list, Screen.row(list, "Safety quiz"));
        ExamDetailActivity detail = (ExamDetailActivity) AppFlow.openNext(exams);
        // The detail must show the remaining chances, rest_chance 2, formatted through the
        // challenge_count plural for the quantity 2.
        Screen.shown(detail, "(" + detail.getResources().getQuantityString(R.plurals.challenge_count, 2, 2) + ")");
        return detail;
    }

    @Test
    public void takeAnExamAndSeeScoreAndRank() {
        flow.server.answer("PUT", QUIZ + "/exercise/optimum", "{}");
        flow.server.answer("GET", QUIZ + "/rank", "{\"my_rank\":7,\"best_score\":88,\"pass_type\":0,\"current_time\":\"2024-05-01\","
                + "\"rank_data\":[{\"staff_name\":\"Ann\",\"rank\":1,\"score\":95},{\"staff_name\":\"Bob\",\"rank\":2,\"score\":93}]}");
        ExamDetailActivity detail = openExam();
        // Opening the daily list asks for the learner's quizzes with examination_type=daily.
        assertTrue(flow.server.received("GET", "/api/quizs/my").get(0).query.contains("examination_type=daily"));

        detail.findViewById(R.id.challenge_btn).performClick();
        Intent examIntent = AppFlow.nextStarted(detail);
        ExamWebActivity web = (ExamWebActivity) AppFlow.open(examIntent);
        // the exam page hands in its result through the page bridge
        web.result("{\"msg\":\"Passed\",\"record_id\":\"r9\",\"exam_pass_status\":\"pass\",\"rest_chance\":1,\"pass_type\":0,"
                + "\"show_score\":1,\"reviewable\":true,\"time_spend\":65,\"can_submit_best_score\":true,\"best\":88,\"result\":88}");
        assertTrue(web.isFinishing());
        // The exam screen's result code and data are handed to the detail through its shadow,
        // after which the detail shows the score.
        shadowOf(detail).receiveResult(examIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        TextView score = detail.findViewById(R.id.txtScore);
        // The score reads the result 88 followed by the localized score unit.
        assertEquals("88" + detail.getString(R.string.score_unit), score.getText().toString());
        detail.findViewById(R.id.btnCommit).performClick();
        // Confirming the commit posts the best score once and leads to the rank view, where rank 7
        // and score 88 come from the rank reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

        TextView myRank = Screen.shown(detail, "Bob").getRootView().findViewById(R.id.txt_my_rank);
        // The rank text is filled in after the rank request, so the test waits for 7 rather than
        // reading it at once.
        AppFlow.waitFor(() -> "7".equals(myRank.getText().toString()));
        assertEquals("88", ((TextView) myRank.getRootView().findViewById(R.id.txt_my_score)).getText().toString());
        assertEquals(1, flow.server.received("PUT", QUIZ + "/exercise/optimum").size());
    }

    @Test
    public void seeExamRecordsAndReviewOne() {
        flow.server.answer("GET", QUIZ + "/record", "{\"reviewable\":true,\"pass_type\":0,\"records\":["
                + "{\"score\":72,\"time\":\"2024-05-02 10:00\",\"time_spend\":300,\"record_id\":31},"
                + "{\"score\":54,\"time\":\"2024-05-01 09:00\",\"time_spend\":420,\"record_id\":30}]}");
        ExamDetailActivity detail = openExam();

        detail.findViewById(R.id.test_record_label).performClick();
        Activity records = AppFlow.openNext(detail);
        ListView list = records.findViewById(R.id.list);
        android.view.View first = Screen.row(list, "2024-05-02 10:00");
        assertEquals("72", ((TextView) first.findViewById(R.id.tv_record_score)).getText().toString());
        Screen.row(list, "2024-05-01 09:00");
        // Records are asked for as page 1 with a size of 20.
        assertEquals("index=1&size=20", flow.server.received("GET", QUIZ + "/record").get(0).query);

        // Tapping the first record opens the exam screen for review with record id 31 and
        // is_history set to true.
        Screen.tap(list, first);
        Intent review = AppFlow.nextStarted(records);
        assertEquals(ExamWebActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("31", review.getStringExtra(ExamWebActivity.KEY_ID_RECORD));
        assertTrue(review.getBooleanExtra("is_history", false));
    }

    @Test
    public void aBestScoreThatFailsToPostFetchesNoCertificate() {
        flow.server.answer("GET", QUIZ + "/record", "{\"reviewable\":true,\"can_submit_best_score\":true,\"pass_type\":0,\"records\":["
                + "{\"score\":72,\"time\":\"2024-05-02 10:00\",\"time_spend\":300,\"record_id\":31}]}");
        // Posting the best score fails with status 500 and an empty body.
        flow.server.answer("PUT", QUIZ + "/exercise/optimum", 500, "");
        // the records of an exam with chances left, as the exam detail opens them
        Activity records = AppFlow.open(new Intent(home, ExamRecordActivity.class).putExtra("quiz_id", "5").putExtra("solution_id", "7")
                .putExtra("plan_id", "3").putExtra("has_post_best_score", false).putExtra("show_score", 1));
        Screen.row(records.findViewById(R.id.list), "2024-05-02 10:00");

        records.findViewById(R.id.title_right_rl).performClick();
        Screen.dialog(records.getString(R.string.confirm_not_exam_commit_best_grade)).findViewById(R.id.dialog_positive).performClick();
        // Once the failed PUT has settled, no certificate request may have been sent.
        AppFlow.waitFor(() -> flow.server.received("PUT", QUIZ + "/exercise/optimum").size() == 1);
        AppFlow.settle();
        assertTrue(flow.server.received("GET", "/api/study-certificate/temp").isEmpty());
    }
}
