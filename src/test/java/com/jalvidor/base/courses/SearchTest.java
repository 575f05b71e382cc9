package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.CourseDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private AppFlow flow;
    private Activity home;

    /**
     * Each test starts on a signed-in home screen with the course search already answered, so a
     * search never waits on an unanswered request.
     */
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

        // The request body holds the typed word exactly as entered. Only one search is made, so
        // the first recorded POST is this one.
        assertEquals("{\"keyword\":\"java\"}", flow.server.received("POST", "/api/studyArrange/search-all-study").get(0).body);
        // The header ends with the number of results, which is "(1)" for the single course
        // answered.
        assertTrue(Screen.shown(search, "(1)").getText().toString().endsWith("(1)"));
        assertEquals(CourseDetailActivity.class.getName(), AppFlow.nextStarted(search).getComponent().getClassName());
    }

    @Test
    public void aBlankWordAsksForAKeywordAndSearchesNothing() {
        // A word of only spaces counts as blank. It gets the keyword toast, sends no request and
        // shows no results.
        Activity search = Courses.search(home, "   ");

        assertEquals(search.getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(flow.server.received("POST", "/api/studyArrange/search-all-study").isEmpty());
        assertNull(Screen.findContaining(search.getWindow().getDecorView(), "Java basics"));
    }

    @Test
    public void aDeletedHistoryWordIsGoneWhenSearchOpensAgain() {
        Activity search = Courses.search(home, "java");
        // Waiting for the result row makes sure the search finished and the word went into the
        // history before it is deleted.
        Courses.row(search, R.id.lv_result, "Java basics");
        search.findViewById(R.id.imgDeleteEdit).performClick();
        Courses.row(search, R.id.list_history, "java").findViewById(R.id.imgDelete).performClick();
        search.findViewById(R.id.txtCancel).performClick();

        home.findViewById(R.id.txtSearchHint).performClick();
        Activity again = AppFlow.openNext(home);
        // Lets the reopened screen load its history before the count is read.
        AppFlow.settle();
        assertEquals(0, ((ListView) again.findViewById(R.id.list_history)).getAdapter().getCount());
    }
}
