/*
 * Exercises course search from the signed-in home screen against a stubbed server. setUp signs in
 * and stubs the course reply. Each test either searches through the Courses helper or opens the
 * composite search screen directly. The tests check the keyword body sent, the guard against a
 * blank word, a removed history word staying gone after the screen reopens, and that a late reply
 * for an older word leaves the shown results alone.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private AppFlow flow;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        home = Courses.signIn(flow);
        Courses.answerCourse(flow.server);
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void searchByWordShowsTheMatchingCoursesAndOpensOne() {
        Activity search = Courses.search(home, "java");
        Courses.row(search, R.id.lv_result, "Java basics").performClick();

        // The body holds only the keyword as typed, so any added field would fail this exact
        // comparison.
        assertEquals("{\"keyword\":\"java\"}", flow.server.received("POST", "/api/studyArrange/search-all-study").get(0).body);
        // The result count appears in parentheses; one matching course gives (1).
        assertTrue(Screen.shown(search, "(1)").getText().toString().endsWith("(1)"));
        assertEquals(CourseDetailActivity.class.getName(), AppFlow.nextStarted(search).getComponent().getClassName());
    }

    @Test
    public void aBlankWordAsksForAKeywordAndSearchesNothing() {
        // Three spaces count as blank: the screen toasts the keyword prompt, never sends the
        // search request, and so shows no result row.
        Activity search = Courses.search(home, "   ");

        assertEquals(search.getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(flow.server.received("POST", "/api/studyArrange/search-all-study").isEmpty());
        assertNull(Screen.findContaining(search.getWindow().getDecorView(), "Java basics"));
    }

    @Test
    public void aDeletedHistoryWordIsGoneWhenSearchOpensAgain() {
        Activity search = Courses.search(home, "java");
        // Waiting for the result row makes sure the search for java has run before its history
        // word is removed.
        Courses.row(search, R.id.lv_result, "Java basics");
        search.findViewById(R.id.imgDeleteEdit).performClick();
        Courses.row(search, R.id.list_history, "java").findViewById(R.id.imgDelete).performClick();
        search.findViewById(R.id.txtCancel).performClick();

        home.findViewById(R.id.txtSearchHint).performClick();
        Activity again = AppFlow.openNext(home);
        // The history is read only after the reopened screen settles, and it must hold zero words.
        AppFlow.settle();
        assertEquals(0, ((ListView) again.findViewById(R.id.list_history)).getAdapter().getCount());
    }

    @Test
    public void aLateReplyForAnEarlierWordLeavesTheCompositeResultsAsTheyAre() {
        String composite = "/api/es_common/comprehensive/search";
        // The type reply offers only the multiple tab with the user group, so the composite
        // results list users.
        flow.server.answer("GET", "/api/global-search/type", "{\"tab_str\":[\"multiple\"],\"mul_str\":[\"user\"]}");
        flow.server.answer("POST", composite, users("Ann Java"));
        SearchCompositeActivity.launch(home, false);
        Activity search = AppFlow.openNext(home);
        AppFlow.settle();
        EditText box = search.findViewById(R.id.search_edittext);
        box.setText("java");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Courses.row(search, R.id.lv_result, "Ann Java");

        // the reply to the search for "jav", asked before "java", comes back last
        flow.server.answer("POST", composite, users("Bob Javier"));
        ((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).searchComprehensive(0, 3, "", "jav",
                Arrays.asList("multiple"), "es_common_search_multiple", "jav", "multiple");
        // Both composite requests must have reached the server before the list is checked;
        // otherwise the absence of the second name would prove nothing.
        AppFlow.waitFor(() -> flow.server.received("POST", composite).size() == 2);
        AppFlow.settle();
        ListView results = search.findViewById(R.id.lv_result);
        Courses.row(search, R.id.lv_result, "Ann Java");
        assertNull(Screen.findText(results, "Bob Javier"));
    }

    private static String users(String name) {
        // Builds a composite reply with one user item of the given name under match_data.user and
        // a doc_count of one.
        return "{\"match_data\":{\"user\":{\"items\":[{\"userName\":\"" + name + "\"}],\"participle\":[\"java\"]}},\"doc_count\":{\"user\":1}}";
    }
}
