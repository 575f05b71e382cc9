// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: how the SDK's own live
// screen should run: publishing or watching, screen modes, encoding and quality, and the live id.
package com.gensee.fastsdk.core;

public class GSFastConfig {
    private boolean publish;
    private int publishScreenMode;
    private int watchScreenMode;
    private boolean hardEncode;
    private int pubQuality;
    private boolean showCloseVideo;
    private long liveId;

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setPublishScreenMode(int publishScreenMode) {
        this.publishScreenMode = publishScreenMode;
    }

    public void setWatchScreenMode(int watchScreenMode) {
        this.watchScreenMode = watchScreenMode;
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void setPubQuality(int pubQuality) {
        this.pubQuality = pubQuality;
    }

    public void setShowCloseVideo(boolean showCloseVideo) {
        this.showCloseVideo = showCloseVideo;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
