// Stand-in for the native speech evaluation engine SSound (com.tt), which no registry serves and
// whose native library can't load here. It keeps one session per handle, takes the 16-bit PCM audio
// that the caller feeds, and on stop scores it against the session's reference text: how long the
// voiced audio lasts compared with the time the text takes to read, and how much of the audio is
// voiced. The result goes to the session's callback as JSON.
package com.tt;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SSound {

    /** Receives a session's messages; type 1 carries a result as JSON text. */
    public interface ssound_callback {
        default int run(byte[] id, int type, byte[] data, int size) {
            return 0;
        }
    }

    private static final Map<Long, Session> HANDLES = new HashMap<>();
    private static long nextHandle = 1;

    private static final class Session {
        JSONObject request;
        int sampleRate = 16000;
        byte[] id;
        ssound_callback callback;
        long samples;
        long voicedSamples;
        int frameSamples;
        double frameEnergy;
        boolean active;
    }

    /** A handle for the engine the configuration describes, or 0 when it can't be read. */
    public static synchronized long ssound_new(String cfg, Context context) {
        try {
            new JSONObject(cfg);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
        long handle = nextHandle++;
        HANDLES.put(handle, new Session());
        return handle;
    }

    /** Starts a session; its id is written into sessionId. 0 on success. */
    public static synchronized int ssound_start(long handle, String startCfg, byte[] sessionId, ssound_callback callback, Context context) {
        Session session = HANDLES.get(handle);
        if (session == null) {
            return -1;
        }
        try {
            JSONObject cfg = new JSONObject(startCfg);
            session.request = cfg.optJSONObject("request");
            JSONObject audio = cfg.optJSONObject("audio");
            session.sampleRate = audio == null ? 16000 : audio.optInt("sampleRate", 16000);
        } catch (JSONException e) {
            return -1;
        }
        byte[] id = UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, sessionId, 0, Math.min(id.length, sessionId.length));
        session.id = id;
        session.callback = callback;
        session.samples = 0;
        session.voicedSamples = 0;
        session.frameSamples = 0;
        session.frameEnergy = 0;
        session.active = true;
        return 0;
    }

    public static synchronized int ssound_feed(long handle, byte[] data, int size) {
        Session session = HANDLES.get(handle);
        if (session == null || !session.active) {
            return -1;
        }
        int frame = session.sampleRate / 50; // 20 ms
        for (int i = 0; i + 1 < size; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            session.frameEnergy += (double) sample * sample;
            session.samples++;
            if (++session.frameSamples == frame) {
                if (Math.sqrt(session.frameEnergy / frame) > VOICED_RMS) {
                    session.voicedSamples += frame;
                }
                session.frameSamples = 0;
                session.frameEnergy = 0;
            }
        }
        return 0;
    }

    /** Ends the session and sends its score to the callback. */
    public static int ssound_stop(long handle) {
        Session session;
        byte[] result;
        synchronized (SSound.class) {
            session = HANDLES.get(handle);
            if (session == null || !session.active) {
                return -1;
            }
            session.active = false;
            result = score(session).getBytes(StandardCharsets.UTF_8);
        }
        if (session.callback != null) {
            session.callback.run(session.id, 1, result, result.length);
        }
        return 0;
    }

    public static synchronized int ssound_cancel(long handle) {
        Session session = HANDLES.get(handle);
        if (session == null) {
            return -1;
        }
        session.active = false;
        return 0;
    }

    public static synchronized int ssound_delete(long handle) {
        return HANDLES.remove(handle) == null ? -1 : 0;
    }

    /** RMS of a 20 ms frame above which it counts as voiced. */
    private static final double VOICED_RMS = 500;

    private static String score(Session session) {
        String refText = session.request == null ? "" : session.request.optString("refText", "");
        int rank = session.request == null ? 100 : session.request.optInt("rank", 100);
        double seconds = session.samples / (double) session.sampleRate;
        double voicedSeconds = session.voicedSamples / (double) session.sampleRate;
        double expected = expectedSeconds(refText);
        double overall = 0;
        if (voicedSeconds > 0 && expected > 0) {
            double ratio = voicedSeconds / expected;
            double pace = Math.min(ratio, 1 / ratio);
            double voicedShare = seconds > 0 ? voicedSeconds / seconds : 0;
            overall = 100 * (0.8 * pace + 0.2 * Math.min(1, voicedShare * 2));
        }
        JSONObject json = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("overall", Math.round(overall * rank / 100.0));
            result.put("rank", rank);
            result.put("duration", Math.round(seconds * 1000) / 1000.0);
            result.put("voiced_duration", Math.round(voicedSeconds * 1000) / 1000.0);
            json.put("tokenId", new String(session.id, StandardCharsets.US_ASCII));
            json.put("refText", refText);
            json.put("result", result);
            json.put("eof", 1);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    /** About 0.4 s per English word, 0.3 s per Chinese character. */
    private static double expectedSeconds(String text) {
        double seconds = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                seconds += 0.3;
                inWord = false;
            } else if (Character.isLetterOrDigit(c)) {
                if (!inWord) {
                    seconds += 0.4;
                }
                inWord = true;
            } else {
                inWord = false;
            }
        }
        return seconds;
    }
}
