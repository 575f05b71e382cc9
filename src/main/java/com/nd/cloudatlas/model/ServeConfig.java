/*
 * Server-provided switch and interval: whether the service is available and how many milliseconds
 * to wait, built from server JSON text by restore. Only the availability flag is serialized and
 * compared; intervalMillis is kept in memory only.
 */
package com.nd.cloudatlas.model;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.runtime.ErrorCallbackHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ServeConfig {
    /**
     * A directly constructed instance is unavailable with 12000 ms, while restore defaults
     * available to true and the interval to 0 when those keys are missing.
     */
    private boolean available = false;

    private long intervalMillis = 12000;
    /**
     * Writes only available, so passing this output back to restore gives intervalMillis 0.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.putOpt("available", available);
        } catch (JSONException e) {
            CloudLog.error("Encode event failed", e);
            obj = null;
        }
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServeConfig serveConfig = (ServeConfig) o;

        return available == serveConfig.available;

    }

    @Override
    public String toString() {
        return "ServeConfig{" +
                "mAutoTrackEnable='" + available +
                "mIntervalMillis='" + intervalMillis +
                '}';
    }

    public boolean isAvailable() {
        return available;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    /**
     * Null or blank input returns null without reporting. Malformed JSON is logged, reported
     * through ErrorCallbackHolder with code 16, and also returns null. For example,
     * {"upload_time":30000} gives available true and intervalMillis 30000.
     */
    public static ServeConfig restore(String result){

        if(result != null && !result.trim().isEmpty()){
            try {
                JSONObject json = new JSONObject(result);
                ServeConfig config = new ServeConfig();
                config.available = (json.optBoolean("available", true));
                config.intervalMillis = (json.optLong("upload_time",0));
                return config;
            } catch (Exception e) {
                CloudLog.error("Restore data failed", e);
                ErrorCallbackHolder.reportError(16);
            }
        }
        return null;
    }

}
