/*
 * Robolectric tests of the chapter browser, which shows a course's chapter nodes: which page type
 * each node gets, when a node is reported read (a PUT to READ plus the node id) and when studied
 * time is reported. setUp scripts the course, its video, the addresses of nodes 12 to 14, a
 * two-page PDF and an accepting read reply for nodes 11 to 14, then signs in and opens the course,
 * leaving home and course for the tests. Time moves only through Courses.seconds, and several
 * waits poll by advancing it a second at a time. answerPictures, openPictures and pictureShown
 * rescript the course down to a single picture node and open it through an ActivityController, so
 * that a test can pause and resume the browser.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.GalleryFragment;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChapterBrowserTest {
    /**
     * Each node's read report goes to this prefix followed by the node id, for example READ + 11
     * for the video.
     */
    private static final String READ = Courses.COURSE + "/chapter-node/";
    /** A picture of one pixel: a BMP, whose bytes are all ASCII, as the stand-in serves text. */
    private static final String PICTURE = new String(new byte[]{'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0,
            1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            127, 127, 127, 0}, StandardCharsets.US_ASCII);

    /**
     * A new AppFlow per test; tearDown stops it.
     */
    private AppFlow flow;
    private Activity home;
    /**
     * Set by setUp, and replaced by answerPictures with the course screen reopened from search.
     */
    private Activity course;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        StandInServer server = flow.server;
        Courses.answerCourse(server);
        String root = server.getRootUrl();
        Courses.answerVideo(server);
        // the document has two pages
        server.answer("GET", Courses.COURSE + "/node/12", "{\"node_url\":\"" + root + "files/s.pdf\"}");
        // Node 12 serves the PDF, node 13 an H5 page and node 14 a picture, all under the server's
        // root.
        server.answer("GET", Courses.COURSE + "/node/13", "{\"node_url\":\"" + root + "files/h5.html\"}");
        server.answer("GET", Courses.COURSE + "/node/14", "{\"node_url\":\"" + root + "files/p1.png\"}");
        // The PDF text holds two Page objects of 200 by 300, which the PDF page shows as "1 / 2"
        // and "2 / 2".
        server.answer("GET", "/files/s.pdf", "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 200 300] >> endobj\n"
                + "2 0 obj << /Type /Page /MediaBox [0 0 200 300] >> endobj\n%%EOF\n");
        // Node ids 11 to 14 inclusive all accept a read report by default; single tests override
        // one of them.
        for (int node = 11; node <= 14; node++) {
            server.answer("PUT", READ + node, "{\"read_state\":1,\"pass_state\":0}");
        }
        home = Courses.signIn(flow);
        course = Courses.openCourse(home);
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void playingAVideoChapterReportsItReadOnceMostOfItIsSeen() {
        // At 45 seconds no read report has been sent; five more seconds (50 in all) must send one
        // with body has_read true.
        Courses.playVideo(course);
        Courses.seconds(45);
        assertTrue(flow.server.received("PUT", READ + 11).isEmpty());

        Courses.seconds(5);
        AppFlow.waitFor(() -> !flow.server.received("PUT", READ + 11).isEmpty());
        assertEquals("{\"has_read\":true}", flow.server.received("PUT", READ + 11).get(0).body);
    }

    @Test
    public void aReadReportTheServerRefusesIsSentAgainUntilItIsTaken() {
        // The first read reports are refused with status 500, so the browser has to try again.
        flow.server.answer("PUT", READ + 11, 500, "{}");
        Activity browser = Courses.playVideo(course);
        Courses.seconds(50);
        AppFlow.waitFor(() -> !flow.server.received("PUT", READ + 11).isEmpty());

        // Switching to an accepting answer; the toast complete_node_content marks the report as
        // taken.
        flow.server.answer("PUT", READ + 11, "{\"read_state\":1,\"pass_state\":0}");
        String taken = browser.getString(R.string.complete_node_content);
        // Advances one second per poll until the toast appears, since resending happens only as
        // time passes.
        AppFlow.waitFor(() -> {
            Courses.seconds(1);
            return taken.equals(ShadowToast.getTextOfLatestToast());
        });
        int reports = flow.server.received("PUT", READ + 11).size();
        // At least the refused report and the accepted one were sent; five more seconds must then
        // bring no further report.
        assertTrue(reports >= 2);
        Courses.seconds(5);
        assertEquals(reports, flow.server.received("PUT", READ + 11).size());
    }

    @Test
    public void leavingAVideoHalfWayAsksFirstAndReportsTheTimeSpent() {
        Activity browser = Courses.playVideo(course);
        Courses.seconds(10);
        // Leaving after 10 seconds, before the chapter is read, raises the
        // study_not_finish_continue dialog; its positive button leaves.
        browser.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.study_not_finish_continue),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());

        dialog.findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(() -> browser.isDestroyed());
        // The time report's path ends in the 10 seconds spent, and its body must carry stu_time
        // 10, while no read report is sent.
        AppFlow.waitFor(() -> !flow.server.received("PUT", "/training/plan/3/solution/0/course/7/chapter-node/11/time/10").isEmpty());
        assertTrue(flow.server.received("PUT", "/training/plan/3/solution/0/course/7/chapter-node/11/time/10").get(0).body.contains("\"stu_time\":10"));
        assertTrue(flow.server.received("PUT", READ + 11).isEmpty());
    }

    @Test
    public void aPdfChapterShowsItsPagesAndTheLastPageReportsItRead() {
        Activity browser = Courses.openChapter(course, "Slides");
        Screen.shown(browser, "1 / 2");
        assertTrue(flow.server.received("PUT", READ + 12).isEmpty());

        // The reader view is the first child of pdf_view; a left fling on it turns to page 2, the
        // last page, which triggers the read report.
        View reader = ((ViewGroup) browser.findViewById(R.id.pdf_view)).getChildAt(0);
        fling(reader);
        Screen.shown(browser, "2 / 2");
        AppFlow.waitFor(() -> !flow.server.received("PUT", READ + 12).isEmpty());
    }

    @Test
    public void anH5ChapterIsReportedReadAfterItsPassTime() {
        Activity browser = Courses.openChapter(course, "Web page");
        assertEquals(BrowserH5Fragment.class, shownPage(browser).getClass());
        // Touching the mask layer passes the guide; at 2 seconds the H5 node isn't yet reported,
        // by 4 seconds it must be.
        Courses.touch(browser.findViewById(R.id.iv_mask_layer));
        Courses.seconds(2);
        assertTrue(flow.server.received("PUT", READ + 13).isEmpty());

        Courses.seconds(2);
        AppFlow.waitFor(() -> !flow.server.received("PUT", READ + 13).isEmpty());
    }

    @Test
    public void theBrowserShowsEachChapterInThePageOfItsType() {
        Activity browser = Courses.playVideo(course);
        assertEquals(VideoPlayFragment.class, shownPage(browser).getClass());

        // Opens each node through the browser's own menu and checks the page class; ending on
        // "Intro video" shows that switching back gives a video page again.
        openFromMenu(browser, "Slides");
        assertEquals(PdfFragment.class, shownPage(browser).getClass());
        openFromMenu(browser, "Web page");
        assertEquals(BrowserH5Fragment.class, shownPage(browser).getClass());
        openFromMenu(browser, "Pictures");
        assertEquals(GalleryFragment.class, shownPage(browser).getClass());
        openFromMenu(browser, "Intro video");
        assertEquals(VideoPlayFragment.class, shownPage(browser).getClass());
    }

    @Test
    public void timeAwayFromACoursePageIsNotCountedAsStudied() {
        String root = flow.server.getRootUrl();
        // Rescripts the chapters to a single node 15 of type 7 with make_method "ddi" and a
        // 60-second pass time, then reopens the course through search.
        flow.server.answer("GET", Courses.COURSE + "/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Getting started\",\"chapter_nodes\":["
                + "{\"chapter_node_id\":15,\"node_id\":105,\"node_name\":\"Course page\",\"node_type\":7,\"make_method\":\"ddi\",\"pass_time\":60,"
                + "\"node_url\":\"" + root + "files/ddi.html\"}]}],\"pass_way\":" + Courses.PASS_WAY + "}");
        flow.server.answer("GET", Courses.COURSE + "/node/15", "{\"node_url\":\"" + root + "files/ddi.html\"}");
        Activity search = Courses.search(home, "java");
        Courses.row(search, R.id.lv_result, "Java basics").performClick();
        Activity again = AppFlow.openNext(search);
        ((View) Screen.shown(again, "Course page").getParent()).performClick();
        // An ActivityController is kept so that the browser's lifecycle can be driven by hand
        // below.
        ActivityController<Activity> browser = AppFlow.controller(AppFlow.nextStarted(again));
        AppFlow.waitFor(() -> browser.get().findViewById(R.id.webview_layout_WV) != null);
        com.tencent.smtt.sdk.WebView page = browser.get().findViewById(R.id.webview_layout_WV);
        AppFlow.waitFor(() -> page.isShown());
        Web.finishLoading(page); // the first look shows the guide; the next load starts the clock
        Courses.touch(browser.get().findViewById(R.id.iv_mask_layer));
        Web.finishLoading(page);
        Courses.seconds(5);

        // Five seconds before stopping and five after restarting make 10; the 20 seconds while
        // stopped must be left out, so the report path ends in 10 and the body carries stu_time
        // 10.
        browser.pause().stop();
        Courses.seconds(20);
        browser.restart().resume();
        Courses.seconds(5);
        browser.get().onBackPressed();

        // This course is reached through search, and its report path has plan 0, where the course
        // opened in setUp reports under plan 3.
        String report = "/training/plan/0/solution/0/course/7/chapter-node/15/time/10";
        AppFlow.waitFor(() -> !flow.server.received("PUT", report).isEmpty());
        assertTrue(flow.server.received("PUT", report).get(0).body.contains("\"stu_time\":10"));
    }

    @Test
    public void aPictureThatArrivesWhileTheBrowserIsAwayIsTimedOnlyOnceBack() {
        answerPictures();
        // the first look shows the guide over the picture; the user passes it and leaves
        ActivityController<Activity> first = openPictures();
        pictureShown(first.get());
        Courses.touch(first.get().findViewById(R.id.iv_mask_layer));
        // Leaving asks first; confirming the dialog ends this first visit, once the guide has been
        // passed.
        first.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(() -> first.get().isDestroyed());

        ActivityController<Activity> browser = openPictures();
        // Pausing before the picture arrives means the picture shows while the browser is away;
        // pictureShown itself advances time during the pause.
        browser.pause();
        pictureShown(browser.get()); // it comes while the browser is away
        Courses.seconds(10);
        browser.resume();
        Courses.seconds(3);
        // The bar shows studied time against the 60-second pass time; "2'" after 3 seconds back
        // shows that the 10 paused seconds were not counted.
        assertEquals("2' / 60'", Screen.text(browser.get(), R.id.tv_bar_text));
    }

    @Test
    public void aPictureShowsUnderAWatermarkOfItsSize() {
        // Turns the watermark on for documents in the FULL style with a 3 by 3 grid.
        flow.server.answer("GET", "/api/watermark/get", "{\"waterMarkSwitch\":true}");
        flow.server.answer("GET", "/api/watermark/getByType", "{\"waterMarkType\":\"DOC\",\"firstSwitchStatus\":true,"
                + "\"styleModeType\":\"FULL\",\"row\":3,\"column\":3,\"opacity\":30,\"fontSize\":2,\"contentType\":\"STAFF_NAME\"}");
        flow.server.answer("GET", "/files/p1.png", PICTURE);
        Activity browser = Courses.openChapter(course, "Pictures");
        pictureShown(browser);
        AppFlow.settle();

        WebView photo = browser.findViewById(R.id.photo_view);
        // The shadow WebView does not finish pages by itself, so its client is told directly that
        // the picture's page has loaded.
        shadowOf(photo).getWebViewClient().onPageFinished(photo, "about:blank"); // the picture's page has loaded
        Courses.seconds(1);
        View watermark = browser.findViewById(R.id.water_mark_img);
        assertTrue(watermark.isShown());
        // The watermark must be shown and sized to the photo view's measured height.
        assertEquals(photo.getMeasuredHeight(), watermark.getLayoutParams().height);
    }

    /** The chapter's picture node counts a minute, and its picture is served; opens the course anew. */
    private void answerPictures() {
        // Replaces the chapters with the single picture node 14 (type 5, 60-second pass time),
        // then reopens the course from search so that the new chapter list is loaded into course.
        String root = flow.server.getRootUrl();
        flow.server.answer("GET", Courses.COURSE + "/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Getting started\",\"chapter_nodes\":["
                + "{\"chapter_node_id\":14,\"node_id\":104,\"node_name\":\"Pictures\",\"node_type\":5,\"pass_time\":60,"
                + "\"node_url\":\"" + root + "files/p1.png\"}]}],\"pass_way\":" + Courses.PASS_WAY + "}");
        flow.server.answer("GET", "/files/p1.png", PICTURE);
        Activity search = Courses.search(home, "java");
        Courses.row(search, R.id.lv_result, "Java basics").performClick();
        course = AppFlow.openNext(search);
    }

    /** From the course, opens the picture node in the chapter browser. */
    private ActivityController<Activity> openPictures() {
        ((View) Screen.shown(course, "Pictures").getParent()).performClick();
        // The browser is started from the course's next intent and handed back as a controller, so
        // callers can pause and resume it.
        return AppFlow.controller(AppFlow.nextStarted(course));
    }

    /** Lets time pass, second by second, until the browser has made its picture page and shows its picture. */
    private static void pictureShown(Activity browser) {
        // The picture page appears only after its address comes back, and time moves only when
        // advanced, so each poll advances one second before checking for loaded data.
        AppFlow.waitFor(() -> {
            Courses.seconds(1);
            WebView photo = browser.findViewById(R.id.photo_view);
            return photo != null && shadowOf(photo).getLastLoadDataWithBaseURL() != null;
        });
    }

    private void openFromMenu(Activity browser, String node) {
        View page = shownPage(browser).getView();
        // A video page has its own menu button, iv_video_menu; other pages use iv_bar_menu.
        View menuButton = page.findViewById(R.id.iv_video_menu);
        (menuButton != null ? menuButton : page.findViewById(R.id.iv_bar_menu)).performClick();
        View menu = browser.findViewById(R.id.ll_top_menu);
        AppFlow.waitFor(() -> Screen.findContaining(menu, node) != null);
        ((View) Screen.findContaining(menu, node).getParent()).performClick();
        AppFlow.waitFor(() -> Screen.findContaining(shownPage(browser).getView(), node) != null);
    }

    /** The chapter page the browser shows now; waits for it, as a node's page shows once its address has come back. */
    private static BaseBrowserFragment shownPage(Activity browser) {
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals.
        BaseBrowserFragment[] shown = new BaseBrowserFragment[1];
        AppFlow.waitFor(() -> (shown[0] = Screen.fragment(browser, BaseBrowserFragment.class, Fragment::isVisible)) != null);
        return shown[0];
    }

    /** A quick swipe from right to left. */
    private static void fling(View view) {
        // All four events share the same down time; x falls from 300 to 20 over 30 milliseconds at
        // a fixed y of 200, a quick swipe to the left.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 20, 200, 0));
    }
}
