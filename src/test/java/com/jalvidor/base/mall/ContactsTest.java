/*
 * Tests inviting colleagues to answer a question. A question page is opened as the question list
 * opens it, and from there the invite screen offers a department tree and a staff search. People
 * checked in either place share one selection, which is posted to `addInvitee` as string ids. The
 * tests also cover the invitee list shown afterwards, failed loads that must hide the loading
 * text, and the expert picker on question creation, whose result is handed back to the question
 * screen.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QuestionCreateActivity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Created fresh in `setUp` and stopped in `tearDown`, so each test scripts its own replies.
     */
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** The question's page, opened from home as the question list opens it. */
    private Activity openQuestion(Activity home, String question) {
        // The same JSON is scripted as the reply to `/api/question/get`, so the page's own reload
        // of the question sees the same data it was launched with.
        flow.server.answer("GET", "/api/question/get", question);
        // The JSON is parsed into `LGProblemEn` and passed to `launch`, as the question list
        // passes a tapped question.
        QaDetailActivity.launch(home, new Gson().fromJson(question, LGProblemEn.class));
        return AppFlow.openNext(home);
    }

    /**
     * `performClick` toggles the checkbox, so calling this on a checked row unchecks it.
     */
    private static void check(View row) {
        ((CheckBox) row.findViewById(R.id.contact_listview_child_cell_CB)).performClick();
    }

    @Test
    public void choosePeopleFromTheTreeAndTheSearchInviteThemAndSeeTheInvitationList() {
        // Question 61 with author 3001.
        String question = "{\"id\":61,\"content\":\"How to close a sale?\",\"author_id\":3001,\"author_name\":\"Eve\"}";
        // An empty answer list, so the question page shows no answers.
        flow.server.answer("GET", "/api/qa/answer/list", "[]");
        // One top department, id 5 "Head office".
        flow.server.answer("GET", "/api/department/listTopDepartment", "{\"department_vo_list\":[{\"department_id\":5,\"department_name\":\"Head office\"}]}");
        // Opening department 5 returns its sub-department 6 "Research" and staff member Bob (2001)
        // directly in department 5.
        flow.server.answer("GET", "/api/staff/listStaffAndDepartmentByExpert", "{\"department_vo_list\":[{\"department_id\":6,"
                + "\"department_name\":\"Research\",\"department_parent_id\":5}],\"staff_vo_list\":[{\"user_id\":2001,\"staff_name\":\"Bob\","
                + "\"department_id\":5,\"department_name\":\"Head office\"}]}");
        // The search returns Carol (2002), who is not in the tree reply.
        flow.server.answer("GET", "/api/staff/listStaffByStaffNameExpert", "[{\"user_id\":2002,\"staff_name\":\"Carol\",\"department_name\":\"Research\"}]");
        flow.server.answer("POST", "/api/question/addInvitee", "{\"cnt\":2}");
        Activity home = AppFlow.open(flow.signIn(Mall.USER));
        Activity detail = openQuestion(home, question);
        Activity invite = Screen.follow(detail, detail.findViewById(R.id.layoutInviteAnswer));
        ListView tree = invite.findViewById(R.id.contacts_layout_contactView);
        // Tapping "Head office" expands it; the next lookup only finds the "Research" row, showing
        // that the sub-department is listed under it.
        Screen.tap(tree, Screen.row(tree, "Head office"));
        Screen.row(tree, "Research");
        check(Screen.row(tree, "Bob"));
        EditText search = invite.findViewById(R.id.edittext_layout_ET);
        search.setText("car");
        // The search runs on the keyboard's search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        check(Screen.row(invite.findViewById(R.id.module_lg_discuss_invite_layout_searchLV), "Carol"));
        // The search sends the typed text as `staff_name` with `index=100`.
        assertEquals("staff_name=car&index=100", flow.server.received("GET", "/api/staff/listStaffByStaffNameExpert").get(0).query);
        // Expanding the department sent its id 5 as `expert_id`.
        assertEquals("expert_id=5", flow.server.received("GET", "/api/staff/listStaffAndDepartmentByExpert").get(0).query);
        invite.findViewById(R.id.title_right_rl).performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/question/addInvitee").size() == 1);
        // Both picks are posted as string ids, in this case in the order they were checked: Bob
        // from the tree, then Carol from the search.
        assertEquals("{\"question_id\":61,\"receivers\":[\"2001\",\"2002\"]}",
                flow.server.received("POST", "/api/question/addInvitee").get(0).body);
        AppFlow.settle();                               // the invite's reply makes the first page ask for the question again: bound before the new answer

        // the question again, now with its invitees; their list
        flow.server.answer("GET", "/api/question/listInvitees", "{\"invitedCnt\":2,\"questionInviteeVos\":[{\"id\":1,\"inviteeId\":2001,"
                + "\"inviteeName\":\"Bob\",\"departmentName\":\"Head office\"},{\"id\":2,\"inviteeId\":2002,\"inviteeName\":\"Carol\","
                + "\"departmentName\":\"Research\"}]}");
        // The question now carries its two invitees, whose names must appear in `tv_invited_name`.
        Activity again = openQuestion(home, "{\"id\":61,\"content\":\"How to close a sale?\",\"author_id\":3001,\"question_invitee_cnt\":2,"
                + "\"question_invitees\":[{\"invitee_id\":\"2001\",\"invitee_name\":\"Bob\"},{\"invitee_id\":\"2002\",\"invitee_name\":\"Carol\"}]}");
        TextView invited = again.findViewById(R.id.tv_invited_name);
        AppFlow.waitFor(() -> invited.isShown() && invited.getText().toString().contains("Carol"));
        Activity list = Screen.follow(again, invited);
        ListView invitees = list.findViewById(R.id.zan_list);
        // Each row of the invitee list shows the invitee's department.
        assertEquals("Research", ((TextView) Screen.row(invitees, "Carol").findViewById(R.id.zan_department)).getText().toString());
        Screen.row(invitees, "Bob");
        // The title uses the `have_invited_number` plural with a count of 2.
        assertEquals(list.getResources().getQuantityString(R.plurals.have_invited_number, 2, 2),
                ((TextView) list.findViewById(R.id.title)).getText().toString());
        // The invitee list is asked for question 61 with a page size of 20.
        assertEquals("question_id=61&page_count=20", flow.server.received("GET", "/api/question/listInvitees").get(0).query);
    }

    @Test
    public void aFailedDepartmentListOrSearchStopsLoading() {
        flow.server.answer("GET", "/api/qa/answer/list", "[]");
        // Both the department list and the search answer 500.
        flow.server.answer("GET", "/api/department/listTopDepartment", 500, "{}");
        flow.server.answer("GET", "/api/staff/listStaffByStaffNameExpert", 500, "{}");
        Activity detail = openQuestion(AppFlow.open(flow.signIn(Mall.USER)), "{\"id\":61,\"content\":\"How to close a sale?\",\"author_id\":3001}");
        Activity invite = Screen.follow(detail, detail.findViewById(R.id.layoutInviteAnswer));
        View loading = invite.findViewById(R.id.loading_text);
        AppFlow.settle();
        // After the failed department load the loading text is hidden, and the tree still offers
        // the latest-contacts row.
        assertTrue(!loading.isShown());
        Screen.row(invite.findViewById(R.id.contacts_layout_contactView), invite.getString(R.string.moments_latest_contacts));

        EditText search = invite.findViewById(R.id.edittext_layout_ET);
        search.setText("car");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search shows the loading text again; once its failed reply is handled, the loading
        // text is hidden again.
        assertTrue(loading.isShown());
        AppFlow.settle();
        assertTrue(!loading.isShown());
    }

    /**
     * Reads the checkbox state without changing it.
     */
    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.contact_listview_child_cell_CB)).isChecked();
    }

    @Test
    public void oneSelectionAcrossDepartmentsAndTheSearch() {
        String question = "{\"id\":61,\"content\":\"How to close a sale?\",\"author_id\":3001}";
        flow.server.answer("GET", "/api/qa/answer/list", "[]");
        flow.server.answer("GET", "/api/department/listTopDepartment", "{\"department_vo_list\":[{\"department_id\":5,\"department_name\":\"Head office\"}]}");
        // Here Carol (2002) sits in sub-department 6, so she is reached only after opening
        // "Research" inside "Head office".
        flow.server.answer("GET", "/api/staff/listStaffAndDepartmentByExpert", "{\"department_vo_list\":[{\"department_id\":6,"
                + "\"department_name\":\"Research\",\"department_parent_id\":5}],\"staff_vo_list\":[{\"user_id\":2001,\"staff_name\":\"Bob\","
                + "\"department_id\":5,\"department_name\":\"Head office\"},{\"user_id\":2002,\"staff_name\":\"Carol\",\"department_id\":6,"
                + "\"department_name\":\"Research\"}]}");
        // The search's Bob has the same `user_id` 2001 and name as the tree's Bob but a different
        // department name.
        flow.server.answer("GET", "/api/staff/listStaffByStaffNameExpert", "[{\"user_id\":2001,\"staff_name\":\"Bob\",\"department_name\":\"Sales\"}]");
        flow.server.answer("POST", "/api/question/addInvitee", "{\"cnt\":1}");
        Activity detail = openQuestion(AppFlow.open(flow.signIn(Mall.USER)), question);
        Activity invite = Screen.follow(detail, detail.findViewById(R.id.layoutInviteAnswer));
        ListView tree = invite.findViewById(R.id.contacts_layout_contactView);

        // Bob in the head office, Carol in its research department
        Screen.tap(tree, Screen.row(tree, "Head office"));
        check(Screen.row(tree, "Bob"));
        Screen.tap(tree, Screen.row(tree, "Research"));
        check(Screen.row(tree, "Carol"));
        // Checks in two tree levels are kept together; expanding "Research" does not drop Bob's
        // check.
        assertTrue(checked(Screen.row(tree, "Bob")) && checked(Screen.row(tree, "Carol")));

        // the search finds Bob again, chosen; taking him out there takes him out of the tree
        EditText search = invite.findViewById(R.id.edittext_layout_ET);
        search.setText("bob");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = Screen.row(invite.findViewById(R.id.module_lg_discuss_invite_layout_searchLV), "Bob");
        // The search row is already checked, so a pick made in the tree shows in the search.
        assertTrue(checked(found));
        // Unchecking Bob here also unchecks him in the tree, as the checks below show.
        check(found);
        // Clearing the search text brings the tree back.
        search.setText("");
        assertTrue(tree.isShown());
        assertTrue(!checked(Screen.row(tree, "Bob")) && checked(Screen.row(tree, "Carol")));

        invite.findViewById(R.id.title_right_rl).performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/question/addInvitee").size() == 1);
        // Only Carol is posted, so removing Bob in the search removed him from the one selection.
        assertEquals("{\"question_id\":61,\"receivers\":[\"2002\"]}", flow.server.received("POST", "/api/question/addInvitee").get(0).body);
    }

    @Test
    public void expertsChosenByTheirLabelGoBackToTheQuestionsInvitationList() {
        flow.server.answer("GET", "/api/question/user-nbr", "{\"userNbr\":0,\"expertNbr\":-1}");
        // One expert label, id 3 "Retail".
        flow.server.answer("POST", "/api/experts/list_label", "[{\"id\":3,\"label_name\":\"Retail\"}]");
        flow.server.answer("POST", "/api/experts/list", "{\"expertsVos\":[{\"user_id\":4001,\"staff_name\":\"Dr. Wu\","
                + "\"department_name\":\"Sales academy\"}]}");
        Activity home = AppFlow.open(flow.signIn(Mall.USER));
        QuestionCreateActivity.launch(home);
        Activity question = AppFlow.openNext(home);
        Activity experts = Screen.follow(question, question.findViewById(R.id.img_invite_export));
        ViewGroup labels = experts.findViewById(R.id.laylaables);
        AppFlow.waitFor(() -> Screen.findText(labels, "Retail") != null);
        Screen.findText(labels, "Retail").performClick();
        // Tapping the label posts an expert list request whose body filters by label id 3.
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/experts/list").stream().anyMatch(r -> r.body.contains("\"labels\":[3]")));
        check(Screen.row(experts.findViewById(R.id.module_lg_discuss_invite_layout_searchLV), "Dr. Wu"));
        // Confirming finishes the picker with a result.
        experts.findViewById(R.id.title_right_rl).performClick();

        assertTrue(experts.isFinishing());
        ShadowActivity result = shadowOf(experts);
        // The picker's result is handed to the question screen by hand through `receiveResult`.
        shadowOf(question).receiveResult(experts.getIntent(), result.getResultCode(), result.getResultIntent());
        GridView invited = question.findViewById(R.id.module_lg_discuss_participate_layout_dynPeopleGV);
        // `Screen.texts` returns the cell's texts joined with "|"; the first of them must be the
        // chosen expert's name.
        assertEquals("Dr. Wu", Screen.texts(invited.getAdapter().getView(0, null, invited)).split("\\|")[0]);
    }
}
