package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.PersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile pages reached from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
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
    public void personInfoShowsTheProfileAndTheSexIsChanged() {
        flow.server.answer("GET", "/api/account/getHomePageDetailInfo", "{\"person_name\":\"Alice\",\"account_code\":\"alice\","
                + "\"dept_name\":\"Sales\",\"post_name\":\"Clerk\",\"sex\":\"1\",\"marital_status\":\"2\",\"birthday\":\"1990-05-17\","
                + "\"gold\":\"120\",\"credit\":12.5,\"level_name\":\"Scholar\",\"personal_signature\":\"Keep learning\","
                + "\"binded_mobile_phone\":\"138****0000\"}");
        flow.server.answer("POST", "/api/account/changeSex", "");
        PersonInfoActivity info = Account.openFromMy(flow, R.id.civ_user);
        AppFlow.waitFor(() -> Account.text(info, R.id.person_name).equals("Alice"));
        assertTrue(flow.server.received("GET", "/api/account/getHomePageDetailInfo").get(0).query.contains("user_id=1001"));
        assertEquals("Sales", Account.text(info, R.id.person_deparment));
        assertEquals("Clerk", Account.text(info, R.id.person_gangwei));
        assertEquals(flow.app.getString(R.string.man), Account.text(info, R.id.tv_sex));
        assertEquals(flow.app.getString(R.string.married), Account.text(info, R.id.tv_merry));
        assertEquals("05-17", Account.text(info, R.id.tv_birthday));
        assertEquals("120", Account.text(info, R.id.tv_gold));
        assertEquals("12.5", Account.text(info, R.id.tv_credit));
        assertEquals("Keep learning", Account.text(info, R.id.tv_signature));
        assertEquals("138****0000", Account.text(info, R.id.tv_mobile));

        info.findViewById(R.id.sex_text).performClick();
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Account.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), flow.app.getString(R.string.women));
        AppFlow.waitFor(() -> Account.text(info, R.id.tv_sex).equals(flow.app.getString(R.string.women)));
        assertTrue(flow.server.received("POST", "/api/account/changeSex").get(0).query.contains("sex=0"));
    }

    @Test
    public void myCollectionsAreListedAndOneIsRemovedOnItsCourse() {
        String java = "{\"type\":\"course\",\"task_id\":\"7\",\"task_name\":\"Java basics\",\"solution_id\":0,"
                + "\"valid_status\":\"valid\",\"plan\":{\"id\":3}}";
        String sql = "{\"type\":\"course\",\"task_id\":\"8\",\"task_name\":\"SQL in practice\",\"solution_id\":0,"
                + "\"valid_status\":\"valid\",\"plan\":{\"id\":3}}";
        flow.server.answer("GET", "/api/my/favor/list", "[" + java + "," + sql + "]");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7", "{\"course_id\":7,\"course_name\":\"Java basics\","
                + "\"is_favor\":true,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/chapter", "{\"chapters\":[]}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/assessment", "{}");
        flow.server.answer("PUT", "/api/plan/3/solution/0/course/7/favor", "");
        ActivityController<Activity> list = AppFlow.controller(Account.nextFromMy(flow, R.id.my_favorites));
        ListView rows = list.get().findViewById(R.id.list);
        AppFlow.waitFor(() -> Account.texts(rows).contains("SQL in practice"));
        assertTrue(Account.texts(rows).contains("Java basics"));

        rows.performItemClick(null, 1, 0);             // the first row, under the list's header
        Activity course = AppFlow.open(AppFlow.nextStarted(list.get()));
        AppFlow.waitFor(() -> course.findViewById(R.id.collection_icon) != null);
        course.findViewById(R.id.collection_icon).performClick();
        AppFlow.waitFor(() -> ShadowToast.showedToast(flow.app.getString(R.string.canceled_favor)));
        assertTrue(flow.server.received("PUT", "/api/plan/3/solution/0/course/7/favor").get(0).body.contains("\"is_favor\":false"));

        // back on the list, it is read again
        flow.server.answer("GET", "/api/my/favor/list", "[" + sql + "]");
        list.pause().resume();
        AppFlow.waitFor(() -> !Account.texts(rows).contains("Java basics"));
        assertTrue(Account.texts(rows).contains("SQL in practice"));
    }
}
