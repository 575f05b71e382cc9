// Stand-in for the Chivox speech evaluation SDK's CoreLaunchParam (com.chivox.cube.param), which no registry serves and whose native
// engine can't load here: the settings of one session, kept as the
// JSON the engine takes: app, audio, request (core type, reference text, rank ...).
package com.chivox.cube.param;

import com.chivox.AIConfig;
import com.chivox.core.CoreType;
import com.chivox.cube.pattern.AudioType;
import com.chivox.cube.pattern.Rank;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreLaunchParam {
    private final JSONObject root;
    private final Request request;

    /** The session's settings given whole as JSON text; null request when the JSON has none. */
    public CoreLaunchParam(String json) throws JSONException {
        root = new JSONObject(json);
        JSONObject requestJson = root.optJSONObject("request");
        request = requestJson == null ? null : new Request(requestJson);
    }

    /**
     * A Chinese session; pinyin tells that the reference text is written in pinyin.
     */
    public CoreLaunchParam(boolean cloud, CoreType coreType, boolean pinyin, String refText, boolean vadEnable) {
        this(cloud, coreType, refText, vadEnable);
        request.put("refPinyin", pinyin ? 1 : 0);
    }

    public CoreLaunchParam(boolean cloud, CoreType coreType, String refText, boolean vadEnable) {
        root = new JSONObject();
        request = new Request(new JSONObject());
        try {
            JSONObject app = new JSONObject();
            app.put("userId", AIConfig.getInstance().getUserId());
            JSONObject audio = new JSONObject();
            audio.put("audioType", AudioType.wav.name());
            audio.put("channel", 1);
            audio.put("sampleBytes", 2);
            audio.put("sampleRate", 16000);
            root.put("coreProvideType", cloud ? "cloud" : "native");
            root.put("app", app);
            root.put("audio", audio);
            root.put("vadEnable", vadEnable ? 1 : 0);
            root.put("request", request.json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        request.put("coreType", coreType.getValue());
        request.put("refText", refText);
    }

    public Request getRequest() {
        return request;
    }

    public void setVadEnable(boolean enable) {
        put(root, "vadEnable", enable ? 1 : 0);
    }

    public void setSoundIntensityEnable(boolean enable) {
        put(root, "soundIntensityEnable", enable ? 1 : 0);
    }

    public void setAudioType(AudioType audioType) {
        JSONObject audio = root.optJSONObject("audio");
        if (audio != null) {
            put(audio, "audioType", audioType.name());
        }
    }

    public String getCoreLaunchParams() throws JSONException {
        return root.toString();
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The "request" part: what is scored and how. */
    public static class Request {
        private final JSONObject json;

        Request(JSONObject json) {
            this.json = json;
        }

        public void setRank(Rank rank) {
            put("rank", rank.getValue());
        }

        public void setResultDetailsPhoneForEnWordScore(boolean enable) {
            put("phone_details", enable ? 1 : 0);
        }

        void put(String key, Object value) {
            CoreLaunchParam.put(json, key, value);
        }
    }
}
