package com.jalvidor.base.speech;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProbeSpeechTest {
    static void idle() throws Exception { for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); } }

    @Test
    public void probe() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        server.answer("GET", "/api/plan/3/solution/5/course/7/node/11", "{\"node_url\":\"" + server.getRootUrl() + "h5/speak.html\",\"already_read_time\":0}");
        Application app = RuntimeEnvironment.getApplication();
        CourseInfoEn info = new CourseInfoEn();
        info.setCourse_id(7);
        info.setCourse_name("Speaking");
        info.plan.setId(3);
        info.setSolution_id(5);
        CourseChapterNodeEn node = new CourseChapterNodeEn();
        node.setChapter_node_id(11);
        node.setNode_type(7);
        node.setNode_name("Read aloud");
        CourseChapterDataEn chapter = new CourseChapterDataEn();
        chapter.setChapter_id("1");
        ArrayList<CourseChapterNodeEn> nodes = new ArrayList<>();
        nodes.add(node);
        chapter.setChapter_nodes(nodes);
        CourseTrainAndChapterEn res = new CourseTrainAndChapterEn();
        ArrayList<CourseChapterDataEn> chapters = new ArrayList<>();
        chapters.add(chapter);
        res.setChapters(chapters);
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BrowserHomeActivity.launch(from, info, res, node);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        BrowserHomeActivity a = Robolectric.buildActivity(BrowserHomeActivity.class, intent).setup().get();
        idle();
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        System.out.println("FRAGS " + a.getSupportFragmentManager().getFragments());
        com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment h5 = null;
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment) h5 = (com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment) f;
        com.tencent.smtt.sdk.WebView w = h5.getView().findViewById(com.jalvidor.base.R.id.webview_layout_WV);
        android.webkit.WebView inner = (android.webkit.WebView) w.getView();
        org.robolectric.shadows.ShadowWebView sw = Shadows.shadowOf(inner);
        System.out.println("URL0 " + sw.getLastLoadedUrl());
        com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment.VoiceJsInterface bridge = (com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment.VoiceJsInterface) sw.getJavascriptInterface("WebViewJavascriptBridge");
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        final short[] tone = new short[16000];
        for (int i = 0; i < tone.length; i++) tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        final int[] pos = {0};
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                int n = 0;
                while (n + 1 < size && pos[0] < tone.length) { b[off + n] = (byte) tone[pos[0]]; b[off + n + 1] = (byte) (tone[pos[0]] >> 8); n += 2; pos[0]++; }
                return n;
            }
        });
        try { bridge.startRecord("{\"maximumDuration\":600}"); } catch (Throwable t) { t.printStackTrace(); }
        for (int i = 0; i < 10; i++) { idle(); System.out.println("URL " + sw.getLastLoadedUrl()); }
        String stop = sw.getLastLoadedUrl();
        String path = new org.json.JSONObject(stop.substring(stop.indexOf('{'), stop.lastIndexOf('}') + 1)).getString("filePath");
        System.out.println("SIZE " + new java.io.File(path).length());
        try { bridge.initAudioFileTestEngine(); } catch (Throwable t) { t.printStackTrace(); }
        for (int i = 0; i < 6; i++) { idle(); System.out.println("URL " + sw.getLastLoadedUrl()); }
        server.answer("POST", "/v1/tencent/transmitOralProcessWithInit", "{\"SuggestedScore\":87.5,\"PronAccuracy\":90,\"Status\":\"Finished\",\"SessionId\":\"s1\"}");
        bridge.startAudioFileTest(new org.json.JSONObject().put("filePath", path).put("refText", "good morning").put("action", "TransmitOralProcessWithInit").put("version", "2018-07-24").put("voiceEncodeType", 1).put("sessionId", "s1").put("evalMode", 1).put("scoreCoeff", 1.0).put("serverType", 0).toString());
        for (int i = 0; i < 3; i++) { idle(); System.out.println("URL " + sw.getLastLoadedUrl()); }
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + (r.body.length() > 300 ? r.body.substring(0, 300) : r.body));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        bridge.startReplay(new org.json.JSONObject().put("outputType", 0).put("filePath", path).toString());
        idle();
        System.out.println("URL " + sw.getLastLoadedUrl());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idle();
        System.out.println("URL " + sw.getLastLoadedUrl());
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.MODIFY_AUDIO_SETTINGS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE);
        server.answer("GET", "/text2audio", "ID3-audio-of-good-morning");
        bridge.initTTSEngine();
        idle();
        System.out.println("URL " + sw.getLastLoadedUrl());
        bridge.startSynthetize("good morning", 0);
        for (int i = 0; i < 4; i++) { idle(); System.out.println("URL " + sw.getLastLoadedUrl()); }
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query);
        server.close();
    }
}
