package com.jalvidor.base.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.jalvidor.base.support.AppFlow;
import com.nd.pptshell.ai.speech.JsBridge;
import com.nd.pptshell.ai.speech.R;
import com.nd.pptshell.ai.speech.SpeechEngineManager;
import com.nd.pptshell.ai.speech.WebSampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/** The evaluation page: the engine it asks for stops at the authorization check, and the page is told. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationPageTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        // A new process has no engine yet; an h5 chapter opened in an earlier test leaves one behind.
        Field engines = SpeechEngineManager.class.getDeclaredField("instance");
        engines.setAccessible(true);
        // The field is static, so the target passed to set is null.
        engines.set(null, null);
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void theEngineIsRefusedWithoutAnAuthorizedAppId() throws Exception {
        // With every permission granted, the only thing left to refuse the engine is the
        // authorization check.
        shadowOf(flow.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity sample = AppFlow.open(new Intent(flow.app, WebSampleActivity.class));
        ShadowWebView web = shadowOf((WebView) sample.findViewById(R.id.webview));
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("speech_test");

        bridge.init(0, false);
        // The refusal comes back as a javascript: call into the page; wait for the first callJsOn
        // one.
        AppFlow.waitFor(() -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith("javascript:callJsOn"));
        // The code and the message text are compared exactly as the page receives them.
        assertEquals("javascript:callJsOnError(0,'授权不通过，请联系管理人员')", web.getLastLoadedUrl());
        // Nothing to record with: the page's start is turned down.
        assertEquals(false, bridge.startRecord("good morning", 3, 100));
    }
}
