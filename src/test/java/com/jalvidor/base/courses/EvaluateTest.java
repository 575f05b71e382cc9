/*
 * Tests writing a course evaluation. setUp answers the course as fully read and an evaluation
 * template of two dimensions, checks that the course offers to comment, opens the writing screen
 * and waits until the second dimension shows. One test sends ratings and text, then checks the
 * posted JSON and the reward dialog; the other sends with a dimension left unrated.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
    private AppFlow flow;
    private Activity write;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        Courses.answerCourse(flow.server);
        // the user has read the whole course (read state 2) and not yet evaluated it
        flow.server.answer("GET", Courses.COURSE + "/assessment", "{\"pass_type\":0,\"read_state\":2,\"chapter_count\":4,\"valid_status\":\"started\"}");
        flow.server.answer("GET", "/api/evaluation/get-template", "{\"evaluation_id\":1,\"dimensions\":["
                + "{\"dimension_id\":21,\"dimension_name\":\"Content\",\"dimension_score\":5},"
                + "{\"dimension_id\":22,\"dimension_name\":\"Lecturer\",\"dimension_score\":5}]}");
        Activity course = Courses.openCourse(Courses.signIn(flow));
        TextView evaluate = course.findViewById(R.id.btn_evaluate);
        // The button must carry the go-comment text before it is tapped.
        assertEquals(course.getString(R.string.go_comment), evaluate.getText().toString());
        evaluate.performClick();
        write = AppFlow.openNext(course);
        // Lecturer is the last of the two dimensions, so once it shows, both rating rows are in.
        Screen.shown(write, "Lecturer");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /**
     * Returns one dimension row's star bar by its index among the rows, which follow the
     * template's order: 0 is Content (21), 1 is Lecturer (22).
     */
    private RatingBar stars(int dimension) {
        ViewGroup dimensions = write.findViewById(R.id.tl_rating_dimens);
        return dimensions.getChildAt(dimension).findViewById(R.id.overall_evaluate_star);
    }

    @Test
    public void postACommentAndARatingOnTheCourse() throws Exception {
        flow.server.answer("POST", "/api/evaluation/add", "{\"gold\":\"5\",\"experience\":\"10\"}");
        stars(0).setRating(4);
        stars(1).setRating(5);
        ((EditText) write.findViewById(R.id.et_evaluate)).setText("Clear and useful");
        // The title's right button sends the evaluation.
        write.findViewById(R.id.title_right_rl).performClick();

        AppFlow.waitFor(() -> !flow.server.received("POST", "/api/evaluation/add").isEmpty());
        // The posted body is JSON holding course id 7 as biz_id, course as type_code, the text,
        // and one score per dimension in template order.
        JSONObject sent = new JSONObject(flow.server.received("POST", "/api/evaluation/add").get(0).body);
        assertEquals(7, sent.getLong("biz_id"));
        assertEquals("course", sent.getString("type_code"));
        assertEquals("Clear and useful", sent.getString("content"));
        JSONArray scores = sent.getJSONArray("dimensions");
        assertEquals(21, scores.getJSONObject(0).getInt("dimension_id"));
        // Each score is the star rating as a double, so 4 stars become 4.0.
        assertEquals(4.0, scores.getJSONObject(0).getDouble("user_score"), 0);
        assertEquals(5.0, scores.getJSONObject(1).getDouble("user_score"), 0);

        // the reward the server grants is shown, and the screen closes once seen
        String reward = write.getString(R.string.get_reward, "5", "10");
        // Screen.dialog finds the dialog showing the reward text; confirming it ends the screen.
        Screen.dialog(reward).findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(write::isFinishing);
    }

    @Test
    public void everyDimensionMustBeRatedBeforeSending() {
        stars(0).setRating(4);
        // Sending with Lecturer left unrated must stop before any request is made.
        write.findViewById(R.id.title_right_rl).performClick();

        assertEquals(write.getString(R.string.must_evaluate_star),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        assertTrue(flow.server.received("POST", "/api/evaluation/add").isEmpty());
    }
}
