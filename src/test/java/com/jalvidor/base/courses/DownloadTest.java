/*
 * Walks a course download from the course screen through My Downloads. It covers a package that is
 * fetched, unpacked and deleted, a fetch that fails and is started again once or twice, and a
 * course not packed yet. setUp answers the course with a package URL and size, plus a download
 * manifest that maps node 12 to s.pdf inside the zip, then signs in. The package route itself is
 * answered only where a test needs the fetch to succeed. Task state is read through the
 * DownloadController singleton, whose first task is taken as the course's.
 */
package com.jalvidor.base.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A small PDF text; its final newline matters when the unpacked file is compared.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n";

    private AppFlow flow;
    private Activity home;
    private String zip;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        Courses.answerCourse(flow.server);
        // the course is packed for download: its package holds the pdf of the "Slides" node
        zip = Courses.zip("s.pdf", PDF);
        String root = flow.server.getRootUrl();
        // pack_status 1 marks the course as packed, and pack_size is the zip's length in
        // characters.
        flow.server.answer("GET", Courses.COURSE, "{\"course_id\":7,\"course_name\":\"Java basics\",\"pack_url\":\"" + root
                + "files/pack7.zip\",\"pack_status\":1,\"pack_size\":" + zip.length() + ",\"course_version\":1,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        flow.server.answer("GET", Courses.COURSE + "/download", "{\"course_info\":{\"course_id\":7,\"pack_status\":1},\"course_data\":"
                + "[{\"chapter_id\":\"1\",\"chapter_nodes\":[{\"chapter_node_id\":12,\"node_type\":2,\"node_zip_name\":\"s.pdf\"}]}]}");
        // Code 015 puts the Downloads entry on the home navigation.
        flow.server.answer("GET", "/api/classification/navigation_list", "[{\"name\":\"Downloads\",\"navigation_code\":\"015\"}]");
        home = Courses.signIn(flow);
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** In the course, taps download and goes on over mobile data. */
    private void download() {
        Activity course = Courses.openCourse(home);
        course.findViewById(R.id.down_icon).performClick();
        // The positive button of the latest dialog goes on with the download over mobile data.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    /** My Downloads, from the home page. */
    private Activity myDownloads() {
        GridView navigation = home.findViewById(R.id.gd_navigation);
        Screen.tap(navigation, Screen.row(navigation, "Downloads"));
        return AppFlow.openNext(home);
    }

    @Test
    public void downloadACourseSeeItInMyDownloadsAndDeleteIt() {
        flow.server.answer("GET", "/files/pack7.zip", zip);
        download();
        // The task's course path is the folder the package is unpacked into.
        File pdf = new File(DownloadController.getInstance().getAllTasks().get(0).getCourse().path, "s.pdf");
        AppFlow.waitFor(pdf::exists);
        // The zip helper may pad the text with trailing spaces until its checksum fits, so the
        // read text is trimmed and the closing newline put back.
        assertEquals(PDF, Courses.read(pdf).trim() + "\n");
        // the package is unpacked before the download is marked finished
        AppFlow.waitFor(() -> DownloadController.getInstance().getAllTasks().get(0).getCourse().downloadState == DownloadState.FINISHED);

        Activity downloads = myDownloads();
        ListView list = downloads.findViewById(R.id.list);
        TextView status = Screen.row(list, "Java basics").findViewById(R.id.item_status);
        // A finished row hides its status text.
        assertTrue(status.getVisibility() != android.view.View.VISIBLE);

        // The title's right button switches the list into selecting, so the row's check box can be
        // ticked before deleting.
        downloads.findViewById(R.id.title_right_rl).performClick();
        Screen.row(list, "Java basics").findViewById(R.id.item_check).performClick();
        downloads.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

        // Deleting removes the unpacked file as well as the row and the stored task.
        AppFlow.waitFor(() -> !pdf.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(DownloadController.getInstance().loadUserTasks().isEmpty());
    }

    @Test
    public void aPackageThatCannotBeFetchedCanBeStartedAgain() {
        // No answer is put in for the package here, so the fetch fails and the task ends paused.
        download();
        AppFlow.waitFor(() -> DownloadController.getInstance().getAllTasks().get(0).getCourse().downloadState == DownloadState.PAUSED);
        Activity downloads = myDownloads();
        TextView status = Screen.row(downloads.findViewById(R.id.list), "Java basics").findViewById(R.id.item_status);
        // The paused row offers a tap to start again.
        AppFlow.waitFor(() -> downloads.getString(R.string.click_to_start).contentEquals(status.getText()));
        // The failure comes from an actual request for the package, not from a download that never
        // began.
        assertFalse(flow.server.received("GET", "/files/pack7.zip").isEmpty());

        flow.server.answer("GET", "/files/pack7.zip", zip);
        ((android.view.View) status.getParent()).performClick();
        // Starting again asks for confirmation; with the package now answered, the retry finishes
        // and the status hides.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(() -> status.getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void aPackageThatFailsAgainFromMyDownloadsFinishesOnTheNextStart() {
        download();
        AppFlow.waitFor(() -> DownloadController.getInstance().getAllTasks().get(0).getCourse().downloadState == DownloadState.PAUSED);
        Activity downloads = myDownloads();
        TextView status = Screen.row(downloads.findViewById(R.id.list), "Java basics").findViewById(R.id.item_status);
        android.view.View row = (android.view.View) status.getParent();
        // started from My Downloads, the fetch fails again on the same task
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Two package requests show that the retry from My Downloads fetched again and failed
        // again.
        AppFlow.waitFor(() -> flow.server.received("GET", "/files/pack7.zip").size() == 2);
        // The same first task is paused once more rather than replaced.
        AppFlow.waitFor(() -> DownloadController.getInstance().getAllTasks().get(0).getCourse().downloadState == DownloadState.PAUSED);

        flow.server.answer("GET", "/files/pack7.zip", zip);
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The next start, now with the package answered, finishes that same task.
        AppFlow.waitFor(() -> status.getVisibility() != android.view.View.VISIBLE);
        assertEquals(DownloadState.FINISHED, DownloadController.getInstance().getAllTasks().get(0).getCourse().downloadState);
    }

    @Test
    public void aCourseNotYetPackedIsNotDownloaded() {
        // pack_status 0 with no pack_url means the course is not packed yet.
        flow.server.answer("GET", Courses.COURSE, "{\"course_id\":7,\"course_name\":\"Java basics\",\"pack_status\":0,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        Activity course = Courses.openCourse(home);
        course.findViewById(R.id.down_icon).performClick();

        assertEquals(course.getString(R.string.course_not_pack_later_download), ShadowToast.getTextOfLatestToast());
        // A course not yet packed leaves no task behind.
        assertTrue(DownloadController.getInstance().getAllTasks().isEmpty());
    }
}
