package com.jalvidor.base.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Base64;

import com.jalvidor.base.support.AppFlow;
import com.jalvidor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Speech in an h5 chapter: the refused engine, a spoken answer scored by the server, and reading a text aloud. */
@RunWith(RobolectricTestRunner.class)
public class SpeechChapterTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
        // The recorder source is static, so without clearing it a later test would read leftover
        // samples.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void refusesTheEngineYetRecordsAnAnswerGetsItsScoreAndReplaysIt() throws Exception {
        H5Page page = H5Page.open(flow);
        // The evaluation engine stops at its authorization check (no app id is configured).
        page.bridge.initAudioFileTestEngine();
        JSONObject refused = page.awaitCall("onAudioFileTestCompleted");
        assertEquals(-1, refused.getInt("errCode"));
        assertEquals("语音评测失败", refused.getString("errMsg"));

        // 800 ms at 16 kHz gives 16 × 800 = 12,800 samples, that is 25,600 data bytes after the
        // 44-byte header.
        File answer = H5Page.tone(flow.app.getCacheDir(), 800);
        BooleanSupplier spoken = H5Page.microphone(answer);
        page.bridge.startRecord("{\"maximumDuration\":60000}");
        // Waits until every sample has been taken, so stopRecord ends after the whole answer.
        AppFlow.waitFor(spoken);
        page.bridge.stopRecord();
        JSONObject stopped = page.awaitCall("onStopRecord");
        assertEquals(0, stopped.getInt("errCode"));
        File recording = new File(stopped.getString("filePath"));
        // Byte-for-byte equal, header included, so the saved recording has the same WAV layout as
        // the tone fed in.
        assertArrayEquals(Files.readAllBytes(answer.toPath()), Files.readAllBytes(recording.toPath()));

        // Answer registered before the request, since the test call sends it at once.
        flow.server.answer("POST", "/v1/tencent/transmitOralProcessWithInit",
                "{\"SuggestedScore\":87.5,\"PronAccuracy\":91.2,\"Status\":\"Finished\",\"SessionId\":\"s1\"}");
        page.bridge.startAudioFileTest(new JSONObject().put("filePath", recording.getPath()).put("refText", "good morning")
                .put("action", "TransmitOralProcessWithInit").put("version", "2018-07-24").put("voiceEncodeType", 1)
                .put("sessionId", "s1").put("evalMode", 1).put("scoreCoeff", 1.0).put("serverType", 0).toString());
        JSONObject scored = page.awaitCall("onAudioFileTestCompleted");
        assertEquals(0, scored.getInt("errCode"));
        assertEquals(87.5, scored.getJSONObject("result").getDouble("SuggestedScore"), 0);
        JSONObject sent = new JSONObject(flow.server.received("POST", "/v1/tencent/transmitOralProcessWithInit").get(0).body);
        assertEquals("good morning", sent.getString("RefText"));
        // NO_WRAP leaves no line breaks, so the strings compare directly with the body the app
        // sent.
        assertEquals(Base64.encodeToString(Files.readAllBytes(recording.toPath()), Base64.NO_WRAP), sent.getString("UserVoiceData"));

        // Every source reports 800 ms, so idling one second lets playback reach its end and fire
        // onReplayCompleted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        page.bridge.startReplay(new JSONObject().put("outputType", 0).put("filePath", recording.getPath()).toString());
        page.awaitCall("onStartReplay");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, page.awaitCall("onReplayCompleted").getInt("errCode"));
    }

    @Test
    public void readsATextAloud() throws Exception {
        H5Page page = H5Page.open(flow);
        // Extra permissions granted before the synthesis engine is initialized.
        shadowOf(flow.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        flow.server.answer("GET", "/text2audio", "ID3 speech: good morning");
        page.bridge.initTTSEngine();
        page.bridge.startSynthetize("good morning", 0);

        // The wait ends only on an onSynthetizeCompleted call whose text holds errCode 0, so calls
        // carrying other codes do not end it.
        JSONObject done = page.awaitCall("onSynthetizeCompleted", "\"errCode\":0");
        File audio = new File(done.getString("filePath"));
        assertEquals("ID3 speech: good morning", new String(Files.readAllBytes(audio.toPath()), StandardCharsets.UTF_8));
        StandInServer.Request asked = flow.server.received("GET", "/text2audio").get(0);
        // The text goes out form-encoded, with its space as "+".
        assertEquals(true, asked.query.contains("tex=good+morning"));
    }
}
