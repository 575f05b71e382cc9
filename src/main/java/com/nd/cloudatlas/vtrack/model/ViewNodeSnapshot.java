/*
 * Records one view's identity, position, size, scroll, visibility, translation and class names,
 * together with its child nodes. The whole subtree is serialized through recursive toJson calls.
 * ViewTreeSnapshot holds the root of this tree, and each node is filled by setters before toJson
 * runs.
 */
package com.nd.cloudatlas.vtrack.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;

public class ViewNodeSnapshot {
    private int viewHashCode;
    private int viewId;
    private String idName;
    private int index;
    private String desc;
    private String tag;
    private int top;
    private int left;
    private int width;
    private int height;
    private int scrollX;
    private int scrollY;
    private int visibility;
    private int clickable;
    private double translationX;
    private double translationY;
    private List<String> classes;
    private List<ViewNodeSnapshot> subviews;

    public void setViewHashCode(int viewHashCode) {
        this.viewHashCode = viewHashCode;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    public void setTranslationX(double translationX) {
        this.translationX = translationX;
    }

    public void setTranslationY(double translationY) {
        this.translationY = translationY;
    }

    public void setClasses(List<String> classes) {
        this.classes = classes;
    }

    public void setSubviews(List<ViewNodeSnapshot> subviews) {
        this.subviews = subviews;
    }

    /**
     * putOpt skips only null values, so every int and double field is written even when left at 0,
     * and idName, desc and tag are dropped when null. A NaN or infinite translation makes putOpt
     * throw, which skips the remaining keys, including classes and subviews, and the partial
     * object is returned after logging.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Keys mix camelCase, as in hashCode and scrollX, with snake_case id_name, so readers
            // must match each spelling exactly.
            json.putOpt("hashCode", viewHashCode);
            json.putOpt("id", viewId);
            json.putOpt("id_name", idName);
            json.putOpt("index", index);
            json.putOpt("desc", desc);
            json.putOpt("tag", tag);
            json.putOpt("top", top);
            json.putOpt("left", left);
            json.putOpt("width", width);
            json.putOpt("height", height);
            json.putOpt("scrollX", scrollX);
            json.putOpt("scrollY", scrollY);
            json.putOpt("visibility", visibility);
            json.putOpt("clickable", clickable);
            json.putOpt("translationX", translationX);
            json.putOpt("translationY", translationY);

            if (classes != null) {
                // The JSONArray collection constructor writes the class names in list order.
                json.putOpt("classes", new JSONArray(classes));
            }

            if (subviews != null) {
                JSONArray jsonArray = new JSONArray();
                // Recursion goes as deep as the subtree. Each child catches and logs its own
                // failure inside its own toJson, so one bad child does not stop its siblings, and
                // a null child keeps its slot as null.
                for (ViewNodeSnapshot viewNodeSnapshot : subviews) {
                    jsonArray.put((viewNodeSnapshot == null) ? null : viewNodeSnapshot.toJson());
                }
                json.putOpt("subviews", jsonArray);
            }
        } catch (JSONException exception) {
            CloudLog.error(exception.getMessage(), exception);
        }
        return json;
    }
}
