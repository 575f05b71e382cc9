/*
 * Parses the JSON text and copies the non-empty strings of ginger_endpoints.wss, in order, into
 * the endpoints entity.
 */
package com.lansalix.util;

import com.core.entity.BasicUrlsEntity;
import com.core.entity.GingerEndpointsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the entry configuration that HTTP DNS fetches, e.g.
 * {"ginger_endpoints": {"wss": ["node-01.example", "203.0.113.5"]}}; null when it isn't that.
 */
public class UrlConfigParser {

    public static BasicUrlsEntity parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject endpoints = root.optJSONObject("ginger_endpoints");
            // A JSON object without ginger_endpoints still gives an entity, only with null
            // endpoints; only a JSONException leads to null.
            if (endpoints == null) {
                return new BasicUrlsEntity(null);
            }
            ArrayList<String> wssList = new ArrayList<>();
            JSONArray wss = endpoints.optJSONArray("wss");
            // A missing wss array leaves the list empty, and empty entries are skipped, so ["a",
            // "", "b"] keeps a and b.
            for (int i = 0; wss != null && i < wss.length(); i++) {
                String host = wss.optString(i, "");
                if (!host.isEmpty()) {
                    wssList.add(host);
                }
            }
            return new BasicUrlsEntity(new GingerEndpointsEntity(wssList));
        } catch (JSONException e) {
            DebugLog.error("UrlConfigParser", "invalid entry config: " + e.getMessage());
            return null;
        }
    }
}
