/*
 * Wraps the root ViewNodeSnapshot and its hash for ActivitySnapshot. toJson always writes
 * root_view_hash, and writes root_view with its whole nested subtree only when a root has been
 * set.
 */
package com.nd.cloudatlas.vtrack.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;

public class ViewTreeSnapshot {
    private int rootViewHash;
    private ViewNodeSnapshot rootView;

    public void setRootViewHash(int rootViewHash) {
        this.rootViewHash = rootViewHash;
    }

    public void setRootView(ViewNodeSnapshot rootView) {
        this.rootView = rootView;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("root_view_hash", rootViewHash);
            if (rootView != null) {
                json.put("root_view", rootView.toJson());
            }
        } catch (JSONException exception) {
            CloudLog.error(exception.getMessage(), exception);
        }
        return json;
    }
}
