/*
 * Drives the study-notes screens through sign-in and a stubbed server. setUp stubs the course,
 * video and note-add replies before each test, and tearDown stops the flow. The first test adds a
 * note while a video plays, then finds it in the user's notes; courseNotes stubs the course-note
 * list and update replies for the other two tests, which delete a note from the list or from its
 * details screen. Each test reads back the requests the server received to check what the screens
 * sent.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.StudyNotesActivity;
import com.jalvidor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        Courses.answerCourse(flow.server);
        Courses.answerVideo(flow.server);
        // The add endpoint answers an empty object; the tests check only the request it gets, not
        // what the reply holds.
        flow.server.answer("POST", "/api/course/course-note/add", "{}");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void addAStudyNoteWhileWatchingAndFindItInMyNotes() throws Exception {
        Activity home = Courses.signIn(flow);
        Activity browser = Courses.playVideo(Courses.openCourse(home));
        // Ten seconds of playback is what the add screen then shows as 00:00:10 and sends as
        // videoProgress.
        Courses.seconds(10);
        browser.findViewById(R.id.iv_add_notes).performClick();
        Activity add = AppFlow.openNext(browser);
        assertEquals("00:00:10", ((TextView) add.findViewById(R.id.tv_learning_time)).getText().toString());
        ((EditText) add.findViewById(R.id.et_note)).setText("Classes hold state");
        add.findViewById(R.id.tv_save).performClick();
        AppFlow.waitFor(add::isFinishing);

        // The first recorded add request is parsed. courseId 7 is the course Courses opens, and
        // the progress string must equal the one shown on the add screen.
        JSONObject sent = new JSONObject(flow.server.received("POST", "/api/course/course-note/add").get(0).body);
        assertEquals("Classes hold state", sent.getString("note"));
        assertEquals("7", sent.getString("courseId"));
        assertEquals("00:00:10", sent.getString("videoProgress"));

        // the server now lists the note among the user's notes
        flow.server.answer("POST", "/api/course/course-note/my-notes-list", "{\"courseNotesVos\":[{\"id\":\"n1\",\"courseId\":7,"
                + "\"courseName\":\"Java basics\",\"planId\":3,\"note\":\"Classes hold state\",\"videoProgress\":\"00:00:10\",\"count\":1}]}");
        // The discover tab builds its contents after the click, so the study-notes entry is looked
        // up only once it exists.
        home.findViewById(R.id.tv_tab_discover).performClick();
        AppFlow.waitFor(() -> home.findViewById(R.id.txt_study_notes) != null);
        home.findViewById(R.id.txt_study_notes).performClick();
        Activity notes = AppFlow.openNext(home);
        Courses.row(notes, R.id.list, "Classes hold state");
        StandInServer.Request listed = flow.server.received("POST", "/api/course/course-note/my-notes-list").get(0);
        // Of the list request, only the signed-in user's id 1001 is checked, not the full body.
        assertTrue(listed.body.contains("\"userId\":\"1001\""));
    }

    /** Signs in and opens the notes of course 7, where the server lists one note. */
    private Activity courseNotes() {
        // The list reply carries only id, course, note and count, which is enough to render the
        // row the tests look up by its text.
        flow.server.answer("POST", "/api/course/course-note/list", "{\"courseNotesVos\":[{\"id\":\"n1\",\"courseId\":7,"
                + "\"note\":\"Classes hold state\",\"count\":1}]}");
        flow.server.answer("POST", "/api/course/course-note/update", "{}");
        Activity home = Courses.signIn(flow);
        // Course 7 matches the courseId in the stubbed list reply.
        StudyNotesActivity.launch(home, "Java basics", "Ann", 7, 3);
        return AppFlow.openNext(home);
    }

    @Test
    public void aClosedNoteScreenNoLongerAnswersADeleteMadeInTheList() {
        Activity notes = courseNotes();
        Activity details = Screen.follow(notes, Courses.row(notes, R.id.list, "Classes hold state"));
        details.onBackPressed();
        // The details screen must be fully destroyed, not just finishing, so the delete below
        // happens after that screen is gone.
        AppFlow.waitFor(details::isDestroyed);

        // The toast count is taken before the delete, so the check below counts only toasts the
        // delete causes: one from the list and none from the closed details screen.
        int shown = ShadowToast.shownToastCount();
        Courses.row(notes, R.id.list, "Classes hold state").findViewById(R.id.btnDelete).performClick();
        AppFlow.waitFor(() -> ShadowToast.shownToastCount() > shown);
        // Waiting once more on a condition that is already true leaves room for a late second
        // toast before the exact count is asserted.
        AppFlow.waitFor(() -> true);
        // only the list tells of the delete
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void theDeleteIconOfANoteDeletesIt() throws Exception {
        Activity notes = courseNotes();
        Activity details = Screen.follow(notes, Courses.row(notes, R.id.list, "Classes hold state"));
        details.findViewById(R.id.iv_del_notes).performClick();
        AppFlow.waitFor(details::isFinishing);
        // Deleting goes through the update endpoint with the note's id n1 and isDeleted set to 1,
        // not through a separate delete call.
        JSONObject sent = new JSONObject(flow.server.received("POST", "/api/course/course-note/update").get(0).body);
        assertEquals("n1", sent.getString("id"));
        assertEquals(1, sent.getInt("isDeleted"));
    }
}
