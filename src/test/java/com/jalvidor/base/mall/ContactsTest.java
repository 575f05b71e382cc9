package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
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
    public void choosePeopleFromTheTreeAndTheSearchAndInviteThem() {
        String question = "{\"id\":61,\"content\":\"How to close a sale?\",\"author_id\":3001,\"author_name\":\"Eve\"}";
        flow.server.answer("GET", "/api/question/get", question);
        flow.server.answer("GET", "/api/qa/answer/list", "[]");
        flow.server.answer("GET", "/api/department/listTopDepartment", "{\"department_vo_list\":[{\"department_id\":5,\"department_name\":\"Head office\"}]}");
        flow.server.answer("GET", "/api/staff/listStaffAndDepartmentByExpert", "{\"department_vo_list\":[{\"department_id\":6,"
                + "\"department_name\":\"Research\",\"department_parent_id\":5}],\"staff_vo_list\":[{\"user_id\":2001,\"staff_name\":\"Bob\","
                + "\"department_id\":5,\"department_name\":\"Head office\"}]}");
        flow.server.answer("GET", "/api/staff/listStaffByStaffNameExpert", "[{\"user_id\":2002,\"staff_name\":\"Carol\",\"department_name\":\"Research\"}]");
        flow.server.answer("POST", "/api/question/addInvitee", "{\"cnt\":2}");
        Activity home = Mall.signIn(flow);
        QaDetailActivity.launch(home, new Gson().fromJson(question, LGProblemEn.class));
        Activity detail = AppFlow.open(AppFlow.nextStarted(home));
        Activity invite = Mall.open(detail, detail.findViewById(R.id.layoutInviteAnswer));
        ListView tree = invite.findViewById(R.id.contacts_layout_contactView);
        Mall.tap(tree, Mall.row(tree, "Head office"));
        View bob = Mall.row(tree, "Bob");
        ((CheckBox) bob.findViewById(R.id.contact_listview_child_cell_CB)).performClick();

        EditText search = invite.findViewById(R.id.edittext_layout_ET);
        search.setText("car");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = invite.findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        View carol = Mall.row(found, "Carol");
        ((CheckBox) carol.findViewById(R.id.contact_listview_child_cell_CB)).performClick();
        System.out.println("RIGHT " + invite.findViewById(R.id.title_right_tv).isShown() + " " + ((TextView) invite.findViewById(R.id.title_right_tv)).getText());
        invite.findViewById(R.id.title_right_rl).performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/question/addInvitee").size() == 1);
        System.out.println("REQ " + flow.server.received("POST", "/api/question/addInvitee").get(0).body);
        AppFlow.waitFor(() -> true);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " fin=" + invite.isFinishing());
    }
}
