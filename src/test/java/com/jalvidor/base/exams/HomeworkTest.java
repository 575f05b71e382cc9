package com.jalvidor.base.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.MyHomeWorkActivity;
import com.jalvidor.base.ui.fragment.HomeWorkListFragment;
import com.jalvidor.base.ui.fragment.HomeworkReviewListFragment;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * Created in setUp and stopped in tearDown, so every test starts with a new app and server.
     */
    private AppFlow flow;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        home = AppFlow.open(flow.signIn());
        // Item 41 in the own-homework list; its id reappears in the info and submit routes the
        // first test scripts.
        flow.server.answer("POST", "/api/my-homework/mywork/list", "{\"page\":{\"total_size\":1},\"items\":["
                + "{\"id\":41,\"title\":\"Write a summary\",\"status\":0,\"create_time\":\"2024-05-01\"}]}");
        // Item 60 in the review list, with one submission waiting; its id is the prefix of the
        // submission list routes.
        flow.server.answer("POST", "/api/my-homework/review/list", "{\"page\":{\"total_size\":1},\"items\":["
                + "{\"id\":60,\"title\":\"Team essay\",\"wait_review_count\":1}]}");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** My homework from the menu: the list of one of its two tabs. */
    private ListView openTab(Class<? extends Fragment> tab) {
        // Each call launches a new homework screen from home; the tab's fragment is found by class
        // and its lv_result list returned.
        MyHomeWorkActivity.launch(home);
        Activity homework = AppFlow.openNext(home);
        return Screen.fragment(homework, tab).getView().findViewById(R.id.lv_result);
    }

    @Test
    public void submitMyHomeworkWithAFile() throws Exception {
        flow.server.answer("POST", "/api/my-homework/41/info", "{\"id\":41,\"title\":\"Write a summary\",\"require\":\"One page\","
                + "\"status\":0,\"require_submit_time\":\"2024-06-01\"}");
        flow.server.answer("POST", "/api/my-homework/upload-file", "{\"id\":901,\"url\":\"http://files/notes.mp3\",\"name\":\"notes.mp3\"}");
        flow.server.answer("POST", "/api/my-homework/41/submit", "{}");
        // the phone: storage granted, a card with room, the audio file the user picks
        shadowOf(flow.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 total, free and available blocks for the external files directory, so a
        // free-space check there sees room.
        ShadowStatFs.registerStats(flow.app.getExternalFilesDir(null), 1000, 1000, 1000);
        // The file's content does not matter; its name does, since the upload body and the submit
        // body are both checked for notes.mp3.
        File audio = new File(flow.app.getFilesDir(), "notes.mp3");
        try (FileWriter out = new FileWriter(audio)) {
            out.write("audio");
        }

        ListView list = openTab(HomeWorkListFragment.class);
        Screen.tap(list, Screen.row(list, "Write a summary"));
        // The list's context is the homework screen, which started the detail screen.
        Activity detail = AppFlow.openNext((Activity) list.getContext());
        Screen.shown(detail, "One page");
        ((EditText) detail.findViewById(R.id.et_homework_content)).setText("My answer");
        // Adding audio opens a chooser dialog; its system button leads to the storage notice,
        // whose positive button then starts the file picker.
        detail.findViewById(R.id.tv_homework_add_audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_audio_layout_sys_btn).performClick();
        // the app tells why it asks for storage first
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent pick = AppFlow.nextStarted(detail);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the picker's result back as a file URI, which the detail screen shows by file
        // name.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));
        Screen.shown(detail, "notes.mp3");

        // Submitting uploads the file first, then posts the homework; the toast is awaited after
        // the submit request is seen.
        detail.findViewById(R.id.btn_homework_submit).performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", "/api/my-homework/41/submit").size() == 1);
        AppFlow.waitFor(() -> detail.getString(R.string.commit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(flow.server.received("POST", "/api/my-homework/upload-file").get(0).body.contains("filename=\"notes.mp3\""));
        // The attachment is built from the upload answer (id 901, its url and name) and marked
        // audio; the typed text becomes content.
        assertEquals("{\"content\":\"My answer\",\"attachments\":[{\"file_id\":901,\"attachment_url\":\"http://files/notes.mp3\","
                        + "\"attachment_name\":\"notes.mp3\",\"attachment_type\":\"audio\"}]}",
                flow.server.received("POST", "/api/my-homework/41/submit").get(0).body);
    }

    @Test
    public void reviewAColleaguesHomework() {
        // One submission (id 77) waits for review and none has been reviewed; its id keys the info
        // and review submit routes.
        flow.server.answer("POST", "/api/my-homework/review/60/waitReview/list", "{\"items\":[{\"id\":77,\"user_name\":\"Bob\","
                + "\"show_name\":true,\"submit_time\":\"2024-05-03\"}]}");
        flow.server.answer("POST", "/api/my-homework/review/60/alreadyReview/list", "{\"items\":[]}");
        // A score type with full_mark 100 makes the review screen accept scores from 0 to 100.
        flow.server.answer("POST", "/api/my-homework/77/info", "{\"id\":77,\"title\":\"Team essay\",\"user_name\":\"Bob\","
                + "\"show_name\":true,\"homework_content\":\"Teams win together\",\"score_type\":\"score\",\"full_mark\":100,\"status\":1}");
        flow.server.answer("POST", "/api/my-homework/77/review/submit", "{}");

        ListView reviews = openTab(HomeworkReviewListFragment.class);
        Screen.tap(reviews, Screen.row(reviews, "Team essay"));
        Activity submissions = AppFlow.openNext((Activity) reviews.getContext());
        // The submissions screen holds fragments of the same kind that differ only by their
        // search_type argument; the one with "wait" lists pending submissions.
        ListView waiting = Screen.fragment(submissions, Fragment.class,
                fragment -> "wait".equals(fragment.getArguments().getString("search_type"))).getView().findViewById(R.id.lv_result);
        Screen.tap(waiting, Screen.row(waiting, "Bob"));
        Activity review = AppFlow.openNext(submissions);
        Screen.shown(review, "Teams win together");

        ((EditText) review.findViewById(R.id.et_review_score)).setText("120");
        review.findViewById(R.id.btn_review_submit).performClick();
        assertEquals(review.getString(R.string.score) + " 0-100", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_review_score)).setText("85");
        ((RadioGroup) review.findViewById(R.id.rg_review_pass)).check(R.id.rb_review_pass);
        ((EditText) review.findViewById(R.id.et_review_comment)).setText("Clear and short");
        review.findViewById(R.id.btn_review_submit).performClick();

        AppFlow.waitFor(review::isFinishing);
        List<StandInServer.Request> sent = flow.server.received("POST", "/api/my-homework/77/review/submit");
        assertEquals(1, sent.size());
        // The score is sent as the typed string "85", not as a number.
        assertEquals("{\"score\":\"85\",\"comment_result\":\"1\",\"comment\":\"Clear and short\"}", sent.get(0).body);
        assertEquals(review.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
    }
}
