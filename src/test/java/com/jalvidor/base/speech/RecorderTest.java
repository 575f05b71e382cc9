/*
 * Robolectric tests of the recorders a web page drives from inside the app: the h5 bridge reached
 * through H5Page, the NativeAudioRecorder interface of a course page, and the camera intent of the
 * video test screen. Results reach the page as JavaScript calls. They are read back either through
 * H5Page.awaitCall or from the web view's last loaded javascript: URL. tearDown resets the audio
 * source and the media player property that some tests change.
 */
package com.jalvidor.base.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.webview.NativeAudioRecorder;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.profession.TestVideoActivity;
import com.jalvidor.base.ui.fragment.browser.CourseBrowserFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the h5 page hears from the recorder as it starts, stops, and fails. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
        // The audio source a test sets is static, so it is cleared here to keep it out of the next
        // test.
        ShadowAudioRecord.clearSource();
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
    }

    @Test
    public void reportsRefusalSilenceAndAStopByThePage() throws Exception {
        H5Page page = H5Page.open(flow);

        // The user refuses the microphone: code 1, no file.
        shadowOf(flow.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        page.bridge.startRecord("{\"maximumDuration\":1000}");
        AppFlow.waitFor(() -> shadowOf(page.browser).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.browser).getLastRequestedPermission();
        // Robolectric does not answer the permission dialog, so the denial is delivered by hand
        // with the request code the browser asked with.
        page.browser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A refusal must reach the page as errCode 1 with an empty filePath.
        JSONObject refused = page.awaitCall("onStopRecord");
        assertEquals(1, refused.getInt("errCode"));
        assertEquals("", refused.getString("filePath"));

        // A microphone that gives nothing: code 2 once the time is up.
        shadowOf(flow.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A source that returns 0 bytes on every read stands for silence; with a 300 ms maximum,
        // the recording must end with errCode 2.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        page.bridge.startRecord("{\"maximumDuration\":300}");
        assertEquals(2, page.awaitCall("onStopRecord").getInt("errCode"));

        // The page stops before the maximum: the time measured, and the audio kept.
        BooleanSupplier spoken = H5Page.microphone(H5Page.tone(flow.app.getCacheDir(), 500));
        page.bridge.startRecord("{\"maximumDuration\":60000}");
        page.awaitCall("onStartRecord");
        AppFlow.waitFor(spoken);
        // 300 ms of real time, so the measured duration reaches its lower bound of 300 and stays
        // far below the 60000 maximum.
        Thread.sleep(300);
        page.bridge.stopRecord();
        JSONObject stopped = page.awaitCall("onStopRecord");
        assertEquals(0, stopped.getInt("errCode"));
        assertTrue(stopped.toString(), stopped.getLong("duration") >= 300 && stopped.getLong("duration") < 60000);
        // The kept file must be a 44-byte header plus 16000 bytes of audio.
        assertEquals(44 + 16000, new File(stopped.getString("filePath")).length());

        // Stopping again, with nothing recording, tells the page nothing.
        page.bridge.stopRecord();
        // After the main looper has run, page.quiet must report that no further call reached the
        // page.
        ShadowLooper.idleMainLooper();
        assertTrue(page.quiet());
    }

    /** A microphone another app holds: the recorder will not start, as MediaRecorder.start fails on a device. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Every start throws, as MediaRecorder.start does on a device when another app holds
            // the microphone.
            throw new IllegalStateException("start failed.");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aCoursePageHearsWhyItsRecordingCouldNotStart() throws Exception {
        ShadowWebView page = coursePage();
        NativeAudioRecorder recorder = (NativeAudioRecorder) page.getJavascriptInterface("ddiDuoxueAndroidNativeRecorder");

        // A failed start must return false and tell the page through ddiRecordFail with code -1
        // and the exception's text.
        assertFalse(recorder.ddiStartNativeRecord(100, 60, "answer"));
        ShadowLooper.idleMainLooper();
        String call = page.getLastLoadedUrl();
        String prefix = "javascript:ddiRecordFail(";
        assertTrue(call, call.startsWith(prefix) && call.endsWith(")"));
        // The arguments are wrapped in brackets and parsed as a JSON array, so the message string
        // is read with its quoting removed.
        JSONArray arguments = new JSONArray("[" + call.substring(prefix.length(), call.length() - 1) + "]");
        assertEquals(-1, arguments.getInt(0));
        assertEquals("java.lang.IllegalStateException: start failed.", arguments.getString(1));
    }

    @Test
    public void aCoursePageCanAskAgainForARecordingThatIsNotThere() throws Exception {
        // as on a device, a call on a released player throws
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        ShadowWebView page = coursePage();
        NativeAudioRecorder recorder = (NativeAudioRecorder) page.getJavascriptInterface("ddiDuoxueAndroidNativeRecorder");

        // Playing a recording that was never made, twice, and then stopping it must not crash; the
        // page's last call must be ddiRecordFail(-2).
        recorder.ddiPlayNativeRecord("never-recorded");
        recorder.ddiPlayNativeRecord("never-recorded");
        recorder.ddiStopPlayingNativeRecord("never-recorded");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:ddiRecordFail(-2)", page.getLastLoadedUrl());
    }

    @Test
    public void theVideoTestScreenHandsTheCameraAFileToRecordInto() {
        AppFlow.keepStorage();
        shadowOf(flow.app).grantPermissions(Manifest.permission.CAMERA);
        Activity screen = AppFlow.open(new Intent(flow.app, TestVideoActivity.class));
        screen.findViewById(R.id.btn_video).performClick();
        Intent capture = AppFlow.nextStarted(screen);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must get a content URI from the app's provider pointing at audio/test.mp4
        // under external files.
        assertEquals("content://com.jalvidor.base.provider/external_files/audio/test.mp4", output.toString());
    }

    /** Signs in, opens course 7 of plan 3 and its course page "Speak" (made with the ddi tool); returns the page's web view. */
    private ShadowWebView coursePage() {
        // root is the fake server's base URL; the node URLs below use it, so the course page loads
        // ddi.html from the server.
        String root = flow.server.getRootUrl();
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7", "{\"course_id\":7,\"course_name\":\"Spoken English\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        // One chapter holding a single node, Speak, with node_type 7 and make_method ddi; tapping
        // it must open a browser screen that hosts CourseBrowserFragment.
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Unit one\","
                + "\"chapter_nodes\":[{\"chapter_node_id\":11,\"node_id\":101,\"node_name\":\"Speak\",\"node_type\":7,\"make_method\":\"ddi\","
                + "\"node_url\":\"" + root + "files/ddi.html\"}]}]}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/assessment", "{\"pass_type\":0,\"chapter_count\":1,\"valid_status\":\"started\"}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/node/11", "{\"node_url\":\"" + root + "files/ddi.html\"}");
        Activity home = AppFlow.open(flow.signIn());
        CourseDetailActivity.launch(home, 3, 7);
        Activity detail = AppFlow.openNext(home);
        AppFlow.waitFor(() -> Screen.findText(detail.getWindow().getDecorView(), "Speak") != null);
        ((View) Screen.findText(detail.getWindow().getDecorView(), "Speak").getParent()).performClick();
        Activity browser = AppFlow.openNext(detail);
        // The web view and the fragment both exist only after the browser screen has set up, so
        // both are waited for.
        AppFlow.waitFor(() -> browser.findViewById(R.id.webview_layout_WV) != null
                && Screen.fragment(browser, CourseBrowserFragment.class) != null);
        // Returns the shadow of the course page's web view, whose JavaScript interfaces and last
        // loaded URL the tests read.
        return Web.page(browser.findViewById(R.id.webview_layout_WV));
    }
}
