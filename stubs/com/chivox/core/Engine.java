// Stand-in for the Chivox speech evaluation SDK's Engine (com.chivox.core), which no registry serves and whose native
// engine can't load here: one engine. It runs one session at a time, takes the
// session's 16-bit PCM audio and, when the session ends, scores it against the reference text: how
// long the voiced audio lasts compared with the time the text takes to read, and how much of the
// audio is voiced.
package com.chivox.core;

import com.chivox.cube.param.CoreCreateParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Engine {
    /** RMS of a 20 ms frame above which it counts as voiced. */
    private static final double VOICED_RMS = 500;
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME = SAMPLE_RATE / 50;

    private final CoreCreateParam createParam;
    private volatile boolean running;
    private boolean destroyed;
    private String tokenId;
    private JSONObject session;
    private long samples;
    private long voicedSamples;
    private int frameSamples;
    private double frameEnergy;
    private double lastVolume;

    Engine(CoreCreateParam createParam) {
        this.createParam = createParam;
    }

    public boolean isRunning() {
        return running;
    }

    /** Frees the engine; 0, or -1 when it was freed already. */
    public synchronized int destory() {
        if (destroyed) {
            return -1;
        }
        destroyed = true;
        running = false;
        return 0;
    }

    /** Begins a session with the given settings; 0, or -1 when they can't be read. */
    public synchronized int begin(String launchParams) {
        if (destroyed) {
            return -1;
        }
        try {
            session = new JSONObject(launchParams);
        } catch (JSONException e) {
            return -1;
        }
        tokenId = UUID.randomUUID().toString().replace("-", "");
        samples = 0;
        voicedSamples = 0;
        frameSamples = 0;
        frameEnergy = 0;
        running = true;
        return 0;
    }

    public String getTokenId() {
        return tokenId;
    }

    /** Takes audio of the running session; answers its loudness in dB. */
    public synchronized double feed(byte[] data, int size) {
        if (!running) {
            return lastVolume;
        }
        double chunkEnergy = 0;
        for (int i = 0; i + 1 < size; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            chunkEnergy += (double) sample * sample;
            frameEnergy += (double) sample * sample;
            samples++;
            if (++frameSamples == FRAME) {
                if (Math.sqrt(frameEnergy / FRAME) > VOICED_RMS) {
                    voicedSamples += FRAME;
                }
                frameSamples = 0;
                frameEnergy = 0;
            }
        }
        double rms = size < 2 ? 0 : Math.sqrt(chunkEnergy / (size / 2));
        lastVolume = rms < 1 ? 0 : 20 * Math.log10(rms);
        return lastVolume;
    }

    /** Whether the session asked for volume messages. */
    public synchronized boolean wantsVolume() {
        return session != null && session.optInt("soundIntensityEnable", 0) == 1;
    }

    /** Ends the session and answers its result as JSON text, or null when none is running. */
    public synchronized String finish() {
        if (!running) {
            return null;
        }
        running = false;
        JSONObject request = session.optJSONObject("request");
        String refText = request == null ? "" : request.optString("refText", "");
        int rank = request == null ? 100 : request.optInt("rank", 100);
        double seconds = samples / (double) SAMPLE_RATE;
        double voicedSeconds = voicedSamples / (double) SAMPLE_RATE;
        double expected = expectedSeconds(refText);
        double overall = 0;
        double fluency = 0;
        if (voicedSeconds > 0 && expected > 0) {
            double ratio = voicedSeconds / expected;
            fluency = 100 * Math.min(ratio, 1 / ratio);
            double voicedShare = seconds > 0 ? voicedSeconds / seconds : 0;
            overall = 0.8 * fluency + 20 * Math.min(1, voicedShare * 2);
        }
        try {
            JSONObject result = new JSONObject();
            result.put("overall", Math.round(overall * rank / 100.0));
            result.put("fluency", Math.round(fluency * rank / 100.0));
            result.put("rank", rank);
            result.put("duration", Math.round(seconds * 1000) / 1000.0);
            JSONObject json = new JSONObject();
            json.put("tokenId", tokenId);
            json.put("refText", refText);
            json.put("coreProvideType", createParam.isCloud() ? "cloud" : "native");
            json.put("result", result);
            json.put("eof", 1);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Drops the running session without a result. */
    public synchronized void cancel() {
        running = false;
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
