/*
 * Describes a tracked event by its activity name, event name, code and type, plus a list of
 * ViewPathElement entries in path. fromJson and fromJsonArray read these from JSON in which the
 * path is itself a JSON array stored as a string. toPathJson writes the path back in that same
 * string form. equals and hashCode cover all five fields, so comparing two events also compares
 * their paths element by element through ViewPathElement.equals.
 */
package com.nd.cloudatlas.vtrack.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;

public class BindingEvent {
    private String activityName;
    private String eventName;
    private String eventCode;
    private String eventType;
    private List<ViewPathElement> path;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setPath(List<ViewPathElement> path) {
        this.path = path;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventType() {
        return eventType;
    }

    public List<ViewPathElement> getPath() {
        return path;
    }

    // Serializes the view path as a JSON array string, or null when no path is set.
    public String toPathJson() {
        String json = null;
        if (path != null) {
            JSONArray jsonArray = new JSONArray();
            // Each element goes through ViewPathElement.toJson, so an element with index -1 and no
            // other fields set becomes {"index":-1}.
            for (ViewPathElement viewPathElement : path) {
                jsonArray.put(viewPathElement.toJson());
            }
            json = jsonArray.toString();
        }
        return json;
    }

    /**
     * Fills this instance in place and returns it, or returns null for a null object. Missing
     * string keys become null. When path is absent or empty, the field keeps its earlier value,
     * which is null on a fresh instance. A malformed path string leaves path null after logging.
     */
    public BindingEvent fromJson(JSONObject json) {
        if (json != null) {
            activityName = json.optString("activity_name", null);
            eventName = json.optString("event_name", null);
            eventCode = json.optString("event_code", null);
            eventType = json.optString("event_type", null);

            // The path is stored as a JSON array encoded in a string.
            String pathJson = json.optString("path", null);
            if (!TextUtils.isEmpty(pathJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(pathJson);
                    path = new ArrayList<ViewPathElement>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that are not JSON objects are skipped, so "[{\"index\":0},5]"
                        // yields a one-element list.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            ViewPathElement viewPathElement = new ViewPathElement().fromJson(jsonObject);
                            if (viewPathElement != null) {
                                path.add(viewPathElement);
                            }
                        }
                    }
                } catch (JSONException exception) {
                    CloudLog.error(exception.getMessage(), exception);
                    path = null;
                }
            }

        } else {
            return null;
        }

        return this;
    }

    /**
     * eventCode is not required here. A path that parsed to an empty list, for example from "[]",
     * still counts as complete because only null is rejected.
     */
    public boolean isComplete() {
        return activityName != null && eventName != null && eventType != null && path != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BindingEvent)) return false;

        BindingEvent that = (BindingEvent) o;

        if (activityName != null ? !activityName.equals(that.activityName) : that.activityName != null)
            return false;
        if (eventName != null ? !eventName.equals(that.eventName) : that.eventName != null)
            return false;
        if (eventCode != null ? !eventCode.equals(that.eventCode) : that.eventCode != null)
            return false;
        if (eventType != null ? !eventType.equals(that.eventType) : that.eventType != null)
            return false;
        return !(path != null ? !path.equals(that.path) : that.path != null);

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal events always produce equal hashes.
        int result = activityName != null ? activityName.hashCode() : 0;
        result = 31 * result + (eventName != null ? eventName.hashCode() : 0);
        result = 31 * result + (eventCode != null ? eventCode.hashCode() : 0);
        result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // eventType and path are left out of this text.
        return "BindingEvent{" +
                "activityName='" + activityName + '\'' +
                ", eventName='" + eventName + '\'' +
                ", eventCode='" + eventCode + '\'' +
                '}';
    }

    /**
     * Returns null for a null array. getJSONObject throws when an entry is not an object, and that
     * exception reaches the caller instead of the entry being skipped as fromJson does for path
     * entries.
     */
    public static List<BindingEvent> fromJsonArray(JSONArray jsonArray) throws JSONException {
        List<BindingEvent> list = null;
        if (jsonArray != null) {
            list = new ArrayList<BindingEvent>();
            for (int i = 0; i < jsonArray.length(); i++) {
                BindingEvent bindingEvent = new BindingEvent().fromJson(jsonArray.getJSONObject(i));
                if (bindingEvent != null) {
                    list.add(bindingEvent);
                }
            }
        }

        return list;
    }
}
