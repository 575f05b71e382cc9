// Stand-in for the Chivox speech evaluation SDK's AIEngineProxy (com.chivox), which no registry serves and whose native
// engine can't load here: sessions fed by the caller: start, feed audio, stop
// (the result goes to the start callback) or cancel.
package com.chivox;

import android.content.Context;

import com.chivox.core.Engine;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

public class AIEngineProxy {
    private static final Map<Engine, AIEngine.aiengine_callback> CALLBACKS = new WeakHashMap<>();

    /** Starts a session; its id is written into id. 0, or -1 when the settings are unreadable. */
    public static int aiengineStart(Engine engine, String params, byte[] id, AIEngine.aiengine_callback callback, Context context) {
        int code = engine.begin(params);
        if (code != 0) {
            return code;
        }
        byte[] token = engine.getTokenId().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(token, 0, id, 0, Math.min(token.length, id.length));
        synchronized (CALLBACKS) {
            CALLBACKS.put(engine, callback);
        }
        return 0;
    }

    public static int aiengineFeed(Engine engine, byte[] data, int size) {
        if (!engine.isRunning()) {
            return -1;
        }
        double volume = engine.feed(data, size);
        if (engine.wantsVolume()) {
            send(engine, "{\"sound_intensity\":" + Math.round(volume * 100) / 100.0 + "}");
        }
        return 0;
    }

    public static int aiengineStop(Engine engine) {
        String result = engine.finish();
        if (result == null) {
            return -1;
        }
        send(engine, result);
        return 0;
    }

    public static int aiengineCancel(Engine engine) {
        engine.cancel();
        return 0;
    }

    private static void send(Engine engine, String json) {
        AIEngine.aiengine_callback callback;
        synchronized (CALLBACKS) {
            callback = CALLBACKS.get(engine);
        }
        if (callback != null) {
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            byte[] id = engine.getTokenId().getBytes(StandardCharsets.US_ASCII);
            callback.run(id, 1, data, data.length);
        }
    }
}
