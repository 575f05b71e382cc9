package com.jalvidor.base.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.jalvidor.base.support.AppFlow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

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
        // Without clearing, a later test's recorder would read this test's microphone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void reportsRefusalSilenceAndAStopByThePage() throws Exception {
        H5Page page = H5Page.open(flow);

        // The user refuses the microphone: code 1, no file.
        shadowOf(flow.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        page.bridge.startRecord("{\"maximumDuration\":1000}");
        // The permission request comes asynchronously; it has to exist before it can be answered.
        AppFlow.waitFor(() -> shadowOf(page.browser).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.browser).getLastRequestedPermission();
        page.browser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        JSONObject refused = page.awaitCall("onStopRecord");
        assertEquals(1, refused.getInt("errCode"));
        assertEquals("", refused.getString("filePath"));

        // A microphone that gives nothing: code 2 once the time is up.
        shadowOf(flow.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Each read yields no bytes, so the recording stays empty until the time limit.
                return 0;
            }
        });
        // A 300 ms limit keeps the wait for the timeout short.
        page.bridge.startRecord("{\"maximumDuration\":300}");
        assertEquals(2, page.awaitCall("onStopRecord").getInt("errCode"));

        // The page stops before the maximum: the time measured, and the audio kept.
        BooleanSupplier spoken = H5Page.microphone(H5Page.tone(flow.app.getCacheDir(), 500));
        page.bridge.startRecord("{\"maximumDuration\":60000}");
        page.awaitCall("onStartRecord");
        AppFlow.waitFor(spoken);
        // At least 300 ms pass before the stop, which the duration check below relies on.
        Thread.sleep(300);
        page.bridge.stopRecord();
        JSONObject stopped = page.awaitCall("onStopRecord");
        assertEquals(0, stopped.getInt("errCode"));
        assertTrue(stopped.toString(), stopped.getLong("duration") >= 300 && stopped.getLong("duration") < 60000);
        // The recording holds exactly the tone's 500 ms: 16000 sample bytes plus the 44-byte
        // header, with nothing added after the source ran dry.
        assertEquals(44 + 16000, new File(stopped.getString("filePath")).length());

        // Stopping again, with nothing recording, tells the page nothing.
        page.bridge.stopRecord();
        // Anything posted by the second stop runs before the page is checked for new calls.
        ShadowLooper.idleMainLooper();
        assertTrue(page.quiet());
    }
}
