// Stand-in for the Chivox speech evaluation SDK's CoreCreateParam (com.chivox.cube.param), which no registry serves and whose native
// engine can't load here: how an engine is created: online (server
// address and timeouts) or offline (the scoring cores to load).
package com.chivox.cube.param;

import com.chivox.cube.NativeResource;

import java.util.List;

public class CoreCreateParam {
    private final boolean cloud;
    private final String serverUrl;
    private final List<NativeResource> nativeResources;
    private int cloudConnectTimeout;
    private int cloudServerTimeout;
    private boolean profEnable;
    private String profOutput;
    private int vadSpeechLowSeek;

    /** Offline engine with these cores. */
    public CoreCreateParam(List<NativeResource> nativeResources, boolean vadEnable) {
        this.cloud = false;
        this.serverUrl = null;
        this.nativeResources = nativeResources;
    }

    /** Online engine at serverUrl; timeouts in seconds. */
    public CoreCreateParam(String serverUrl, int connectTimeout, int serverTimeout, boolean vadEnable) {
        this.cloud = true;
        this.serverUrl = serverUrl;
        this.nativeResources = null;
        this.cloudConnectTimeout = connectTimeout;
        this.cloudServerTimeout = serverTimeout;
    }

    public boolean isCloud() {
        return cloud;
    }

    public List<NativeResource> getNativeResources() {
        return nativeResources;
    }

    public void setCloudConnectTimeout(int seconds) {
        this.cloudConnectTimeout = seconds;
    }

    public void setCloudServerTimeout(int seconds) {
        this.cloudServerTimeout = seconds;
    }

    public void setProfEnable(boolean profEnable) {
        this.profEnable = profEnable;
    }

    public void setProfOutput(String profOutput) {
        this.profOutput = profOutput;
    }

    public void setVadSpeechLowSeek(int millis) {
        this.vadSpeechLowSeek = millis;
    }
}
