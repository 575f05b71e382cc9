/*
 * Gathers app identity fields, a pair of snapshot time values and a list of ActivitySnapshot
 * objects, and renders them as one JSON object. Its activities array is built from each
 * ActivitySnapshot.toJson. Callers fill it through setters before calling toJson, and
 * getActivities hands back the stored list itself.
 */
package com.nd.cloudatlas.vtrack.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;

public class SnapshotReport {
    private String appId;
    private String appVersion;
    private String appKey;
    private long snapshotTime;
    private int snapshotTimeMillis;
    private List<ActivitySnapshot> activities;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSnapshotTime(long snapshotTime) {
        this.snapshotTime = snapshotTime;
    }

    public void setSnapshotTimeMillis(int snapshotTimeMillis) {
        this.snapshotTimeMillis = snapshotTimeMillis;
    }

    public List<ActivitySnapshot> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitySnapshot> activities) {
        this.activities = activities;
    }

    /**
     * snapshot_time and snapshot_time_millis are always written, as 0 when unset, while a null id,
     * version or key drops its key. A null activities list leaves out the array entirely, but an
     * empty list writes [].
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", appId);
            json.put("app_version", appVersion);
            json.put("app_key", appKey);
            json.put("snapshot_time", snapshotTime);
            json.put("snapshot_time_millis", snapshotTimeMillis);
            if (activities != null) {
                JSONArray jsonArray = new JSONArray();
                for (ActivitySnapshot activitySnapshot : activities) {
                    // Null entries are kept as null slots, so array positions match list
                    // positions.
                    jsonArray.put((activitySnapshot == null) ? null : activitySnapshot.toJson());
                }
                json.put("activities", jsonArray);
            }
        } catch (JSONException exception) {
            CloudLog.error(exception.getMessage(), exception);
        }
        return json;
    }
}
