package com.jalvidor.base.courses;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.standin.StandInServer;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/** Signs in from the program's start, puts in a course, and finds what the course screens show. */
class Courses {
    /** Course evaluations are switched on for this user; the code reads user_id as a number. */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"binded_mobile_phone\":\"13800000000\",\"is_open_study_evaluate\":true}";
    /** The course of these tests: course 7 of plan 3. */
    static final String COURSE = "/api/plan/3/solution/0/course/7";
    /** No pass rule beyond reading: four chapter nodes, started. */
    static final String PASS_WAY = "{\"pass_type\":0,\"chapter_count\":4,\"valid_status\":\"started\"}";
    static final String ITEM = "{\"item_id\":7,\"item_type\":\"course\",\"item_name\":\"Java basics\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}";

    /** Signs in from the program's start and returns the screen it lands on (home). */
    static Activity signIn(AppFlow flow) {
        ShadowStatFs.registerStats("/", 100_000, 50_000, 50_000);
        return AppFlow.open(flow.signIn(USER));
    }

    /**
     * A zip holding one stored (uncompressed) file, its central directory left out as a reader
     * that goes entry by entry needs none. Every byte is ASCII (the text is padded until its
     * checksum is), as the stand-in serves text.
     */
    static String zip(String name, String content) {
        for (String text = content; ; text += " ") {
            CRC32 crc = new CRC32();
            crc.update(text.getBytes(StandardCharsets.US_ASCII));
            long sum = crc.getValue();
            if ((sum & 0x80808080L) != 0) {
                continue;
            }
            StringBuilder zip = new StringBuilder("PK\u0003\u0004\u0014\u0000");
            zip.append("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000"); // flags, stored, time, date
            for (int i = 0; i < 4; i++) {
                zip.append((char) ((sum >> (8 * i)) & 0xff));
            }
            zip.append(le(text.length())).append(le(text.length())).append((char) name.length()).append("\u0000\u0000\u0000");
            return zip.append(name).append(text).toString();
        }
    }

    private static String le(int n) {
        if (n > 127) {
            throw new IllegalArgumentException("text too long for an ASCII zip");
        }
        return (char) n + "\u0000\u0000\u0000";
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts in the course: its info, its chapter (video, pdf, h5 and picture nodes), its pass settings and the search that finds it. */
    static void answerCourse(StandInServer server) {
        String root = server.getRootUrl();
        server.answer("POST", "/api/studyArrange/search-all-study", "{\"study_arrange_items\":{\"items\":[" + ITEM + "]},"
                + "\"elective_items\":{\"items\":[]},\"classification_tree\":[]}");
        server.answer("GET", COURSE, "{\"course_id\":7,\"course_name\":\"Java basics\",\"course_info\":\"All about Java\","
                + "\"lecturer_name\":\"Bob Lee\",\"star_level\":4.5,\"evaluation_num\":2,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        server.answer("GET", COURSE + "/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Getting started\",\"chapter_nodes\":["
                + "{\"chapter_node_id\":11,\"node_id\":101,\"node_name\":\"Intro video\",\"node_type\":1,\"node_url\":\"" + root + "files/v.mp4\"},"
                + "{\"chapter_node_id\":12,\"node_id\":102,\"node_name\":\"Slides\",\"node_type\":2,\"node_url\":\"" + root + "files/s.pdf\"},"
                + "{\"chapter_node_id\":13,\"node_id\":103,\"node_name\":\"Web page\",\"node_type\":7,\"pass_time\":3,\"node_url\":\"" + root + "files/h5.html\"},"
                + "{\"chapter_node_id\":14,\"node_id\":104,\"node_name\":\"Pictures\",\"node_type\":5,\"node_url\":\"" + root + "files/p1.png\"}]}],"
                + "\"pass_way\":" + PASS_WAY + "}");
        server.answer("GET", COURSE + "/assessment", PASS_WAY);
        server.answer("GET", "/api/watermark/get", "{\"waterMarkSwitch\":false}");
    }

    /** Puts in the video of node 11: where it is, and that it lasts a minute. */
    static void answerVideo(StandInServer server) {
        String video = server.getRootUrl() + "files/v.mp4";
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        server.answer("GET", COURSE + "/node/11", "{\"node_url\":\"" + video + "\"}");
    }

    /** In the course, opens the video chapter and starts it as a user does: past the guide and the mobile data hint. */
    static Activity playVideo(Activity course) {
        Activity browser = openChapter(course, "Intro video");
        Screen.shown(browser, "01:00");
        touch(browser.findViewById(R.id.iv_mask_layer));
        browser.findViewById(R.id.iv_continue_play).performClick();
        return browser;
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** From home: searches the word and returns the search screen. */
    static Activity search(Activity home, String word) {
        home.findViewById(R.id.txtSearchHint).performClick();
        Activity search = AppFlow.openNext(home);
        EditText box = search.findViewById(R.id.search_edittext);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return search;
    }

    /** From home: finds the course by searching and opens it; returns once its chapters show. */
    static Activity openCourse(Activity home) {
        Activity search = search(home, "java");
        row(search, R.id.lv_result, "Java basics").performClick();
        Activity course = AppFlow.openNext(search);
        Screen.shown(course, "Slides");
        return course;
    }

    /** In the course, opens the chapter node with this name in the chapter browser. */
    static Activity openChapter(Activity course, String name) {
        ((View) Screen.shown(course, name).getParent()).performClick();
        return AppFlow.openNext(course);
    }

    /** Lets time pass on the main looper (timers, the player's clock), in one-second steps. */
    static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppFlow.waitFor(() -> true);
        }
    }

    /** Waits until the screen has the list (pages of a pager are made late) and it shows a row with this text. */
    static View row(Activity activity, int listId, String text) {
        AppFlow.waitFor(() -> {
            Screen.frame();
            return activity.findViewById(listId) != null;
        });
        return Screen.row((AbsListView) activity.findViewById(listId), text);
    }
}
