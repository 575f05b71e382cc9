/*
 * Walks the enrollment centre and the prize confirmation screen through a signed-in app whose
 * server replies are stubbed per test. DETAIL is a format string whose single %d fills userStatus,
 * so a test can serve the same enrollment at one status and later at another. The tests follow the
 * waiting list to the detail, the sign-up form and back to a cancel. They check that a failed next
 * page is fetched again only on a tap, how the form handles a choice without options or no fields
 * at all, and that the confirm screen stays open when its activity is not listed or its requests
 * fail.
 */
package com.jalvidor.base.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.BaoMingCenterActivity;
import com.jalvidor.base.ui.activity.InfoConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentTest {
    /** An open enrollment the user has not signed up for; the form asks for a number and a size. */
    static final String DETAIL = "{\"id\":12,\"isPassCheck\":true,\"surveyVo\":{\"title\":\"Safety week\",\"days\":3},"
            + "\"personnelSurveyVo\":{\"userMax\":30,\"enrollCount\":4},\"baseInfoVo\":{\"source\":\"HR\",\"enrollName\":\"Safety week\","
            + "\"userName\":\"Alice\",\"userStatus\":%d},\"enrollParamsVos\":[{\"id\":1,\"name\":\"Employee no\",\"type\":0},"
            + "{\"id\":2,\"name\":\"Shirt size\",\"type\":1,\"enrollParamOptionsVos\":[{\"value\":\"M\"},{\"value\":\"L\"}]}]}";

    private AppFlow flow;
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
    public void enrollInATrainingThenCancel() throws InterruptedException {
        flow.server.answer("GET", "/api/enroll-data/wait-enroll-list", "{\"total\":1,\"items\":[{\"id\":12,\"enrollName\":\"Safety week\","
                + "\"days\":3,\"users\":4,\"userEnrollStatus\":-2}]}");
        flow.server.answer("GET", "/api/enroll-data/enrolled-list", "{\"total\":0,\"items\":[]}");
        // The detail is first served with status -2, the same value the waiting-list row carries;
        // after sign-up it is replaced with status 0.
        flow.server.answer("GET", "/api/enroll-data/detail", String.format(DETAIL, -2));
        flow.server.answer("POST", "/api/enroll-data/submit", "{\"isSuccess\":true}");
        flow.server.answer("GET", "/api/enroll-data/cancelEnroll", "{\"isSuccess\":true}");

        BaoMingCenterActivity.launch(home);
        Activity centre = AppFlow.openNext(home);
        // The waiting list is picked out by the fragment's search_type argument wait, not by the
        // fragment's class.
        ListView waiting = Screen.fragment(centre, Fragment.class,
                fragment -> "wait".equals(fragment.getArguments().getString("search_type"))).getView().findViewById(R.id.lv_result);
        Screen.tap(waiting, Screen.row(waiting, "Safety week"));
        Intent detailIntent = AppFlow.nextStarted(centre);
        Activity detail = AppFlow.open(detailIntent);
        Screen.shown(detail, "Safety week");
        // The detail request names the enrollment by the id 12 of the tapped row.
        assertEquals("enrollId=12", flow.server.received("GET", "/api/enroll-data/detail").get(0).query);

        detail.findViewById(R.id.btn_goto_baoming).performClick();
        Intent formIntent = AppFlow.nextStarted(detail);
        Activity form = AppFlow.open(formIntent);
        LinearLayout fields = form.findViewById(R.id.layout_add_msg);
        // The second field, Shirt size, is preset to its first option M, while the first field,
        // Employee no, starts empty.
        assertEquals("M", ((TextView) fields.getChildAt(1).findViewById(R.id.tv_choose_input_info)).getText().toString());
        form.findViewById(R.id.btn_baoming_now).performClick();
        // Saving with the number blank shows the empty-field notice followed by the field name,
        // and nothing is sent.
        assertEquals(form.getString(R.string.signup_content_empty_notice) + ":Employee no", ShadowToast.getTextOfLatestToast());
        assertTrue(flow.server.received("POST", "/api/enroll-data/submit").isEmpty());

        ((EditText) fields.getChildAt(0).findViewById(R.id.et_input_info)).setText("E-204");
        Thread.sleep(850); // typing takes longer than the screen's double-tap guard
        form.findViewById(R.id.btn_baoming_now).performClick();
        Dialog done = Screen.dialog(form.getString(R.string.sign_up_success));
        // The body lists each field's paramsId with its value in form order: 1 with the typed
        // number, then 2 with the preset size.
        assertEquals("{\"enrollId\":12,\"submitExerciseVoList\":[{\"paramsId\":1,\"value\":\"E-204\"},{\"paramsId\":2,\"value\":\"M\"}]}",
                flow.server.received("POST", "/api/enroll-data/submit").get(0).body);
        done.findViewById(R.id.dialog_positive).performClick();
        // Confirming the success dialog finishes the form, whose result is then passed back to the
        // detail.
        assertTrue(form.isFinishing());

        // back on the detail, which reloads: signed up and waiting for review, so it can be cancelled
        flow.server.answer("GET", "/api/enroll-data/detail", String.format(DETAIL, 0));
        // The form's result code and data are delivered to the detail through its shadow, since
        // the test drives each activity separately.
        shadowOf(detail).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        View cancel = detail.findViewById(R.id.tv_signup_cancel);
        // The cancel link is not clicked until it becomes visible, which happens once the reloaded
        // detail has the status-0 reply.
        AppFlow.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The positive button of the confirm dialog sends the cancel request; the success dialog
        // is looked up only after that request is recorded.
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/enroll-data/cancelEnroll").size() == 1);
        Screen.dialog(detail.getString(R.string.signup_cancel_enroll_sucess)).findViewById(R.id.dialog_positive).performClick();
        // Acknowledging the cancel success finishes the detail, and the cancel request names
        // enrollment 12 in its query.
        assertTrue(detail.isFinishing());
        assertEquals("enrollId=12", flow.server.received("GET", "/api/enroll-data/cancelEnroll").get(0).query);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnlyWhenTheUserDoes() {
        StringBuilder rows = new StringBuilder();
        // Twenty rows with ids 1 to 20 against a total of 40 leave a second page to load.
        for (int id = 1; id <= 20; id++) {
            rows.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"enrollName\":\"Training ").append(id).append("\"}");
        }
        String list = "/api/enroll-data/wait-enroll-list";
        flow.server.answer("GET", list, "{\"total\":40,\"items\":[" + rows + "]}");
        flow.server.answer("GET", "/api/enroll-data/enrolled-list", "{\"total\":0,\"items\":[]}");
        BaoMingCenterActivity.launch(home);
        Activity centre = AppFlow.openNext(home);
        ListView waiting = Screen.fragment(centre, Fragment.class,
                fragment -> "wait".equals(fragment.getArguments().getString("search_type"))).getView().findViewById(R.id.lv_result);
        // The count must pass 20 before scrolling. Beyond the twenty rows the adapter holds at
        // least one more entry, and its last entry is what the test taps later to retry.
        AppFlow.waitFor(() -> waiting.getAdapter().getCount() > 20);

        // scrolled to the end, the list asks for page 2, which fails; it stays failed until the user asks
        flow.server.answer("GET", list, 500, "");
        // Selecting the entry two from the end is how the test scrolls to the end of the list.
        waiting.setSelection(waiting.getAdapter().getCount() - 2);
        AppFlow.waitFor(() -> flow.server.received("GET", list).size() == 2);
        AppFlow.settle();
        // After settling, the count must still be two: the failure by itself brought no retry.
        assertEquals(2, flow.server.received("GET", list).size());

        // The retry reply is an empty page with a total of 20, so nothing is left to load after
        // it.
        flow.server.answer("GET", list, "{\"total\":20,\"items\":[]}");
        // The adapter's last view is built directly and clicked, as a user tapping the end of the
        // list would; this tap alone sends the third request.
        waiting.getAdapter().getView(waiting.getAdapter().getCount() - 1, null, waiting).performClick();
        AppFlow.waitFor(() -> flow.server.received("GET", list).size() == 3);
        // The retried request asks for page 2 again, index=2, not for a later page.
        assertTrue(flow.server.received("GET", list).get(2).query.contains("index=2"));
    }

    @Test
    public void aChoiceWithoutOptionsStopsTheFormAndAFormWithoutFieldsIsSentEmpty() {
        flow.server.answer("POST", "/api/enroll-data/submit", "{\"isSuccess\":true}");
        // One intent opens both detail screens; its id extra is overwritten with 13 for the second
        // one.
        Intent open = new Intent(flow.app, com.jalvidor.base.ui.activity.BaoMingDetailActivity.class).putExtra("id", "12");
        // Shirt size has the same type as the sized field in DETAIL but no option list, so nothing
        // is preset and saving stops on it.
        flow.server.answer("GET", "/api/enroll-data/detail", "{\"id\":12,\"isPassCheck\":true,\"surveyVo\":{\"title\":\"Shirts\"},\"baseInfoVo\":{\"userStatus\":-2},"
                + "\"enrollParamsVos\":[{\"id\":2,\"name\":\"Shirt size\",\"type\":1}]}");
        Activity detail = AppFlow.open(open);
        Screen.shown(detail, "Shirts");
        detail.findViewById(R.id.btn_goto_baoming).performClick();
        Activity form = AppFlow.openNext(detail);
        form.findViewById(R.id.btn_baoming_now).performClick();
        assertEquals(form.getString(R.string.signup_content_empty_notice) + ":Shirt size", ShadowToast.getTextOfLatestToast());

        // Enrollment 13 has no enrollParamsVos at all, so its form has no fields and sends an
        // empty submitExerciseVoList.
        flow.server.answer("GET", "/api/enroll-data/detail", "{\"id\":13,\"isPassCheck\":true,\"surveyVo\":{\"title\":\"Talks\"},\"baseInfoVo\":{\"userStatus\":-2}}");
        Activity other = AppFlow.open(open.putExtra("id", "13"));
        Screen.shown(other, "Talks");
        other.findViewById(R.id.btn_goto_baoming).performClick();
        Activity noFields = AppFlow.openNext(other);
        noFields.findViewById(R.id.btn_baoming_now).performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/enroll-data/submit").size() == 1);
        assertEquals("{\"enrollId\":13,\"submitExerciseVoList\":[]}", flow.server.received("POST", "/api/enroll-data/submit").get(0).body);
    }

    @Test
    public void aPrizeConfirmPageForAnActivityNotListedStaysOpen() {
        // The only listed activity has id 8, while the screen below opens for 9.
        flow.server.answer("GET", "/api/lottery/getActivities", "[{\"activity_id\":8,\"activity_info\":\"Spring draw\","
                + "\"begin_date\":\"2024-05-01 10:00:00\",\"end_date\":\"2024-05-31 18:00:00\"}]");
        InfoConfirmActivity.launch(home, 9, "s1");
        Activity confirm = AppFlow.openNext(home);
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/lottery/getActivities").size() == 1);
        AppFlow.settle();
        // The screen still fills in its details and stays open although its activity id is absent
        // from the list.
        Screen.shown(confirm, "13800000000");
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aPrizeConfirmPageWhoseRequestsFailStaysOpen() {
        // Both requests fail with status 500 and empty bodies.
        flow.server.answer("GET", "/api/lottery/getActivities", 500, "");
        flow.server.answer("GET", "/api/account/getLoginInfo", 500, "");
        InfoConfirmActivity.launch(home, 8, "s1");
        Activity confirm = AppFlow.openNext(home);
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/lottery/getActivities").size() == 1);
        AppFlow.settle();
        assertFalse(confirm.isFinishing());
        // With the login info failing, the bound phone field stays empty rather than the screen
        // closing.
        assertEquals("", Screen.text(confirm, R.id.tv_bound_phone));
    }
}
