/*
 * Collects one activity's name, title, scale, view tree and screenshot strings through setters,
 * and renders them as a single JSON object in toJson. The view tree is nested through
 * ViewTreeSnapshot.toJson, and SnapshotReport places these objects in its activities array.
 */
package com.nd.cloudatlas.vtrack.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;

public class ActivitySnapshot {
    private String activityName;
    private String activityTitle;
    private double scale;
    private ViewTreeSnapshot serializedObjects;
    private String screenshot;
    private String localScreenshot;
    private String imageHash;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setSerializedObjects(ViewTreeSnapshot serializedObjects) {
        this.serializedObjects = serializedObjects;
    }

    public String getLocalScreenshot() {
        return localScreenshot;
    }

    public void setLocalScreenshot(String localScreenshot) {
        this.localScreenshot = localScreenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    /**
     * Null string fields are left out rather than written, because JSONObject.put with a null
     * value removes the key. A NaN or infinite scale makes put throw, so every key after it is
     * skipped and the partly filled object is still returned after logging.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("activity_name", activityName);
            json.put("activity_title", activityTitle);
            json.put("scale", scale);
            if (serializedObjects != null) {
                json.put("serialized_objects", serializedObjects.toJson());
            }
            json.put("screenshot", screenshot);
            json.put("local_screenshot", localScreenshot);
            json.put("image_hash", imageHash);
        } catch (JSONException exception) {
            CloudLog.error(exception.getMessage(), exception);
        }
        return json;
    }
}
