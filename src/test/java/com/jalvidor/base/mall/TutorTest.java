/*
 * Covers a tutor assessing staff. The staff list shows each person's state, and tapping an
 * unassessed person fetches their assessment by plan, task and user. The scored sheet is then
 * confirmed and saved. All three replies are registered before sign-in, so they are in place
 * whenever the screens request them.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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

/** As a tutor: the staff I assess, and an assessment scored and submitted. */
@RunWith(RobolectricTestRunner.class)
public class TutorTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void auditAndScoreAnAssessment() {
        // Carol is not yet assessed and carries planId 41 and taskId 42; Dan is already assessed
        // with score "80.0", which the list shows as "80 " plus get_score.
        flow.server.answer("GET", "/api/plan/task/assess/staff/get-staff-task-list", "[{\"staffUserId\":2002,\"staffUserName\":\"Carol\","
                + "\"assessName\":\"Cashier skills\",\"planId\":41,\"taskId\":42,\"hasAssess\":false},{\"staffUserId\":2003,"
                + "\"staffUserName\":\"Dan\",\"assessName\":\"Cashier skills\",\"hasAssess\":true,\"score\":\"80.0\"}]");
        // passScore 60 is shown on the sheet, and planTaskAssessStaffId 77 must come back in the
        // saved body.
        flow.server.answer("GET", "/api/plan/task/assess/staff/get", "{\"tempName\":\"Cashier skills\",\"staffUserName\":\"Carol\","
                + "\"assessorsType\":\"specific\",\"passScore\":60,\"planTaskAssessStaffId\":77,\"hasSeries\":true,\"series\":[{\"name\":\"Till\","
                + "\"questions\":[{\"id\":81,\"questionName\":\"Counts change\",\"maxScore\":50},{\"id\":82,\"questionName\":\"Closes the till\",\"maxScore\":50}]}]}");
        flow.server.answer("POST", "/api/plan/task/assess/staff/save", "");
        Activity home = AppFlow.open(flow.signIn(Mall.USER));
        Screen.tab(home, R.id.tv_tab_my, R.id.tutor_assessment);
        Activity staff = Screen.follow(home, home.findViewById(R.id.tutor_assessment));
        ListView list = staff.findViewById(R.id.listview);
        assertEquals("80 " + staff.getString(R.string.get_score),
                ((TextView) Screen.row(list, "Dan").findViewById(R.id.tv_score)).getText().toString());
        Screen.tap(list, Screen.row(list, "Carol"));
        Activity assessment = AppFlow.openNext(staff);
        // The fetch query takes planId, taskId and staffUserId from Carol's entry in the list.
        assertEquals("planId=41&taskId=42&staffUserId=2002", flow.server.received("GET", "/api/plan/task/assess/staff/get").get(0).query);
        ListView sheet = assessment.findViewById(R.id.lv_audit);
        // Carol's name is read from a view inside the sheet list, which fills after the fetch, so
        // it is awaited.
        AppFlow.waitFor(() -> "Carol".equals(((TextView) sheet.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(String.format(assessment.getString(R.string.map_tutor_pass_score), 60),
                ((TextView) sheet.findViewById(R.id.tv_pass_score)).getText().toString());

        Mall.score(sheet, "Counts change", "45");
        Mall.score(sheet, "Closes the till", "30");
        assessment.findViewById(R.id.tv_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 45 + 30 = 75, shown with one decimal as "75.0" in the confirm text.
        assertEquals(String.format(assessment.getString(R.string.submit_map_assessment_score_tip), "75.0"),
                ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(assessment::isFinishing);
        String sent = flow.server.received("POST", "/api/plan/task/assess/staff/save").get(0).body;
        // The save body is matched piece by piece. Each question comes back with its typed score
        // as a decimal answer, along with planTaskAssessStaffId 77 and beAssessedId 2002 from
        // Carol's staffUserId; other fields are left unchecked.
        assertTrue(sent, sent.contains("{\"id\":81,\"questionName\":\"Counts change\",\"maxScore\":50,\"answer\":45.0,")
                && sent.contains("{\"id\":82,\"questionName\":\"Closes the till\",\"maxScore\":50,\"answer\":30.0,")
                && sent.contains("\"planTaskAssessStaffId\":77,") && sent.contains("\"beAssessedId\":2002,"));
    }
}
