/*
 * Contract for persisting SDK settings as strings: the SDK version, current environment, serve
 * config and vtrack config. Each has a getter and setter, all but the SDK version have a clear
 * method, and clearAll is also offered.
 */
package com.nd.cloudatlas.storage;

public interface ConfigStore {
    public void setSdkVersion(String value);

    public String getSdkVersion();

    public void clearAll();

    public void setCurrentEnv(String value);

    public String getCurrentEnv();

    public void setServeConfig(String value);

    public void clearCurrentEnv();

    public void setVTrackConfig(String value);

    public String getServeConfig();

    public void clearServeConfig();

    public String getVTrackConfig();

    public void clearVTrackConfig();
}
