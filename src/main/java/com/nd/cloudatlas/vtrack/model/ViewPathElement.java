/*
 * Describes one step in a view path: a prefix kind code, view class, index, numeric id, id name,
 * description and tag, with -1 and null marking absent values. fromJson reads a step and toJson
 * writes only the fields that are present. equals and hashCode compare all seven fields, so
 * BindingEvent can compare whole paths.
 */
package com.nd.cloudatlas.vtrack.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPathElement {
    /**
     * Holds a PathPrefix code rather than the enum itself: 0 for ZERO_LENGTH and 1 for SHORTEST.
     */
    public int prefixType = PathPrefix.ZERO_LENGTH.getCode();
    public String viewClass = null;
    public int index = -1;
    public int id = -1;
    public String idName = null;
    public String desc = null;
    public String tag = null;

    public ViewPathElement fromJson(JSONObject json) {
        if (json != null) {
            // Only the exact string "shortest" selects SHORTEST; a missing key or any other value,
            // such as "longest", falls back to ZERO_LENGTH.
            if (PathPrefix.SHORTEST.getValue().equals(json.optString("prefix", null))) {
                prefixType = PathPrefix.SHORTEST.getCode();
            } else {
                prefixType = PathPrefix.ZERO_LENGTH.getCode();
            }

            viewClass = json.optString("view_class", null);
            // Missing index and id read as -1, matching the field defaults.
            index = json.optInt("index", -1);
            id = json.optInt("id", -1);
            idName = json.optString("id_name", null);
            desc = json.optString("desc", null);
            tag = json.optString("tag", null);
        } else {
            return null;
        }

        return this;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            if (prefixType == PathPrefix.SHORTEST.getCode()) {
                json.put("prefix", PathPrefix.SHORTEST.getValue());
            }
            if (viewClass != null) {
                json.put("view_class", viewClass);
            }
            // index is always written, even as -1, while id is written only when it differs from
            // -1, so reading {"index":-1} back yields an equal element.
            json.put("index", index);
            if (id != -1) {
                json.put("id", id);
            }
            if (idName != null) {
                json.put("id_name", idName);
            }
            if (desc != null) {
                json.put("desc", desc);
            }
            if (tag != null) {
                json.put("tag", tag);
            }

            return json;
        } catch (JSONException exception) {
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewPathElement)) return false;

        ViewPathElement that = (ViewPathElement) o;

        if (prefixType != that.prefixType) return false;
        if (index != that.index) return false;
        if (id != that.id) return false;
        if (viewClass != null ? !viewClass.equals(that.viewClass) : that.viewClass != null)
            return false;
        if (idName != null ? !idName.equals(that.idName) : that.idName != null)
            return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        return !(tag != null ? !tag.equals(that.tag) : that.tag != null);

    }

    @Override
    public int hashCode() {
        // Seeds with prefixType and folds in the other six fields, the same set that equals
        // checks.
        int result = prefixType;
        result = 31 * result + (viewClass != null ? viewClass.hashCode() : 0);
        result = 31 * result + index;
        result = 31 * result + id;
        result = 31 * result + (idName != null ? idName.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }
}
