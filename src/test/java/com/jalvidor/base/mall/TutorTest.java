package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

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

    private static void score(ListView sheet, String question, String score) {
        EditText edit = Mall.row(sheet, question).findViewById(R.id.et_score);
        edit.requestFocus();
        edit.setText(score);
    }

    @Test
    public void auditAndScoreAnAssessment() {
        flow.server.answer("GET", "/api/plan/task/assess/staff/get-staff-task-list", "[{\"staffUserId\":2002,\"staffUserName\":\"Carol\","
                + "\"assessName\":\"Cashier skills\",\"planId\":41,\"taskId\":42,\"hasAssess\":false}]");
        flow.server.answer("GET", "/api/plan/task/assess/staff/get", "{\"tempName\":\"Cashier skills\",\"staffUserName\":\"Carol\","
                + "\"assessorsType\":\"specific\",\"passScore\":60,\"planTaskAssessStaffId\":77,\"hasSeries\":true,\"series\":[{\"name\":\"Till\","
                + "\"questions\":[{\"id\":81,\"questionName\":\"Counts change\",\"maxScore\":50},{\"id\":82,\"questionName\":\"Closes the till\",\"maxScore\":50}]}]}");
        flow.server.answer("POST", "/api/plan/task/assess/staff/save", "");
        Activity home = Mall.signIn(flow);
        Mall.tab(home, R.id.tv_tab_my, R.id.tutor_assessment);
        Activity staff = Mall.open(home, home.findViewById(R.id.tutor_assessment));
        ListView list = staff.findViewById(R.id.listview);
        View carol = Mall.row(list, "Carol");
        Mall.tap(list, carol);
        Activity assessment = AppFlow.open(AppFlow.nextStarted(staff));
        ListView sheet = assessment.findViewById(R.id.lv_audit);
        System.out.println("Q " + flow.server.received("GET", "/api/plan/task/assess/staff/get").get(0).query);
        score(sheet, "Counts change", "45");
        score(sheet, "Closes the till", "30");
        assessment.findViewById(R.id.tv_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + ((TextView) confirm.findViewById(R.id.dialog_content)).getText());
        confirm.findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(assessment::isFinishing);
        System.out.println("REQ " + flow.server.received("POST", "/api/plan/task/assess/staff/save").get(0).body);
    }
}
