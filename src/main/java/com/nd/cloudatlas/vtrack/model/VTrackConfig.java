/*
 * Reads and writes an enabled flag and a device name list nested under a "vtrack" object, with the
 * devices kept as one comma-separated string in JSON. fromJsonString parses text and hands off to
 * fromJson, and toJsonString hands off to toJson. Both directions use the same layout, so a list
 * such as ["a","b"] is written as "a,b" and read back as the same two names.
 */
package com.nd.cloudatlas.vtrack.model;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;

public class VTrackConfig {
    private boolean enabled = false;
    private List<String> devices;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Mutates and returns this for any non-null object, even one without a vtrack key, in which
     * case the defaults stay; only a null argument yields null. A missing enabled reads as false,
     * and a missing or empty devices string leaves devices unchanged.
     */
    public VTrackConfig fromJson(JSONObject json) {
        if (json != null) {
            JSONObject vtrackJSON = json.optJSONObject("vtrack");
            if (vtrackJSON != null) {
                enabled = vtrackJSON.optBoolean("enabled");
                // Devices are stored as a comma-separated list.
                String devicesString = vtrackJSON.optString("devices");
                if (!TextUtils.isEmpty(devicesString)) {
                    // String.split drops trailing empty strings, so "a,b," gives [a, b] while
                    // "a,,b" keeps an empty middle name. Arrays.asList then wraps the result in a
                    // fixed-size list.
                    String[] deviceNamesArray = devicesString.split(",");
                    if (deviceNamesArray != null) {
                        devices = Arrays.asList(deviceNamesArray);
                    }
                }
            }
        } else {
            return null;
        }
        return this;
    }

    public VTrackConfig fromJsonString(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject vtrackJSON = new JSONObject(jsonString);
                return this.fromJson(vtrackJSON);
            } catch (JSONException exception) {
                CloudLog.error(exception.getMessage(), exception);
            }
        }
        // Null covers both an empty input and text that does not parse as a JSON object.
        return null;
    }

    public JSONObject toJson() {
        try {
            JSONObject vtrackConfig = new JSONObject();
            JSONObject vtrackJSON = new JSONObject();
            vtrackConfig.putOpt("vtrack", vtrackJSON);

            vtrackJSON.putOpt("enabled", enabled);

            // Null devices makes putOpt skip the key entirely, whereas ["a","b"] is joined as
            // "a,b" with no trailing comma.
            String devicesString = null;
            if (devices != null) {
                StringBuilder stringBuilder = new StringBuilder();
                int size = devices.size();
                for (int i = 0; i < size; ++i) {
                    stringBuilder.append(devices.get(i));
                    if (i != size - 1) {
                        stringBuilder.append(",");
                    }
                }
                devicesString = stringBuilder.toString();
            }
            vtrackJSON.putOpt("devices", devicesString);

            return vtrackConfig;
        } catch (JSONException exception) {
            CloudLog.error(exception.getMessage(), exception);
        }

        return null;
    }

    public String toJsonString() {
        JSONObject json = toJson();
        if (json != null) {
            return json.toString();
        }

        return null;
    }

    @Override
    public String toString() {
        return "VTrackConfig{" +
                "mVTrackEnable=" + enabled +
                ", mVTrackDevices=" + devices +
                '}';
    }
}
