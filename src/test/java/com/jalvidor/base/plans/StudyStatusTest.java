/*
 * Robolectric tests for study state that the app keeps or derives. A plan marked seen on the home
 * page's plan card stays seen after the home screen is destroyed and rebuilt from the same intent.
 * A full score in the skill matrix opens its assessment with the score extra false. setUp clears
 * AppRoomDatabase's static instance before each test, and planRow and row find a plan's list row
 * once the card has sized and bound it.
 */
package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.SkillMatrixActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StudyStatusTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        // a new process opens the database anew
        ReflectionHelpers.setStaticField(AppRoomDatabase.class, "instance", null);
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void aSeenPlanStaysSeenAfterTheHomeScreenReopens() {
        // Config that enables the study_arrange card with sub_name plan.
        flow.server.answer("GET", "/api/index/config/ui", "{\"configs\":[{\"code\":\"study_arrange\",\"sub_name\":\"plan\","
                + "\"value\":\"5\",\"display_status\":true}]}");
        // published after the first sign-in to the new home page, so both start as new
        flow.server.answer("GET", "/api/studyArrange/index-optimize/list", "[{\"plan_id\":7,\"plan_name\":\"Safety basics\","
                + "\"plan_category\":\"microCourse\",\"publish_time\":\"2099-01-02 10:00:00\"},{\"plan_id\":8,"
                + "\"plan_name\":\"Sales talk\",\"plan_category\":\"microCourse\",\"publish_time\":\"2099-01-03 10:00:00\"}]");
        // String.replace inserts the field before every closing brace of AppFlow.USER, so the
        // signed-in user has the new home page switch on.
        ActivityController<Activity> home = AppFlow.controller(flow.signIn(
                AppFlow.USER.replace("}", ",\"is_new_home_page_switch\":true}")));
        View seen = planRow(home.get(), "Safety basics");
        ListView plans = (ListView) seen.getParent();
        assertEquals(View.VISIBLE, seen.findViewById(R.id.iv_isNew).getVisibility());
        // Tapping the row marks the plan seen, and its new icon hides once that is handled.
        Screen.tap(plans, seen);
        AppFlow.waitFor(() -> seen.findViewById(R.id.iv_isNew).getVisibility() == View.GONE);

        // Destroying and reopening from the same intent rebuilds the home screen, which must read
        // the seen state back: Sales talk stays new and Safety basics does not.
        home.pause().stop().destroy();
        Activity again = AppFlow.open(home.getIntent());
        assertEquals(View.VISIBLE, planRow(again, "Sales talk").findViewById(R.id.iv_isNew).getVisibility());
        assertEquals(View.GONE, planRow(again, "Safety basics").findViewById(R.id.iv_isNew).getVisibility());
    }

    @Test
    public void aFullScoreInTheSkillMatrixOpensItsAssessmentAsScored() {
        // An assess-type item with quiz 31 and a score of "100", the full score.
        flow.server.answer("GET", "/api/skill_matrix/get_personal_info", "{\"name\":\"Sales skills\",\"showType\":1,"
                + "\"smdList\":[{\"name\":\"Pitch\",\"examinationName\":\"Pitch review\",\"examinationType\":\"assess\","
                + "\"quizId\":31,\"score\":\"100\"}]}");
        Activity home = AppFlow.open(flow.signIn());
        SkillMatrixActivity.launch(home, "51", "9", "Sales skills", 7890, "43");
        Activity matrix = AppFlow.openNext(home);

        // Tapping the row that holds Pitch starts the assessment; taskId carries quizId as a
        // string, and the score extra must be false, not its default true.
        Intent assessment = Screen.tapToStart(matrix, (View) Screen.shown(matrix, "Pitch").getParent());
        assertEquals("31", assessment.getStringExtra("taskId"));
        assertFalse(assessment.getBooleanExtra("score", true));
    }

    /**
     * The row of the home page's plan card that shows this plan, once the card has merged the stored
     * states: it then sizes its list (200dp in the layout) to its rows, and the next frame binds them.
     */
    private static View planRow(Activity home, String name) {
        View root = home.getWindow().getDecorView();
        // The layout's 200dp in pixels, for example 200 at density 1.0 or 300 at 1.5; the list
        // still has this height until the card resizes it.
        int layoutHeight = Math.round(200 * home.getResources().getDisplayMetrics().density);
        AppFlow.waitFor(() -> {
            // A frame is run on each poll, so layout and binding can move forward while the wait
            // lasts.
            Screen.frame();
            View row = row(root, name);
            return row != null && ((View) row.getParent()).getLayoutParams().height != layoutHeight;
        });
        // The row is looked up again after this frame instead of reusing the view found during the
        // wait.
        Screen.frame();
        return row(root, name);
    }

    /**
     * Climbs from the view showing the name to the child of a ListView, that is, its list row;
     * null when the text is absent or sits outside any list.
     */
    private static View row(View root, String name) {
        View row = Screen.findText(root, name);
        while (row != null && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
