package com.jalvidor.base.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import com.jalvidor.base.support.AppFlow;
import com.nd.pptshell.ai.speech.JsBridge;
import com.nd.pptshell.ai.speech.SpeechEngineManager;
import com.nd.pptshell.ai.speech.R;
import com.nd.pptshell.ai.speech.WebSampleActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The evaluation page's score scale: rank 4 scores on four points, any other on a hundred. */
@RunWith(RobolectricTestRunner.class)
public class ScoreScaleTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        // A new process has no engine yet; an h5 chapter opened in an earlier test leaves one behind.
        Field engines = SpeechEngineManager.class.getDeclaredField("instance");
        engines.setAccessible(true);
        engines.set(null, null);
    }

    @After
    public void tearDown() {
        flow.stop();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theRankThePageAsksForScalesTheScore() throws Exception {
        shadowOf(flow.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity sample = AppFlow.open(new android.content.Intent(flow.app, WebSampleActivity.class));
        ShadowWebView web = shadowOf((WebView) sample.findViewById(R.id.webview));
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("speech_test");
        bridge.init(1, false);
        AppFlow.waitFor(() -> "javascript:callJsOnEngineSuccess()".equals(web.getLastLoadedUrl()));

        JSONObject fourPoints = score(bridge, web, 4);
        JSONObject hundredPoints = score(bridge, web, 100);
        assertEquals(4, fourPoints.getInt("rank"));
        assertEquals(100, hundredPoints.getInt("rank"));
        assertTrue(fourPoints.toString(), fourPoints.getInt("overall") >= 0 && fourPoints.getInt("overall") <= 4);
        assertTrue(hundredPoints.toString(), hundredPoints.getInt("overall") > 4 && hundredPoints.getInt("overall") <= 100);
    }

    private JSONObject score(JsBridge bridge, ShadowWebView web, int rank) throws Exception {
        BooleanSupplier spoken = H5Page.microphone(H5Page.tone(flow.app.getCacheDir(), 800));
        bridge.startRecord("good morning", 3, rank);
        AppFlow.waitFor(spoken);
        bridge.stopRecord();
        AppFlow.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:callJsOnResult('"));
        String call = web.getLastLoadedUrl();
        return new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1)).getJSONObject("result");
    }
}
