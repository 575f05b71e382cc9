/*
 * Stores each ConfigStore value as a string under a fixed key in the private SharedPreferences
 * file cloud_atlas, and reads it back with null meaning not set. Every write, removal and clear
 * uses commit, so the change is written to disk before the call returns, and the caller blocks
 * until then. The ApplySharedPref suppression silences the lint warning about using commit instead
 * of apply.
 */
package com.nd.cloudatlas.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.nd.cloudatlas.logging.CloudLog;

@SuppressLint("ApplySharedPref")
public final class SharedPrefsConfigStore implements ConfigStore {
    private final SharedPreferences prefs;

    public SharedPrefsConfigStore(Context context) {
        prefs = context.getSharedPreferences("cloud_atlas", Context.MODE_PRIVATE);
    }

    @Override
    public void setSdkVersion(String value) {
        putValue("sdk_ver", value);
    }

    @Override
    public String getSdkVersion() {
        return getValue("sdk_ver");
    }

    @Override
    public void clearAll() {
        // This removes every key in cloud_atlas, not only the four keys managed by this class.
        prefs.edit().clear().commit();
    }

    @Override
    public void setCurrentEnv(String value) {
        putValue("current_env", value);
    }

    @Override
    public String getCurrentEnv() {
        return getValue("current_env");
    }

    @Override
    public void clearCurrentEnv() {
        removeValue("current_env");
    }

    private void putValue(String key, String value) {
        // Each key and value is logged in full before writing, and the log appears only when
        // CloudLog is enabled.
        CloudLog.debug("持久化数据到sp文件:cloud_atlas, key = " + key + ", value = " + value);
        prefs.edit().putString(key, value).commit();
    }

    private String getValue(String key) {
        // A missing key returns null. Storing null through putString removes the key in
        // SharedPreferences, so a later get also returns null.
        return prefs.getString(key, null);
    }

    private void removeValue(String key) {
        prefs.edit().remove(key).commit();
    }

    @Override
    public void setServeConfig(String value) {
        putValue("serve_config", value);
    }

    @Override
    public String getServeConfig() {
        return getValue("serve_config");
    }

    @Override
    public void clearServeConfig() {
        removeValue("serve_config");
    }

    @Override
    public void setVTrackConfig(String value) {
        putValue("v_track_config", value);
    }

    @Override
    public String getVTrackConfig() {
        return getValue("v_track_config");
    }

    @Override
    public void clearVTrackConfig() {
        removeValue("v_track_config");
    }
}
