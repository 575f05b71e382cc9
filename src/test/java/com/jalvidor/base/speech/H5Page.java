package com.jalvidor.base.speech;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * An h5 chapter page of a course, opened from the start after signing in, seen from the page's
 * side: it calls the app's "WebViewJavascriptBridge" and reads the javascript: calls the app makes.
 */
class H5Page {
    /** Put in place of a call once it has been read, so that the next wait sees only new calls. */
    private static final String SEEN = "about:blank";

    /**
     * The browser activity the chapter opened in, and the object the app exposes to the page under
     * "WebViewJavascriptBridge".
     */
    final Activity browser;
    final BrowserH5Fragment.VoiceJsInterface bridge;
    private final android.webkit.WebView view;
    private final ShadowWebView web;

    private H5Page(Activity browser, BrowserH5Fragment.VoiceJsInterface bridge, android.webkit.WebView view) {
        this.browser = browser;
        this.bridge = bridge;
        this.view = view;
        this.web = shadowOf(view);
    }

    /** Signs in, opens course 7 of plan 3 and its h5 chapter "Read aloud". */
    static H5Page open(AppFlow flow) {
        String root = flow.server.getRootUrl();
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7", "{\"course_id\":7,\"course_name\":\"Spoken English\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Unit one\","
                + "\"chapter_nodes\":[{\"chapter_node_id\":11,\"node_id\":101,\"node_name\":\"Read aloud\",\"node_type\":7,\"node_url\":\"" + root + "h5/read.html\"}]}]}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/assessment", "{\"pass_type\":0,\"chapter_count\":1,\"valid_status\":\"started\"}");
        flow.server.answer("GET", "/api/plan/3/solution/0/course/7/node/11", "{\"node_url\":\"" + root + "h5/read.html\",\"already_read_time\":0}");
        Activity home = AppFlow.open(flow.signIn());
        CourseDetailActivity.launch(home, 3, 7);
        Activity detail = AppFlow.openNext(home);
        AppFlow.waitFor(() -> Screen.findText(detail.getWindow().getDecorView(), "Read aloud") != null);
        ((View) Screen.findText(detail.getWindow().getDecorView(), "Read aloud").getParent()).performClick();
        FragmentActivity browser = (FragmentActivity) AppFlow.openNext(detail);
        // The fragment's view exists only after it has been created, so the WebView cannot be
        // looked up earlier.
        AppFlow.waitFor(() -> Screen.fragment(browser, BrowserH5Fragment.class, chapter -> chapter.getView() != null) != null);
        com.tencent.smtt.sdk.WebView webView = Screen.fragment(browser, BrowserH5Fragment.class).getView().findViewById(R.id.webview_layout_WV);
        // The page's WebView wraps a platform android.webkit.WebView. That wrapped view is the one
        // Robolectric's shadow can inspect.
        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        // Granted here so that the page's recording and file requests find the permissions already
        // held.
        shadowOf(flow.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return new H5Page(browser, (BrowserH5Fragment.VoiceJsInterface) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge"), view);
    }

    /** True when the app has made no call into the page since the last one read. */
    boolean quiet() {
        // True also when no call has arrived yet and SEEN was the last URL loaded.
        return SEEN.equals(web.getLastLoadedUrl());
    }

    /**
     * Waits until the app's latest call into the page is name(...), one not seen before; returns its
     * JSON argument as the page's string literal reads it (or {}).
     */
    JSONObject awaitCall(String name) throws Exception {
        return awaitCall(name, "");
    }

    /** The same, for a call whose text holds the given part. */
    JSONObject awaitCall(String name, String part) throws Exception {
        String prefix = "javascript:" + name + "(";
        // The last loaded URL is null until the app makes its first call.
        AppFlow.waitFor(() -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith(prefix)
                && web.getLastLoadedUrl().contains(part));
        String call = web.getLastLoadedUrl();
        // Loading SEEN marks this call as read, so a repeat of the same call after it counts as
        // new.
        view.loadUrl(SEEN);
        // Takes the text from the first '{' to the last '}' and drops one level of backslash
        // escaping, so {\"ok\":1} becomes {"ok":1}.
        int open = call.indexOf('{');
        return open < 0 ? new JSONObject() : new JSONObject(call.substring(open, call.lastIndexOf('}') + 1).replaceAll("\\\\(.)", "$1"));
    }

    /**
     * The microphone: hands the recorder the 16-bit samples of a WAV file, then nothing more. The
     * answer tells when all of them have been taken.
     */
    static BooleanSupplier microphone(File wav) throws Exception {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // Skips a 44-byte header, the size tone() writes. Samples are little-endian.
        ByteBuffer samples = ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Hands over fewer bytes as the samples run out, and 0 once none remain.
                int n = Math.min(size, samples.remaining());
                samples.get(buffer, offset, n);
                return n;
            }
        });
        return () -> !samples.hasRemaining();
    }

    /** A short WAV file: a 440 Hz tone of the given length at 16 kHz, 16-bit mono. */
    static File tone(File dir, int millis) throws Exception {
        // At 16 kHz there are 16 samples per millisecond. For example, 500 ms gives 8000 samples
        // and 16000 data bytes.
        int count = 16 * millis;
        ByteBuffer data = ByteBuffer.allocate(44 + 2 * count).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data bytes. The byte rate is 16000 samples times 2 bytes,
        // or 32000, and each block is 2 bytes.
        data.put("RIFF".getBytes()).putInt(36 + 2 * count).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * count);
        for (int i = 0; i < count; i++) {
            // An amplitude of 8000 stays well within the 16-bit range.
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)));
        }
        // Always writes answer.wav in dir, so a second call overwrites the first file.
        File file = new File(dir, "answer.wav");
        Files.write(file.toPath(), data.array());
        return file;
    }
}
