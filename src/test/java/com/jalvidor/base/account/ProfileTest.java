/*
 * These tests cover the pages reached from the "my" tab. They check the person info page and its
 * sex change, the header name refreshed on return, the favourites list with one favourite removed
 * on its course page, feedback with its history, and the help centre. Each test queues the
 * server's answers, navigates through AppFlow and Account, and then checks both the views and the
 * requests the server received. A test that must return to a screen takes an ActivityController,
 * so that pause().resume() can stand in for coming back from another screen.
 */
package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.PersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        // Fields are shown transformed: sex "1" as man, marital_status "2" as married, and a
        // birthday of "1990-05-17" as "05-17". The numeric credit 12.5 is shown as "12.5".
        flow.server.answer("GET", "/api/account/getHomePageDetailInfo", "{\"person_name\":\"Alice\",\"account_code\":\"alice\","
                + "\"dept_name\":\"Sales\",\"post_name\":\"Clerk\",\"sex\":\"1\",\"marital_status\":\"2\",\"birthday\":\"1990-05-17\","
                + "\"gold\":\"120\",\"credit\":12.5,\"level_name\":\"Scholar\",\"personal_signature\":\"Keep learning\","
                + "\"binded_mobile_phone\":\"138****0000\"}");
        flow.server.answer("POST", "/api/account/changeSex", "");
        // Opening from civ_user gives the person info activity itself, so its fragment manager can
        // be used without a cast.
        PersonInfoActivity info = Account.openFromMy(flow, R.id.civ_user);
        AppFlow.waitFor(() -> Screen.text(info, R.id.person_name).equals("Alice"));
        // Waiting for the name alone is not enough, because the profile is requested on create and
        // again on resume. Both replies must be applied before the tap, or a late one could
        // overwrite the changed sex.
        AppFlow.settle();                               // asked on create and on resume: both replies bound before the tap
        // The profile request carries user_id=1001 in its query.
        assertTrue(flow.server.received("GET", "/api/account/getHomePageDetailInfo").get(0).query.contains("user_id=1001"));
        assertEquals("Sales", Screen.text(info, R.id.person_deparment));
        assertEquals("Clerk", Screen.text(info, R.id.person_gangwei));
        assertEquals(flow.app.getString(R.string.man), Screen.text(info, R.id.tv_sex));
        assertEquals(flow.app.getString(R.string.married), Screen.text(info, R.id.tv_merry));
        assertEquals("05-17", Screen.text(info, R.id.tv_birthday));
        assertEquals("120", Screen.text(info, R.id.tv_gold));
        assertEquals("12.5", Screen.text(info, R.id.tv_credit));
        assertEquals("Keep learning", Screen.text(info, R.id.tv_signature));
        assertEquals("138****0000", Screen.text(info, R.id.tv_mobile));

        // Tapping sex_text opens an action sheet fragment tagged "actionSheet"; its child views
        // follow the order noted below.
        info.findViewById(R.id.sex_text).performClick();
        AppFlow.waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        ViewGroup sheet = (ViewGroup) info.getSupportFragmentManager().findFragmentByTag("actionSheet").getView();
        TextView women = (TextView) sheet.getChildAt(1);                // man, women, not filled, cancel
        assertEquals(flow.app.getString(R.string.women), women.getText().toString());
        women.performClick();
        AppFlow.waitFor(() -> Screen.text(info, R.id.tv_sex).equals(flow.app.getString(R.string.women)));
        // Choosing women sends sex=0, and the label updates once the change succeeds.
        assertTrue(flow.server.received("POST", "/api/account/changeSex").get(0).query.contains("sex=0"));
    }

    @Test
    public void theMyHeaderShowsTheNameTheServerHasOnReturn() {
        // A controller rather than an opened activity lets the test pause and resume the home
        // screen.
        ActivityController<Activity> home = AppFlow.controller(flow.signIn());
        TextView name = Account.my(home.get()).findViewById(R.id.tv_name);
        // The header first shows the name from sign-in.
        assertEquals("Alice", name.getText().toString());

        flow.server.answer("GET", "/api/account/getBaseData", "{\"person_name\":\"Alice Wong\"}");
        // Resuming asks getBaseData again and replaces the header name with its reply.
        home.pause().resume();                          // back from another screen
        AppFlow.waitFor(() -> name.getText().toString().equals("Alice Wong"));
    }

    @Test
    public void myCollectionsAreListedAndOneIsRemovedOnItsCourse() {
        // Two course favourites in the same plan 3 and solution 0; the course paths below are
        // built from plan, solution and task id.
        String java = "{\"type\":\"course\",\"task_id\":\"7\",\"task_name\":\"Java basics\",\"solution_id\":0,"
                + "\"valid_status\":\"valid\",\"plan\":{\"id\":3}}";
        String sql = "{\"type\":\"course\",\"task_id\":\"8\",\"task_name\":\"SQL in practice\",\"solution_id\":0,"
                + "\"valid_status\":\"valid\",\"plan\":{\"id\":3}}";
        flow.server.answer("GET", "/api/my/favor/list", "[" + java + "," + sql + "]");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7", "{\"course_id\":7,\"course_name\":\"Java basics\","
                + "\"is_favor\":true,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/chapter", "{\"chapters\":[]}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/assessment", "{\"valid_status\":\"valid\"}");
        flow.server.answer("PUT", "/api/plan/3/solution/0/course/7/favor", "");
        // A controller again, so the list can be resumed after returning from the course.
        ActivityController<Activity> list = AppFlow.controller(Account.nextFromMy(flow, R.id.my_favorites));
        ListView rows = list.get().findViewById(R.id.list);
        AppFlow.waitFor(() -> Screen.texts(rows).contains("SQL in practice"));
        assertTrue(Screen.texts(rows).contains("Java basics"));

        // Position 0 is the list's header, so position 1 is the first favourite, the course with
        // task id 7.
        rows.performItemClick(null, 1, 0);             // the first row, under the list's header
        Activity course = AppFlow.openNext(list.get());
        AppFlow.waitFor(() -> course.findViewById(R.id.collection_icon) != null);
        course.findViewById(R.id.collection_icon).performClick();
        // The course is favoured (is_favor true), so the icon removes it. It sends a PUT with
        // is_favor false and shows the canceled_favor toast.
        AppFlow.waitFor(() -> ShadowToast.showedToast(flow.app.getString(R.string.canceled_favor)));
        assertTrue(flow.server.received("PUT", "/api/plan/3/solution/0/course/7/favor").get(0).body.contains("\"is_favor\":false"));

        // back on the list, it is read again
        flow.server.answer("GET", "/api/my/favor/list", "[" + sql + "]");
        // Resuming reads the favourites list again, now answered without the removed course.
        list.pause().resume();
        AppFlow.waitFor(() -> !Screen.texts(rows).contains("Java basics"));
        assertTrue(Screen.texts(rows).contains("SQL in practice"));
    }

    @Test
    public void feedbackIsSentAndShowsInTheHistoryWithItsReply() {
        flow.server.answer("POST", "/api/userfeedback/add", "{}");
        Activity feedback = Account.openFromMy(flow, R.id.suggestion_box);
        // Submitting with no type or text shows feedback_alert and sends nothing.
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals(flow.app.getString(R.string.feedback_alert), ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.company_rb).performClick();
        Screen.type(feedback, R.id.details_edittext, "The canteen menu should be online");
        // company_rb sets the type to "company" in the request body; the text field is cleared
        // after success.
        feedback.findViewById(R.id.submit_btn).performClick();
        AppFlow.waitFor(() -> ShadowToast.showedToast(flow.app.getString(R.string.feedback_submit_success)));
        String body = flow.server.received("POST", "/api/userfeedback/add").get(0).body;
        assertTrue(body, body.contains("\"type\":\"company\"") && body.contains("\"content\":\"The canteen menu should be online\""));
        assertEquals("", Screen.text(feedback, R.id.details_edittext));

        flow.server.answer("GET", "/api/userfeedback/listFeedBackByCreateBy", "[{\"user_feedback_id\":31,"
                + "\"user_feedback_content\":\"The canteen menu should be online\",\"user_feedback_time\":\"2024-03-01 10:00\","
                + "\"user_feedback_state\":\"1\",\"user_feedback_reply\":\"Done, see the intranet\",\"user_feedback_reply_man\":\"HR\"}]");
        // title_right_rl opens the history of the user's own feedback.
        feedback.findViewById(R.id.title_right_rl).performClick();
        Activity history = AppFlow.openNext(feedback);
        ListView rows = history.findViewById(R.id.feedback_history_list);
        AppFlow.waitFor(() -> Screen.texts(rows).contains("The canteen menu should be online"));
        // A state of "1" is shown as already_deal.
        assertTrue(Screen.texts(rows).contains(flow.app.getString(R.string.already_deal)));

        // Position 1 again skips the header row to reach the only entry.
        rows.performItemClick(null, 1, 0);
        Activity detail = AppFlow.openNext(history);
        assertEquals("Done, see the intranet", Screen.text(detail, R.id.feedback_detail_reply_content));
        // The reply author is followed by a full-width colon.
        assertEquals("HR：", Screen.text(detail, R.id.feedback_detail_reply_personnel));
    }

    @Test
    public void theHelpCentreListsArticlesAndOpensOne() {
        // The help config is answered with status "0", and the help centre entry on the "my" tab
        // waits to be visible before it is tapped.
        flow.server.answer("GET", "/api/helper/config/get", "{\"status\":\"0\",\"phone\":\"400-100\"}");
        flow.server.answer("POST", "/api/helper/cons/list", "[{\"id\":5,\"title\":\"How do I reset my password?\"},"
                + "{\"id\":6,\"title\":\"Where are my certificates?\"}]");
        flow.server.answer("GET", "/api/helper/cons/get", "{\"title\":\"Where are my certificates?\",\"txt\":\"<p>Under My, Certificates.</p>\"}");
        Activity home = AppFlow.open(flow.signIn());
        android.view.View my = Account.my(home);
        AppFlow.waitFor(() -> my.findViewById(R.id.tv_helpcenter).getVisibility() == android.view.View.VISIBLE);
        my.findViewById(R.id.tv_helpcenter).performClick();
        Activity help = AppFlow.openNext(home);
        ListView rows = help.findViewById(R.id.listview);
        AppFlow.waitFor(() -> Screen.texts(rows).contains("Where are my certificates?"));
        assertTrue(Screen.texts(rows).contains("How do I reset my password?"));

        // With the header at position 0, position 2 is the second article, so the detail is
        // requested with id=6.
        rows.performItemClick(null, 2, 0);
        Activity article = AppFlow.openNext(help);
        AppFlow.waitFor(() -> Screen.text(article, R.id.tv_help_item_title).equals("Where are my certificates?"));
        assertTrue(flow.server.received("GET", "/api/helper/cons/get").get(0).query.contains("id=6"));
        WebView page = article.findViewById(R.id.wv_helpdetail);
        // The article's HTML is loaded into the WebView through loadDataWithBaseURL, not through a
        // URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>Under My, Certificates.</p>"));
    }
}
